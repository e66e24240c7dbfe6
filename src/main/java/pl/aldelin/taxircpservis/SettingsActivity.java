/*
 * Shows a settings screen whose fragment binds its preferences to the shared preferences file
 * "k29", fills each summary and toggle from values read through
 * K29JLibAldelinToolThread.GetLink(), and sends user changes back through the same link from
 * change listeners. The activity itself only swaps the fragment into its layout and turns any menu
 * item into a back press. Values from the link arrive as byte arrays, are turned into strings and
 * compared with "1" for on, and a null result keeps a default. Turning native logs on also stores
 * a date one month ahead in the native_logs_date preference.
 */
package pl.aldelin.taxircpservis;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.Hashtable;

import pl.aldelin.nativelink.K29JLibAldelinToolThread;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The fragment is placed into the R.id.settings container of activity_settings, replacing
        // whatever that container held.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
        // getSupportActionBar() is null when the theme has no action bar, so the up arrow is only
        // enabled when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Every menu item, including the up arrow, acts as back, and returning true marks the event as
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {

        Dictionary<String, OptionItem> preEditOptionsValues;

        /**
         * Walks the top-level preferences and goes one level into each group, keyed by preference
         * key; a group nested deeper is stored under its own key and its children are not visited.
         * A later duplicate key overwrites an earlier one, and Hashtable.put throws
         * NullPointerException for a preference without a key.
         */
        private Dictionary<String, OptionItem> GenerateAllOptionValuesList() {
            Dictionary<String, OptionItem> ret = new Hashtable<>();
            PreferenceScreen screen = this.getPreferenceScreen();
            int headerCount = screen.getPreferenceCount();
            for (int i = 0; i < headerCount; i++) {
                if (screen.getPreference(i) instanceof PreferenceGroup) {
                    PreferenceGroup pg = (PreferenceGroup) screen.getPreference(i);
                    for (int j = 0; j < pg.getPreferenceCount(); j++) {
                        ret.put(pg.getPreference(j).getKey(), new OptionItem(pg.getPreference(j)));
                    }
                } else
                    ret.put(screen.getPreference(i).getKey(), new OptionItem(screen.getPreference(i)));
            }
            return ret;
        }

        public class OptionItem {

            public OptionItem(Preference preference) throws RuntimeException {
            }

            public String option_title;
            public String param_value;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager prefManager = getPreferenceManager();
            // Must run before setPreferencesFromResource so the inflated preferences read and
            // write the "k29" file instead of the default one.
            prefManager.setSharedPreferencesName("k29");
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // Each key must exist in root_preferences, because the results are used below without
            // null checks.
            ListPreference contr_pref = findPreference("prn_contrast");
            EditTextPreference odom_pref = findPreference("prn_odometr");
            SwitchPreference active_drawer = findPreference("active_drawer");
            SwitchPreference d_native_logs = findPreference("native_logs");
            EditTextPreference sw_native_logs = findPreference("native_logs_date");

            // "4" is shown and selected when the link returns no contrast.
            String prn_contrast_value = "4";
            byte[] pc = K29JLibAldelinToolThread.GetLink().getContrast();
            if (pc != null)
                prn_contrast_value = new String(pc);
            getPreferenceScreen().getSharedPreferences();
            contr_pref.setSummary(prn_contrast_value);
            contr_pref.setValue(prn_contrast_value);
            pc = K29JLibAldelinToolThread.GetLink().getActiveDrawer();
            String activeDrawer = "0";
            if (pc != null)
                activeDrawer = new String(pc);
            // Only the exact string "1" counts as on; any other value, or no value, shows "NIE"
            // and unchecks the switch.
            active_drawer.setSummary(activeDrawer.equals("1") ? "TAK" : "NIE");
            active_drawer.setChecked(activeDrawer.equals("1"));
            pc = K29JLibAldelinToolThread.GetLink().getOdometr();
            if (pc != null) {
                // The odometer string must be a plain integer or parseInt throws; integer division
                // by 1000 turns "123456" into the summary "123".
                int odom_val = Integer.parseInt(new String(pc));
                odom_pref.setSummary(Integer.valueOf(odom_val / 1000).toString());
            }

            pc = K29JLibAldelinToolThread.GetLink().isNativeLogsEnabled();
            String nativeLogsOn = "0";
            if (pc != null)
                nativeLogsOn = new String(pc);
            d_native_logs.setSummary(nativeLogsOn.equals("1") ? "TAK" : "NIE");
            d_native_logs.setChecked(nativeLogsOn.equals("1"));
            // Shows the date saved when logs were last switched on, or an empty summary if none
            // was ever stored.
            sw_native_logs.setSummary(prefManager.getSharedPreferences().getString("native_logs_date",""));

            contr_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    preference.setSummary(newValue.toString());
                    K29JLibAldelinToolThread.GetLink().setContrast(newValue.toString());
                    // Returning true lets the new value be saved to the "k29" file after the link
                    // has been told.
                    return true;
                }
            });

            active_drawer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A switch passes a Boolean, so its text form is "true" or "false".
                    if (newValue.toString().equals("true")) {
                        preference.setSummary("TAK");
                        K29JLibAldelinToolThread.GetLink().setActiveDrawer("1");
                    } else {
                        preference.setSummary("NIE");
                        K29JLibAldelinToolThread.GetLink().setActiveDrawer("0");
                    }
                    return true;
                }
            });

            d_native_logs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.toString().equals("true")) {
                        preference.setSummary("TAK");
                        // The directory is created before native logging is turned on.
                        K29JLibAldelinToolThread.GetLink().runShellCmd("mkdir /data/aldelin".getBytes());
                        K29JLibAldelinToolThread.GetLink().enableNativeLogs(true);
                        // native logs stay enabled for one month
                        Calendar c = Calendar.getInstance();
                        // Calendar.add keeps the day of month when it can; from the 31st into a
                        // shorter month it moves to that month's last day.
                        c.add(Calendar.MONTH, 1);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String timeString = format.format(c.getTime());
                        sw_native_logs.setSummary(timeString);
                        // setText saves the date under native_logs_date, which the summary above
                        // reads when the screen is next opened.
                        sw_native_logs.setText(timeString);
                    } else {
                        preference.setSummary("NIE");
                        K29JLibAldelinToolThread.GetLink().enableNativeLogs(false);
                        sw_native_logs.setSummary("(brak)");
                        // "(brak)" is saved as the text too, so it replaces the stored date.
                        sw_native_logs.setText("(brak)");
                    }
                    return true;
                }
            });
        }
    }
}
