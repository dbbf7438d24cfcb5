// Plain stand-in for the host application server: its service registry.
package coldfusion.server;

public class ServiceFactory {

    private static final LicenseService licenseService = new LicenseService();

    public static LicenseService getLicenseService() {
        return licenseService;
    }
}
