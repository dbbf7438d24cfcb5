// Plain stand-in for the host application server: its version string.
package coldfusion;

public class Version {

    public static String getVersionString(String home) {
        return "1.0.0";
    }
}
