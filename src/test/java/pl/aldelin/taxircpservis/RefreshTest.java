/*
 * Shows that the task thread does not query the server again on its own right after its first
 * check, but that the main screen's get-tasks button makes it check at once. The test queues a
 * PING after the first check, confirms that two seconds pass with no answer, then clicks and
 * expects both the answer and the failed-connection alert.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.aldelin.Hosts;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.vst.VSTBackupToServerThread;
import pl.aldelin.vst.VSTTasksConfThread;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    @Test
    public void refreshButtonMakesTheTaskCheckRunNow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        Hosts.startService();
        ExternalTaskThread.StartTaskThread(app);
        Hosts.waitFor("first task check", 60, () -> VSTTasksConfThread.getTaskInfo(false).lastCheck != 0
                && VSTBackupToServerThread.GetDevID() != null);

        int ping = Hosts.server.putTask(OptitestThread.calculatedDeviceId, "PING");
        // An answer within these two seconds would mean the thread checks more often than its
        // interval.
        Thread.sleep(2000);
        assertFalse("checked before the interval", Hosts.server.taskResults.containsKey(ping));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonGetTasks).performClick();
        Hosts.waitFor("task checked at once", 60, () -> Hosts.server.taskResults.containsKey(ping));
        // the update server cannot be reached from here
        Hosts.waitFor("connection failed alert", 60, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Próba połączenia z serwerem nieudana.".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
