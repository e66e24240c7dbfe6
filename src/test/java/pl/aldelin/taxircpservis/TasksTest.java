/*
 * Runs a full task cycle against the stub server. Eight tasks are queued for the calculated device
 * id, the first scheduled alarm is fired, and the test waits for eight results. It then checks
 * each status and payload, the stored interval and the key registration. A second alarm lets the
 * register pass carry out a menu command, a display line and log uploads.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import pl.aldelin.Hosts;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTDataCache;
import stubs.BackupServerStub;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void serverTasksAreFetchedRunAndAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Hosts.start();
        Hosts.readyForBackup(app);
        File extraLog = new File(app.getFilesDir(), "extra.log");
        // This is a small file that the SENDLOGS task names by its full path as a file pattern.
        Files.write(extraLog.toPath(), "log".getBytes());
        Hosts.startService();
        // Tasks are queued only after the backup has read the register, so GETINFO has totals to
        // report.
        Hosts.waitFor("register read by the backup", 60, () -> VSTDataCache.infoPrinterTotals != null);

        String device = OptitestThread.calculatedDeviceId;
        int commTest = Hosts.server.putTask(device, "COMMTEST");
        int ping = Hosts.server.putTask(device, "PING");
        int identify = Hosts.server.putTask(device, "IDENTIFY");
        int getInfo = Hosts.server.putTask(device, "GETINFO");
        int interval = Hosts.server.putTask(device, "TASKINTERVAL", "900");
        int sendLogs = Hosts.server.putTask(device, "SENDLOGS", "{\"FilesToSend\":[{\"FilePattern\":\"" + extraLog.getPath() + "\"}]}");
        int sendDataInit = Hosts.server.putTask(device, "SENDDATAINIT");
        // The port is whatever follows the last colon of the stub's URL, so the second CONNTEST
        // pair points at the stub itself.
        String serverPort = BackupServerStub.url().substring(BackupServerStub.url().lastIndexOf(':') + 1);
        // Two address and port pairs are given: port 1 on the loopback address is expected to
        // fail, and the second pair is the live stub.
        int connTest = Hosts.server.putTask(device, "CONNTEST", "127.0.0.1", "1", "127.0.0.1", serverPort);
        // the 5-minute alarm starts the task thread
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        Hosts.waitFor("all results posted", 60, () -> Hosts.server.taskResults.size() == 8);

        // GETINFO and CONNTEST are left out of this loop because their results are checked field
        // by field below.
        for (int task : new int[]{commTest, ping, identify, interval, sendLogs, sendDataInit})
            assertEquals("OK", Hosts.server.taskResults.get(task).get(2));
        // the register's key is registered under the device id
        assertTrue(Hosts.server.keys.contains("KEY" + Hosts.register.uid));
        // each address and port pair is tried, and each one's result reaches the server
        List<String> conn = Hosts.server.taskResults.get(connTest);
        // Each tried pair takes three fields after the first: a description ending in the address,
        // then its status. That places the statuses at 2 and 5.
        assertTrue(conn.get(1).endsWith(" : 127.0.0.1:1") && conn.get(4).endsWith(" : 127.0.0.1:" + serverPort));
        assertEquals(Arrays.asList("ERROR", "OK"), Arrays.asList(conn.get(2), conn.get(5)));
        List<String> info = Hosts.server.taskResults.get(getInfo);
        // The first nine GETINFO fields are the command name, seven two-decimal numbers, and the
        // identifier that the log uploads below also carry.
        assertEquals(Arrays.asList("GETINFO", "23.00", "8.00", "5.00", "0.00", "101.00", "100.00", "100.00", "ALD24000123"), info.subList(0, 9));
        assertEquals("900", Utils.getVSTCfgValue("OFP_USER_DATA_TASK_INTERVAL", null, app));

        // the next register pass carries out what the tasks asked of the register
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        Hosts.waitFor("register did the tasks", 60, () -> Hosts.register.menuCommands.contains("909")
                && Hosts.register.displayLines.contains("Wiadomość identyfikacyjna...")
                && Hosts.register.logSends.contains(extraLog.getPath() + "|ALD24000123")
                && Hosts.register.logSends.contains("/data/data/pl.aldelin.taxircpservis/files/vst_log|ALD24000123")
                && Hosts.register.logSends.contains("/data/data/pl.aldelin.hdsoft/logs|ALD24000123"));
    }
}
