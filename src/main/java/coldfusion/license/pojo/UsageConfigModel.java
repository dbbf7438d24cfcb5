package coldfusion.license.pojo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * The config section of a licence reply: whether usage is reported, and how often.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UsageConfigModel {

    private boolean requireUsage;
    private int logFrequencyInHrs;

    public boolean getRequireUsage() {
        return requireUsage;
    }

    public int getLogFrequencyInHrs() {
        return logFrequencyInHrs;
    }
}
