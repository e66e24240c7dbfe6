/*
 * Keeps one shared, lazily created snapshot of fiscal printer, device and server status, held as
 * ready-to-show strings. Each static setter creates the snapshot on first use, writes its fields
 * inside a block synchronized on that instance, then calls MainActivity.InfoDateRefreshReq() after
 * leaving the lock so the screen can redraw. init() starts a repeating task that turns the time
 * since the last task check into a refresh percentage. Readers get the same instance from
 * GetInfoFromECR(), which is null until a setter has run.
 */
package pl.aldelin.taxircpservis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.aldelin.bill.printer.types.ENQStatus;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx3;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.taxircpservis.utils.TaskScheduler;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTTasksConfThread;

public class StatsInfoFromECR {
    /**
     * The single shared instance; every setter creates it if it is still null.
     */
    private static StatsInfoFromECR infosFromECR;

    /**
     * Fields hold display text; null means the value has not been reported yet.
     */
    String isFiscal = null;
    String ecrUID = null;
    String ptuInfo = null;
    String receiptCount = null;
    String lastFiscalRecord = null;
    String lastAskForRCP = null;
    String lastValidRCP = null;
    String currentError = null;
    String lastRcpAt = null;
    String regNr = null;
    String lastDailyRep = null;
    String deviceFCAccept = null;
    String powerState = null;
    String batteryState = null;
    String batteryVoltage = null;
    String accumulatorVoltage = null;
    String printerVoltage = null;
    String percentAccumulatorLoad = null;
    String deviceType = null;
    String lastLoginCashier = null;
    String mbcVersion = null;
    String nativeVersion = null;
    String taskRefreshPercent = null;
    String IMSINumber = null;
    String workStateMsgStr = null;
    String shortCode = null;
    /**
     * Starts as an empty string, unlike the other fields, which start as null.
     */
    String prevShortCode = "";

    static TaskScheduler timer;

