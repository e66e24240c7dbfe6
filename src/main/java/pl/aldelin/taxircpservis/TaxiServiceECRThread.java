/*
 * The static holders menuCmd, message and logsToSend take requests from any thread. run drains
 * them on a new register connection, so a request waits for the next StartEcrThread call. run
 * reads the register's totals and info, empties the holders, then passes the connection to
 * processCourses. processCourses fetches course JSON, prints each course through printCourse
 * (which uses printItem, printLine and grosze) and reports the outcome to the server. The static
 * workState outlives each pass and keeps an unsettled course until a later pass settles it.
 */
package pl.aldelin.taxircpservis;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import pl.aldelin.bill.printer.FiscalPrinterException;
import pl.aldelin.bill.printer.FiscalPrinterProtocol;
import pl.aldelin.bill.printer.types.DLE2Response;
import pl.aldelin.bill.printer.types.DiscountType;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx3;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.bill.printer.types.PrinterInfoMode;
import pl.aldelin.bill.printer.types.PrnLine;
import pl.aldelin.bill.printer.types.RcpDiscount;
import pl.aldelin.bill.printer.types.RcpItem;
import pl.aldelin.bill.printer.types.Tax;
import pl.aldelin.bill.printer.types.TaxiReceiptClose;
import pl.aldelin.bill.printer.types.TaxiReceiptOpen;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTBackupToServerThread;
import pl.aldelin.vst.VSTService;
import pl.aldelin.vst.types.Client_GetDeviceType_OUT;

/**
 * One register pass for each StartEcrThread, never two at once: reads the register's state into
 * StatsInfoFromECR, carries out the menu command, the display line and the log sends asked for
 * since the last pass, prints the server's taxi courses as receipts, prints the due reports in the
 * day's last pass, and then releases the alarm's wake lock.
 */
public class TaxiServiceECRThread extends Thread {
    private static final String LOGGING_TAG = "TaxiServiceECRThread";
    /**
     * Fixed log folder path; SendLog sends it and ZipLogsProgress zips it.
     */
    static final String APP_LOG_DIR = "/data/data/pl.aldelin.taxircpservis/files/vst_log";
    /**
     * StartEcrThread sets this with compareAndSet and run's finally block clears it, which keeps
     * two passes from overlapping.
     */
    private static final AtomicBoolean working = new AtomicBoolean(false);
    private static final WorkState workState = new WorkState();
    /**
     * These hold at most one pending menu command and one display line: a second set before the
     * next pass replaces the first. logsToSend instead keeps every request, in order.
     */
    private static final AtomicReference<String> menuCmd = new AtomicReference<>();
    private static final AtomicReference<String> message = new AtomicReference<>();
    private static final Queue<String[]> logsToSend = new ConcurrentLinkedQueue<>();
    /**
     * Printing a course is tried this many times before it goes back to the server as an error.
     */
    private static final int MAX_RCP_RETRANS = 3;
    /**
     * How long the register may take to print a course, in seconds.
     */
    private static final int PRINTOUT_WAIT_SECS = 30;
    /**
     * PaymentMethod names, in the order of the PaymentType codes.
     */
    private static final List<String> PAYMENT_METHODS = Arrays.asList(
            "CASH", "CARD", "CHEQUE", "VOUCHER", "OTHER", "CREDIT", "ACCOUNT", "CURRENCY", "TRANSFER");
    private static Context context;

    public TaxiServiceECRThread() {
        super(LOGGING_TAG);
    }

    public static void StartEcrThread(Context context) {
        // Only one caller can flip the flag from false to true. A call made during a pass starts
        // nothing, and its requests stay in the holders for a later pass.
        if (!working.compareAndSet(false, true)) {
            NLogger.LogW(LOGGING_TAG, "register pass already running");
            return;
        }
        TaxiServiceECRThread.context = context;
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
        // The bytes are decoded with the platform default charset; run reads each pair as [path,
        // uid].
        logsToSend.add(new String[]{new String(path), new String(uid)});
    }

    /**
     * Sends the app's own log folder the same way.
     */
    public static void SendLog() {
        // Uses the unique number from the last pass that read the register info; before any such
        // read it is whatever WorkState starts with.
        sentLogs(APP_LOG_DIR.getBytes(), String.valueOf(workState.uniqueNo).getBytes());
    }

