/*
 * Exposes fiscal printer operations to the rest of the app as a thin facade over one
 * IPrinterProtocol, which the constructor creates as a ProtocolPacketDefinition. Most methods
 * forward their arguments unchanged, or unpack the fields of request objects such as RcpItem,
 * RcpClose, RcpPayment or PrnClose into the flat parameter lists the protocol expects. Server
 * address, port, connect and disconnect go through a cast back to the concrete class. A few
 * methods add logic of their own. Status reads push their results into StatsInfoFromECR,
 * checkPrinter and checkDailyReport retry reads with short sleeps, and the print-line helpers map
 * each kind of line to a numeric line type and attribute byte.
 */
package pl.aldelin.bill.printer;

import android.content.Context;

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
import pl.aldelin.bill.printer.types.PrinterInfoMode;
import pl.aldelin.bill.printer.types.PrnAttrs;
import pl.aldelin.bill.printer.types.PrnClose;
import pl.aldelin.bill.printer.types.PrnLine;
import pl.aldelin.bill.printer.types.ProtectedMemInfo;
import pl.aldelin.bill.printer.types.RcpClose;
import pl.aldelin.bill.printer.types.RcpDiscount;
import pl.aldelin.bill.printer.types.RcpItem;
import pl.aldelin.bill.printer.types.RcpPayment;
import pl.aldelin.bill.printer.types.RepositoryInfo;
import pl.aldelin.bill.printer.types.TaxiReceiptClose;
import pl.aldelin.bill.printer.types.TaxiReceiptOpen;
import pl.aldelin.bill.printer.types.Version;
import pl.aldelin.bill.printer.types.VersionInfo;
import pl.aldelin.taxircpservis.Globals;
import pl.aldelin.taxircpservis.StatsInfoFromECR;

public class FiscalPrinterProtocol {

    /**
     * Every operation delegates to this instance, which the constructor assigns. The setServerIP,
     * setServerPort, connect and disconnect methods cast it to ProtocolPacketDefinition, so any
     * other IPrinterProtocol stored here would make those four methods throw ClassCastException.
     */
    IPrinterProtocol protocol = null;

    public FiscalPrinterProtocol() {
        protocol = new ProtocolPacketDefinition();
    }

    /**
     * Connection settings reach the concrete ProtocolPacketDefinition directly because
     * IPrinterProtocol declares no setter for the server IP or port.
     */
    public void setServerIP(String ip) {
        if (protocol != null) {
            ((ProtocolPacketDefinition)protocol).setServerIp(ip);
        }
    }

    public void setServerPort(int port) {
        if (protocol != null) {
            ((ProtocolPacketDefinition)protocol).setServerPort(port);
        }
    }

    /**
     * Opening and closing the connection are also absent from IPrinterProtocol, so connect and
     * disconnect use the same cast as the server setters.
     */
    public void connect() {
        if (protocol != null) {
            ((ProtocolPacketDefinition)protocol).Connect();
        }
    }

    public void disconnect() {
        if (protocol != null) {
            ((ProtocolPacketDefinition)protocol).Disconnect();
        }
    }

    public IPrinterProtocol getProtocol() {
        return protocol;
    }

    public void receiptOpen(boolean return_receipt, String operator) throws FiscalPrinterException {

        protocol.receiptOpen(return_receipt, operator);
    }

    public void receiptContainer (int number, BigDecimal qtty, BigDecimal total_in) {
        protocol.receiptContainer (number, qtty, total_in);
    }

    public void receiptReturnContainer (int number, BigDecimal qtty, BigDecimal total_in) {
        protocol.receiptReturnContainer (number, qtty, total_in);
    }

    /**
     * Flattens the item and its nested discount into nine arguments. item.discount must therefore
     * be non-null even for an item without a discount; otherwise this throws NullPointerException
     * before anything reaches the protocol.
     */
    public void receiptItem(final RcpItem item) throws FiscalPrinterException {

        protocol.receiptItem(item.name, item.tax, item.price, item.qtty, item.unit, item.value, item.discount.type, item.discount.value, item.discount.name);
    }

    /**
     * srv and cid come from the caller rather than from RcpClose. Every other argument, including
     * the boxed discount_type and partClose, is copied from close as it stands.
     */
    public void receiptClose2(final RcpClose close, String srv, String cid) throws FiscalPrinterException {

        protocol.receiptClose2(close.total, close.payIn, close.rest, close.discount, close.discount_type, srv, cid, close.systemNo, close.line1, close.line2, close.line3, close.partClose);
    }

