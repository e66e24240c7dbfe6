/*
 * Runs a background thread that, in repeated passes, connects to a fiscal printer protocol
 * endpoint on the local host, reads the device's info, repository and protected-memory state,
 * exchanges a summary with a backup server through VSTService, and uploads unsent JPK records that
 * readPM reads as master, detail and extra parts. Static methods called from other threads set
 * flags and requests (runTasksNow, runInitDevice, programClock, readClock, sendLog,
 * exclusivePC2Mode) that the loop polls, acts on and clears. Each pass is one try block, always
 * followed by a disconnect and a short reconnect check that may log the cashier in and call
 * runTasks. After each server exchange, armPeriodicalReport arms onPeriodicalReport, which
 * forwards delivered report parts to the server in start, data and end steps that share a row id.
 * StartVSTBackupThread must run first, because it sets the static context and vstService that run
 * and the static helpers use.
 */
package pl.aldelin.vst;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.bill.printer.FiscalPrinterException;
import pl.aldelin.bill.printer.FiscalPrinterProtocol;
import pl.aldelin.bill.printer.types.CashierStatus;
import pl.aldelin.bill.printer.types.DLE2Response;
import pl.aldelin.bill.printer.types.DeviceInfo;
import pl.aldelin.bill.printer.types.ENQStatus;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx1;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx3;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoType;
import pl.aldelin.bill.printer.types.JPKDocRead;
import pl.aldelin.bill.printer.types.JPKDocRequest;
import pl.aldelin.bill.printer.types.PrinterInfoMode;
import pl.aldelin.bill.printer.types.ProtectedMemInfo;
import pl.aldelin.bill.printer.types.RepositoryInfo;
import pl.aldelin.bill.printer.types.VersionInfo;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.Globals;
import pl.aldelin.taxircpservis.MainService;
import pl.aldelin.taxircpservis.NLogger;
import pl.aldelin.taxircpservis.PeriodicalReportListener;
import pl.aldelin.taxircpservis.ProgramConfiguration;
import pl.aldelin.taxircpservis.StatsInfoFromECR;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.types.Client_GetDeviceType_OUT;
import pl.aldelin.vst.types.Client_GetVstInfoExchangeLittle_OUT;
import pl.aldelin.vst.types.Client_GetVstInfoExchange_MakePerRepReq_OUT;
import pl.aldelin.vst.types.Client_InitHorecaDevice_IN;
import pl.aldelin.vst.types.Client_StepRowID_OUT;
import pl.aldelin.vst.types.Client_TokenCreate_IN;
import pl.aldelin.vst.types.Client_Token_OUT;
import pl.aldelin.vst.types.PmReaderPack;

public class VSTBackupToServerThread extends Thread implements PeriodicalReportListener {

    private static final String LOGGING_TAG = "VSTBackupToServerThread";
    /**
     * Set to true by StartVSTBackupThread to block a second start; run's outer loop tests it only
     * at the top of each pass, so StopVSTBackupThread takes effect after the current pass.
     */
    private static AtomicBoolean working = new AtomicBoolean(false);
    /**
     * Set only in StartVSTBackupThread; every configuration read or write and getPackageVersion
     * depend on it.
     */
    private static Context context = null;
    /**
     * A non-null value is a pending clock write: the loop sends it and resets it to null, which
     * IsSendAsyncDateTime reports as done.
     */
    private static Calendar programClock = null;
    /**
     * Null means a clock read is requested (GetAsyncDateTime); the loop then stores the device
     * clock here. It starts non-null, so no read happens until requested.
     */
    private static Calendar readClock = new GregorianCalendar();
    /**
     * While true, run stays in its exclusive loop, which serves only clock requests on the open
     * connection.
     */
    private static boolean exclusivePC2Mode;
    /**
     * Device type returned by the server on first start; null until that call succeeds.
     */
    private static Client_GetDeviceType_OUT deviceType = null;
    /**
     * The one running instance, through which the static GetDevID and GetVersionInfo reach its
     * caches.
     */
    static VSTBackupToServerThread workerThread = null;
    static VSTService vstService = null;
    /**
     * Pending log-send request; sendLogs accepts a new one only while this is null, and the loop
     * clears it after sending.
     */
    static LogPath sendLog = null; //jesli wysylamy
    /**
     * Report state: 1 means armed, and only then does onPeriodicalReport forward parts; 2 marks
     * the last part handled; 3 marks a failed step. It is volatile so that the value written by
     * the worker loop is seen by whichever thread calls onPeriodicalReport.
     */
    volatile int periodicalReport = 0;
    private static final int OFP_DOC_TYPE_NONE = -1;
    private static final int OFP_DOC_TYPE_PERIOD_REPORT = 6;
    private static final int OFP_DOC_TYPE_PERIOD_SUM_REPORT = 7;
    private static final int OFP_DOC_TYPE_CLEARING_REPORT = 8;
    /**
     * Set by runDailyRep(); the loop consumes it once and prints the daily report after the info
     * and totals reads succeed.
     */
    static boolean runDailyRep = false;
    static long sendLogsTimeout = 0;
    static boolean forceOneSend = false;
    /**
     * Selects the branch in onPeriodicalReport: 1 monthly, 2 period, 3 period sum, 4
     * reconciliation. armPeriodicalReport assigns only 2 or 3.
     */
    private int expectedReport = 0;
    /**
     * Row id returned by the start step for part 0; later parts get no new id and reuse this one.
     */
    private int expectedDataID = 0;
    /**
     * ID of the server request, sent only with the end step of a report.
     */
    private int forID = -1;
    private Calendar expectedPeriodicalFromCal;
    private Calendar expectedPeriodicalToCal;
    private Calendar expectedMonthlyCal;
    /**
     * Refreshed on each pass from the automaticLogSend setting.
     */
    static Boolean isLogsEnabled = false;
    /**
     * While true, the loop skips or shortens its waits. Each check of the form runTaskCounter-- <=
     * 0 decrements the counter and clears this flag once the counter reaches zero.
     */
    static boolean runTasksNow = false;
    /**
     * Example: after runTasks(true) the counter is 10, so the flag clears at the eleventh check,
     * because the checks see 10, 9, ... and then 0.
     */
    static int runTaskCounter = 10;
    /**
     * Pending device init; it runs only in the not-logged-in branch with an empty UID, and only
     * once a cached device id exists.
     */
    static boolean runInitDevice = false;
    static Client_InitHorecaDevice_IN initDevice = null;
    /**
     * Type and record of the last master read in readPM, kept so that the extra record built for
     * master types 8 and 2 can reuse the master's JPK_ID.
     */
    int masterDocType = 0;
    JPKDocRead masterRecord = null;
    /**
     * ID of the last armed server request, stored as a string so the same request is not armed
     * twice.
     */
    String lastPeriodicalReport = "";
    /**
     * Row id used by the data and end steps of the current report; reset when part 0 arrives.
     */
    int rowID = 0;

