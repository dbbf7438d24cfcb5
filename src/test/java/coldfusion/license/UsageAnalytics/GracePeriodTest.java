/*
 * Checks GracePeriod's in-memory state and its file-backed state together on a temporary install.
 * It clears both at the end, so the static end and the gracePeriod file do not carry into other
 * tests.
 */
package coldfusion.license.UsageAnalytics;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.Instant;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GracePeriodTest {

    @Test
    void startKeepsTheRecordedEndUntilCleared(@TempDir Path home) throws Exception {
        String install = home.resolve("server").toString();
        long now = Instant.now().toEpochMilli();
        // An end one minute ahead makes both forms of isActive true.
        GracePeriod.start(install, now + 60_000);
        assertTrue(GracePeriod.isActive() && GracePeriod.isActive(install));
        GracePeriod.clear(install);
        assertFalse(GracePeriod.isActive() || GracePeriod.isActive(install));
        // An end already past is recorded. The next start keeps that end, so the grace period
        // stays inactive.
        GracePeriod.start(install, now - 1);
        GracePeriod.start(install, now + 60_000);
        assertFalse(GracePeriod.isActive() || GracePeriod.isActive(install));
        GracePeriod.clear(install);
    }
}
