/*
 * Carries the fields of the activation and validation request, set one by one through setters. The
 * class has no getters, and its underscored names match keys the tests find in the posted body,
 * such as sn and previous_sn.
 */
package coldfusion.license.pojo;

/**
 * The activation and validation request; its fields are named as the wire format.
 */
public class LicenseActivateRequestPojo {

    private String sn;
    private String cf_version;
    private String requestId;
    private String identifier;
    /**
     * The tests expect both of the manager's identifiers in the body posted to v1/activate, and
     * they expect the two to differ.
     */
    private String identifier_2;
    private int num_cores;
    /**
     * EnvironmentInfo gives standalone or embedded for this kind of value.
     */
    private String deployment_type;
    private boolean multi_instance_manager;
    private boolean is_docker;
    private String previous_sn;
    /**
     * UsageLogger's report sends its request_time as epoch milliseconds.
     */
    private long request_time;
    private boolean is_cloud;
    /**
     * CloudEnvironment's description is null when no cloud vendor is found.
     */
    private String cloud_desc;

    public void setSn(String sn) { this.sn = sn; }

    public void setCf_version(String cf_version) { this.cf_version = cf_version; }

    public void setRequestId(String requestId) { this.requestId = requestId; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public void setIdentifier_2(String identifier_2) { this.identifier_2 = identifier_2; }

    public void setNum_cores(int num_cores) { this.num_cores = num_cores; }

    public void setDeployment_type(String deployment_type) { this.deployment_type = deployment_type; }

    public void setMulti_instance_manager(boolean multi_instance_manager) { this.multi_instance_manager = multi_instance_manager; }

    public void setIs_docker(boolean is_docker) { this.is_docker = is_docker; }

    public void setPrevious_sn(String previous_sn) { this.previous_sn = previous_sn; }

    public void setRequest_time(long request_time) { this.request_time = request_time; }

    public void setIs_cloud(boolean is_cloud) { this.is_cloud = is_cloud; }

    public void setCloud_desc(String cloud_desc) { this.cloud_desc = cloud_desc; }
}