    public static void init(){
        // A second call returns at once, so only one scheduler is ever started.
        if(timer!=null)
            return;
        timer = new TaskScheduler();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // percentage of the task refresh interval elapsed since the last check, clamped to 0..100
                ExternalTaskInfo info = VSTTasksConfThread.getTaskInfo(false);
                long elapsed = (info.currentTime-info.lastCheck)/1000;
                long interval = (info.interval/1000);
                // Example: currentTime - lastCheck = 45000 and interval = 60000 give 45 and 60, so
                // 45 * 100 / 60 = 75 percent. An interval under 1000 becomes 0 after the division
                // and is replaced by 1.
                long value = ((elapsed*100)/(interval==0?1:interval));
                value = value<0?0:value;
                value = value>100?100:value;
                setTaskRefreshPercent((int)value);
            }
        }, 30 * 1000);
    }

    /**
     * Returns the shared instance, or null when no setter has run yet.
     */
    public static StatsInfoFromECR GetInfoFromECR() {
        if (infosFromECR == null)
            return null;
        synchronized (infosFromECR) {
            return infosFromECR;
        }
    }

    /**
     * Both arguments are dereferenced, so neither may be null. isFiscal is first set to "TAK" or
     * "NIE" and then overwritten with the closed-mode text whenever FiscalStopDateTime passes
     * Globals.isDateTimeValid.
     */
    public static void setInfoFromECR(FiscalPrinterInfo stats, FiscalPrinterInfoEx4 stats_ex4) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.receiptCount = "" + stats.ReceiptsCount;
            infosFromECR.isFiscal = stats.IsFiscal ? "TAK" : "NIE";
            if (Globals.isDateTimeValid(stats_ex4.FiscalStopDateTime) != null)
                infosFromECR.isFiscal = "Zakończony tryb...";
            infosFromECR.ecrUID = stats.UniqueNumber;
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // The date of the last fiscal record is shown as day-month-year and 24-hour time.
            infosFromECR.lastFiscalRecord = sdf.format(stats.DateOfLastFiscalRecord.getTime());
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setInfoFromECR(FiscalPrinterInfoEx3 stats_ex3) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            // Only the registration number is taken from the Ex3 data.
            infosFromECR.regNr = stats_ex3.RegNo;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setInfoFromECR(FiscalPrinterInfoEx4 stats_ex4) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            // This exact placeholder date string is shown as "<BRAK>" instead of being displayed
            // as a date.
            if (stats_ex4.LastReportDate.equals("2000-00-00 00:00:00")) {
                infosFromECR.lastDailyRep = "<BRAK>";
            } else {
                infosFromECR.lastDailyRep = stats_ex4.LastReportDate;
            }
            // Same closed-mode override as the two-argument overload, so whichever call comes last
            // still shows it.
            if (Globals.isDateTimeValid(stats_ex4.FiscalStopDateTime) != null)
                infosFromECR.isFiscal = "Zakończony tryb...";
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setInfoFromECR(ENQStatus enq_state) {
        // A null or incorrect status is ignored without creating the snapshot or asking for a
        // refresh.
        if (enq_state == null || enq_state.isCorrect == false)
            return;

        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            // The status can only lower isFiscal to "NIE"; when the printer reports fiscal, the
            // text written by the other setters stays, even if it is still null.
            infosFromECR.isFiscal = enq_state.isFiscal ? infosFromECR.isFiscal : "NIE";
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setInfoFromServer(String info) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.deviceFCAccept = info;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setInfo(String type) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.deviceType = type;
        }
        MainActivity.InfoDateRefreshReq();
    }

    /**
     * Stores the caller's text as it is, while setLastAskForRCP below stores the current time.
     */
    public static void setLastAskForRCPText(String ask_rcp) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.lastAskForRCP = ask_rcp;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setLastAskForRCP() {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // The current time is formatted the same way as the other timestamps in this class.
            Date resultdate = new Date(System.currentTimeMillis());
            infosFromECR.lastAskForRCP = sdf.format(resultdate);
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setLastRCPGet() {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date resultdate = new Date(System.currentTimeMillis());
            infosFromECR.lastRcpAt = sdf.format(resultdate);
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void lastValidRCPFromServer() {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date resultdate = new Date(System.currentTimeMillis());
            infosFromECR.lastValidRCP = sdf.format(resultdate);
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setActivePTU(String ptuActive) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.ptuInfo = ptuActive;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setVersions(String Mbc, String Base) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.mbcVersion = Mbc;
            infosFromECR.nativeVersion = Base;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setIMSI(String IMSI) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.IMSINumber = IMSI;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setWorkStateMsg(String msg) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.workStateMsgStr = msg;
            // The message is also logged under the tag "VSTBackupToServerThread" while the lock is
            // held.
            NLogger.LogI("VSTBackupToServerThread", msg);
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setShortCode(String msg) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.shortCode = msg;
        }
        MainActivity.InfoDateRefreshReq();
    }

    /**
     * The power and battery strings are stored exactly as given, with no parsing or unit change.
     */
    public static void setBatteryVoltage(String powerState, String batteryState, String batteryLoadPercent, String batteryVoltage, String accumulatorVoltage, String printerVoltage, String chargingCurrent) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            infosFromECR.powerState = powerState;
            infosFromECR.batteryState = batteryState;
            infosFromECR.percentAccumulatorLoad = batteryLoadPercent;
            infosFromECR.batteryVoltage = batteryVoltage;
            infosFromECR.accumulatorVoltage = accumulatorVoltage;
            infosFromECR.printerVoltage = printerVoltage;
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setTaskRefreshPercent(int taskRefreshPercent) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            // The percentage is kept as plain decimal text, for example 75 becomes "75".
            infosFromECR.taskRefreshPercent = String.format("%d", taskRefreshPercent);
        }
        MainActivity.InfoDateRefreshReq();
    }

    public static void setLastLogin(Calendar date) {
        if (infosFromECR == null)
            infosFromECR = new StatsInfoFromECR();
        synchronized (infosFromECR) {
            // date must not be null; Utils.dateTimeToStr decides the text format.
            infosFromECR.lastLoginCashier = Utils.dateTimeToStr(date.getTime());
        }
        MainActivity.InfoDateRefreshReq();
    }
}
