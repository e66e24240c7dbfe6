/*
 * A report request from the stub server, full, with id 7 and a one-month range, is picked up by
 * the backup listener, which sets periodicalReport to 1. The test hands the listener both report
 * parts directly. It then expects one stored report holding them in order, closed for id 7, with
 * the flag moved to 2.
 */
package pl.aldelin.vst;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pl.aldelin.Hosts;
import stubs.BackupServerStub;

@RunWith(RobolectricTestRunner.class)
public class PeriodicalReportTest {

    @Test
    public void reportAskedForByTheServerIsStoredInThreeSteps() throws Exception {
        Hosts.start();
        Hosts.readyForBackup(RuntimeEnvironment.getApplication());
        JsonObject request = new JsonObject();
        request.addProperty("IsFull", true);
        request.addProperty("ID", 7);
        request.addProperty("DateFrom", "2026-11-01 00:00:00");
        request.addProperty("DateTo", "2026-11-30 23:59:59");
        Hosts.server.periodicalReportRequest = request;
        Hosts.startService();
        // the listener that StartVSTBackupThread handed to the service
        VSTBackupToServerThread listener = VSTBackupToServerThread.workerThread;
        Hosts.waitFor("report request armed", 60, () -> listener.periodicalReport == 1);

        // The arguments are the part text, its index, the part count 2, the request id 7 and 0.
        // The second call, with index 1, completes the set.
        listener.onPeriodicalReport("<raport>1</raport>", 0, 2, 7, 0);
        listener.onPeriodicalReport("<raport>2</raport>", 1, 2, 7, 0);

        assertEquals(1, Hosts.server.reports.size());
        BackupServerStub.Report report = Hosts.server.reports.get(0);
        assertEquals("StorePeriodicallyReport", report.command);
        assertEquals(Arrays.asList("<raport>1</raport>", "<raport>2</raport>"), report.parts);
        assertEquals(Integer.valueOf(7), report.closedForId);
        assertEquals(2, listener.periodicalReport);
    }
}
