/*
 * Drives VSTTasksConfThread against the backup server stub. One test corrupts a task packet
 * fetched through VSTService and expects ExecuteTask to drop it; the other expects a second logs
 * request to fail when nothing took the first.
 */
package pl.aldelin.vst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pl.aldelin.vst.types.Client_GetVSTTask_IN;
import pl.aldelin.vst.types.Client_GetVSTTask_OUT;
import stubs.BackupServerStub;

@RunWith(RobolectricTestRunner.class)
public class VSTTasksConfThreadTest {

    @Test
    public void taskPacketWhoseChecksumDoesNotMatchIsDropped() throws Exception {
        BackupServerStub server = BackupServerStub.start();
        ShadowSystemProperties.override(VSTService.URL_PROPERTY, BackupServerStub.url());
        server.putTask("D1", "PING");
        Client_GetVSTTask_IN request = new Client_GetVSTTask_IN();
        request.DeviceID = "D1";
        // Fetching through the real client returns Data exactly as putTask built it: standard
        // Base64 of STX, the Base64 fields, an eight-hex-digit CRC32 and EOT.
        Client_GetVSTTask_OUT task = new VSTService().GetVSTTask(request);

        byte[] packet = Base64.getDecoder().decode(task.Data);
        // Byte 0 is STX, so byte 2 lies inside the Base64 fields; flipping its low bit keeps the
        // frame but breaks the checksum.
        packet[2] ^= 0x01;
        task.Data = Base64.getEncoder().encodeToString(packet);
        assertNull(VSTTasksConfThread.ExecuteTask(task));
    }

    @Test
    public void logsTaskGivesUpWhenTheBackupNeverTakesTheEarlierRequest() throws Exception {
        VSTTasksConfThread.StartVSTTasksConfThread(RuntimeEnvironment.getApplication());
        String files = "{\"FilesToSend\":[]}";
        // The first request is accepted and stays pending.
        assertTrue(VSTTasksConfThread.executeSSHcommand(files));
        // no backup thread runs here to take the first request
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> VSTTasksConfThread.executeSSHcommand(files)).get(120, TimeUnit.SECONDS));
    }
}
