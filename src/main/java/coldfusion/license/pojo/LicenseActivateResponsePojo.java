/*
 * Holds the activation reply as Jackson reads it, filling the private fields through field
 * visibility. The nested data carries the identifier, the scenario key and type, and the usage
 * config; the signature list sits in the outer class.
 */
package coldfusion.license.pojo;

import coldfusion.license.UsageAnalytics.utils.ScenarioType;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The licence server's signed activation reply: {"data": {...}, "signatures": [...]}.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class LicenseActivateResponsePojo {

    private LicenseActivateResponsePojoData data;
    private List<String> signatures;

    @JsonProperty("data")
    public LicenseActivateResponsePojoData getLicenseActivateResponsePojoData() {
        return data;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class LicenseActivateResponsePojoData {

        /**
         * Read from the reply, though no getter exposes it.
         */
        private String identifier;
        private String scenarioKey;
        /**
         * Bound by enum constant name, so "CLOUD_ONLINE_YEARLY" maps to that constant. With
         * Jackson's default settings, a name not in ScenarioType fails the read.
         */
        private ScenarioType scenarioType;
        /**
         * The nested config object, for example {"requireUsage":true,"logFrequencyInHrs":1}.
         */
        private UsageConfigModel config;

        public String getScenarioKey() {
            return scenarioKey;
        }

        public ScenarioType getScenarioType() {
            return scenarioType;
        }

        public UsageConfigModel getConfig() {
            return config;
        }
    }
}
