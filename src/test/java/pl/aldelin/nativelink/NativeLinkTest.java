/*
 * Exercises the native link between the app and the daemon in Hosts. Each test starts the hosts,
 * starts the link with the application context, then waits for the effect on the daemon side or in
 * the UI. The link lives in static state of K29JLibAldelinToolThread, so stopLink stops and joins
 * its worker after every test and the next test starts a fresh one. Waits go through Hosts.waitFor
 * because the link works on its own thread.
 */
package pl.aldelin.nativelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.MainActivity;
import pl.aldelin.taxircpservis.R;

@RunWith(RobolectricTestRunner.class)
public class NativeLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHosts() throws Exception {
        Hosts.start();
    }

    /**
     * The thread keeps its context: each test runs its own.
     */
    @After
    public void stopLink() throws Exception {
        K29JLibAldelinToolThread.StopAldelinToolThread();
        // The join is bounded to 10000 ms; without it a worker from the previous test could still
        // be talking to the daemon when the next one starts.
        K29JLibAldelinToolThread.workerThread.join(10000);
    }

    @Test
    public void startScreenPowerAndVersionsPanelFillsFromTheDaemon() throws Exception {
        // The device type is set before the activity is built so the activity sees it during setup
        // and shows the power panel checked below.
        ShadowSystemProperties.override("ro.nv.device.type", "SDF1P_K29_TAXI");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosts.startNativeLink(app);
        TextView power = activity.findViewById(R.id.power_state);
        // Only the power label is polled: once it shows, the link has read the daemon's values, so
        // the other fields are checked a single time.
        Hosts.waitFor("power shown", 60, () -> "zasilanie".equals(power.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPowerState).getVisibility());
        assertEquals("12.50V", ((TextView) activity.findViewById(R.id.battery_voltage)).getText().toString());
        assertEquals("MBC-2.07", ((TextView) activity.findViewById(R.id.textViewMBCVersion)).getText().toString());
        assertEquals("NS-1.4.2", ((TextView) activity.findViewById(R.id.textViewNativeVersion)).getText().toString());
    }

    @Test
    public void nativeLogsAreSwitchedOffOnlyAfterTheirDate() throws Exception {
        // With a switch-off date far in the future, the daemon's log flag must still be 1 right
        // after the link starts.
        Hosts.daemon.nativeLogs = "1";
        app.getSharedPreferences("k29", 0).edit().putString("native_logs_date", "2999-01-01").commit();
        Hosts.startNativeLink(app);
        assertEquals("1", Hosts.daemon.nativeLogs);
        // The link is stopped by hand so that the second start reads the past date from the
        // preferences afresh and must switch the flag to 0.
        stopLink();

        app.getSharedPreferences("k29", 0).edit().putString("native_logs_date", "2020-01-01").commit();
        Hosts.startNativeLink(app);
        Hosts.waitFor("native logs off", 60, () -> "0".equals(Hosts.daemon.nativeLogs));
    }

    @Test
    public void nativeLogFileIsCopiedThroughTheDaemonsShell() throws Exception {
        Hosts.startNativeLink(app);
        // The copy is done by a cp command run in the daemon's shell, with source and target each
        // in single quotes; waitForTransferFinish is polled until it returns false.
        K29JLibAldelinToolThread.GetLink().runTransferLogs("/sdcard", "ns_current.log");
        Hosts.waitFor("transfer done", 60, () -> !K29JLibAldelinToolThread.GetLink().waitForTransferFinish());
        assertTrue(Hosts.daemon.shellCommands.contains(
                "cp -rf '/sdcard/ns_current.log' '/data/data/pl.aldelin.taxircpservis/files/native_logs/ns_current.log'"));
    }

    @Test
    public void pushedMessageShowsADialogThatCommand114Hides() throws Exception {
        Hosts.startNativeLink(app);
        // A message pushed by the daemon must open an alert dialog with that text; hideMessage
        // must then close that same dialog, so the reference is kept for the second wait.
        Hosts.daemon.pushMessage("Niski poziom baterii");
        Hosts.waitFor("dialog shown", 60, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Niski poziom baterii", shadowOf(dialog).getMessage().toString());

        Hosts.daemon.hideMessage();
        Hosts.waitFor("dialog hidden", 60, () -> !dialog.isShowing());
    }
}
