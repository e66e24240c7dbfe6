package pl.aldelin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import pl.aldelin.nativelink.K29JLibAldelinToolThread;
import pl.aldelin.taxircpservis.MainService;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTService;
import stubs.BackupServerStub;
import stubs.FiscalRegisterStub;
import stubs.NativeDaemonStub;

/**
 * The stand-ins of stubs/ for the tests, and a way to let the app's threads run.
 */
public final class Hosts {
    public static FiscalRegisterStub register;
    public static NativeDaemonStub daemon;
    public static BackupServerStub server;

    /**
     * Starts the stand-ins in their first state and points the app at the backup server's.
     */
    public static void start() throws IOException {
        register = FiscalRegisterStub.start();
        daemon = NativeDaemonStub.start();
        server = BackupServerStub.start();
        ShadowSystemProperties.override(VSTService.URL_PROPERTY, BackupServerStub.url());
    }

    /**
     * A fiscal register with a logged-in cashier and the backup's regulations accepted: the backup
     * thread's first start reads the register's id and key and the device type, then it goes to
     * the records.
     */
    public static void readyForBackup(Context context) {
        register.cashierState = 1;
        Utils.setVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "TRUE", context);
    }

    /**
     * Starts the native link thread and waits until it has told the daemon stand-in that the
     * console is ready.
     */
    public static void startNativeLink(Context context) throws InterruptedException {
        K29JLibAldelinToolThread.StartAldelinToolThread(context);
        waitFor("daemon told the console is ready", 60, () -> daemon.commands.contains(120));
    }

    /**
     * MainService as Android runs it after startForegroundService.
     */
    public static MainService startService() {
        return Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
    }

    /**
     * Runs the main looper until the condition holds; fails after the given seconds.
     */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail(what + ": not reached in " + seconds + " s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