    public void rcpDiscount(final RcpDiscount discount) throws FiscalPrinterException {

        protocol.rcpDiscount(discount.type, discount.value, discount.total, discount.name);
    }

    public void receiptCancel() throws FiscalPrinterException {

        protocol.receiptCancel();
    }

    public void rcpPayment(final RcpPayment payment) throws FiscalPrinterException {

        protocol.rcpPayment(payment.action, payment.type, payment.value, payment.name);
    }

    /**
     * Unlike rcpPayment, this variant sends the payment's auth and cashback fields and leaves out
     * its name.
     */
    public void rcpPaymentAuthentical(final RcpPayment payment) throws FiscalPrinterException {

        protocol.rcpPaymentAuthentical(payment.action, payment.type, payment.auth, payment.value, payment.cashback);
    }

    /**
     * A non-null ENQ answer is recorded in StatsInfoFromECR before it is returned. A null answer
     * is returned without touching the stats, which lets checkPrinter loop until it gets a status.
     */
    public ENQStatus readENQ() throws FiscalPrinterException {

        ENQStatus enqStatus = protocol.ENQ();

        if(enqStatus != null)
            StatsInfoFromECR.setInfoFromECR(enqStatus);
        return enqStatus;
    }

    public DLEStatus readDLE() throws FiscalPrinterException {

        return protocol.DLE();
    }

    public void printDailyReport(final Calendar date, final String rep_name, final String report_text) throws FiscalPrinterException {

        protocol.printDailyReport(date, rep_name, report_text);
    }

    /**
     * The protocol's month command returns an int, which this void wrapper drops.
     */
    public void printMonthReport(final Calendar date, final String rep_name, final String report_text) throws FiscalPrinterException {

        protocol.printMonthReport(date, rep_name, report_text);
    }

    public int printPeriodicReportDate(final Calendar dateBegin, final Calendar dateEnd, final String rep_name, final String report_text, final int size) throws FiscalPrinterException {

        return protocol.printPeriodicReportDate(dateBegin, dateEnd, rep_name, report_text, size);
    }

    /**
     * Monthly reports reuse the periodic-by-date command, with the same Calendar as both start and
     * end and a fixed size of 6. This is a different path from printMonthReport above, which uses
     * the protocol's dedicated month command.
     */
    public int printMonthlyReport(final Calendar date, final String rep_name, final String report_text) throws FiscalPrinterException {

        return protocol.printPeriodicReportDate(date, date, rep_name, report_text, 6);
    }

    public int printPeriodicReportNumber(final int beginNumber, final int endNumber, final String rep_name, final String report_text, final int size) throws FiscalPrinterException {

        return protocol.printPeriodicReportNumber(beginNumber, endNumber, rep_name, report_text, size);
    }

    public void printEcrReport(final String rep_name, final String report_text) throws FiscalPrinterException {

        protocol.printEcrReport(rep_name, report_text);
    }

    public void lastPrinter(int mode, int sum) throws FiscalPrinterException {

        protocol.lastPrinter(mode, sum);
    }

    public void headerPrinter(int header_number, int first_line, int last_line, int separation1, int separation2, LineHeaderPrinter[] headerPrinter) throws FiscalPrinterException {

        protocol.headerPrinter(header_number, first_line, last_line, separation1, separation2, headerPrinter);
    }

    public void setDateTime(int date_year, int date_month, int date_day, int time_hour, int time_minute, int time_second) throws FiscalPrinterException {
        protocol.setDateTime(date_year, date_month, date_day, time_hour, time_minute, time_second);
    }

    public void fiscalization(final FiscalizationData data) throws FiscalPrinterException {

        protocol.fiscalization(data);
    }

    /**
     * Makes two protocol reads: the requested info block, then the Ex4 block, which is fetched
     * even when the first read returns null. Only a non-null first result is passed, together with
     * whatever Ex4 returned, to StatsInfoFromECR. The Ex4 data is not handed back to the caller.
     */
    public FiscalPrinterInfo readPrinterInfo(final int data) throws FiscalPrinterException {
        FiscalPrinterInfo fiscalPrinterInfo = protocol.readPrinterInfo(data);
        FiscalPrinterInfoEx4 fiscalPrinterInfoEx4 = protocol.readPrinterInfoEx4();

        if(fiscalPrinterInfo != null)
            StatsInfoFromECR.setInfoFromECR(fiscalPrinterInfo, fiscalPrinterInfoEx4);
        return fiscalPrinterInfo;
    }

