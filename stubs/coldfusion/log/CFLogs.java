// Plain stand-in for the host application server: its licensing log, handed on to slf4j.
package coldfusion.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CFLogs {

    public static final Logger LICENSINGDATA_LOG = LoggerFactory.getLogger("licensingdata");
}
