/*
 * Checks that the settings screen shows values taken from the stub daemon over the native link and
 * writes user changes back to it. Change listeners are called directly, as a user change would
 * call them, and the test waits until the daemon holds the new contrast, drawer and native-log
 * values. Turning native logs on also fills an end date one month ahead and issues a mkdir shell
 * command. Turning them off resets the date text.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.aldelin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsShowTheDaemonsValuesAndWriteChangesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.daemon.contrast = "5";
        Hosts.daemon.activeDrawer = "1";
        // The summary shows 2,345,678 as 2345, so the last three digits are dropped.
        Hosts.daemon.odometer = 2345678;
        Hosts.startNativeLink(app);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment settings =
                (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        ListPreference contrast = settings.findPreference("prn_contrast");
        SwitchPreference drawer = settings.findPreference("active_drawer");
        SwitchPreference nativeLogs = settings.findPreference("native_logs");
        EditTextPreference nativeLogsDate = settings.findPreference("native_logs_date");
        assertEquals("5", contrast.getValue());
        assertTrue(drawer.isChecked());
        assertEquals("2345", settings.findPreference("prn_odometr").getSummary().toString());
        assertFalse(nativeLogs.isChecked());

        // callChangeListener runs the listener without storing the preference value itself, so
        // only the daemon side shows whether the change was applied.
        contrast.callChangeListener("7");
        drawer.callChangeListener(false);
        nativeLogs.callChangeListener(true);
        // Switches map to 0 and 1 on the daemon: unchecking the drawer gives 0 and enabling native
        // logs gives 1.
        Hosts.waitFor("settings written", 60, () -> "7".equals(Hosts.daemon.contrast)
                && "0".equals(Hosts.daemon.activeDrawer) && "1".equals(Hosts.daemon.nativeLogs));
        Calendar monthAhead = Calendar.getInstance();
        monthAhead.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(monthAhead.getTime()), nativeLogsDate.getText());
        assertTrue(Hosts.daemon.shellCommands.contains("mkdir /data/aldelin"));

        nativeLogs.callChangeListener(false);
        Hosts.waitFor("native logs off", 60, () -> "0".equals(Hosts.daemon.nativeLogs));
        assertEquals("(brak)", nativeLogsDate.getText());
    }
}