    public FiscalPrinterInfoEx1 readPrinterInfoEx1() throws FiscalPrinterException {

        return protocol.readPrinterInfoEx1();
    }

    public FiscalPrinterInfoEx2 readPrinterInfoEx2() throws FiscalPrinterException {

        return protocol.readPrinterInfoEx2();
    }

    public FiscalPrinterInfoEx3 readPrinterInfoEx3() throws FiscalPrinterException {

        return protocol.readPrinterInfoEx3();
    }

    public FiscalPrinterInfoEx4 readPrinterInfoEx4() throws FiscalPrinterException {

        return protocol.readPrinterInfoEx4();
    }

    public FiscalPrinterInfoType readPrinterInfoType() throws FiscalPrinterException {

        return protocol.readPrinterInfoType();
    }

    public RepositoryInfo readRepositoryInfo() throws FiscalPrinterException {

        return protocol.readRepositoryInfo();
    }

    public ProtectedMemInfo readPrinterProtectedMemInfo() throws FiscalPrinterException {

        return protocol.readPrinterProtectedMemInfo();
    }

    public DLE2Response readDLE2() throws FiscalPrinterException {

        return protocol.readDLE2();
    }

    public CashierStatus isCashierLogin() throws FiscalPrinterException {

        return protocol.isCashierLogin();
    }


    public void cashierLogin() throws FiscalPrinterException {

        protocol.cashierLogin();
    }

    public void cashierLoginEx(final String loginName, final String password) throws FiscalPrinterException {

        protocol.cashierLoginEx(loginName, password);
    }

    public void programTaxRates(final Amount taxRates, final String operator_id, final String future_use) throws FiscalPrinterException {

        protocol.programTaxRates(taxRates, operator_id, future_use);
    }

    /**
     * Makes one TOTAL_INFO read with no retry and compares rate indices 0 through 6 using
     * compareTo rather than equals. It returns false at the first mismatch. taxRates must hold at
     * least seven entries for the loop to finish.
     */
    public boolean checkTaxRates(final Amount taxRates) throws FiscalPrinterException {

        FiscalPrinterInfo tmp = protocol.readPrinterInfo(PrinterInfoMode.TOTAL_INFO);

        for (int i=0;i<7;i++) {
            if (tmp.TaxRates.get(i).compareTo(taxRates.get(i)) != 0) return false;
        }
        return true;
    }

