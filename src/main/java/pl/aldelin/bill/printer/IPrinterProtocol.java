/*
 * Declares the full command set that FiscalPrinterProtocol relies on: receipt building, reports,
 * non-fiscal printouts, configuration options, status and info reads, e-paragon, fiscalization
 * calls and the timeout. Methods take flat primitive, BigDecimal, String and Calendar arguments,
 * leaving the facade to unpack request objects into them. Most declare FiscalPrinterException. The
 * container, e-paragon, newer receipt, device-info, fiscalization-request and timeout methods do
 * not, so their implementations cannot signal failure with that checked exception.
 */
package pl.aldelin.bill.printer;

import java.math.BigDecimal;
import java.util.Calendar;

import pl.aldelin.bill.printer.types.Amount;
import pl.aldelin.bill.printer.types.CashierStatus;
import pl.aldelin.bill.printer.types.DLE2Response;
import pl.aldelin.bill.printer.types.DLEStatus;
import pl.aldelin.bill.printer.types.DeviceInfo;
import pl.aldelin.bill.printer.types.ENQStatus;
import pl.aldelin.bill.printer.types.EndFiscalizationMode;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx1;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx2;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx3;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoType;
import pl.aldelin.bill.printer.types.FiscalizationData;
import pl.aldelin.bill.printer.types.JPKDocRead;
import pl.aldelin.bill.printer.types.JPKDocRequest;
import pl.aldelin.bill.printer.types.LineHeaderPrinter;
import pl.aldelin.bill.printer.types.PrnLine;
import pl.aldelin.bill.printer.types.ProtectedMemInfo;
import pl.aldelin.bill.printer.types.RepositoryInfo;
import pl.aldelin.bill.printer.types.TaxiReceiptClose;
import pl.aldelin.bill.printer.types.TaxiReceiptOpen;
import pl.aldelin.bill.printer.types.Version;
import pl.aldelin.bill.printer.types.VersionInfo;

// This interface represents the communications protocol with
// the fiscal printer device.
public interface IPrinterProtocol {

    void receiptOpen(boolean return_receipt, String operator) throws FiscalPrinterException;

    void receiptContainer(int number, BigDecimal qtty, BigDecimal total_in);

    void receiptReturnContainer(int number, BigDecimal qtty, BigDecimal total_in);

    /**
     * The first six arguments describe the item and the last three its discount.
     * FiscalPrinterProtocol fills them from RcpItem and the discount object nested inside it.
     */
    void receiptItem(String name, String tax, BigDecimal price, BigDecimal qtty, String unit, BigDecimal value, byte type, BigDecimal discount, String discoint_name) throws FiscalPrinterException;

    /**
     * discount_type and partClose are boxed types, so implementations can receive null for them.
     * srv and cid are the only values the facade does not take from RcpClose.
     */
    void receiptClose2(final BigDecimal total, final BigDecimal payIn, final BigDecimal rest, final BigDecimal discount, final Integer discount_type, String srv, String cid, final String systemNo, final String line1, final String line2, final String line3, final Boolean partClose) throws FiscalPrinterException;

    void rcpDiscount(final byte type, final BigDecimal value, final BigDecimal total, final String name) throws FiscalPrinterException;

    void receiptCancel() throws FiscalPrinterException;

    void rcpPayment(final int action, final int type, final BigDecimal value, final String name) throws FiscalPrinterException;

    void rcpPaymentAuthentical(final int action, final int type, final int auth, final BigDecimal value, final BigDecimal cashback) throws FiscalPrinterException;

    /**
     * FiscalPrinterProtocol treats a null result from ENQ as no answer yet and retries. A non-null
     * status still carries its own isCorrect flag, which checkPrinter also checks.
     */
    ENQStatus ENQ() throws FiscalPrinterException;

    /**
     * Reached from checkPrinter only as a fallback after ENQ fails; a null or incorrect DLE status
     * there yields -2.
     */
    DLEStatus DLE() throws FiscalPrinterException;

    /**
     * The facade never calls this no-argument form; it uses the three-argument daily report below.
     */
    void printDailyReport() throws FiscalPrinterException;

    void printDailyReport(final Calendar date, final String rep_name, final String report_text) throws FiscalPrinterException;

    /**
     * Also serves the facade's monthly report, which passes one date as both bounds together with
     * size 6.
     */
    int printPeriodicReportDate(final Calendar dateBegin, final Calendar dateEnd, final String rep_name, final String report_text, final int size) throws FiscalPrinterException;

    /**
     * Returns an int, but the facade's printMonthReport is void and discards it.
     */
    int printMonthReport(final Calendar date, final String rep_name, final String report_text) throws FiscalPrinterException;

