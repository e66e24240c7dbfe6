package pl.aldelin.vst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.Globals;
import pl.aldelin.taxircpservis.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BackupTokenTest {

    @Test
    public void accessCodeArrivesWithItsExpiryOnceTheExportIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        Hosts.server.backupFileReady = true;
        Utils.setVSTCfgValue("OFP_GET_TOKEN", "YES", app);
        Hosts.startService();

        Hosts.waitFor("access code stored", 60, () -> Utils.getVSTCfgValue("OFP_TOKEN", null, app) != null);
        String token = Utils.getVSTCfgValue("OFP_TOKEN", null, app);
        assertEquals(Hosts.register.uid, Hosts.server.tokens.get(token));
        assertEquals("1", Utils.getVSTCfgValue("OFP_EXPORT_DONE", null, app));
        assertEquals("NO", Utils.getVSTCfgValue("OFP_GET_TOKEN", null, app));
        long validFor = Globals.isDateTimeValidEx(Utils.getVSTCfgValue("OFP_TOKEN_EXPIRATION", null, app)).getTime() - System.currentTimeMillis();
        assertTrue(validFor > 9 * 60_000 && validFor <= 10 * 60_000);
    }
}