    /**
     * Tries the read up to six times: one initial call, then up to five retries while the result
     * stays null. Each retry is followed by a 200 ms sleep, including a retry that succeeds. An
     * interrupt is only printed and the loop carries on.
     */
    public boolean checkDailyReport(final Calendar dateOfReport, final String operator_id, final String future_use) throws FiscalPrinterException {

        FiscalPrinterInfo info = protocol.readPrinterInfo(PrinterInfoMode.TOTAL_INFO);
        int licznik = 0;
        while (info == null && licznik < 5)
        {
            info = protocol.readPrinterInfo(PrinterInfoMode.TOTAL_INFO);
            licznik++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (info != null)
        {
            // A printer with a zero sale total reports false, just as one that never answered
            // does.
            if (info.Sale.total().compareTo(BigDecimal.ZERO) == 0) return false;
            // Both Calendars are truncated to midnight in place. The caller's dateOfReport object
            // is therefore changed as a side effect, and the method returns true for any nonzero
            // sale total.
            dateOfReport.set(Calendar.HOUR_OF_DAY, 0);
            dateOfReport.set(Calendar.MINUTE, 0);
            dateOfReport.set(Calendar.SECOND, 0);
            dateOfReport.set(Calendar.MILLISECOND, 0);
            info.DateOfLastFiscalRecord.set(Calendar.HOUR_OF_DAY, 0);
            info.DateOfLastFiscalRecord.set(Calendar.MINUTE, 0);
            info.DateOfLastFiscalRecord.set(Calendar.SECOND, 0);
            info.DateOfLastFiscalRecord.set(Calendar.MILLISECOND, 0);
            return true;
        }
        return false;
    }

    public void prnOpen() throws FiscalPrinterException {

        protocol.prnOpen();
    }

    // line type 7: private QR code
    public void prnQRCodeLinePrivate(String text) throws FiscalPrinterException {
        protocol.prnLine((byte) 0, 7, text);
    }

    // line type 0xF9: QR code
    public void prnQRCodeLine(String text) throws FiscalPrinterException {
        protocol.prnLine((byte)0, 0xF9,text);
    }

    // line type 0xFA: stored image
    public void prnImageLine(int number_image) throws FiscalPrinterException {

        // The image number is sent as its decimal text, so image 12 travels as "12" with attribute
        // 0.
        protocol.prnLine((byte)0, 0xFA, Integer.toString(number_image));
    }

    // line type 0xFC: bar code
    public void prnBarCode(String text) throws FiscalPrinterException {
        protocol.prnLine((byte)0,0xFC,text);
    }

    // line type 5: private bar code
    public void prnBarCodePrivate(String text) throws FiscalPrinterException {
        protocol.prnLine((byte)0,5,text);
    }

    // line type 0xFE: underline
    public void prnUnderline() throws FiscalPrinterException {
        // Underline and blank lines carry no text, so an empty string is sent along with the
        // special line type.
        protocol.prnLine((byte)0,0xFE,"");
    }

    // line type 0xFF: blank line
    public void prnBlankLine() throws FiscalPrinterException {
        protocol.prnLine((byte)0,0xFF,"");
    }

    /**
     * Builds the attribute byte by OR-ing in one PrnAttrs flag for each true property. For a bold,
     * centred line the byte is BOLD | CENTER and every other flag bit stays clear. The line type
     * is only ever 3 or 0, so the QR, image and bar code types come only from the dedicated
     * helpers above.
     */
    public void prnLine(final PrnLine line) throws FiscalPrinterException {

        // attribute bits: bold, inverse, tiny, center, high, wide
        byte attr = line.isBold ? PrnAttrs.BOLD : 0;
        attr |= line.isInverse ? PrnAttrs.INVERSE : 0;
        attr |= line.isTiny ? PrnAttrs.TINY : 0;
        attr |= line.isCenter ? PrnAttrs.CENTER : 0;
        attr |= line.isHigh ? PrnAttrs.HIGH : 0;
        attr |= line.isWide ? PrnAttrs.WIDE : 0;

        // line type 3: private line
        int line_type = line.isPrivate ? 0x03 : 0;

        protocol.prnLine(attr, line_type,  line.text);
    }

    public void prnClose(final PrnClose close) throws FiscalPrinterException {

        protocol.prnClose(close.systemNo, close.line1, close.line2, close.line3);
    }

    public void prnCancel() throws FiscalPrinterException {

        protocol.prnCancel();
    }

    /**
     * On an emulator this returns 1 at once without touching the device. Otherwise it first
     * refreshes the receipt info, which also updates StatsInfoFromECR, and discards the result. It
     * then reads ENQ up to six times with 200 ms pauses. A DLE read is made only if ENQ stays null
     * or is flagged incorrect, and -2 is returned only when that DLE read also fails; every other
     * path returns 1.
     */
    public int checkPrinter(Context ctx) throws FiscalPrinterException {

        if(Globals.isEmulator)
            return 1;

        ENQStatus stan = null;
        DLEStatus stan2 = null;

        readPrinterInfo(PrinterInfoMode.RECEIPT_INFO);

        stan = readENQ();
        int licznik = 0;
        while (licznik < 5 && stan == null) {
            stan = readENQ();
            licznik++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (stan == null || stan.isCorrect == false) {
            stan2 = readDLE();
            if (stan2 == null || stan2.isCorrect == false) {
                return -2;
            }
        }
        return 1;
    }

    public void sumDiscountMetod(int discountMetod) throws FiscalPrinterException {
        protocol.sumDiscountMetod(discountMetod);
    }

    public Calendar readClock() throws FiscalPrinterException{
        return protocol.readClock();
    }

    /**
     * Calendar.MONTH is zero-based, so it is shifted by one before sending: a March calendar holds
     * MONTH 2 and is sent as 3. Calendar.DATE is the day of the month.
     */
    public void sendClock(Calendar cal) throws FiscalPrinterException {
        protocol.setDateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    public int LastError() throws FiscalPrinterException {
        return protocol.LastError();
    }

    public void setupErrorMode() throws FiscalPrinterException {
        protocol.setupErrorMode();
    }

    public void setOption(int option, int value) throws FiscalPrinterException {
        protocol.setOption(option, value);
    }

    public void sendLineToDisplay(String txt) throws FiscalPrinterException {
        protocol.sendLineToDisplay(txt);
    }

    /**
     * Identical to runCmd further down; both forward the text unchanged to protocol.runCmd.
     */
    public void sendRunCmd(String txt) throws FiscalPrinterException {
        protocol.runCmd(txt);
    }

    // e-Paragon #####################################################################################################

    public void taxiReceiptOpen(final TaxiReceiptOpen paragon) {
        // The e-paragon and newer receipt commands in this section declare no checked exception,
        // so a failure in them cannot reach callers as FiscalPrinterException.
        protocol.taxiReceiptOpen(paragon);
    }

    public void taxiReceiptItem(int tax, String name, BigDecimal price) {
        protocol.taxiReceiptItem(tax, name, price);
    }

    public void taxiReceiptClose(final TaxiReceiptClose close) {
        protocol.taxiReceiptClose(close);
    }

    public void taxiReceiptAbort(final TaxiReceiptClose close) {
        protocol.taxiReceiptAbort(close);
    }

    public void sendEreceipt(String uuid_bilecika) {
        protocol.sendEreceipt(uuid_bilecika);
    }

    // new paragon commands

    public void endRcpNfPart() {
        protocol.endRcpNfPart();
    }

    public void addNIP(String nip) {
        protocol.addNIP(nip);
    }

    public void addPayment(int paymentType, int user, BigDecimal total, String userText) {
        protocol.addPayment(paymentType, user, total, userText);
    }

    // ###############################################################################################################

    public Version readVersion() throws FiscalPrinterException{
        return protocol.readVersion();
    }

    public JPKDocRead readJPKDoc(JPKDocRequest req) throws FiscalPrinterException {
        return protocol.readJPKDoc(req);
    }

    public void endFiscalizationMode(final EndFiscalizationMode end_fiscalization_mode) {
        protocol.endFiscalizationMode(end_fiscalization_mode);
    }

    public DeviceInfo getDeviceInfo() {
        return protocol.getDeviceInfo();
    }

    public VersionInfo getVersionInfo() {
        return protocol.getVersionInfo();
    }

    public void runCmd(String cmd) throws FiscalPrinterException {
        protocol.runCmd(cmd);
    }

    // sends the device logs from the period <sendLo_From, sendLo_To>
    public  void sendLogs(String sendLo_From, String sendLo_To) throws FiscalPrinterException {
        protocol.sendLogs(sendLo_From, sendLo_To);
    }

    public void enablePrinting(boolean is_enabled) throws FiscalPrinterException {
// obirana komenda jest "absolutna" to znaczy trzeba przesla 1(wykonaj) badź 0.(nie wykonaj)
        protocol.setOption(282, is_enabled ? 1 : 0);

    }
    /**
     * Reads back the option that enablePrinting writes. Only the value 1 counts as enabled, so any
     * other answer reports printing as disabled.
     */
    public boolean isPrintingEnabled() throws FiscalPrinterException {

        return protocol.getOption(282) == 1;
    }

    /**
     * pcTakeControl and pcGiveBackControl write two different values to option 48, and pcGetPort
     * reads that same option back.
     */
    public void pcTakeControl() throws FiscalPrinterException {

        protocol.setOption(48, 6101);
    }

    public void pcGiveBackControl() throws FiscalPrinterException {

        protocol.setOption(48, 6001);
    }

    public int pcGetPort() throws FiscalPrinterException {
        return protocol.getOption(48);
    }


    public void sendTestFiscalization() throws FiscalPrinterException {
        protocol.sendTestFiscalization();
    }

    public void sendServerAddress() throws FiscalPrinterException {
        protocol.sendServerAddress();
    }

    public void sendFiscalizationRequest() {
        protocol.sendFiscalizationRequest();
    }


    /**
     * The long timeout is 30*60*1000 = 1,800,000, which is 180 times the 10*1000 = 10,000 that
     * setDefaultTimeout passes. The value is handed straight to protocol.setTimeout.
     */
    public void setLongTimeaut() {

        protocol.setTimeout(30*60*1000);
    }

    public void setDefaultTimeout() {
        protocol.setTimeout(10*1000);
    }
}