    @Override
    public void run() {
        workState.setState(WorkState.STATE_INIT);
        FiscalPrinterProtocol prot = workState.prot = new FiscalPrinterProtocol();
        try {
            prot.connect();
            FiscalPrinterInfo info = prot.readPrinterInfo(PrinterInfoMode.TOTAL_INFO);
            if (info != null) {
                workState.uniqueNo = info.UniqueNumber;
                StringBuilder ptu = new StringBuilder();
                // Adds one "name: rate" entry per Tax value, in enum order, each followed by two
                // spaces; trim removes the two after the last entry.
                for (Tax tax : Tax.values())
                    ptu.append(tax).append(": ").append(info.TaxRates.get(tax)).append("  ");
                workState.validPTU = ptu.toString().trim();
                StatsInfoFromECR.setActivePTU(workState.validPTU);
            }
            FiscalPrinterInfoEx3 ex3 = prot.readPrinterInfoEx3();
            // Each info read is optional: a null reply only skips that update.
            if (ex3 != null)
                StatsInfoFromECR.setInfoFromECR(ex3);
            FiscalPrinterInfoEx4 ex4 = prot.readPrinterInfoEx4();
            if (ex4 != null)
                StatsInfoFromECR.setInfoFromECR(ex4);
            prot.readENQ();
            // May be null; processCourses then fetches no courses.
            Client_GetDeviceType_OUT deviceType = VSTBackupToServerThread.getDeviceType();
            if (deviceType != null && deviceType.DeviceType != null)
                StatsInfoFromECR.setInfo(deviceType.DeviceType);

            // getAndSet(null) takes and clears the command in one step, so a command set after
            // this point is kept for the next pass instead of being lost.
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
            // Drains the queue, including entries added while the loop runs. If a send throws,
            // that entry is dropped and the rest stay queued for the next pass.
            for (String[] log = logsToSend.poll(); log != null; log = logsToSend.poll())
                prot.sendLogs(log[0], log[1]);
            // Courses are skipped only when OFP_SDF_STOP_RCP_PROCESS is exactly "TRUE"; any other
            // value, including the default, lets them run.
            if (!Utils.getVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS", "FALSE", context).equals("TRUE"))
                processCourses(prot, deviceType);
            Calendar now = Calendar.getInstance();
            // the 23:55 alarm's pass: the wake lock is kept from 23:51 to midnight
            if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 55
                    && prot.checkDailyReport((Calendar) now.clone(), "1", "Administrator")) {
                // checkDailyReport gets a clone of now, so anything it does to its Calendar cannot
                // shift the date given to printDailyReport.
                workState.setState(WorkState.STATE_PRINT_DAILY_REP);
                prot.printDailyReport(now, "1", "Administrator");
                // The monthly report prints only on the month's last day. In a 30-day month, a
                // pass at 23:57 on the 30th prints both reports, but on the 29th only the daily
                // one.
                if (now.get(Calendar.DAY_OF_MONTH) == now.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    workState.setState(WorkState.STATE_PRINT_MONTHLY_REP);
                    prot.printMonthlyReport(now, "1", "Administrator");
                }
            }
            workState.setState(WorkState.STATE_IDLE);
        } catch (Exception e) {
            NLogger.LogE(LOGGING_TAG, e);
        } finally {
            // Disconnect comes before the flag is cleared, so a new pass cannot open the register
            // while this one still holds it.
            prot.disconnect();
            working.set(false);
            AlarmReceiver.ReleaseWakeLock();
        }
    }

