package coldfusion.license.UsageAnalytics.utils;

/**
 * Whether this machine runs in a cloud, and which.
 */
public class CloudEnvironment {

    private final boolean cloud;
    private final String description;

    public CloudEnvironment(boolean cloud, String description) {
        this.cloud = cloud;
        this.description = description;
    }

    public boolean isCloud() {
        return cloud;
    }

    public String getDescription() {
        return description;
    }
}