    int printPeriodicReportNumber(final int beginNumber, final int endNumber, final String rep_name, final String report_text, final int size) throws FiscalPrinterException;

    void printEcrReport(final String rep_name, final String report_text) throws FiscalPrinterException;

    void lastPrinter(int mode, int sum) throws FiscalPrinterException;

    void headerPrinter(int header_number, int first_line, int last_line, int separation1, int separation2, LineHeaderPrinter[] headerPrinter) throws FiscalPrinterException;

    void setDateTime(int date_year, int date_month, int date_day, int time_hour, int time_minute, int time_second) throws FiscalPrinterException;

    void fiscalization(final FiscalizationData data) throws FiscalPrinterException;

    /**
     * data selects which info block to read; the facade passes PrinterInfoMode constants such as
     * TOTAL_INFO and RECEIPT_INFO.
     */
    FiscalPrinterInfo readPrinterInfo(int data) throws FiscalPrinterException;

    FiscalPrinterInfoEx1 readPrinterInfoEx1() throws FiscalPrinterException;

    FiscalPrinterInfoEx2 readPrinterInfoEx2() throws FiscalPrinterException;

    FiscalPrinterInfoEx3 readPrinterInfoEx3() throws FiscalPrinterException;

    FiscalPrinterInfoEx4 readPrinterInfoEx4() throws FiscalPrinterException;

    FiscalPrinterInfoType readPrinterInfoType() throws FiscalPrinterException;

    RepositoryInfo readRepositoryInfo() throws FiscalPrinterException;

    ProtectedMemInfo readPrinterProtectedMemInfo() throws FiscalPrinterException;

    DLE2Response readDLE2() throws FiscalPrinterException;

    CashierStatus isCashierLogin() throws FiscalPrinterException;

    void cashierLogin() throws FiscalPrinterException;

    void cashierLoginEx(final String loginName, final String password) throws FiscalPrinterException;

    void programTaxRates(final Amount taxRates, final String operator_id, final String future_use) throws FiscalPrinterException;

    void prnOpen() throws FiscalPrinterException;

    /**
     * Every facade print helper goes through this form, with a ready-made attribute byte and a
     * numeric line type. For PrnLine objects, the facade builds the byte itself rather than
     * calling the overload below.
     */
    void prnLine(byte attr, int print_line_type, String text) throws FiscalPrinterException;

    void prnLine(final PrnLine line) throws FiscalPrinterException;

    void prnClose(final String systemNo, final String line1, final String line2, final String line3) throws FiscalPrinterException;

    /**
     * Returns a boolean that the facade's prnCancel ignores.
     */
    boolean prnCancel() throws FiscalPrinterException;

    void sumDiscountMetod(int discountMetod) throws FiscalPrinterException;

    Calendar readClock() throws FiscalPrinterException;

    int LastError() throws FiscalPrinterException;

    void setupErrorMode() throws FiscalPrinterException;

    void setOption(int option, int value) throws FiscalPrinterException;

    void sendLineToDisplay(String txt) throws FiscalPrinterException;

    void runCmd(String cmd) throws FiscalPrinterException;

    // e-Paragon ###################################################################################################
    void taxiReceiptOpen(final TaxiReceiptOpen paragon);

    void taxiReceiptItem(int tax, String name, BigDecimal price);

    void taxiReceiptClose(final TaxiReceiptClose close);

    void taxiReceiptAbort(final TaxiReceiptClose close);

    void sendEreceipt(String uuid_bilecika);

    // new devices commands
    void endRcpNfPart();

    void addNIP(String nip);

    void addPayment(int paymentType, int user, BigDecimal total, String userText);

    // ###############################################################################################################

    Version readVersion() throws FiscalPrinterException;

    JPKDocRead readJPKDoc(JPKDocRequest req) throws FiscalPrinterException;

    void endFiscalizationMode(EndFiscalizationMode end_fiscalization_mode);

    DeviceInfo getDeviceInfo();

    VersionInfo getVersionInfo();

    /**
     * Reads the value that setOption writes for the same option number; the facade uses this pair
     * on options 282 and 48.
     */
    int getOption(int option) throws FiscalPrinterException;

    void sendLogs(String sendLo_From, String sendLo_To) throws FiscalPrinterException;

    void sendTestFiscalization();

    void sendServerAddress();

    void sendFiscalizationRequest();

    /**
     * The facade passes either 1,800,000 or 10,000 here, through setLongTimeaut and
     * setDefaultTimeout.
     */
    void setTimeout(long timeout);
}