    /**
     * Prints the server's courses one by one until none is left. A course stays in
     * workState.courseState until the server has its outcome, so a course that the register has
     * already printed is not asked for and printed again when the server could not be reached.
     */
    private static void processCourses(FiscalPrinterProtocol prot, Client_GetDeviceType_OUT deviceType) throws FiscalPrinterException {
        // With no default tax rate the fare item cannot be printed, so nothing is fetched and any
        // unsettled course stays in workState.
        if (deviceType == null || deviceType.DefaultPTUForTaxi == null) {
            NLogger.LogW(LOGGING_TAG, "no tax rate for courses yet");
            return;
        }
        VSTService vst = new VSTService();
        String deviceId = OptitestThread.calculatedDeviceId;
        while (true) {
            // A course left from an earlier pass is not printed again; the loop goes straight to
            // reporting its outcome.
            CourseState course = workState.courseState;
            if (course == null) {
                workState.setState(WorkState.STATE_GET_RCP);
                StatsInfoFromECR.setLastAskForRCP();
                String json = vst.GetCourse(deviceId);
                if (json == null) {
                    workState.setState(WorkState.STATE_NO_MORE_DATA);
                    return;
                }
                StatsInfoFromECR.setLastRCPGet();
                course = new CourseState();
                course.currentCourseDataStr = json;
                // Gson reads dates with Utils.DATE_TIME_FORMAT, so StartDate and FinishDate in the
                // JSON must use that pattern.
                course.currentCourseData = new GsonBuilder().setDateFormat(Utils.DATE_TIME_FORMAT).create().fromJson(json, CourseData3.class);
                // Reset for each course so that a previous course's failure cannot mark this one.
                workState.rcpRetransCounter = 0;
                workState.lastTransactionIDError = null;
                while (!printCourse(prot, course, deviceType)) {
                    int error = prot.LastError();
                    // A nonzero LastError stops the retries at once. Without one, the counter
                    // reaches 1, then 2, then 3 on the third failure, so a course is tried at most
                    // three times.
                    if (error != 0 || ++workState.rcpRetransCounter >= MAX_RCP_RETRANS) {
                        workState.lastPrinterDependErrorCode = error;
                        workState.lastPrinterDependError = error != 0 ? "register error " + error : "no printout";
                        workState.lastTransactionIDError = course.currentCourseData.TransactionID;
                        break;
                    }
                }
                // Stored only after printing is settled. If printCourse throws, nothing is kept
                // and the next pass asks the server again.
                workState.courseState = course;
            }
            String transactionId = course.currentCourseData.TransactionID;
            boolean taken;
            // A match with lastTransactionIDError sends the error report instead of the
            // confirmation; the marker survives between passes together with courseState.
            if (transactionId.equals(workState.lastTransactionIDError)) {
                workState.setState(WorkState.STATE_REGISTER_ON_SRV_RCP_ERROR);
                taken = vst.CourseError(deviceId, transactionId, workState.lastPrinterDependErrorCode, workState.lastPrinterDependError);
            } else {
                workState.setState(WorkState.STATE_CONFIRM_RCP_GET_ON_SRV);
                taken = vst.ConfirmCourse(deviceId, transactionId);
            }
            // If the server does not take the outcome, the course stays in workState and the loop
            // ends; the next pass resends the outcome without printing.
            if (!taken) {
                workState.lastServiceError = "course " + transactionId + " not taken by the server";
                return;
            }
            // Cleared only once the server has the outcome, which lets the next iteration fetch a
            // new course.
            workState.courseState = null;
        }
    }

    /**
     * Sends the course to the register and waits until its receipt or printout count rises.
     * Returns false when neither rose in time.
     */
    private static boolean printCourse(FiscalPrinterProtocol prot, CourseState state, Client_GetDeviceType_OUT deviceType) throws FiscalPrinterException {
        CourseData3 course = state.currentCourseData;
        // Baseline counts: a later rise in either one proves that the register printed. If this
        // read fails, the counts stored by an earlier try of the same course are used.
        DLE2Response before = prot.readDLE2();
        if (before != null) {
            state.receiptCountBeforeRcp = before.ReceiptCount;
            state.printoutCountBeforeRcp = before.PrintoutCount;
        }
        workState.setState(WorkState.STATE_REGISTER_RCP);
        TaxiReceiptClose close = new TaxiReceiptClose();
        if (course.SystemInfo != null) {
            close.cashNo = course.SystemInfo.CashNumber;
            close.cashierName = course.SystemInfo.CashierName;
            if (course.SystemInfo.SystemNumber != null)
                close.systemNo = course.SystemInfo.SystemNumber.Value;
        }
        // Distance and times are set for both paths, because a cancelled course is aborted with
        // close just as an accepted one is closed with it.
        close.distance = course.Distance != null ? course.Distance : 0;
        if (course.StartDate != null && course.FinishDate != null) {
            // Duration as h:mm:ss from the millisecond difference: 3725 s gives 3725/3600 = 1,
            // 3725/60 % 60 = 2 and 3725 % 60 = 5, so "1:02:05".
            long secs = (course.FinishDate.getTime() - course.StartDate.getTime()) / 1000;
            close.duration = String.format(Locale.US, "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
            close.dateFrom = Utils.dateTimeToStr(course.StartDate);
            close.dateTo = Utils.dateTimeToStr(course.FinishDate);
        }
        // Any nonzero Cancelled value aborts the receipt, and no sale items are printed.
        if (course.Cancelled != null && course.Cancelled != 0) {
            prot.taxiReceiptAbort(close);
        } else {
            TaxiReceiptOpen open = new TaxiReceiptOpen();
            open.carId = course.CarRegistration;
            open.carNum = course.TaxiSideNumber;
            open.id = course.DriverID;
            prot.taxiReceiptOpen(open);
            // The fare is one item at the server's default tax rate, named by the transaction id.
            prot.taxiReceiptItem(Tax.fromString(deviceType.DefaultPTUForTaxi).ordinal(), course.TransactionID, grosze(course.Price));
            if (course.AdditionalItems != null)
                for (AdditionalItemJson item : course.AdditionalItems)
                    printItem(prot, item);
            if (course.ClientTaxID != null)
                prot.addNIP(course.ClientTaxID);
            // An unknown method name gives indexOf -1, which max turns into 0, the first code
            // (CASH); the name itself is still passed.
            if (course.PaymentMethod != null)
                prot.addPayment(Math.max(PAYMENT_METHODS.indexOf(course.PaymentMethod), 0), 0, grosze(course.TotalPrice), course.PaymentMethod);
            if (course.PrintoutLines != null && !course.PrintoutLines.isEmpty()) {
                for (PrintoutLineJson line : course.PrintoutLines)
                    printLine(prot, line);
                prot.endRcpNfPart();
            }
            // The paid amount equals the total and the discount is zero.
            close.total = close.payIn = grosze(course.TotalPrice);
            close.discount = BigDecimal.ZERO;
            close.action = 1;
            prot.taxiReceiptClose(close);
        }
        workState.setState(WorkState.STATE_WAITFOR_RCP_PRINTOUT);
        // Polls once a second for up to PRINTOUT_WAIT_SECS tries, so about 30 seconds plus the
        // time the reads take.
        for (int i = 0; i < PRINTOUT_WAIT_SECS; i++) {
            DLE2Response after = prot.readDLE2();
            if (after != null && (after.ReceiptCount > state.receiptCountBeforeRcp || after.PrintoutCount > state.printoutCountBeforeRcp)) {
                workState.setState(WorkState.STATE_BEFORE_RCP_CLOSE);
                return true;
            }
            // A nonzero LastNativeError ends the wait early instead of using the full time.
            if (after != null && after.LastNativeError != 0)
                return false;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt counts as a failed print, and the thread's interrupt flag stays
                // cleared.
                return false;
            }
        }
        return false;
    }

