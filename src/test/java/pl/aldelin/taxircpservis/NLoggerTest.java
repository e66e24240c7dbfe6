package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import pl.aldelin.Hosts;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.vst.VSTBackupToServerThread;

@RunWith(RobolectricTestRunner.class)
public class NLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logLinesGoToTheDailyFileThroughTheFormatter() throws Exception {
        NLogger.initLogger(app);
        String line = "wpis " + System.nanoTime();
        NLogger.LogW("NLoggerTest", line);
        File file = new File("/data/data/pl.aldelin.taxircpservis/files/vst_log",
                "LOG_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(" W/NLoggerTest: " + line));
    }

    @Test
    public void logCacheComesAsGzippedJsonOnceDiagnosticsAreOn() throws Exception {
        NLogger.initLogger(app);
        Hosts.start();
        Hosts.readyForBackup(app);
        ProgramConfiguration cfg = new ProgramConfiguration(app);
        cfg.automaticLogSend = true;
        cfg.saveCfg();
        Hosts.startService();
        Hosts.waitFor("diagnostics on", 60, () -> VSTBackupToServerThread.getIsLogsEnabled() && VSTBackupToServerThread.GetDevID() != null);
        for (int i = 0; i < 20; i++)
            NLogger.LogI("NLoggerTest", "wpis " + i);
        // an automatic call waits for 400 lines
        assertEquals(0, NLogger.getCachedLogs(false).length);

        byte[] gzip = NLogger.getCachedLogs(true);
        JsonObject logs = JsonParser.parseString(new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject device = logs.getAsJsonObject("metadata").getAsJsonObject("device");
        assertEquals("AldelinTool", device.get("name").getAsString());
        assertEquals(OptitestThread.calculatedDeviceId, device.get("deviceId").getAsString());
        List<String> messages = new ArrayList<>();
        for (JsonElement message : logs.getAsJsonArray("logcatMessages"))
            messages.add(message.getAsJsonObject().get("message").getAsString());
        assertTrue(messages.contains("NLoggerTest:wpis 19"));
    }
}
