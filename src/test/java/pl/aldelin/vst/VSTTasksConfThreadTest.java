package pl.aldelin.vst;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Base64;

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
        Client_GetVSTTask_OUT task = new VSTService().GetVSTTask(request);

        byte[] packet = Base64.getDecoder().decode(task.Data);
        packet[2] ^= 0x01;
        task.Data = Base64.getEncoder().encodeToString(packet);
        assertNull(VSTTasksConfThread.Extecute_Taks(task));
    }
}