    private static void printItem(FiscalPrinterProtocol prot, AdditionalItemJson item) throws FiscalPrinterException {
        // An item may carry an article, a container and a container return at once; each part that
        // is present is printed, in that order.
        if (item.Article != null) {
            ArticleJson article = item.Article;
            RcpItem rcpItem = new RcpItem();
            rcpItem.name = article.Name;
            rcpItem.unit = article.Unit != null ? article.Unit : "";
            rcpItem.qtty = new BigDecimal(article.Quantity);
            rcpItem.price = grosze(article.Price);
            rcpItem.value = grosze(article.Value);
            rcpItem.tax = Tax.fromString(article.PTU).name();
            prot.receiptItem(rcpItem);
            if (article.DiscountMarkup != null) {
                RcpDiscount discount = new RcpDiscount();
                // Only the exact type "MARKUP" is a surcharge; any other type, or null, is a
                // discount.
                discount.type = "MARKUP".equals(article.DiscountMarkup.Type) ? DiscountType.EXTRA_CHARGE_AMOUNT : DiscountType.DISCOUNT_AMOUNT;
                discount.name = article.DiscountMarkup.Name;
                discount.total = grosze(article.DiscountMarkup.Value);
                discount.value = rcpItem.value;
                prot.rcpDiscount(discount);
            }
        }
        if (item.Container != null)
            prot.receiptContainer(item.Container.Number, new BigDecimal(item.Container.Quantity), grosze(item.Container.Value));
        if (item.ContainerReturn != null)
            prot.receiptReturnContainer(item.ContainerReturn.Number, new BigDecimal(item.ContainerReturn.Quantity), grosze(item.ContainerReturn.Value));
    }

    private static void printLine(FiscalPrinterProtocol prot, PrintoutLineJson line) throws FiscalPrinterException {
        if (line.Textline != null) {
            PrnLine prnLine = new PrnLine();
            prnLine.text = line.Textline.Text;
            // Boolean.TRUE.equals treats a null flag as false, so keys missing from the JSON give
            // plain text.
            prnLine.isBold = Boolean.TRUE.equals(line.Textline.Bold);
            prnLine.isCenter = Boolean.TRUE.equals(line.Textline.Center);
            prnLine.isInverse = Boolean.TRUE.equals(line.Textline.Invers);
            prnLine.isHigh = Boolean.TRUE.equals(line.Textline.Big);
            prnLine.isPrivate = Boolean.TRUE.equals(line.Textline.Masked);
            prot.prnLine(prnLine);
        }
        if (line.Barcode != null) {
            if (Boolean.TRUE.equals(line.Barcode.Masked))
                prot.prnBarCodePrivate(line.Barcode.Text);
            else
                prot.prnBarCode(line.Barcode.Text);
        }
        if (line.QRCode != null) {
            if (Boolean.TRUE.equals(line.QRCode.Masked))
                prot.prnQRCodeLinePrivate(line.QRCode.Text);
            else
                prot.prnQRCodeLine(line.QRCode.Text);
        }
    }

    /**
     * Integer grosze as zloty with two decimals; a missing amount is 0.
     */
    private static BigDecimal grosze(Integer value) {
        // valueOf(unscaled, 2) moves the decimal point two places: 1250 becomes 12.50, and null
        // becomes 0.00.
        return BigDecimal.valueOf(value != null ? value : 0, 2);
    }
}
