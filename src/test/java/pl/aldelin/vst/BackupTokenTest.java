/*
 * Closes the stub register's fiscal mode with the stub server set to accept it, then watches the
 * main screen show the accepted close. It waits for all three records to be exported, asks for an
 * access code, and checks that the code is stored, held by the server for the register's uid and
 * valid for about ten minutes.
 */
package pl.aldelin.vst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.MainActivity;
import pl.aldelin.taxircpservis.R;
import pl.aldelin.taxircpservis.Globals;
import pl.aldelin.taxircpservis.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BackupTokenTest {

    @Test
    public void accessCodeArrivesWithItsExpiryOnceTheExportIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        // the register's fiscal mode is closed, and the server accepts the close
        for (int i = 1; i <= 3; i++)
            Hosts.register.addDocument(1, "PARAGON " + i);
        Hosts.register.fiscalStop = "2026-12-01 10:00:00";
        Hosts.server.closeFiscalMode = 1;
        Hosts.server.acceptCloseFiscalMode = 1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosts.startService();
        TextView closeMessage = activity.findViewById(R.id.textViewFCMsg);
        Hosts.waitFor("fiscal close shown", 60, () -> closeMessage.getVisibility() == View.VISIBLE);
        assertEquals("Zaakceptowane", closeMessage.getText().toString());
        // every record is on the server: the export is ready
        Hosts.waitFor("export ready", 60, () -> "1".equals(Utils.getVSTCfgValue("OFP_EXPORT_DONE", null, app)));
        // The stub holds a single group of records, and all three documents must be in it.
        assertEquals(3, Hosts.server.records.values().iterator().next().size());

        Utils.setVSTCfgValue("OFP_GET_TOKEN", "YES", app);

        // the code is stored first, then the ask is cleared
        Hosts.waitFor("access code stored and the ask cleared", 60, () -> Utils.getVSTCfgValue("OFP_TOKEN", null, app) != null
                && "NO".equals(Utils.getVSTCfgValue("OFP_GET_TOKEN", null, app)));
        String token = Utils.getVSTCfgValue("OFP_TOKEN", null, app);
        assertEquals(Hosts.register.uid, Hosts.server.tokens.get(token));
        // Expiry minus now must fall between 9 and 10 minutes. The margin allows for the time
        // spent in the waits after the code was issued.
        long validFor = Globals.isDateTimeValidEx(Utils.getVSTCfgValue("OFP_TOKEN_EXPIRATION", null, app)).getTime() - System.currentTimeMillis();
        assertTrue(validFor > 9 * 60_000 && validFor <= 10 * 60_000);
    }
}
