/*
 * Exercises LicenseManager against a local HTTP licence server. That server answers ping with pong
 * and refuses every other request with 403, so every activation, validation and usage call here is
 * refused. Each test gets a fresh temporary home with the install at home/server. Requests are
 * observed through what the server prints to standard output.
 */
package coldfusion.license;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.license.UsageAnalytics.UsageLogger;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import licenseserver.LicenseServerStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseManagerTest {

    /**
     * One server serves all the tests; its address is fixed once its port is known.
     */
    static HttpServer server;
    static String serverUrl;

    @TempDir
    Path home;
    LicenseManager manager;
    Path cache;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = LicenseServerStandIn.start(0);
        serverUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void setUp() {
        // Reset before each test, since several tests clear the server address or set
        // license.checkUsage.
        System.setProperty("license.server.url", serverUrl);
        System.clearProperty("license.checkUsage");
        manager = new LicenseManager(home.resolve("server").toString());
        // The cache folder sits beside the install: the parent of home/server, then bin/.config.
        cache = home.resolve("bin/.config");
    }

    String reply(String identifier) {
        // The reply has scenario key 7, the yearly cloud type, hourly usage reporting required and
        // a one-entry signature list. The tests expect LicenseManager to turn this reply down.
        return "{\"data\":{\"identifier\":\"" + identifier + "\",\"scenarioKey\":\"7\",\"scenarioType\":\"CLOUD_ONLINE_YEARLY\","
                + "\"config\":{\"requireUsage\":true,\"logFrequencyInHrs\":1}},\"signatures\":[\"AAAA\"]}";
    }

    Path cacheReply(String identifier) throws Exception {
        Files.createDirectories(cache);
        return Files.writeString(cache.resolve("cfLicense.json"), reply(identifier));
    }

    /**
     * Swaps System.out for a buffer, which also catches the server thread's prints. It restores
     * the old stream in finally, even when an assertion in the job fails.
     */
    static String printedByServer(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void identifiesThisMachine() {
        // A second manager on the same install must give the same identifiers, and each manager's
        // two identifiers must differ.
        LicenseManager other = new LicenseManager(home.resolve("server").toString());
        assertNotNull(manager.getIdentifier());
        assertEquals(manager.getIdentifier(), other.getIdentifier());
        assertEquals(manager.getIdentifier2(), other.getIdentifier2());
        assertNotEquals(manager.getIdentifier(), manager.getIdentifier2());
    }

    @Test
    void refusedActivationReachesTheServerAndCachesNothing() {
        // The server refuses activation with 403, so the expected result is 0 and nothing may be
        // cached.
        String printed = printedByServer(() -> assertEquals(0, manager.activateLicense("SN-1", "SN-0")));
        assertTrue(printed.contains("/v1/activate"));
        assertTrue(printed.contains("\"sn\":\"SN-1\"") && printed.contains("\"previous_sn\":\"SN-0\""));
        assertTrue(printed.contains(manager.getIdentifier()) && printed.contains(manager.getIdentifier2()));
        assertFalse(Files.exists(cache.resolve("cfLicense.json")));
        System.clearProperty("license.server.url");
        // With no server address the result is still 0.
        assertEquals(0, manager.activateLicense("SN-1", null));
    }

    @Test
    void healthCheck() {
        // The server answers only ping with 200, so the health check passes only while the address
        // is set.
        assertTrue(manager.healthCheck());
        System.clearProperty("license.server.url");
        assertFalse(manager.healthCheck());
    }

    @Test
    void fetchUsageReport() {
        // A refused report reads as an empty map, with or without a start time. With no address,
        // the map holds error 1.
        assertEquals(Map.of(), manager.fetchUsageReport(manager.getIdentifier2(), 0L, 100L));
        assertEquals(Map.of(), manager.fetchUsageReport(manager.getIdentifier2(), null, 100L));
        System.clearProperty("license.server.url");
        assertEquals(1, manager.fetchUsageReport(manager.getIdentifier2(), 0L, 100L).get("error"));
    }

    @Test
    void unsignedOrMalformedReplyParsesToNothing() {
        // The reply built by the tests and broken JSON must both give key 0 and type null.
        for (String reply : new String[] {reply(manager.getIdentifier2()), "{not json"}) {
            assertEquals(0, manager.parseScenarioKey(reply));
            assertNull(manager.parseScenarioType(reply));
        }
    }

    @Test
    void readsTheCache() throws Exception {
        // With no cache file, the licence reads as an empty string and the identifier as null.
        assertEquals("", manager.readCachedLicense());
        assertNull(manager.readCachedIdentifier());
        cacheReply("someone");
        assertEquals(reply("someone"), manager.readCachedLicense());
        assertEquals("someone", manager.readCachedIdentifier());
    }

    @Test
    void loadsTheCachedLicense() throws Exception {
        // Three cases are checked. No cache gives 0. A cache for another identifier gives 0 and is
        // deleted. A cache for this machine's second identifier is validated at v1/validate and
        // kept, but still gives 0 because the server refuses.
        assertEquals(0, manager.loadCachedLicense(false));
        Path file = cacheReply("another machine");
        assertEquals(0, manager.loadCachedLicense(false));
        assertFalse(Files.exists(file));
        cacheReply(manager.getIdentifier2());
        assertTrue(printedByServer(() -> assertEquals(0, manager.loadCachedLicense(false))).contains("/v1/validate"));
        assertTrue(Files.exists(file));
    }

    @Test
    void checksTheCache() throws Exception {
        // Neither another machine's cached reply nor this machine's counts as valid or as a yearly
        // cloud licence.
        for (String identifier : new String[] {"another machine", manager.getIdentifier2()}) {
            cacheReply(identifier);
            assertFalse(manager.isCachedLicenseValid());
            assertFalse(manager.isYearlyCloudLicense());
        }
    }

    @Test
    void savesTheUsageConfigAndDeletesTheCache() throws Exception {
        // With usage checks off, nothing is written, not even the cache folder. With them on,
        // usageConfig.json holds the frequency, and the usage logger runs until deleteLicenseCache
        // removes the folder and stops it.
        System.setProperty("license.checkUsage", "false");
        manager.saveUsageConfig(reply(manager.getIdentifier2()));
        assertFalse(Files.exists(cache));
        System.clearProperty("license.checkUsage");
        manager.saveUsageConfig(reply(manager.getIdentifier2()));
        assertTrue(Files.readString(cache.resolve("usageConfig.json")).contains("\"logFrequencyInHrs\":1"));
        assertTrue(UsageLogger.isRunning());
        assertTrue(manager.deleteLicenseCache());
        assertFalse(Files.exists(cache));
        assertFalse(UsageLogger.isRunning());
    }

    @Test
    void unsignedLambdaLicenseGivesNoKey() throws Exception {
        Path file = home.resolve("lambda.json");
        // A missing lambda file gives key 0, and so does one holding the one-entry signature list.
        assertEquals(0, manager.readLambdaScenarioKey(file.toString()));
        Files.writeString(file, "{\"data\":{\"mode\":\"LAMBDA\",\"scenarioKey\":\"7\"},\"signatures\":[\"AAAA\"]}");
        assertEquals(0, manager.readLambdaScenarioKey(file.toString()));
    }
}
