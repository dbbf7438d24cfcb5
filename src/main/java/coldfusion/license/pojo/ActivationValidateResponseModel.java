/*
 * Holds the validation reply as Jackson reads it. Field visibility lets Jackson fill the private
 * fields without setters, and the nested class carries the active flag.
 */
package coldfusion.license.pojo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The licence server's signed validation reply: {"data": {"active": ...}, "signatures": [...]}.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ActivationValidateResponseModel {

    private ActivationValidateResponseModelData data;
    private List<String> signatures;

    /**
     * Ties this getter to the data key, so its long name never appears as a JSON property.
     */
    @JsonProperty("data")
    public ActivationValidateResponseModelData getActivationValidateResponseModelData() {
        return data;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class ActivationValidateResponseModelData {

        /**
         * A Boolean, so a reply without active leaves null rather than false.
         */
        private Boolean active;

        public Boolean getActive() {
            return active;
        }
    }
}
