// Plain stand-in for the host application server: its license service, and the host's part that
// runs LicenseManager's jobs from the command line.
package coldfusion.server;

import coldfusion.license.LicenseManager;
import coldfusion.license.UsageAnalytics.UsageLogger;

import java.nio.file.Files;
import java.nio.file.Paths;

public class LicenseService {

    /**
     * The host's usage-check setting, the system property license.checkUsage; on unless set to
     * false.
     */
    public boolean isCheckUsage() {
        return Boolean.parseBoolean(System.getProperty("license.checkUsage", "true"));
    }

    /**
     * main(installPath, command, args...): runs one job of LicenseManager and prints its result.
     */
    public static void main(String[] args) throws Exception {
        LicenseManager manager = new LicenseManager(args[0]);
        String arg = args.length > 2 ? args[2] : null;
        switch (args[1]) {
            case "id" -> System.out.println(manager.getIdentifier() + " " + manager.getIdentifier2());
            case "activate" -> System.out.println(manager.activateLicense(arg, args.length > 3 ? args[3] : null));
            case "load" -> System.out.println(manager.loadCachedLicense("async".equals(arg)));
            case "health" -> System.out.println(manager.healthCheck());
            case "usage" -> System.out.println(manager.fetchUsageReport(manager.getIdentifier2(), Long.valueOf(arg), Long.valueOf(args[3])));
            case "save-usage" -> {
                manager.saveUsageConfig(Files.readString(Paths.get(arg)));
                System.out.println("usage logger running: " + UsageLogger.isRunning());
            }
            case "parse" -> {
                String reply = Files.readString(Paths.get(arg));
                System.out.println(manager.parseScenarioKey(reply) + " " + manager.parseScenarioType(reply));
            }
            case "cached" -> System.out.println(manager.readCachedLicense() + "\n" + manager.readCachedIdentifier());
            case "valid" -> System.out.println(manager.isCachedLicenseValid() + " " + manager.isYearlyCloudLicense());
            case "delete" -> System.out.println(manager.deleteLicenseCache());
            case "lambda" -> System.out.println(manager.readLambdaScenarioKey(arg));
            default -> System.out.println("unknown command " + args[1]);
        }
    }
}
