/*
 * Holds a lambda licence as Jackson reads it, filling the private fields through field visibility.
 * The nested class carries the mode and the scenario key, and the outer one the signature list.
 */
package coldfusion.license.pojo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A signed lambda licence file: {"data": {"mode": ..., "scenarioKey": ...}, "signatures": [...]}.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class LambdaLicenseActivateResponsePojo {

    private LambdaLicenseActivateResponsePojoData data;
    private List<String> signatures;

    /**
     * Binds this getter to the data key instead of a name derived from the getter.
     */
    @JsonProperty("data")
    public LambdaLicenseActivateResponsePojoData getLambdaLicenseActivateResponsePojoData() {
        return data;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class LambdaLicenseActivateResponsePojoData {

        private String mode;
        /**
         * The scenario key is a string here; the tests write it as "7".
         */
        private String scenarioKey;

        public String getMode() {
            return mode;
        }

        public String getScenarioKey() {
            return scenarioKey;
        }
    }
}