    /**
     * The fourth argument is the requested stack size in bytes, which the platform may treat as a
     * hint; no thread group or Runnable is passed, so run() below is the body.
     */
    public VSTBackupToServerThread() {
        // watek z powiekszonym rozmiarem stosu
        super(null, null, "VSTBackupToServerThread", 10000000L);
    }

    /**
     * Only sets the flag; the actual print happens later, in the worker loop.
     */
    static void runDailyRep() {
        runDailyRep = true;
    }

    /**
     * Null until the first-start path has received a device type from the server.
     */
    public static Client_GetDeviceType_OUT getDeviceType() {
        return deviceType;
    }

    public static Boolean getIsLogsEnabled() {
        return isLogsEnabled;
    }

    /**
     * Even with run false this resets the counter to 10 and sets forceOneSend; only the flag
     * itself follows the argument.
     */
    public static void runTasks(boolean run) {
        runTasksNow = run;
        runTaskCounter = 10;
        forceOneSend = true;
    }

    /**
     * The counter is set to 2, so the shortened waits last for only three checks after the init is
     * queued.
     */
    public static void initDevice(Client_InitHorecaDevice_IN initInfo) {
        initDevice = initInfo;
        runInitDevice = true;
        runTasksNow = true;
        runTaskCounter = 2;
    }

    /**
     * Returns false while an earlier request is still pending, and the new path and name are then
     * dropped.
     */
    public static Boolean sendLogs(String path, String un) {
        if (sendLog == null) {
            sendLog = new LogPath();
            sendLog.path = path;
            sendLog.un = un;
            return true;
        }
        return false;
    }

