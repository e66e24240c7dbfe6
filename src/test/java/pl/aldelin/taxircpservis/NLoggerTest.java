/*
 * Checks the logger from two sides. First, a warning line written after initLogger must land in
 * that day's log file. Second, with automatic log sending switched on, the cached lines must reach
 * the stub server tagged with the device id and the register's key. The second test drives the
 * running backup service through Hosts and polls with Hosts.waitFor, while a side thread keeps
 * logging during the upload.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import pl.aldelin.Hosts;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.vst.VSTBackupToServerThread;

@RunWith(RobolectricTestRunner.class)
public class NLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logLinesGoToTheDailyFileThroughTheFormatter() throws Exception {
        NLogger.initLogger(app);
        // The nanosecond suffix makes the line unique, so a log file left over from an earlier run
        // cannot satisfy the assertion.
        String line = "wpis " + System.nanoTime();
        NLogger.LogW("NLoggerTest", line);
        // The daily file name is a two-digit day, a two-digit month and a four-digit year with no
        // separators. The expected text joins the level letter and the tag as W/NLoggerTest
        // followed by a colon.
        File file = new File("/data/data/pl.aldelin.taxircpservis/files/vst_log",
                "LOG_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(" W/NLoggerTest: " + line));
    }

    @Test
    public void logCacheIsUploadedOnceDiagnosticsAreOn() throws Exception {
        NLogger.initLogger(app);
        Hosts.start();
        Hosts.readyForBackup(app);
        ProgramConfiguration cfg = new ProgramConfiguration(app);
        cfg.automaticLogSend = true;
        cfg.saveCfg();
        Hosts.startService();
        Hosts.waitFor("diagnostics on", 60, () -> VSTBackupToServerThread.getIsLogsEnabled()
                && VSTBackupToServerThread.GetDevID() != null && OptitestThread.calculatedDeviceId.equals(VSTBackupToServerThread.GetDevID().DeviceId));
        // the backup pass uploads the cache, as gzipped JSON, once 400 lines have gathered; lines
        // logged on another thread while it is sorted and serialized do not spoil the upload
        for (int i = 0; i < 400; i++)
            NLogger.LogI("NLoggerTest", "linia " + i);
        AtomicBoolean uploaded = new AtomicBoolean();
        // parkNanos of 2,000,000 ns leaves 2 ms between lines. The loop's only exit is the flag
        // set in the finally block below.
        new Thread(() -> {
            for (int i = 0; !uploaded.get(); i++) {
                NLogger.LogI("NLoggerTest", "dalej " + i);
                LockSupport.parkNanos(2_000_000);
            }
        }).start();
        try {
            Hosts.waitFor("log lines uploaded", 90, () -> Hosts.server.logEntries.stream()
                    .anyMatch(entry -> entry.get("message").getAsString().equals("NLoggerTest:linia 0")));
        } finally {
            // This is set in finally so the logging thread also stops when the wait times out and
            // throws.
            uploaded.set(true);
        }
        // An uploaded message is the tag and the text joined by a colon, as the wait above
        // matches. An entry carries the device id, and its key is KEY followed by the register's
        // uid.
        JsonObject entry = Hosts.server.logEntries.get(0);
        assertEquals(OptitestThread.calculatedDeviceId, entry.get("DeviceID").getAsString());
        assertEquals("KEY" + Hosts.register.uid, entry.get("Key").getAsString());
    }
}
