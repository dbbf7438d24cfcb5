package coldfusion.license.UsageAnalytics;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;

/**
 * The grace period a yearly cloud licence gets while the licence server can't be reached. Its end
 * is kept in memory and recorded in the install's licence cache folder, as the file gracePeriod.
 */
public class GracePeriod {

    private static long endMillis = 0L;

    /**
     * Starts the grace period, unless an end is already recorded: repeated failures keep the
     * first end.
     */
    public static synchronized void start(String installPath, long endMillis) throws IOException {
        Path file = recordFile(installPath);
        if (Files.exists(file)) {
            GracePeriod.endMillis = Long.parseLong(Files.readString(file).trim());
            return;
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, Long.toString(endMillis));
        GracePeriod.endMillis = endMillis;
    }

    public static synchronized boolean isActive() {
        return Instant.now().toEpochMilli() < endMillis;
    }

    public static boolean isActive(String installPath) {
        try {
            return Instant.now().toEpochMilli() < Long.parseLong(Files.readString(recordFile(installPath)).trim());
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void clear(String installPath) throws IOException {
        endMillis = 0L;
        Files.deleteIfExists(recordFile(installPath));
    }

    /**
     * The licence cache folder of LicenseManager: bin/.config beside the install, or .config.
     */
    private static Path recordFile(String installPath) {
        Path configDir = installPath == null ? Paths.get(".config") : Paths.get(String.valueOf(Paths.get(installPath).getParent()), "bin", ".config");
        return configDir.resolve("gracePeriod");
    }
}