    /**
     * Oczekiwaniena pętla
     */
    public static void waitLoop(int c, String msg) {
        // Counts down one second at a time and shows the remaining count, e.g. waitLoop(20, "X")
        // shows "X 20..." down to "X 1...". It stops early on interrupt or when runTasksNow is
        // set.
        while (c > 0) {
            StatsInfoFromECR.setWorkStateMsg(msg + " " + c + "...");
            try {
                VSTBackupToServerThread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            c--;
            if (runTasksNow) {
                break;
            }
        }
    }

    /**
     * Czeka na przerwanie drukowania
     */
    public static Boolean waitForPrinting(FiscalPrinterProtocol protocol) {
        // Polls DLE2 and sleeps 2 s after each poll; while the response is null or reports
        // printing, it retries up to 100 times, then returns true anyway, so the longest wait is
        // about 101 polls, roughly 202 s. It returns false only when an exception is thrown.
        int c = 100;
        try {
            while (true) {
                DLE2Response dle2response = protocol.readDLE2();

                VSTBackupToServerThread.sleep(2000);

                if (dle2response == null || dle2response.isPrinting()) {
                    if (c > 0) {
                        c--;
                        continue;
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            NLogger.LogE(LOGGING_TAG, "dle 2 exception in PC2 loop");
        }
        return false;
    }

    /**
     * Returns the new thread as the report listener, or null when one is already running. ctx must
     * be a MainService, since the cast fails otherwise.
     */
    public static PeriodicalReportListener StartVSTBackupThread(Context ctx) {
        if (working.get() == false) {
            context = ctx;
            ((MainService) ctx).connectToService();
            working.set(true);
            workerThread = new VSTBackupToServerThread();
            vstService = new VSTService();
            NLogger.LogI(LOGGING_TAG, "run thread");
            workerThread.start();

            return workerThread;
        } else {
            NLogger.LogW(LOGGING_TAG, "thread already running");
        }
        return null;
    }

    /**
     * Once a pass has gone past the log step, the cached info carries the id computed by the test
     * thread.
     */
    public static DeviceInfo GetDevID() {
        if (null != workerThread) {
            return workerThread.GetDeviceInfoFromCache();
        }
        return null;
    }

    public static VersionInfo GetVersionInfo() {
        if (null != workerThread) {
            return workerThread.GetVersionInfoFromCache();
        }
        return null;
    }

    /**
     * Queues a clock write; IsSendAsyncDateTime returns true once the loop has sent it and cleared
     * the request.
     */
    public static void SendAsyncDateTime(Calendar cal) {
        programClock = cal;
    }

    public static boolean IsSendAsyncDateTime() {
        return programClock == null;
    }

    public static void EnablePC2ExclusiveMode(boolean isExclusive) {
        exclusivePC2Mode = isExclusive;
    }

    /**
     * Queues a clock read; IsReadAsyncDateTime returns null until the loop has stored the device
     * clock.
     */
    public static void GetAsyncDateTime() {
        readClock = null;
    }

    public static Calendar IsReadAsyncDateTime() {
        return readClock;
    }

    /**
     * content selects the part: 0 master, 1 detail, 2 extra. The request's JPK_ID advances only on
     * status 2 or for content 2, so a master, its detail and its extra are read under the same id.
     * Example: with JPK_ID 5, reads with content 0 and 1 keep 5, and the content-2 read moves it
     * to 6.
     */
    public JPKDocRead readPMRecord(FiscalPrinterProtocol protocol, int content, JPKDocRequest PMJPKRequest, int emptyAsOK) {
        long expectedID = PMJPKRequest.JPK_ID;
        PMJPKRequest.content = content;

        JPKDocRead jpkDocRead = new JPKDocRead();
        // With emptyAsOK set, an extra-part read is skipped: the method returns a record marked
        // status 2 and advances the id, without contacting the device.
        if (content == 2) {
            if (1 == emptyAsOK) {
                jpkDocRead.JPK_ID = PMJPKRequest.JPK_ID;
                jpkDocRead.status = 2;//brak nowych
                PMJPKRequest.JPK_ID++;
                return jpkDocRead;
            }
        }

        try {
            jpkDocRead = protocol.readJPKDoc(PMJPKRequest);
        } catch (FiscalPrinterException e) {
            e.printStackTrace();
            jpkDocRead = null;
        }
        // Null covers both a failed call and a record whose id differs from the one requested, so
        // callers treat both as a failed read; status 9 is passed back before the id check.
        if (jpkDocRead == null) {
            return null;
        } else if (jpkDocRead.status == 9) {
            return jpkDocRead;
        } else if (jpkDocRead.JPK_ID != expectedID) {
            return null;
        } else {
            if (jpkDocRead.status == 2 || PMJPKRequest.content == 2) {
                PMJPKRequest.JPK_ID = jpkDocRead.JPK_ID + 1;
            }
        }

        return jpkDocRead;
    }

    /**
     * Reads records starting at send_jpk_id until a bound, a failure or a status 9. The loop runs
     * at most maxJpkCount + 1 times and stops once c, the count of masters, details and extras,
     * reaches 3 × maxJpkCount. Example: with maxJpkCount 10, there are at most 11 rounds and at
     * most 30 counted parts.
     */
    public PmReaderPack readPM(FiscalPrinterProtocol protocol, int maxJpkCount, long send_jpk_id, long prnType) {

        PmReaderPack tmpPMpack = new PmReaderPack();
        JPKDocRequest PMJPKRequest = new JPKDocRequest();
        PMJPKRequest.JPK_ID = send_jpk_id;
        PMJPKRequest.state = 0;
        PMJPKRequest.docType = 0xFF; //wszystko

        tmpPMpack.Records = new ArrayList<>();

        int c = 0;
        int k = 0;

        for (k = 0; c < maxJpkCount * 3 && k <= maxJpkCount; k++) {
            PMJPKRequest.state = 0;
            // Every non-null master read is added to the pack, including status-2 records;
            // lastJpkid tracks the last positive id seen.
            JPKDocRead jpkDocRead = readPMRecord(protocol, 0, PMJPKRequest, 0);

            if (jpkDocRead != null) {
                if (jpkDocRead.JPK_ID > 0) {
                    tmpPMpack.lastJpkid = jpkDocRead.JPK_ID;
                }
                tmpPMpack.Records.add(jpkDocRead);
            }
            if (jpkDocRead != null && jpkDocRead.status != 2 && jpkDocRead.status != 9) {

                // A master whose low byte of DOC_TYPE is zero ends the pack with what has been
                // read so far.
                if ((jpkDocRead.DOC_TYPE & 0x00FF) == 0) {
                    return tmpPMpack;
                }
                masterDocType = jpkDocRead.DOC_TYPE;
                masterRecord = jpkDocRead;
                c++;
                jpkDocRead = readPMRecord(protocol, 1, PMJPKRequest, 0);
                if (jpkDocRead != null && jpkDocRead.status != 2) {

                    // A detail record must carry bit 0x100; any other detail ends the pack.
                    if ((jpkDocRead.DOC_TYPE & 0x0100) == 0) {
                        return tmpPMpack;
                    }

                    tmpPMpack.Records.add(jpkDocRead);
                    c++;
                    jpkDocRead = readPMRecord(protocol, 2, PMJPKRequest, 0);
                    // For master types 8 and 2, a missing or status-2 extra part is replaced by a
                    // built record: type 0x200, fixed DATA of size 164, and the master's JPK_ID.
                    if ((masterDocType == 8 || masterDocType == 2) && (jpkDocRead == null || jpkDocRead.status == 2)) {
                        tmpRecord = new JPKDocRead();

                        tmpRecord.DOC_TYPE = 0x200;
                        tmpRecord.DATA = "eJyrVspNLUl0SSxJVLKqVkotS80rATEyS1Jzi5WsoquVslMrlayUPHPy5zxTSNr8KiWvMjlDITs_tzQvMzsxOStTSUepLDGnNBWoyECpVgemISo3MzEvUSE5taikMg2osuRzuUJxalF5alEikg5DpdrY2tpaAJGBL_I=";
                        tmpRecord.JPK_ID = masterRecord.JPK_ID;
                        tmpRecord.size = 164;
                        tmpRecord.status = 1;
                        tmpRecord.position = 0;
                        tmpRecord.isTickerDailyReport = 0;
                        tmpPMpack.Records.add(tmpRecord);
                    } else if (jpkDocRead != null && jpkDocRead.status != 2) {
                        // An extra with content but DOC_TYPE 0 is retyped as 0x200, so that it
                        // passes the bit check below.
                        if (jpkDocRead.size > 0 && jpkDocRead.DOC_TYPE == 0) {
                            jpkDocRead.DOC_TYPE = 0x200;
                        }
                        if ((jpkDocRead.DOC_TYPE & 0x0200) == 0) {
                            return tmpPMpack;
                        }

                        tmpPMpack.Records.add(jpkDocRead);
                        c++;
                    } else if (jpkDocRead == null || jpkDocRead.status != 2) {
                        return tmpPMpack;
                    }
                } else if (jpkDocRead == null || jpkDocRead.status != 2) {
                    return tmpPMpack;
                }
            } else if (jpkDocRead != null && (jpkDocRead.status == 9)) {
                if (tmpPMpack.Records.size() > 0) {
                    tmpPMpack.Records.remove(jpkDocRead);
                }
                return tmpPMpack;
            }

            // Updated only at the end of a full round, so a pack that returns early keeps the
            // count from the previous round.
            tmpPMpack.packetsCount = c;
        }

        return tmpPMpack;
    }

    /**
     * Holds the record last built in readPM; it is a field shared by the instance rather than a
     * local.
     */
    JPKDocRead tmpRecord;

    @Override
    public void run() {
        NLogger.LogI(LOGGING_TAG, "START VSTBackup THREAD");

        // Main link on port 6002; the first-start login also uses a second link on port 6001.
        FiscalPrinterProtocol protocol = new FiscalPrinterProtocol();
        protocol.setServerIP("127.0.0.1");
        protocol.setServerPort(6002);

        String apiKey = Utils.getVSTCfgValue("OFP_USER_DATA_KEY", "", context);
        StatsInfoFromECR.setWorkStateMsg("VST Start...");

        vstService.SetKey(apiKey);
        // A non-empty configured path replaces VSTService's static REST_PATH for all later calls.
        String settedPath = Utils.getVSTCfgValue("OFP_USER_DEVICE_REST_PATH", "", context);
        if (settedPath != null && !settedPath.isEmpty()) {
            VSTService.REST_PATH = settedPath;
        }
        while (working.get()) {

            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Configuration is reloaded on every pass, so a change to automatic log sending takes
            // effect within one pass.
            ProgramConfiguration cfg = new ProgramConfiguration(context);
            cfg.loadCfg();
            isLogsEnabled = cfg.automaticLogSend;
            // When the server asks for a key reset, both the stored key and the key held by the
            // service are cleared.
            if (vstService.OFDIsResetAPIKey()) {
                Utils.setVSTCfgValue("OFP_USER_DATA_KEY", "", context);
                vstService.SetKey("");
            }
            try {
                StatsInfoFromECR.setWorkStateMsg("Połączenie PC2...");
                protocol.connect();// rozpoczynamy nowa sesje transmisji

                // tryb ekskluzywny: obslugiwany jest tylko zegar
                boolean showExclusiveMsg = true;
                // Polls every 100 ms and reconnects before each clock operation; the status
                // message is shown once after entry and again after each operation. The loop ends
                // only when the exclusive mode is turned off.
                while (exclusivePC2Mode) {
                    if (programClock != null) {
                        protocol.connect();
                        StatsInfoFromECR.setWorkStateMsg("Programowanie zegara...");
                        protocol.sendClock(programClock);
                        programClock = null;
                        showExclusiveMsg = true;
                    }
                    sleep(100);
                    if (showExclusiveMsg) {
                        StatsInfoFromECR.setWorkStateMsg("Tryb ekskluzywny optitest...");
                        showExclusiveMsg = false;
                    }
                    if (readClock == null) {
                        protocol.connect();
                        StatsInfoFromECR.setWorkStateMsg("Odczyt zegara...");
                        readClock = protocol.readClock();
                        showExclusiveMsg = true;
                    }
                }

                CashierStatus cashierStatus = protocol.isCashierLogin();
                // "UNKNOW" means no device type has been stored yet, which forces the first-start
                // path even when the cashier is logged in.
                String optimax_mode = Utils.getVSTCfgValue("OFP_USER_DEVICE_TYPE", "UNKNOW", context);
                if ((cashierStatus != null && cashierStatus.state == 0)
                        || optimax_mode.equals("UNKNOW")) {

                    StatsInfoFromECR.setWorkStateMsg("Pierwszy rozruch...");

                    FiscalPrinterProtocol pc1FiscalPrinter = new FiscalPrinterProtocol();
                    NLogger.LogI("TaxiRCP", " pc1FiscalPrinter on 6001");

                    // When the device waits for login or ENQ reports fiscal, it logs in as
                    // administrator first on 6001 and then on 6002, waits 10 s, and records the
                    // login time if the state changed.
                    if (cashierStatus != null && cashierStatus.state == 0) {
                        try {
                            ENQStatus enqStatus = null;
                            DLE2Response dle2response = protocol.readDLE2();
                            // ENQ is read only when the device is not waiting for login.
                            if (!dle2response.isSdfWaitingForLogIn()) {
                                enqStatus = protocol.readENQ();
                            }

                            pc1FiscalPrinter.setServerPort(6001);
                            pc1FiscalPrinter.connect();

                            if ((enqStatus != null && enqStatus.isFiscal) || dle2response.isSdfWaitingForLogIn()) {
                                pc1FiscalPrinter.cashierLoginEx("Administrator", "admin");

                                pc1FiscalPrinter.disconnect();
                                protocol.cashierLoginEx("Administrator", "admin");
                                Thread.sleep(10000);

                                cashierStatus = protocol.isCashierLogin();
                                if (cashierStatus.state != 0) {
                                    StatsInfoFromECR.setLastLogin(Calendar.getInstance());
                                }
                            }
                        } catch (Exception ex) {
                            // blad logowania nie przerywa pierwszego rozruchu
                        } finally {
                            pc1FiscalPrinter.disconnect();
                        }
                    }

                    // The device id is sent to the server to learn the type; once the type is
                    // stored, later passes skip this block unless the cashier is logged out.
                    DeviceInfo devID = protocol.getDeviceInfo();
                    devInfo = devID;
                    if (devID != null) {
                        Client_GetDeviceType_OUT getDeviceType = vstService.GetDeviceType(devID.DeviceId);
                        deviceType = getDeviceType;
                        if (getDeviceType != null && getDeviceType.DeviceType != null) {
                            Utils.setVSTCfgValue("OFP_USER_DEVICE_TYPE", deviceType.DeviceType, context);
                        } else {
                            Thread.sleep(1000);
                        }

                    } else {
                        Thread.sleep(1000);
                    }
                }

                // State 0 is handled here as "not logged in"; without Ex4 info the pass restarts
                // after 1 s.
                if (cashierStatus != null && cashierStatus.state == 0) {
                    StatsInfoFromECR.setWorkStateMsg("Kasjer nie zalogowany...");
                    NLogger.LogI("run", "cashier not logged in");
                    infoEx4 = protocol.readPrinterInfoEx4();
                    if (null != infoEx4) {
                        StatsInfoFromECR.setInfoFromECR(infoEx4);
                    }
                    if (null == infoEx4) {
                        Thread.sleep(1000);
                        continue;
                    }
                    // An empty UID keeps the loop in this branch: it refreshes device and version
                    // info, serves clock requests, runs a pending device init, sends the
                    // fiscalization request, waits and restarts the pass.
                    if (null == infoEx4.UID || infoEx4.UID.length() == 0) {
                        StatsInfoFromECR.setWorkStateMsg("Pobieranie ID Urządzenia...");
                        devInfo = protocol.getDeviceInfo();
                        verInfo = protocol.getVersionInfo();
                        if (programClock != null) {
                            StatsInfoFromECR.setWorkStateMsg("Pobieranie wartości zegara...");
                            protocol.sendClock(programClock);
                            programClock = null;
                        }
                        if (readClock == null) {
                            StatsInfoFromECR.setWorkStateMsg("Zapis wartości zegara...");
                            readClock = protocol.readClock();
                        }

                        // On success the short code is stored and the device type is set, so the
                        // first-start path is skipped later; the init request is dropped either
                        // way.
                        if (runInitDevice && GetDevID() != null) {
                            StatsInfoFromECR.setWorkStateMsg("Inicjowanie urządzenia...");
                            initDevice.DeviceId = GetDevID().DeviceId;

                            String shortCode = vstService.InitHorecaDevice(initDevice);
                            if (shortCode != null) {

                                StatsInfoFromECR.setWorkStateMsg("Pobrano kod krótki:" + shortCode);
                                Utils.setVSTCfgValue("OFP_SHORT_CODE", shortCode, context);
                                Utils.setVSTCfgValue("OFP_USER_DEVICE_TYPE", "SDF1P_HORECA", context);
                                StatsInfoFromECR.setShortCode(shortCode);
                            } else {
                                StatsInfoFromECR.setWorkStateMsg("Błąd pobierania kodu...");
                            }
                            runInitDevice = false;
                        }
                        protocol.sendFiscalizationRequest();
                        // With runTasksNow set the wait is 1 s and the counter drops; otherwise
                        // waitLoop waits up to 20 s.
                        if (runTasksNow) {
                            StatsInfoFromECR.setWorkStateMsg("Sprawdzanie fiskalizacji...");
                            sleep(1000);
                            if (runTaskCounter-- <= 0) {
                                runTasksNow = false;
                            }
                        } else {
                            waitLoop(20, "Sprawdzanie fiskalizacji");
                        }
                        continue;
                    }
                    // When isDateTimeValid gives null for FiscalStopDateTime, it logs in as
                    // administrator and restarts the pass; a valid stop date lets a logged-out
                    // device continue to the upload path.
                    if (Globals.isDateTimeValid(infoEx4.FiscalStopDateTime) == null) {
                        protocol.cashierLoginEx("Administrator", "admin");

                        Thread.sleep(10000);
                        if (protocol.isCashierLogin().state != 0) {
                            StatsInfoFromECR.setLastLogin(Calendar.getInstance());
                        }
                        continue;
                    }
                }

                // Asks the device to send its logs, then polls ENQ once a second, up to about 1000
                // times, until it answers; clearing sendLog afterwards lets sendLogs accept a new
                // request.
                if (sendLog != null) {
                    StatsInfoFromECR.setWorkStateMsg("Wysyłanie logów...");
                    sleep(1000);
                    protocol.sendLogs(sendLog.path, sendLog.un);
                    int counter = 1000;
                    while (null == protocol.readENQ()) {
                        if (counter-- <= 0) {
                            break;
                        }
                        sleep(1000);
                    }
                    sendLog = null;
                }

                // From here the cached device info holds the id computed by the test thread, with
                // the key read from the device. GetDevID returns that id, not the one read from
                // the device.
                String calculatedDeviceId = OptitestThread.calculatedDeviceId;
                // The key is null when no device info was cached before this point.
                String deviceKey = devInfo != null ? devInfo.Key : null;
                devInfo = new DeviceInfo();
                devInfo.DeviceId = calculatedDeviceId;
                devInfo.Key = deviceKey;

                if (null != programClock) {
                    protocol.sendClock(programClock);
                    programClock = null;
                }
                if (null == readClock) {
                    readClock = protocol.readClock();
                }

                StatsInfoFromECR.setWorkStateMsg("Pobieranie informacji SDF...");
                // Each read depends on the previous one: repository, Ex1, Ex4, Ex3, protected
                // memory, totals. Any null ends the pass without an exchange.
                repositoryInfo = protocol.readRepositoryInfo();
                if (repositoryInfo != null) {
                    infoEx1 = protocol.readPrinterInfoEx1();
                    if (infoEx1 != null) {
                        infoEx4 = protocol.readPrinterInfoEx4();
                        if (null == infoEx4) {
                            continue;
                        }
                        StatsInfoFromECR.setInfoFromECR(infoEx4);
                        // The first UID seen is stored; a later different UID blocks every pass,
                        // retrying every 10 s.
                        String uidFromCfg = Utils.getVSTCfgValue("OFP_DEVICE_UID", "UNKNOW", context);

                        if (uidFromCfg.equals("UNKNOW") || !uidFromCfg.equals(infoEx4.UID)) {
                            if (uidFromCfg.equals("UNKNOW")) {
                                Utils.setVSTCfgValue("OFP_DEVICE_UID", infoEx4.UID, context);
                            } else {
                                StatsInfoFromECR.setWorkStateMsg("Niezgodny numer unikatowy!");
                                Thread.sleep(10000);
                                continue;
                            }
                        }

                        infoEx3 = protocol.readPrinterInfoEx3();
                        if (infoEx3 != null) {
                            StatsInfoFromECR.setInfoFromECR(infoEx3);
                            protectedMemInfo = protocol.readPrinterProtectedMemInfo();
                            if (protectedMemInfo != null) {
                                infoPrinterTotals = protocol.readPrinterInfo(PrinterInfoMode.TOTAL_INFO);
                                if (infoPrinterTotals != null) {
                                    VSTDataCache.infoPrinterTotals = infoPrinterTotals;
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }

                        if (runDailyRep) {
                            runDailyRep = false;
                            protocol.printDailyReport(Calendar.getInstance(Locale.getDefault()), "1", "Administrator");
                        }

                        Utils.setVSTCfgValue("OFP_USER_DATA_UN", infoEx4.UID, context);
                        // The key is reloaded from configuration on each pass, so the clear made
                        // above, or a key stored by another component, is used in the next
                        // exchange.
                        vstService.SetKey(Utils.getVSTCfgValue("OFP_USER_DATA_KEY", null, context));

                        // The server's acceptance, stored as "1" or "0" after the previous
                        // exchange, is sent back as 1 or 0.
                        boolean pc2export = Utils.getVSTCfgValue("OFP_USER_FISCAL_CLOSE_ACCEPTED", "0", context).equals("1");

                        int isPC2ExportDone = 0;
                        if (pc2export) {
                            isPC2ExportDone = 1;
                        }

                        // Without accepted regulations there is no exchange and no upload.
                        if (Utils.getVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "FALSE", context).equals("FALSE")) {
                            StatsInfoFromECR.setWorkStateMsg("Brak akceptacji regulaminu...");
                            sleep(1000);
                            continue;
                        }

                        // While OFP_EXPORT_DONE is "1", it waits 2.5 s and checks the token,
                        // repeating up to 1000 times unless runTasksNow is set. After that, a flag
                        // still at "1" adds a 30 s sleep unless runTasksNow is set.
                        int retryCount = 1000;
                        while (true) {
                            if (Utils.getVSTCfgValue("OFP_EXPORT_DONE", "0", context).equals("1")) {
                                StatsInfoFromECR.setWorkStateMsg("Zakończono eksport...");
                                sleep(2500);
                                if (retryCount > 0) {
                                    retryCount--;
                                    checkToken(infoEx4);  // pobieramy token jesli trzeba
                                    if (!runTasksNow) {
                                        continue;
                                    }
                                    if (runTaskCounter-- <= 0) {
                                        runTasksNow = false;
                                    }
                                }
                            }
                            // jesli wykonywany eksport usypiamy na 30 sekund.
                            if (Utils.getVSTCfgValue("OFP_EXPORT_DONE", "0", context).equals("1")) {
                                if (!runTasksNow) {
                                    sleep(30000);
                                }
                            }
                            break;
                        }

                        StatsInfoFromECR.setWorkStateMsg("Wymiana informacji...");
                        infoServer = vstService.ExchangeInfo(context, infoEx4, infoEx3, repositoryInfo, protectedMemInfo, infoPrinterTotals, isPC2ExportDone, null, null, null, calculatedDeviceId);
                        // Without a server answer, the message shows the exchange endpoint and the
                        // pass ends after 1 s.
                        if (infoServer == null) {
                            StatsInfoFromECR.setWorkStateMsg("Brak informacji z serwera... https://api-backup.fiscal.example" + VSTService.REST_PATH + VSTService.REST_CMD_BACKUP_EXCHANGE_INFO);
                            sleep(1000);
                            continue;
                        }
                        // The server's answers are persisted: its id, the device's JPK count, the
                        // export flag and the close acceptance; OFP_EXPORT_DONE drives the wait
                        // loop on the next pass.
                        if (infoServer.id != null && !infoServer.id.isEmpty()) {
                            Utils.setVSTCfgValue("OFP_ID", infoServer.id, context);
                        }
                        if (protectedMemInfo.JPKID > 0) {
                            Utils.setVSTCfgValue("OFP_JPK_COUNT", "" + protectedMemInfo.JPKID, context);
                        }
                        Utils.setVSTCfgValue("OFP_EXPORT_DONE", infoServer.backupFileReady ? "1" : "0", context);
                        Utils.setVSTCfgValue("OFP_USER_FISCAL_CLOSE_ACCEPTED", "" + infoServer.AcceptCloseFiscalMode, context);
                        armPeriodicalReport(infoServer.PeriodicalReportReq);
                        // A close-mode text is shown only when the server reports CloseFiscalMode
                        // 1.
                        StatsInfoFromECR.setInfoFromServer(infoServer.CloseFiscalMode != 1 ? null
                                : infoServer.AcceptCloseFiscalMode == 1 ? "Zaakceptowane" : "Niezaakceptowane");
                        checkToken(infoEx4);  // pobieramy token jesli trzeba
                        if (getIsLogsEnabled()) {
                            SendLogs(devInfo, protocol);
                        }
                        Date now = new Date();
                        Date lastSend = new Date();

                        while (true) {
                            if (working.get()) {

                                if (now.after(lastSend) && infoServer.CloseFiscalMode != 1) {
                                    if (runTasksNow) {
                                        if (runTaskCounter-- <= 0) {
                                            runTasksNow = false;
                                        }
                                    } else {
                                        if (!infoPrinterTotals.IsFiscal) {
                                            infoPrinterTotals = protocol.readPrinterInfo(PrinterInfoMode.TOTAL_INFO);
                                            if (infoPrinterTotals != null && infoPrinterTotals.IsFiscal) {
                                                runTasks(true);
                                                continue;
                                            }
                                        }

                                        if (!exclusivePC2Mode) {

                                            StatsInfoFromECR.setWorkStateMsg("Oczekiwanie");
                                            sleep(2500);

                                            StatsInfoFromECR.setWorkStateMsg("Oczekiwanie...");
                                            sleep(2500);
                                            now = new Date();
                                        }
                                    }
                                }
                            }

                            // Records are uploaded only while the totals read reports fiscal mode;
                            // there are up to 100 batches per pass.
                            if (infoPrinterTotals != null && infoPrinterTotals.IsFiscal) {

                                infoServer.id = Utils.getVSTCfgValue("OFP_ID", "", context);
                                int r = 100;
                                while (r-- > 0) {
                                    // Start id: the server's lastReceivedJpk + 1; when that is not
                                    // positive, the stored OFP_SEND_JPK + 1; otherwise 1. Example:
                                    // server value 41 gives 42; after a batch the value is -1, so
                                    // with OFP_SEND_JPK "57" the next batch starts at 58.
                                    long lastReceivedJpk = infoServer.lastReceivedJpk + 1;
                                    if (lastReceivedJpk <= 0) {
                                        lastReceivedJpk = Integer.parseInt(Utils.getVSTCfgValue("OFP_SEND_JPK", "0", context)) + 1;
                                    }
                                    if (lastReceivedJpk <= 0) {
                                        lastReceivedJpk = 1;
                                    }

                                    if (Utils.getVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "FALSE", context).equals("FALSE")) {
                                        StatsInfoFromECR.setWorkStateMsg("Brak akceptacji regulaminu...");
                                        sleep(1000);
                                        break;
                                    }

                                    StatsInfoFromECR.setWorkStateMsg("Pobieranie JPK: " + lastReceivedJpk);
                                    lastSend = new Date();
                                    int maxJpkCount = infoServer.maxJpkCountInOneSend;
                                    long prnType = infoEx1.prnType;
                                    PmReaderPack pmReadPack = readPM(protocol, maxJpkCount, lastReceivedJpk, prnType);

                                    // An empty pack means nothing new; if the fiscal stop date is
                                    // valid, fiscal mode is marked closed, and the batches end.
                                    if (pmReadPack.Records.isEmpty()) {
                                        StatsInfoFromECR.setWorkStateMsg("Brak nowych danych: " + lastReceivedJpk);
                                        if (Globals.isDateTimeValid(infoEx4.FiscalStopDateTime) != null) {
                                            Utils.setVSTCfgValue("OFP_FISCAL_MODE_CLOSED", "TRUE", context);
                                        }
                                        sleep(2000);
                                        break;
                                    }

                                    // The count shown is lastJpkid minus the start id, e.g. start
                                    // 42 and last 51 shows 9.
                                    StatsInfoFromECR.setWorkStateMsg("Wysyłanie JPK: " + (pmReadPack.lastJpkid - lastReceivedJpk));
                                    vstService.StoreRecord(pmReadPack, protectedMemInfo, infoPrinterTotals, infoServer.id);

                                    long send_jpk_secs = (new Date().getTime() - lastSend.getTime()) / 1000;
                                    // The last uploaded id and the batch timing are stored, so the
                                    // next start id comes from configuration.
                                    if (pmReadPack != null && pmReadPack.lastJpkid > 0) {
                                        infoServer.lastReceivedJpk = 0;

                                        Utils.setVSTCfgValue("OFP_SEND_JPK", "" + pmReadPack.lastJpkid, context);

                                        Utils.setVSTCfgValue("OFP_SEND_SECS", "" + send_jpk_secs, context);
                                        Utils.setVSTCfgValue("OFP_SEND_COUNT", "" + infoServer.maxJpkCountInOneSend, context);

                                    }
                                    infoServer.lastReceivedJpk = -1;
                                    // With runTasksNow set, only one batch runs, and the counter
                                    // drops.
                                    if (runTasksNow) {
                                        if (runTaskCounter-- <= 0) {
                                            runTasksNow = false;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                NLogger.LogI(LOGGING_TAG, "IsFiscal non fiscal mode");
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                NLogger.LogE(LOGGING_TAG, e);
                StatsInfoFromECR.setWorkStateMsg("Błąd wykonania operacji...");
            } finally {
                protocol.disconnect();
                // ponowne polaczenie: sprawdzenie logowania kasjera i stanu fiskalnego
                for (int i = 0; i < 1; i++) {
                    try {
                        sleep(1000);
                        if (runTasksNow) {
                            break;
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        break;
                    }
                    try {
                        protocol.connect();
                        if (protocol.readDLE2().isSdfWaitingForLogIn()) {
                            StatsInfoFromECR.setWorkStateMsg("Logowanie kasjera ...");
                            protocol.cashierLoginEx("Administrator", "admin");
                            runTasks(true);
                        }
                        if (infoPrinterTotals == null || !infoPrinterTotals.IsFiscal) {
                            if (protocol.readENQ().isFiscal) {
                                runTasks(true);
                            }
                        }
                    } catch (Exception ee) {
                        // bledy ponownego polaczenia sa pomijane
                    } finally {
                        protocol.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Runs only while OFP_GET_TOKEN is "YES". A non-empty token is stored with an expiry ten
     * minutes past the current UTC time, and the flag is set to "NO". A null or empty token leaves
     * the flag, so the next call retries. IOException goes to the caller.
     */
    static void checkToken(FiscalPrinterInfoEx4 infoEx4) throws IOException {
        String jpkToken;
        if (Utils.getVSTCfgValue("OFP_GET_TOKEN", "NO", context).equals("YES")) {
            Client_TokenCreate_IN token = new Client_TokenCreate_IN();
            token.DeviceID = Utils.getVSTCfgValue("OFP_ID", "", context);
            token.Uid = infoEx4.UID;

            String out = vstService.tokenCreate("", "https://api-backup.fiscal.example" + VSTService.REST_PATH + VSTService.REST_CMD_BACKUP_CREATE, token);

            Client_Token_OUT tk = new Gson().fromJson(out, Client_Token_OUT.class);

            jpkToken = (tk != null) ? tk.token : null;
            if (jpkToken != null) {
                if (!jpkToken.isEmpty()) {
                    Calendar tokenExpiration = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    tokenExpiration.add(Calendar.MINUTE, 10);
                    Utils.setVSTCfgValue("OFP_TOKEN_EXPIRATION", Utils.dateTimeToStrEx(tokenExpiration.getTime()), context);
                    Utils.setVSTCfgValue("OFP_TOKEN", jpkToken, context);
                    Utils.setVSTCfgValue("OFP_GET_TOKEN", "NO", context);
                }
            }
        }
    }

    /**
     * A report request from the server, seen for the first time, arms onPeriodicalReport: IsFull
     * asks for the periodic report (2), otherwise for the period's summary (3).
     */
    void armPeriodicalReport(Client_GetVstInfoExchange_MakePerRepReq_OUT request) {
        // A null request or an ID that was already armed leaves the state unchanged, so a request
        // repeated in later exchanges is armed once.
        if (request == null || lastPeriodicalReport.equals("" + request.ID)) {
            return;
        }
        lastPeriodicalReport = "" + request.ID;
        forID = request.ID;
        expectedReport = request.IsFull ? 2 : 3;
        expectedPeriodicalFromCal = Calendar.getInstance();
        expectedPeriodicalFromCal.setTime(Globals.isDateTimeValid(request.DateFrom));
        expectedPeriodicalToCal = Calendar.getInstance();
        expectedPeriodicalToCal.setTime(Globals.isDateTimeValid(request.DateTo));
        // The state is set last, so the fields above are written before the volatile write that
        // makes onPeriodicalReport act.
        periodicalReport = 1;
    }

    /**
     * Only clears the flag; a pass in progress, including the exclusive loop, runs on until the
     * outer loop checks it.
     */
    public static void StopVSTBackupThread() {
        working.set(false);
    }

    /**
     * Returns "-" when the package is not found; this needs the static context set by
     * StartVSTBackupThread.
     */
    public static String getPackageVersion(String string) {
        String version = "-";
        try {
            version = context.getPackageManager().getPackageInfo(string, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return version;
    }

    public DeviceInfo GetDeviceInfoFromCache() {
        return devInfo;
    }

    /**
     * Written by the worker loop on first start, in the not-logged-in branch, and rebuilt with the
     * computed id on each full pass; read by other threads through GetDevID.
     */
    DeviceInfo devInfo = null;

    public VersionInfo GetVersionInfoFromCache() {
        return verInfo;
    }

    /**
     * Uploads the cached log lines once enough have gathered (NLogger.getCachedLogs).
     */
    void SendLogs(DeviceInfo info, FiscalPrinterProtocol protocol) {
        // Uploads only when the cache returns bytes, using the id and key of the info passed in.
        byte[] logs = NLogger.getCachedLogs(false);
        if (logs.length > 0) {
            vstService.SendLogs(info.DeviceId, info.Key, logs);
        }
    }

    VersionInfo verInfo = null;
    FiscalPrinterInfoType printerType = null;
    /**
     * These hold the results of the latest pass; onPeriodicalReport sends protectedMemInfo and
     * infoPrinterTotals from the most recent reads.
     */
    FiscalPrinterInfo infoPrinterTotals;
    Calendar forMonth;
    FiscalPrinterInfoEx1 infoEx1;
    FiscalPrinterInfoEx4 infoEx4;
    FiscalPrinterInfoEx3 infoEx3;
    ProtectedMemInfo protectedMemInfo;
    RepositoryInfo repositoryInfo;
    Client_GetVstInfoExchangeLittle_OUT infoServer;

    @Override
    public void onPeriodicalReport(String xmlString, int part, int ofParts, int reportID, int resendID) {

        NLogger.LogI("onPeriodicalReport", "filePath: " + xmlString);
        if (part == 0) {
            rowID = 0;
        }
        // Parts are ignored unless a request is armed; after a failure (3) or completion (2),
        // later parts are dropped until the next arming.
        if (periodicalReport != 1) {
            return;
        }

        Client_StepRowID_OUT stepRowID = null;


        if (expectedReport == 1) {//miesiac

            try {
                if (part == 0) {
                    stepRowID = vstService.StoreMonthlyReport(protectedMemInfo, infoPrinterTotals, forMonth, null, 0, -1, resendID, -1);
                }

                if (stepRowID != null) {
                    rowID = expectedDataID = stepRowID.RowIdForStep;
                } else {
                    rowID = expectedDataID;
                }

                vstService.StoreMonthlyReport(protectedMemInfo, infoPrinterTotals, forMonth, xmlString, 1, rowID, resendID, -1);

                // The monthly branch also treats ofParts 0 as the last part, so a report given in
                // zero parts still sends its end step.
                if (part == ofParts - 1 || ofParts == 0) {
                    vstService.StoreMonthlyReport(protectedMemInfo, infoPrinterTotals, forMonth, null, 2, rowID, resendID, forID);
                }

            } catch (Exception e) {
                // nic nie robi w przypadku bledu oprocz resetu stanu periodicalReport=(3)
                periodicalReport = 3;
            } finally {

                // On the last part the state becomes 2 even when the step failed and had set 3.
                if (part == ofParts - 1 || ofParts == 0) {
                    periodicalReport = 2;
                }
            }
        } else if (expectedReport == 2 || expectedReport == 3) {//2 okres, 3 suma okresu

            int reportType = 0;

            // The server type is 5 for a period sum and 4 for a full period; the dates come from
            // the armed request.
            if (expectedReport == 3) {
                reportType = 5;
            } else {
                reportType = 4;
            }
            try {
                if (part == 0) {
                    stepRowID = vstService.StorePeriodicallyReport(protectedMemInfo, infoPrinterTotals, expectedPeriodicalFromCal, expectedPeriodicalToCal, null, reportType, -1, resendID, 0, -1);
                }

                if (stepRowID != null) {
                    rowID = expectedDataID = stepRowID.RowIdForStep;
                } else {
                    rowID = expectedDataID;
                }

                vstService.StorePeriodicallyReport(protectedMemInfo, infoPrinterTotals, expectedPeriodicalFromCal, expectedPeriodicalToCal, xmlString, reportType, rowID, resendID, 1, -1);

                if (part == ofParts - 1) {
                    vstService.StorePeriodicallyReport(protectedMemInfo, infoPrinterTotals, expectedPeriodicalFromCal, expectedPeriodicalToCal, null, reportType, rowID, resendID, 2, forID);
                }
            } catch (Exception e) {
                periodicalReport = 3;
            } finally {
                if (part == ofParts - 1) {
                    periodicalReport = 2;
                }

            }
        } else if (expectedReport == 4) {// wyrownanie from , to


            try {
                if (part == 0) {//start

                    // The reconciliation branch uses fixed type 96 with the same start, data and
                    // end sequence and the same state handling.
                    stepRowID = vstService.StoreReconcilationReport(protectedMemInfo, infoPrinterTotals, expectedPeriodicalFromCal, expectedPeriodicalToCal, null, 96, -1, resendID, 0, -1);
                }

                if (stepRowID != null) {
                    rowID = expectedDataID = stepRowID.RowIdForStep;
                } else {
                    rowID = expectedDataID;
                }
                vstService.StoreReconcilationReport(protectedMemInfo, infoPrinterTotals, expectedPeriodicalFromCal, expectedPeriodicalToCal, xmlString, 96, rowID, resendID, 1, -1);

                if (part == ofParts - 1) {// koniec jeden okres
                    vstService.StoreReconcilationReport(protectedMemInfo, infoPrinterTotals, expectedPeriodicalFromCal, expectedPeriodicalToCal, null, 96, rowID, resendID, 2, forID);
                }
            } catch (Exception e) {
                periodicalReport = 3;
            } finally {

                if (part == ofParts - 1) {
                    periodicalReport = 2;
                }

            }

        }
    }

}
