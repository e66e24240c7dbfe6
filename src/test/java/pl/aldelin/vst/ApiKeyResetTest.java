/*
 * Stores the key revoked-key before the service starts with one document waiting. The test expects
 * the stored key to become empty and the record to be sent anyway, moving the cursor to 1.
 */
package pl.aldelin.vst;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ApiKeyResetTest {

    @Test
    public void keyThatTheServerRefusesIsDroppedAndTheBackupGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        Hosts.register.addDocument(1, "PARAGON 1");
        Utils.setVSTCfgValue("OFP_USER_DATA_KEY", "revoked-key", app);
        Hosts.startService();

        // The second wait alone shows that the backup went on after the key was dropped.
        Hosts.waitFor("key dropped", 60, () -> "".equals(Utils.getVSTCfgValue("OFP_USER_DATA_KEY", null, app)));
        Hosts.waitFor("record sent without the key", 60, () -> "1".equals(Utils.getVSTCfgValue("OFP_SEND_JPK", null, app)));
    }
}
