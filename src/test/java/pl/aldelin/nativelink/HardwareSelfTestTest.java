/*
 * Runs hardware self-tests over the native link against the daemon in Hosts. The optitest recovery
 * mode is set before the link starts. A buzzer test and then a RAM test are each handed to the
 * link thread and polled until TestIsComplete turns true. A printer line is then sent over the
 * same link. The link thread is static and keeps only the last test, so result and response are
 * read only after the completion wait.
 */
package pl.aldelin.nativelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;

import pl.aldelin.Hosts;
import pl.aldelin.optitest.Printer;
import pl.aldelin.optitest.tests.BuzzerTest;
import pl.aldelin.optitest.tests.RamTest;

/**
 * Self-tests run in the optitest recovery mode; the link thread keeps the last test it ran.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareSelfTestTest {

    @Test
    public void selfTestGivesResultAndResponseAndPrinterLineReachesTheDaemon() throws Exception {
        Hosts.start();
        // The property is overridden before startNativeLink because the link has to start already
        // in that mode.
        ShadowSystemProperties.override("nov.recovery.mode", "optitest");
        Hosts.startNativeLink(RuntimeEnvironment.getApplication());
        K29JLibAldelinToolThread.TestRun(new BuzzerTest(K29JLibAldelinToolThread.GetLink(), "", 0));
        Hosts.waitFor("buzzer test done", 60, K29JLibAldelinToolThread::TestIsComplete);
        assertEquals("test 101 OK", new String(K29JLibAldelinToolThread.TestGetResponse(), StandardCharsets.US_ASCII));
        assertTrue(K29JLibAldelinToolThread.TestGetResult());

        // Clearing the daemon's pass flag before the RAM test makes that test report failure, so
        // TestGetResult is expected to be false.
        Hosts.daemon.selfTestsPass = false;
        K29JLibAldelinToolThread.TestRun(new RamTest(K29JLibAldelinToolThread.GetLink(), "", 0));
        Hosts.waitFor("RAM test done", 60, K29JLibAldelinToolThread::TestIsComplete);
        assertFalse(K29JLibAldelinToolThread.TestGetResult());

        new Printer(K29JLibAldelinToolThread.GetLink()).PrintLine("Test drukarki: żółć", 0);
        // Polled rather than asserted once, since the line reaches the daemon on the link's own
        // thread; the Polish letters check that non-ASCII text arrives unchanged.
        Hosts.waitFor("line printed", 60, () -> Hosts.daemon.printedLines.contains("Test drukarki: żółć"));
    }
}
