package coldfusion.license.UsageAnalytics.utils;

/**
 * The scenario types that licence replies carry.
 */
public enum ScenarioType {
    CLOUD_ONLINE_HOURLY,
    CLOUD_ONLINE_YEARLY
}
