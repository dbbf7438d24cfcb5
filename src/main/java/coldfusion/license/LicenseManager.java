/*
 * Activates a server license against a remote licensing service, caches the signed reply,
 * revalidates it later and starts usage logging from the configuration the reply carries. Each
 * request is built from host identifiers and environment details and posted as JSON wrapped in a
 * "data" object. Replies are trusted only after their data part, re-serialized by Jackson, passes
 * a signature check against certificates under the install path. The activation reply is stored as
 * cfLicense.json in configDir, where loadCachedLicense, isCachedLicenseValid and
 * isYearlyCloudLicense read it again, and saveUsageConfig writes usageConfig.json beside it. A
 * scenario key of 0, or a null scenario type, marks failure throughout.
 */
package coldfusion.license;

import coldfusion.Version;
import coldfusion.license.UsageAnalytics.GracePeriod;
import coldfusion.license.UsageAnalytics.UsageLogger;
import coldfusion.license.UsageAnalytics.utils.CloudEnvironment;
import coldfusion.license.UsageAnalytics.utils.DeviceIdentifier;
import coldfusion.license.UsageAnalytics.utils.LicenseServerClient;
import coldfusion.license.UsageAnalytics.utils.ScenarioType;
import coldfusion.license.pojo.ActivationValidateResponseModel;
import coldfusion.license.pojo.LambdaLicenseActivateResponsePojo;
import coldfusion.license.pojo.LicenseActivateRequestPojo;
import coldfusion.license.pojo.LicenseActivateResponsePojo;
import coldfusion.license.pojo.UsageConfigModel;
import coldfusion.license.security.LicenseSecurity;
import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LicenseManager {

    /**
     * Defaults to ".config" under the working directory, and the constructor moves it when an
     * install path is given. Every cache file path in this class is built from this field.
     */
    private Path configDir = Paths.get(".config");
    private EnvironmentInfo environment;
    private String identifier;
    /**
     * Derived from identifier by DeviceIdentifier. The cached-license checks compare this value,
     * not identifier, with the "identifier" field stored in cfLicense.json.
     */
    private String identifier2;
    private DeviceIdentifier deviceIdentifier;
    /**
     * May be null. In that case configDir keeps its default, and both the version lookup and the
     * usage logger receive a null home directory.
     */
    private String cfInstallPath; 
    /**
     * 21600 minutes is 15 days. validateOnline adds this span to the current time to set the grace
     * end for a yearly cloud license when the validate call gets no reply.
     */
    private long graceMinutes =21600L;

    /**
     * The constructor calls this last. It must run before any request is built or any cached
     * identifier is compared, because both read these fields, and the secondary value needs the
     * primary one.
     */
    public void initIdentifiers() {
        deviceIdentifier = new DeviceIdentifier();
        identifier = deviceIdentifier.getIdentifier();
        identifier2 = deviceIdentifier.getSecondaryIdentifier(identifier);
    }
    
    public String getIdentifier() {
       return identifier;    
    }
    
    public String getIdentifier2() {
        return identifier2;    
     }

    public LicenseManager()
    {
    	this(null);
    }
    
    public LicenseManager(String cfInstallPath) {
    	this.cfInstallPath = cfInstallPath; 
        if(cfInstallPath!=null) {
            // The cache sits beside the parent of the install path. For example, "/srv/app/lib"
            // gives "/srv/app/bin/.config".
            this.configDir = Paths.get(String.valueOf(Paths.get(cfInstallPath).getParent()), "bin", ".config");
        }
        this.environment = new EnvironmentInfo();

        // set the grace properties 
        if((System.getProperty("coldfusion.graceTime.overrideToken")!=null)  && System.getProperty("coldfusion.graceTime.overrideToken").trim().equals("<GRACE_TIME_OVERRIDE_TOKEN>")) {
            // Reached only when the override token property, trimmed, equals the expected token.
            // If graceTimeInMinutes is then missing or not an integer, Integer.valueOf throws and
            // the exception leaves the constructor.
            int  graceMinTest = Integer.valueOf(System.getProperty("coldfusion.license.graceTimeInMinutes"));
            this.graceMinutes = graceMinTest;
        }
        
           this.initIdentifiers();
        

    }

    protected LicenseActivateRequestPojo buildRequest(String serialNumber)
    {
    	return buildRequestWithPrevious(serialNumber, null);
    }
    
    /**
     * Reloads the environment on every call, so core count, deployment type and container flags
     * reflect the moment of the request. Each call gets a fresh upper-case UUID as the request id
     * and the current epoch milliseconds as its time. validateOnline passes null for both serial
     * numbers.
     */
    protected LicenseActivateRequestPojo buildRequestWithPrevious(String serialNumber, String previousSerialNumber)
    {
        this.environment.load(cfInstallPath);
        String galisteoHome = null;
        if(cfInstallPath!=null) {
            galisteoHome = Paths.get(cfInstallPath).getParent().toString();
        }

        LicenseActivateRequestPojo pojo = new LicenseActivateRequestPojo();
        pojo.setSn(serialNumber);
        pojo.setCf_version(Version.getVersionString(galisteoHome));
        pojo.setRequestId(UUID.randomUUID().toString().toUpperCase());
        pojo.setIdentifier(identifier);
        pojo.setIdentifier_2(identifier2);
        pojo.setNum_cores(environment.getNumCores());
        pojo.setDeployment_type(environment.getDeploymentType());
        pojo.setMulti_instance_manager(environment.getMultiInstanceManager());
        pojo.setIs_docker(environment.isDocker());
        pojo.setPrevious_sn(previousSerialNumber);
        pojo.setRequest_time(Instant.now().toEpochMilli());
    	
        // cloud_desc is always filled, with "NA" when no cloud is detected, so the field is never
        // absent from the request.
        CloudEnvironment cloudEnvironment = deviceIdentifier.detectCloudEnvironment();
        if (cloudEnvironment.isCloud()) {
            pojo.setIs_cloud(true);
            pojo.setCloud_desc(cloudEnvironment.getDescription());
        } else {
            pojo.setIs_cloud(false);
            pojo.setCloud_desc("NA");
        }
        return pojo;
    }

    /**
     * Returns 0 when the service replies null or when any step throws. Otherwise the reply is
     * written to cfLicense.json and handed to saveUsageConfig, whatever key parseScenarioKey
     * returns. A zero key from a failed signature check is the only sign that the reply was
     * rejected.
     */
    public Integer activateLicense(String serialNumber,String previousSerialNumber) {
        CFLogs.LICENSINGDATA_LOG.info(RB.getString(this, "LicenseDataLog.message.getScenarioKeyFromServer"));
        ObjectMapper objectMapper = new ObjectMapper();
        // FIELD visibility ANY lets Jackson serialize the request's fields directly, without
        // needing getters.
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        JSONObject jsonObject = new JSONObject();
        try {
        	LicenseActivateRequestPojo pojo=buildRequestWithPrevious(serialNumber, previousSerialNumber); 
            jsonObject.put("data",new JSONObject(objectMapper.writeValueAsString(pojo)));
            LicenseServerClient serverClient = new LicenseServerClient();
            // A null reply means the service gave no usable answer. It is reported as 0 before
            // anything on disk changes.
            String value = serverClient.postJson("v1/activate", jsonObject);
            if (value == null)
                return 0;
            else {
            	  Integer scenarioKey = parseScenarioKey(value);
            	  File file = new File(configDir.toUri());
            	  if (!file.exists()) {
                      file.mkdirs();
                  }
                  // Any earlier file is deleted and then recreated, so the new reply fully
                  // replaces the old cache rather than mixing with it.
                  file = new File(configDir + File.separator + "cfLicense.json");
                  if (file.exists()) {
                      CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.clearCachedLicense"));
                      file.delete();
                  }
                  file.createNewFile();
                  FileWriter writer = new FileWriter(file);
                  writer.write(value);
                  writer.close();
                  // Runs only after cfLicense.json has been written, because saveUsageConfig calls
                  // isYearlyCloudLicense, which reads that file.
                  saveUsageConfig(value);
                  return scenarioKey;
            }
            
        } catch (Exception e) {
            CFLogs.LICENSINGDATA_LOG.error(RB.getString(LicenseManager.class, "LicenseDataLog.message.errorScenarioKeyFromServer",e));
            return 0;
        }

    }

    /**
     * Returns 0 when the JSON does not parse, when the signature over the re-serialized data
     * fails, or when the scenario key is not a decimal integer. Otherwise it returns the parsed
     * key, for example 3 for the string "3".
     */
    public Integer parseScenarioKey(String licenseCache) {
        Integer scenarioKey=0;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            LicenseActivateResponsePojo pojo= objectMapper.readValue(licenseCache, LicenseActivateResponsePojo.class);
            LicenseActivateResponsePojo.LicenseActivateResponsePojoData licenseActivateResponsePojoData = pojo.getLicenseActivateResponsePojoData();

            // The signature is checked over Jackson's re-serialization of the data object, not
            // over the raw text. It holds only if that form matches the bytes that were signed.
            if(!LicenseSecurity.isValidSignature(objectMapper.writeValueAsString(licenseActivateResponsePojoData), pojo.getSignatures(), cfInstallPath+File.separator+"certs"+File.separator)){
                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.activateSignatureValidationError"));
                return 0;
            }
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readScenarioKeyFromActivationResponse",licenseActivateResponsePojoData.getScenarioKey()));
            scenarioKey = Integer.parseInt(licenseActivateResponsePojoData.getScenarioKey());
        }catch (Exception e) {
                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.errorReadScenarioKeyFromActivationResponse",e));
        }
        return scenarioKey;
    }
    
    /**
     * Uses the same parse and signature steps as parseScenarioKey but yields the scenario type. It
     * returns null on any failure, and callers compare the result with ==, so a null never matches
     * a cloud type.
     */
    public ScenarioType parseScenarioType(String licenseCache) {
        ScenarioType scenarioType = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            LicenseActivateResponsePojo pojo= objectMapper.readValue(licenseCache, LicenseActivateResponsePojo.class);
            LicenseActivateResponsePojo.LicenseActivateResponsePojoData licenseActivateResponsePojoData = pojo.getLicenseActivateResponsePojoData();
            if(!LicenseSecurity.isValidSignature(objectMapper.writeValueAsString(licenseActivateResponsePojoData), pojo.getSignatures(), cfInstallPath+File.separator+"certs"+File.separator)){
                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.activateSignatureValidationError"));
                return null;
            }
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readScenarioKeyFromActivationResponse",licenseActivateResponsePojoData.getScenarioKey()));
            scenarioType = licenseActivateResponsePojoData.getScenarioType();
        }catch (Exception e) {
                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.errorReadScenarioKeyFromActivationResponse",e));
        }
        return scenarioType;
    }

    /**
     * Reads data.identifier from cfLicense.json. It returns null when the file is missing or
     * unreadable, when "data" is absent or null, or when the identifier is missing or not text; a
     * missing identifier throws inside the try and is caught.
     */
    public String readCachedIdentifier() {
        String licenseIdentifier = null;
        try{
            ObjectMapper mapper = new ObjectMapper();
            File jsonFile = new File(configDir + File.separator + "cfLicense.json");
            JsonNode rootNode = mapper.readTree(jsonFile);
            if(rootNode.hasNonNull("data")){
                licenseIdentifier = rootNode.get("data").get("identifier").textValue();
           }
        }catch(Exception e){
        e.printStackTrace();
        }
        return licenseIdentifier;
    }

    /**
     * Reads the cache, extracts the key and type, and checks the device identity before any online
     * step. If the identity does not match, the cache file is deleted and 0 is returned, so the
     * next start needs a new activation.
     */
    public Integer loadCachedLicense(Boolean async) {
        Integer  scenarioKey = 0;
        File file = new File(configDir + File.separator + "cfLicense.json");
        if (!file.exists())
            return 0;
        try {
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readCachedLicense"));
            String licenseCache = new String(Files.readAllBytes(Paths.get(configDir + File.separator + "cfLicense.json")));
            scenarioKey = parseScenarioKey(licenseCache);
            ScenarioType scenarioType = parseScenarioType(licenseCache);
            if (this.identifier == null || this.identifier2 == null || !this.identifier2.equals(this.readCachedIdentifier())) {
            	CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.uuidMatchError"));
                file.delete();
                return 0;
            }
            Boolean validateOnline = true;
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.uuidMatchSuccess"));
            // Hourly and yearly cloud licenses are always validated synchronously, so the key
            // returned for them reflects a completed online check.
            if (scenarioType == ScenarioType.CLOUD_ONLINE_HOURLY || scenarioType == ScenarioType.CLOUD_ONLINE_YEARLY) {
                async = false;
            }
            // In async mode the key is returned at once, because the local validateOnline stays
            // true. The background thread only refreshes the usage config, and only when
            // validation succeeds.
            if (async) {
                // validate on thread and update cache in background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (validateOnline(scenarioType)) {
                            saveUsageConfig(licenseCache);
                        }
                    }
                }).start();
            } else {
                // blocking: wait for validation, then store the usage config cache
                validateOnline = validateOnline(scenarioType);
                // In blocking mode the usage config is saved whether or not validation passed. The
                // return value alone carries the result.
                saveUsageConfig(licenseCache);
               
            }
            if (validateOnline) {
                return scenarioKey;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Posts a request with no serial number to v1/validate. It returns false on a null reply, a
     * failed signature check or any exception, and otherwise returns the reply's active flag. For
     * yearly cloud licenses it also starts or clears the on-disk grace period.
     */
    private Boolean validateOnline(ScenarioType scenarioType){
        ObjectMapper Obj = new ObjectMapper();
        Obj.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        JSONObject jsonObject = new JSONObject();
        
        try {
	        LicenseActivateRequestPojo pojo=buildRequest(null); 
	
	        jsonObject.put("data",new JSONObject(Obj.writeValueAsString(pojo)));
	        LicenseServerClient serverClient = new LicenseServerClient();
	        CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.validateRequest",jsonObject.toString()));
	        String value = serverClient.postJson("v1/validate", jsonObject);
	        CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.validateResponse",value));
	        Boolean isYearlyLicense = false;
	        if (scenarioType == ScenarioType.CLOUD_ONLINE_YEARLY) {
	            isYearlyLicense = true;
	        }
	        if (value == null) {
	            if (isYearlyLicense) {
	                // The grace end is now plus graceMinutes in milliseconds. With the default of
	                // 21600 minutes that is 1,296,000,000 ms after the failed call.
	                GracePeriod.start(cfInstallPath,Instant.now().toEpochMilli() + TimeUnit.MINUTES.toMillis(graceMinutes));
	            }
	            CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.validateRequestError"));
	            return false;
	        } else {
	            // Any non-null reply clears an active grace period, and this happens before the
	            // reply's signature is checked.
	            if (isYearlyLicense && (GracePeriod.isActive() || GracePeriod.isActive(cfInstallPath))) {
	                GracePeriod.clear(cfInstallPath);
	            }
	            // The cast relies on Jackson mapping the reply into
	            // ActivationValidateResponseModel. A shape mismatch throws and ends in the catch
	            // block as false.
	            ActivationValidateResponseModel responseModel=(ActivationValidateResponseModel) Obj.readValue(value, ActivationValidateResponseModel.class);
	            if(!LicenseSecurity.isValidSignature(Obj.writeValueAsString(responseModel.getActivationValidateResponseModelData()), responseModel.getSignatures(),cfInstallPath+File.separator+"certs"+File.separator)){
	                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.validateSignatureValidationError"));
	                return false;
	            }
	            return responseModel.getActivationValidateResponseModelData().getActive();
	        }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns true only for a "pong" reply, compared case-insensitively. A null reply throws at
     * the comparison and is logged as unreachable in the catch block, as is any client failure.
     */
    public Boolean healthCheck() {
        CFLogs.LICENSINGDATA_LOG.info(RB.getString(this, "LicenseDataLog.message.healthCheck"));
        LicenseServerClient serverClient = new LicenseServerClient();
        try {
            String serverResponse = serverClient.postParams("ping",null);
            if (serverResponse.equalsIgnoreCase("pong"))
                return true;
            else {
                if (serverResponse == null)
                    CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.licensingServerUnreachable"));
                return false;
            }
        } catch (Exception e) {
            CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.licensingServerUnreachable"));
            return false;
        }
    }

    /**
     * Writes the config section of a license reply to usageConfig.json and restarts UsageLogger
     * with its settings. The online flag passed to the logger is true only for hourly or yearly
     * cloud scenarios.
     */
    public void saveUsageConfig(String licenseCache) {
        try {
            // Returns early only when the cached license is not yearly cloud, a license service
            // exists, and that service reports usage checking as off. A failure while deciding
            // falls through and saves the config anyway.
            if (!isYearlyCloudLicense() && ServiceFactory.getLicenseService()!=null && !ServiceFactory.getLicenseService().isCheckUsage()) {
                return;
            }
        } catch (Exception e) {
            // go on storing the usage config when the usage check cannot be determined
        }
        try {
                ObjectMapper objectMapper = new ObjectMapper();
                LicenseActivateResponsePojo pojo= objectMapper.readValue(licenseCache, LicenseActivateResponsePojo.class);
                UsageConfigModel usageConfig = pojo.getLicenseActivateResponsePojoData().getConfig();
                ScenarioType scenarioType = pojo.getLicenseActivateResponsePojoData().getScenarioType();

                Boolean validateOnline = false;
                if (scenarioType == ScenarioType.CLOUD_ONLINE_HOURLY || scenarioType == ScenarioType.CLOUD_ONLINE_YEARLY) {
                    validateOnline = true;
                }
                // store the usage config to cache
                File file = new File(configDir + File.separator + "usageConfig.json");
                File parentDir = new File(configDir.toUri());
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileWriter writer = new FileWriter(file);
                writer.write(objectMapper.writeValueAsString(usageConfig));
                writer.close();

                // The running logger is stopped before the new one starts, so only one logger runs
                // and it uses the new frequency.
                if (UsageLogger.isRunning()) {
                    UsageLogger.getInstance().stop();
                }
                if (usageConfig.getRequireUsage()) {
                    CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.initOnlineUsageLoggerTimer",Integer.toString(usageConfig.getLogFrequencyInHrs())));
                }
                String galisteoHome =  null;
                if(cfInstallPath!=null) {
                    galisteoHome = Paths.get(cfInstallPath).getParent().toString();
                }
                // Starts the logger even when getRequireUsage is false. The flag is passed
                // through, and the logger decides what to do with it.
                UsageLogger.start(usageConfig.getRequireUsage(), usageConfig.getLogFrequencyInHrs(), galisteoHome, validateOnline);
        } catch (Exception e) {
            CFLogs.LICENSINGDATA_LOG.info(RB.getString(LicenseManager.class, "LicenseDataLog.message.usage.errorServerLogging"));
        }
    }
    

    /**
     * The identifier2 parameter shadows the field, so the request uses the caller's value. The
     * result maps "error" to 1 when the health check fails. It holds the service's JSON, parsed by
     * Gson, on success, and stays empty on a null reply or an exception, such as a null startTime
     * or endTime.
     */
    public HashMap<String, Object> fetchUsageReport(String identifier2, Long startTime, Long endTime) {
        HashMap<String, Object> result = new HashMap<>();
        
        Map<String, String> params = new HashMap<>();
        try {
        	params.put("identifier_2", identifier2);
        	params.put("requestId", UUID.randomUUID().toString().toUpperCase());
            params.put("startTime", startTime.toString());
            params.put("endTime", endTime.toString());

            if (!this.healthCheck()){
                result.put("error",1);
                return result;
            }
            LicenseServerClient serverClient = new LicenseServerClient();
            String serverResponse = serverClient.postParams("v1/activationUsage",params);
            if(serverResponse!=null){
                result = new Gson().fromJson(serverResponse, HashMap.class);
            }
		} catch (Exception e) {
			// on failure the result gathered so far is returned
		}

        return result;
    }
  

    /**
     * True only when cfLicense.json exists and passes the signature check with type
     * CLOUD_ONLINE_YEARLY. A missing, unreadable or unsigned cache gives false.
     */
    public boolean isYearlyCloudLicense(){
        
        File file = new File(configDir + File.separator + "cfLicense.json");
        if (!file.exists())
            return false; 
        try {
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readCachedLicense"));
            //parse out the scenario type
            String licenseCache = new String(Files.readAllBytes(Paths.get(configDir + File.separator + "cfLicense.json")));
            ScenarioType scenarioType = parseScenarioType(licenseCache);
            if(scenarioType!=null && scenarioType == ScenarioType.CLOUD_ONLINE_YEARLY){
                 return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Checks the cache offline only: first the identity match, then the signature. Unlike
     * loadCachedLicense, it leaves the file in place on a mismatch and contacts no server.
     */
    public boolean isCachedLicenseValid(){
        File file = new File(configDir + File.separator + "cfLicense.json");
        if (!file.exists())
            return false;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readCachedLicense"));
            String licenseCache = new String(Files.readAllBytes(Paths.get(configDir + File.separator + "cfLicense.json")));
            if (this.identifier == null || this.identifier2 == null || !this.identifier2.equals(this.readCachedIdentifier())) {
                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.uuidMatchError"));
                return false;
            }
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.uuidMatchSuccess"));
            LicenseActivateResponsePojo pojo= objectMapper.readValue(licenseCache, LicenseActivateResponsePojo.class);
            if(LicenseSecurity.isValidSignature(objectMapper.writeValueAsString(pojo.getLicenseActivateResponsePojoData()), pojo.getSignatures(), cfInstallPath+File.separator+"certs"+File.separator)){
                return true;
            }else {
                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.activateSignatureValidationError"));
                return false;
            }
        }catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Returns an empty string when the cache is absent or cannot be read, so callers receive text
     * rather than null.
     */
    public String readCachedLicense(){
        String cachedLicense = "";
        File file = new File(configDir + File.separator + "cfLicense.json");
        if (!file.exists())
            return cachedLicense;
        
        try {
            cachedLicense= new String(Files.readAllBytes(Paths.get(configDir + File.separator + "cfLicense.json")));
        }catch (IOException e) {
         }
        return cachedLicense;
    }
    
    
    
    public boolean deleteLicenseCache() {
        File file = new File(configDir.toUri());
        if (file.exists()) {
            // Deletes only the direct entries of configDir. A subdirectory that still has contents
            // stays, and so does configDir itself, because File.delete reports failure without
            // throwing.
            for (String fileName : file.list()) {
            	File fileToDelete = new File(file.getPath(), fileName);
            	fileToDelete.delete();
            }
            file.delete();
        }  
        if (UsageLogger.isRunning()) {
              UsageLogger.getInstance().stop();
        }
        // Always returns true, whatever the individual deletions achieved.
        return true;
    }
    
    /**
     * Reads a license file at an arbitrary path and verifies it with certificates in a "certs"
     * folder beside that file. For example, "/task/license.json" uses "/task/certs/". It returns 0
     * when the file is missing, the signature fails, the mode is not "LAMBDA" in any case, or
     * parsing fails.
     */
    public Integer readLambdaScenarioKey(String filePath) {
        Integer  scenarioKey = 0;
        File file = new File(filePath);
        if (!file.exists())
            return 0;
        try {
            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readCachedLicense"));
            String licenseCache = new String(Files.readAllBytes(Paths.get(filePath)));
             try {
    	            ObjectMapper objectMapper = new ObjectMapper();
    	            LambdaLicenseActivateResponsePojo pojo= objectMapper.readValue(licenseCache, LambdaLicenseActivateResponsePojo.class);
    	            LambdaLicenseActivateResponsePojo.LambdaLicenseActivateResponsePojoData pojoData = pojo.getLambdaLicenseActivateResponsePojoData();

    	            if(!LicenseSecurity.isValidSignature(objectMapper.writeValueAsString(pojoData), pojo.getSignatures(), Paths.get(filePath).getParent() +File.separator+"certs"+File.separator)){
    	                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.activateSignatureValidationError"));
    	                return 0;
    	            }

    	            // A null mode throws here and is caught below, which also yields 0.
    	            if(!pojoData.getMode().equalsIgnoreCase("LAMBDA")) {
    	            	 CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseService.message.decode.invalid-license"));
                         return 0;
    	            }
    	            
    	            CFLogs.LICENSINGDATA_LOG.debug(RB.getString(this, "LicenseDataLog.message.readScenarioKeyFromActivationResponse",pojoData.getScenarioKey()));
    	            scenarioKey = Integer.parseInt(pojoData.getScenarioKey());
    	           
    	        }catch (Exception e) {
    	                CFLogs.LICENSINGDATA_LOG.error(RB.getString(this, "LicenseDataLog.message.errorReadScenarioKeyFromActivationResponse",e));
    	                return 0;
    	        }

        } catch (Exception e) {
           
        }
        return scenarioKey;
    }
}
