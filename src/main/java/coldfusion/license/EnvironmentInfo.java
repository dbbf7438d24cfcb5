package coldfusion.license;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What the activation request tells of the environment; load reads it afresh each time.
 */
public class EnvironmentInfo {

    private int numCores;
    private String deploymentType;
    private boolean multiInstanceManager;
    private boolean docker;

    /**
     * The install is standalone when the server's bin folder stands beside it, as LicenseManager
     * assumes for its cache, and embedded otherwise; the multi-instance manager is on when the
     * install's parent holds more than one server instance, a folder with its own lib.
     */
    public void load(String installPath) {
        numCores = Runtime.getRuntime().availableProcessors();
        File home = installPath == null ? null : Paths.get(installPath).toAbsolutePath().getParent().toFile();
        deploymentType = home != null && new File(home, "bin").isDirectory() ? "standalone" : "embedded";
        File[] instances = home == null ? null : home.listFiles(file -> new File(file, "lib").isDirectory());
        multiInstanceManager = instances != null && instances.length > 1;
        docker = new File("/.dockerenv").exists() || cgroupNamesContainer();
    }

    private static boolean cgroupNamesContainer() {
        try {
            String cgroup = Files.readString(Paths.get("/proc/1/cgroup"));
            return cgroup.contains("docker") || cgroup.contains("kubepods") || cgroup.contains("containerd");
        } catch (IOException e) {
            return false;
        }
    }

    public int getNumCores() {
        return numCores;
    }

    public String getDeploymentType() {
        return deploymentType;
    }

    public boolean getMultiInstanceManager() {
        return multiInstanceManager;
    }

    public boolean isDocker() {
        return docker;
    }
}
