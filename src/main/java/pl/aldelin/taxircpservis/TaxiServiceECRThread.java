package pl.aldelin.taxircpservis;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import pl.aldelin.bill.printer.FiscalPrinterProtocol;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx3;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.bill.printer.types.Tax;
import pl.aldelin.vst.VSTBackupToServerThread;
import pl.aldelin.vst.types.Client_GetDeviceType_OUT;

/**
 * One register pass for each StartEcrThread, never two at once: reads the register's state into
 * StatsInfoFromECR, carries out the menu command, the display line and the log sends asked for
 * since the last pass, and then releases the alarm's wake lock.
 */
public class TaxiServiceECRThread extends Thread {
    private static final String LOGGING_TAG = "TaxiServiceECRThread";
    static final String APP_LOG_DIR = "/data/data/pl.aldelin.taxircpservis/files/vst_log";
    private static final AtomicBoolean working = new AtomicBoolean(false);
    private static final WorkState workState = new WorkState();
    private static final AtomicReference<String> menuCmd = new AtomicReference<>();
    private static final AtomicReference<String> message = new AtomicReference<>();
    private static final Queue<String[]> logsToSend = new ConcurrentLinkedQueue<>();

    public TaxiServiceECRThread() {
        super(LOGGING_TAG);
    }

    public static void StartEcrThread(Context context) {
        if (!working.compareAndSet(false, true)) {
            NLogger.LogW(LOGGING_TAG, "register pass already running");
            return;
        }
        new TaxiServiceECRThread().start();
    }

    /**
     * The register's menu command (e.g. "909"), run on the next pass.
     */
    public static void runMenuCmd(String cmd) {
        menuCmd.set(cmd);
    }

    /**
     * A line for the register's display, shown on the next pass.
     */
    public static void runMessage(String msg) {
        message.set(msg);
    }

    /**
     * The register sends the logs of path under the unique number uid on the next pass.
     */
    public static void sentLogs(byte[] path, byte[] uid) {
        logsToSend.add(new String[]{new String(path), new String(uid)});
    }

    /**
     * Sends the app's own log folder the same way.
     */
    public static void SendLog() {
        sentLogs(APP_LOG_DIR.getBytes(), String.valueOf(workState.uniqueNo).getBytes());
    }

    @Override
    public void run() {
        workState.setState(WorkState.STATE_INIT);
        FiscalPrinterProtocol prot = workState.prot = new FiscalPrinterProtocol();
        try {
            prot.connect();
            FiscalPrinterInfo info = prot.readPrinterInfo(23);
            if (info != null) {
                workState.uniqueNo = info.UniqueNumber;
                StringBuilder ptu = new StringBuilder();
                for (Tax tax : Tax.values())
                    ptu.append(tax).append(": ").append(info.TaxRates.get(tax)).append("  ");
                workState.validPTU = ptu.toString().trim();
                StatsInfoFromECR.setActivePTU(workState.validPTU);
            }
            FiscalPrinterInfoEx3 ex3 = prot.readPrinterInfoEx3();
            if (ex3 != null)
                StatsInfoFromECR.setInfoFromECR(ex3);
            FiscalPrinterInfoEx4 ex4 = prot.readPrinterInfoEx4();
            if (ex4 != null)
                StatsInfoFromECR.setInfoFromECR(ex4);
            prot.readENQ();
            Client_GetDeviceType_OUT deviceType = VSTBackupToServerThread.getDeviceType();
            if (deviceType != null && deviceType.DeviceType != null)
                StatsInfoFromECR.setInfo(deviceType.DeviceType);

            String cmd = menuCmd.getAndSet(null);
            if (cmd != null) {
                workState.setState(WorkState.STATE_RUN_MENU_CMD);
                prot.runCmd(cmd);
            }
            String msg = message.getAndSet(null);
            if (msg != null) {
                workState.setState(WorkState.STATE_DISPLAY_MESSAGE);
                prot.sendLineToDisplay(msg);
            }
            for (String[] log = logsToSend.poll(); log != null; log = logsToSend.poll())
                prot.sendLogs(log[0], log[1]);
            workState.setState(WorkState.STATE_IDLE);
        } catch (Exception e) {
            NLogger.LogE(LOGGING_TAG, e);
        } finally {
            prot.disconnect();
            working.set(false);
            AlarmReceiver.ReleaseWakeLock();
        }
    }
}
