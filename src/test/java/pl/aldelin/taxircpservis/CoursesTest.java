/*
 * Runs taxi courses from the server through the ECR thread to the register. Three courses are
 * queued under the device id. A single ECR pass must confirm two of them and report one as an
 * error on the server. The stop flag is then set in the VST config, and later passes must not ask
 * the server for courses at all.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import pl.aldelin.Hosts;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTBackupToServerThread;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Starts a register pass that shows the message: it starts once the pass before has ended.
     */
    private static void registerPass(Application app, String message) throws InterruptedException {
        // runMessage queues the text for a pass, and calling StartEcrThread inside the poll
        // retries the start until a pass has actually shown the text on the register's display.
        TaxiServiceECRThread.runMessage(message);
        Hosts.waitFor("register pass " + message, 60, () -> {
            TaxiServiceECRThread.StartEcrThread(app);
            return Hosts.register.displayLines.contains(message);
        });
    }

    @Test
    public void coursesBecomeReceiptsOrErrorsUntilProcessingIsStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.readyForBackup(app);
        Hosts.startService();
        // The wait makes sure the service has finished starting before the device id, the key the
        // courses are queued under, is read from OptitestThread.
        Hosts.waitFor("device type from the server", 60, () -> VSTBackupToServerThread.getDeviceType() != null);
        String device = OptitestThread.calculatedDeviceId;
        // the README's example: a course with two items and printout lines, and a cancelled course
        Hosts.server.putCourses(device, new String(Files.readAllBytes(Paths.get("stubs/courses.json")), StandardCharsets.UTF_8));
        // an article in a tax rate that the register does not use (E)
        Hosts.server.putCourses(device, "[{\"TransactionID\": \"T-1003\", \"Price\": 1000, \"TotalPrice\": 1200,"
                + " \"AdditionalItems\": [{\"Article\": {\"Name\": \"Mapa\", \"Quantity\": \"1\", \"Price\": 200, \"Value\": 200, \"PTU\": \"E\"}}]}]");

        TaxiServiceECRThread.StartEcrThread(app);
        // The wait ends only when all three courses have an outcome: two confirmations and one
        // error.
        Hosts.waitFor("outcome of every course on the server", 60,
                () -> Hosts.server.confirmedCourses.size() == 2 && Hosts.server.courseErrors.size() == 1);

        assertEquals(Arrays.asList("T-1001", "T-1002"), Hosts.server.confirmedCourses);
        // T-1002 is confirmed without a receipt; the register prints the interrupted-course line
        // for it instead, checked below.
        assertEquals(1, Hosts.register.receiptCount);
        // The receipt is found by its header, and the ten lines that follow it are compared in
        // order.
        int receipt = Hosts.register.printed.indexOf("PARAGON TAXI");
        assertEquals(Arrays.asList("PARAGON TAXI", "Kurs T-1001: 25.50 B", "Woda 2 szt x 3.00 = 6.00 A", "Rabat: 1.00",
                "Kaucja pobrana nr 1: 1 x 0.50", "NIP nabywcy: 5260001246", "Płatność 1: 31.00",
                "Dziękujemy za przejazd", "T-1001", "SUMA PLN 31.00"), Hosts.register.printed.subList(receipt, receipt + 10));
        assertTrue(Hosts.register.printed.contains("KURS PRZERWANY Jan Kierowca 1 S-1002"));
        // The error for the article in tax rate E begins with code 4.
        assertTrue(Hosts.server.courseErrors.get("T-1003").startsWith("4 "));

        // stopped on the backup status screen: the passes after it ask for no course
        Utils.setVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS", "TRUE", app);
        registerPass(app, "stop 1");
        // The GetCourse count is taken after the first stopped pass; two more passes must leave it
        // unchanged even though T-1004 is waiting.
        int asked = Collections.frequency(Hosts.server.requests, "GetCourse");
        Hosts.server.putCourses(device, "[{\"TransactionID\": \"T-1004\", \"Price\": 900, \"TotalPrice\": 900}]");
        registerPass(app, "stop 2");
        registerPass(app, "stop 3");
        assertEquals(asked, Collections.frequency(Hosts.server.requests, "GetCourse"));
        assertFalse(Hosts.server.confirmedCourses.contains("T-1004"));
    }
}
