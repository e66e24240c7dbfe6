/*
 * Follows start-up from the boot broadcast. The receiver starts MainService and an activity in the
 * pl.aldelin.hdsoft package. The service, built from the captured intent, runs in the foreground
 * and schedules a five-minute and a daily repeating alarm. It starts the native link and the
 * backup thread, then finishes the first start with the register and the server.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import pl.aldelin.Hosts;
import pl.aldelin.nativelink.K29JLibAldelinToolThread;
import pl.aldelin.taxircpservis.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootStartsTheServiceAndTheServiceItsThreadsAndAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Hosts.waitFor("service started", 60, () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("pl.aldelin.hdsoft", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent and driven through create and
        // startCommand, since Robolectric only records started services and does not run them.
        MainService service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Compared as sets so the order in which the two alarms were scheduled does not matter; 5
        // * 60 * 1000 ms is five minutes.
        assertEquals(new HashSet<>(Arrays.asList(5 * 60 * 1000L, AlarmManager.INTERVAL_DAY)),
                new HashSet<>(Arrays.asList(shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs(),
                        shadowOf(alarms).getScheduledAlarms().get(1).getIntervalMs())));
        // the native link talks to the daemon, the backup thread to the register
        assertNotNull(K29JLibAldelinToolThread.GetLink());
        // Command 120 seen by the daemon and the #p request seen by the register show that each
        // thread has made contact.
        Hosts.waitFor("native link and backup running", 60, () -> Hosts.daemon.commands.contains(120)
                && Hosts.register.requests.contains("#p"));
        // first start: the cashier is logged in and the server gives the device type
        Hosts.waitFor("first start done", 60, () -> Hosts.register.cashierState == 1
                && Hosts.server.deviceType.equals(Utils.getVSTCfgValue("OFP_USER_DEVICE_TYPE", null, app)));
    }
}
