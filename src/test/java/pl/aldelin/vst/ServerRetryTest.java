/*
 * Checks that the backup keeps retrying while the server URL points at a port nobody listens on.
 * It then checks that the queued register record is sent once the URL is switched to the backup
 * server stub. This relies on the service reading the URL property again on each pass rather than
 * once at start.
 */
package pl.aldelin.vst;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.ServerSocket;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.utils.Utils;
import stubs.BackupServerStub;

@RunWith(RobolectricTestRunner.class)
public class ServerRetryTest {

    @Test
    public void backupRetriesUntilTheServerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        Hosts.register.addDocument(1, "PARAGON 1");
        int closedPort;
        // Binding port 0 takes a free port; closing the socket at once leaves a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ShadowSystemProperties.override(VSTService.URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        Hosts.startService();

        // two passes read the register without an answer from the server
        Hosts.waitFor("second pass", 60, () -> Hosts.register.requests.stream().filter("?PROC"::equals).count() >= 2);
        // Nothing has been sent yet, so the sent flag is still unset.
        assertNull(Utils.getVSTCfgValue("OFP_SEND_JPK", null, app));

        ShadowSystemProperties.override(VSTService.URL_PROPERTY, BackupServerStub.url());
        Hosts.waitFor("record sent once the server answers", 60, () -> "1".equals(Utils.getVSTCfgValue("OFP_SEND_JPK", null, app)));
    }
}
