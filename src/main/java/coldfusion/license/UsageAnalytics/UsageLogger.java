/*
 * Reports usage to the licence server on a fixed-rate timer, and keeps the scheduled logger in a
 * static field guarded by the class lock. start schedules the report task and then publishes the
 * logger; stop cancels the logger's timer. Each report posts the machine's secondary identifier, a
 * fresh upper-case request id, the time and the version, and logs an error when no 2xx reply
 * comes.
 */
package coldfusion.license.UsageAnalytics;

import coldfusion.Version;
import coldfusion.license.LicenseManager;
import coldfusion.license.UsageAnalytics.utils.DeviceIdentifier;
import coldfusion.license.UsageAnalytics.utils.LicenseServerClient;
import coldfusion.log.CFLogs;
import coldfusion.util.RB;

import java.time.Instant;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Reports this machine's usage to the licence server at start and then every logFrequencyInHrs
 * hours, on a daemon timer; one runs at a time.
 */
public class UsageLogger {

    private static UsageLogger instance;
    /**
     * A daemon thread, so a pending report never keeps the JVM from exiting.
     */
    private final Timer timer = new Timer("usage-logger", true);

    public static synchronized void start(boolean requireUsage, int logFrequencyInHrs, String home, boolean validateOnline) {
        if (!requireUsage)
            return;
        UsageLogger logger = new UsageLogger();
        logger.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                report(home, validateOnline);
            }
        }, 0L, TimeUnit.HOURS.toMillis(logFrequencyInHrs));
        instance = logger;
    }

    public static synchronized boolean isRunning() {
        return instance != null;
    }

    public static synchronized UsageLogger getInstance() {
        return instance;
    }

    /**
     * Cancelling first stops further runs. The identity check keeps an older logger's stop from
     * clearing a logger started later.
     */
    public void stop() {
        timer.cancel();
        synchronized (UsageLogger.class) {
            if (instance == this)
                instance = null;
        }
    }

    private static void report(String home, boolean validateOnline) {
        DeviceIdentifier deviceIdentifier = new DeviceIdentifier();
        JSONObject data = new JSONObject();
        data.put("identifier_2", deviceIdentifier.getSecondaryIdentifier(deviceIdentifier.getIdentifier()));
        data.put("requestId", UUID.randomUUID().toString().toUpperCase());
        data.put("request_time", Instant.now().toEpochMilli());
        data.put("cf_version", Version.getVersionString(home));
        data.put("validate_online", validateOnline);
        // A null reply covers three cases alike: no server address, a non-2xx answer and any send
        // failure.
        if (new LicenseServerClient().postJson("v1/usage", new JSONObject().put("data", data)) == null) {
            CFLogs.LICENSINGDATA_LOG.error(RB.getString(LicenseManager.class, "LicenseDataLog.message.usage.errorServerLogging"));
        }
    }
}
