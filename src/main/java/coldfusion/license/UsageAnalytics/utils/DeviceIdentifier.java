package coldfusion.license.UsageAnalytics.utils;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

/**
 * Identifies this machine: the primary identifier comes from the system's machine id, or the host
 * name where there is none, so it stays the same across runs and differs between machines.
 */
public class DeviceIdentifier {

    private static final String[] CLOUD_VENDORS = {"Amazon", "Google", "Microsoft", "Alibaba", "Oracle", "DigitalOcean", "OpenStack"};

    public String getIdentifier() {
        String source;
        try {
            source = Files.readString(Paths.get("/etc/machine-id")).trim();
        } catch (Exception e) {
            try {
                source = InetAddress.getLocalHost().getHostName();
            } catch (Exception ex) {
                return null;
            }
        }
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
    }

    /**
     * The SHA-256 of the primary identifier, in hex; null when there is none.
     */
    public String getSecondaryIdentifier(String identifier) {
        if (identifier == null)
            return null;
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(identifier.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the machine's vendor and product names under /sys/class/dmi/id; a known cloud vendor
     * among them names the cloud.
     */
    public CloudEnvironment detectCloudEnvironment() {
        StringBuilder dmi = new StringBuilder();
        for (String name : new String[] {"sys_vendor", "product_name", "bios_vendor", "chassis_vendor"}) {
            try {
                dmi.append(Files.readString(Paths.get("/sys/class/dmi/id", name)).trim()).append(' ');
            } catch (Exception e) {
                // not every machine shows every file
            }
        }
        for (String vendor : CLOUD_VENDORS) {
            if (dmi.indexOf(vendor) >= 0)
                return new CloudEnvironment(true, dmi.toString().trim());
        }
        return new CloudEnvironment(false, null);
    }
}
