/*
 * Encodes cash-register and fiscal-printer operations as text command packets and, for query
 * commands, parses the printer's reply into typed result objects. Most methods follow one pattern
 * on the single inherited packetBuilderPrinter. They call begin(), then write numeric header
 * parameters separated by putSemi, then a command tag, then text fields ended by putCR and numeric
 * fields ended by putSlash, then call end() and sendToPrinter(). Query methods call
 * clearBeforeRead() before sending. They then call readPacket(), skip the expected reply tag and
 * read the fields strictly in order with the getNext* readers. DLE, ENQ and readDLE2 instead send
 * one raw byte through sendPacket. Every method rebuilds the one shared builder, so two operations
 * must not overlap; only DLE, ENQ and sendToPrinter are synchronized. Failures are handled per
 * method: most write-only commands print and swallow exceptions, most info readers return null,
 * and a few let FiscalPrinterException reach the caller.
 */
package pl.aldelin.bill.printer;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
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
import pl.aldelin.bill.printer.types.PrnAttrs;
import pl.aldelin.bill.printer.types.PrnLine;
import pl.aldelin.bill.printer.types.ProtectedMemInfo;
import pl.aldelin.bill.printer.types.RepositoryInfo;
import pl.aldelin.bill.printer.types.TaxiReceiptClose;
import pl.aldelin.bill.printer.types.TaxiReceiptOpen;
import pl.aldelin.bill.printer.types.Version;
import pl.aldelin.bill.printer.types.VersionInfo;
import pl.aldelin.taxircpservis.Globals;
import pl.aldelin.taxircpservis.NLogger;

/**
 * Gets its transport from inherited members: packetBuilderPrinter, sendPacket, readFromPrinter,
 * clearBeforeRead and readTimeout. It maps each protocol operation onto one packet built from
 * them.
 */
public class ProtocolPacketDefinition extends PrinterClientSocket implements IPrinterProtocol {
    /**
     * Static, so one flag is shared by every instance. receiptOpen sets it before sending,
     * receiptClose2 sets it after sending, and receiptClose sets it only when sendToPrinter
     * returns without throwing. Nothing in this class sets it back to false.
     */
    static boolean receiptPrinted = false;
    /**
     * Per-instance counter. receiptOpen resets it to 1, and no other method in this class changes
     * it.
     */
    int receiptLineId = 0;

    /**
     * Opens a receipt with three zero header parameters followed by the "$h" tag. The static flag
     * is set before the packet is built, so it is true even if the send fails. Send exceptions are
     * printed and swallowed, so the caller sees no failure.
     */
    @Override
    public void receiptOpen(boolean isExtended, String extendedLine) throws FiscalPrinterException {
        receiptPrinted = true;
        receiptLineId = 1;
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        // "1$h" opens the receipt with an extended header line, "0$h" without
        if (extendedLine != null) {
            // Only null selects the short form. An empty extendedLine still sends "1$h" followed
            // by an empty field and putCR.
            packetBuilderPrinter.put("1$h");
            packetBuilderPrinter.put(extendedLine);
        } else {
            packetBuilderPrinter.put("0$h");
        }
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "6$d", then the container price and the count separated by putSlash and ended by
     * putCR, then the VAT value ended by putCR. Example: price 0.50, count 3 and VAT 0.12 give the
     * fields 0.50 / 3 CR 0.12 CR. Exceptions from the send are printed and not rethrown.
     */
    @Override
    public void receiptContainer(int amountIn, BigDecimal containerPrice, BigDecimal vat) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("6$d");
        packetBuilderPrinter.put(containerPrice);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(amountIn);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(vat);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as receiptContainer, but under "10$d" and with the money amount in the last
     * field instead of VAT.
     */
    @Override
    public void receiptReturnContainer(int amountRet, BigDecimal containerPrice, BigDecimal amountMoney) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("10$d");
        packetBuilderPrinter.put(containerPrice);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(amountRet);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(amountMoney);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one sale line. The header starts with 1 and gains the discount fields only when
     * discountType is non-zero. The item name is ended by putCR, the quantity and type by putCR,
     * and sign, price and amount each by putSlash. The optional discount fields follow.
     */
    @Override
    public void receiptItem(String name, String sign, BigDecimal price, BigDecimal quantity, String type,
                            BigDecimal amount, byte discountType, BigDecimal discountAmount, String calcRabat) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(1);
        // Example: discountType 2 with calcRabat set gives the header 1, 2, 16 joined by putSemi
        // before "$l". Without calcRabat the header is 1 and 2 followed by an empty field before
        // the tag. With discountType 0 the header is just 1.
        if (discountType != 0) {
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put((int) discountType);
            packetBuilderPrinter.putSemi();
            if (calcRabat != null)
                packetBuilderPrinter.put(16);
        }
        packetBuilderPrinter.put("$l");
        packetBuilderPrinter.put(name);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(quantity);
        // type must not be null because length() is called on it. The separating space is added
        // only for a non-empty type, so quantity 2 with type "x" becomes "2 x", while an empty
        // type leaves just "2".
        if (type.length() > 0) {
            packetBuilderPrinter.putSpace();
        }
        packetBuilderPrinter.put(type);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(sign);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(price);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(amount);
        packetBuilderPrinter.putSlash();
        // The discount amount is written only together with the discount header. calcRabat, ended
        // by putCR, is written only when the header also carried 16, so header and body stay
        // consistent.
        if (discountType != 0) {
            packetBuilderPrinter.put(discountAmount);
            packetBuilderPrinter.putSlash();
            if (calcRabat != null) {
                packetBuilderPrinter.put(calcRabat);
                packetBuilderPrinter.putCR();
            }
        }
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a receipt with a 12-field header, the "$y" tag, the text lines and five amount
     * fields. Unlike most writers here, this one has no try/catch around the send. receiptPrinted
     * is set only after sendToPrinter returns.
     */
    @Override
    public void receiptClose2(BigDecimal amountRoundTotal, BigDecimal amountCash, BigDecimal amountCard, BigDecimal amountChange, Integer clientId,
                              String nameSpecialPurch, String currency, String currencyDesc, String cardName1, String cardNumber1, String cardName2, Boolean isStornoCr) throws FiscalPrinterException {
        // number of additional lines that follow
        int ilNaglowkow = 0;
        // Counts the optional card lines as a chain. cardName1 gives 1, cardNumber1 as well gives
        // 2, and cardName2 as well gives 3. cardName2 without cardNumber1 is neither counted nor
        // sent, so the count always matches the lines written below.
        if (cardName1 != null) {
            ilNaglowkow++;
            if (cardNumber1 != null) {
                ilNaglowkow++;
                if (cardName2 != null) {
                    ilNaglowkow++;
                }
            }
        }
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(ilNaglowkow);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put('0');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(isStornoCr ? '3' : '0');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put('0');
        packetBuilderPrinter.putSemi();
        // clientId and isStornoCr are unboxed, so passing null for either throws
        // NullPointerException before anything is sent. isStornoCr true puts '3' in the third
        // header field, and false puts '0'.
        packetBuilderPrinter.put(clientId.intValue());
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put('0');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put('0');
        packetBuilderPrinter.putSemi();
        // Three header flags report which optional values are present: currencyDesc, amountCard
        // and amountCash. Each flag is '1' when the value is non-null and '0' otherwise.
        packetBuilderPrinter.put(currencyDesc == null ? '0' : '1');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put('0');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(amountCard == null ? '0' : '1');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(amountCash == null ? '0' : '1');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put('0');
        // nameSpecialPurch, currency and currencyDesc each end with putCR. A null currencyDesc
        // still leaves its putCR, so the following lines keep their positions.
        packetBuilderPrinter.put("$y");
        packetBuilderPrinter.put(nameSpecialPurch);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(currency);
        packetBuilderPrinter.putCR();
        if (currencyDesc != null) {
            packetBuilderPrinter.put(currencyDesc);
        }
        packetBuilderPrinter.putCR();
        if (cardName1 != null) {
            packetBuilderPrinter.put(cardName1);
            packetBuilderPrinter.putCR();
            if (cardNumber1 != null) {
                packetBuilderPrinter.put(cardNumber1);
                packetBuilderPrinter.putCR();
                if (cardName2 != null) {
                    packetBuilderPrinter.put(cardName2);
                    packetBuilderPrinter.putCR();
                }
            }
        }

        // Writes five slash-ended amounts: the rounded total, a fixed 0, change, cash and card.
        // Each null optional amount is written as 0. Example: total 12.50, cash 20 and no change
        // or card give 12.50/0/0/20/0/.
        packetBuilderPrinter.put(amountRoundTotal);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSlash();
        if (amountChange != null)
            packetBuilderPrinter.put(amountChange);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSlash();
        if (amountCash != null)
            packetBuilderPrinter.put(amountCash);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSlash();
        if (amountCard != null)
            packetBuilderPrinter.put(amountCard);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();
        sendToPrinter();
        receiptPrinted=true;
    }

    /**
     * typeId is truncated through toBigInteger, so 2.7 sends 2 before "$e". A null typeId sends
     * "0$e", the same tag receiptCancel uses. The total and cash amounts follow, each ended by
     * putSlash. amountCash is written as given, unlike receiptClose2, which replaces nulls with 0.
     */
    public void receiptClose(BigDecimal amountRoundTotal, BigDecimal amountCash, BigDecimal typeId) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.putSemi();
        if (typeId != null) {
            packetBuilderPrinter.put(typeId.toBigInteger().intValue());
            packetBuilderPrinter.put("$e");
        } else {
            packetBuilderPrinter.put("0$e");
        }
        packetBuilderPrinter.put("");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(amountRoundTotal);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(amountCash);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
            receiptPrinted=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the bare "0$e" tag with a single putCR and no amounts. Send failures are printed and
     * swallowed.
     */
    @Override
    public void receiptCancel() throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("0$e");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nagl and code as the header, then "$b", then the value ended by putSlash. extra
     * follows only when non-null. The closing putCR is always written, so the packet keeps the
     * same field count.
     */
    @Override
    public void rcpPayment(int nagl, int code, BigDecimal value, String extra) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(nagl);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(code);
        packetBuilderPrinter.put("$b");
        packetBuilderPrinter.put(value);
        packetBuilderPrinter.putSlash();
        if (extra != null)
            packetBuilderPrinter.put(extra);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes type followed by the fixed header values 1, 0, 0, 0, 4 and 1, then "$b", then the
     * value ended by putSlash. Two empty putCR fields come next, then a putSlash and the
     * processingID with no terminator after it. Exceptions from the send are printed and
     * swallowed.
     */
    @Override
    public void rcpPaymentAuthentical(int type, int paymentType, int blikCardType, BigDecimal value, BigDecimal processingID)
            throws FiscalPrinterException
    {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(type);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(4);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.put("$b");
        packetBuilderPrinter.put(value);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(processingID);
        packetBuilderPrinter.end();

        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second header field is 16 when a second text line is supplied and 0 otherwise. The body
     * writes rabatAmount first and value second, each ended by putSlash, then the optional text.
     * The final putCR is always written.
     */
    @Override
    public void rcpDiscount(byte discoutType, BigDecimal value, BigDecimal rabatAmount, String TextLine2)
            throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put((int) discoutType);
        packetBuilderPrinter.putSemi();
        if (TextLine2 != null)
            packetBuilderPrinter.put(16);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("$Y");
        packetBuilderPrinter.put(rabatAmount);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(value);
        packetBuilderPrinter.putSlash();
        if (TextLine2 != null) {
            packetBuilderPrinter.put(TextLine2);
        }
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the single PrinterChars.DLE byte without the packet builder and parses the first reply
     * byte into the status. readPacket throws on an empty reply, and that exception, like any
     * other, only clears isCorrect. Any failure therefore returns null rather than a status.
     */
    @Override
    synchronized public DLEStatus DLE() {
        DLEStatus receiptStatus = new DLEStatus();
        try {
            byte[] cmd = new byte[1];
            cmd[0] = PrinterChars.DLE;
            clearBeforeRead();
            sendPacket(cmd);
            // false and false ask readPacket for a reply that need not be a whole packet and is
            // not CRC-checked, which suits a one-byte status answer.
            PacketReaderPrinter packetInfo = readPacket(false, false);
            if (packetInfo.DataRead > 0)
                receiptStatus.update(packetInfo.Data[0]);
        } catch (Exception e) {
            receiptStatus.isCorrect = false;
        }
        if (receiptStatus.isCorrect)
            return receiptStatus;
        return null;
    }

    /**
     * Works the same way as DLE, but with the PrinterChars.ENQ byte, and fills an ENQStatus. The
     * caller gets null whenever the status is not correct.
     */
    @Override
    synchronized public ENQStatus ENQ() {
        ENQStatus enqStatus = new ENQStatus();
        try {
            byte[] cmd = new byte[1];
            cmd[0] = PrinterChars.ENQ;
            clearBeforeRead();
            sendPacket(cmd);
            PacketReaderPrinter packetInfo = readPacket(false, false);
            if (packetInfo.DataRead > 0)
                enqStatus.update(packetInfo.Data[0]);
        } catch (Exception e) {
            enqStatus.isCorrect = false;
        }
        if (enqStatus.isCorrect)
            return enqStatus;
        return null;
    }

    /**
     * Sends whatever the builder currently holds. It chooses the emulator or device path from
     * Globals.isEmulator and returns 1 on both paths, so the device path's 0 never reaches the
     * caller.
     */
    public synchronized int sendToPrinter() {
        if (Globals.isEmulator)
            sendToPrinterEmulator();
        else
            sendToPrinterDevice();
        return 1;
    }

    /**
     * Reports 1 or 0 according to sendPacket's boolean result.
     */
    public int sendToPrinterDevice() {
        byte[] dataPacket = packetBuilderPrinter.toByteArray();
        if (sendPacket(dataPacket))
            return 1;
        else
            return 0;
    }

    /**
     * Sends the same bytes as the device path, but ignores sendPacket's result and always reports
     * 1.
     */
    public int sendToPrinterEmulator() {
        byte[] dataPacket = packetBuilderPrinter.toByteArray();
        sendPacket(dataPacket);
        return 1;
    }

    /**
     * Any exception from readFromPrinter is printed and leaves Data null. That case and an empty
     * reply both surface as OFP_ERR_COMMUNICATION. A returned reader therefore always holds
     * at least one byte.
     */
    public PacketReaderPrinter readPacket(boolean wholePacket, boolean checkCrc) throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        int dataAmount = 0;
        // DataLen and DataRead are both set to the full byte count, because the reply is read in
        // one call.
        try {
            packetInfo.Data = readFromPrinter(wholePacket, checkCrc);
            if (packetInfo.Data != null) {
                packetInfo.DataLen = packetInfo.Data.length;
                packetInfo.DataRead = packetInfo.Data.length;
                dataAmount = packetInfo.Data.length;
            } else {
                packetInfo.DataLen = 0;
                packetInfo.DataRead = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packetInfo.Data == null || dataAmount <= 0) {
            throw new FiscalPrinterException(FiscalPrinterException.OFP_ERR_COMMUNICATION);
        }
        return packetInfo;
    }


    /**
     * Requests the daily report with only the "#r" tag and two empty putCR fields, so no date or
     * text lines are given.
     */
    @Override
    public void printDailyReport() throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("#r");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The year is sent as two digits and the month as 1 to 12, since Calendar.MONTH counts from 0.
     * Example: 5 March 2024 is sent as 24, 3 and 5 after the leading '1', then "#r". Null text
     * lines still keep their putCR.
     */
    @Override
    public void printDailyReport(Calendar repDate, String line1, String line2) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put('1');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(repDate.get(Calendar.YEAR) - 2000);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(repDate.get(Calendar.MONTH) + 1);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(repDate.get(Calendar.DAY_OF_MONTH));
        packetBuilderPrinter.put("#r");
        if (line1 != null)
            packetBuilderPrinter.put(line1);
        packetBuilderPrinter.putCR();
        if (line2 != null)
            packetBuilderPrinter.put(line2);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * Builds a periodic report that always covers a whole month, from day 1 to the last day, with
     * report type 6. Unlike the daily report, this has no try/catch, so send errors are not caught
     * here.
     */
    @Override
    public int printMonthReport(Calendar repDate, String line1, String line2) throws FiscalPrinterException {
        String monthOf = null;
        String dayFrom = null;
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(repDate.get(Calendar.YEAR) - 2000);
        packetBuilderPrinter.putSemi();
        // Example: any date in February 2024 gives monthOf "02", and getActualMaximum gives
        // dayFrom "29". The range sent is therefore 24;02;1 to 24;02;29.
        monthOf = String.format("%02d", (repDate.get(Calendar.MONTH)) + 1);
        // last day of the month
        dayFrom = String.format("%02d", repDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        packetBuilderPrinter.put(monthOf);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put("1");
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(repDate.get(Calendar.YEAR) - 2000);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(monthOf);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(dayFrom);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(6);
        packetBuilderPrinter.put("#o");
        if (line1 != null)
            packetBuilderPrinter.put(line1);
        packetBuilderPrinter.putCR();
        if (line2 != null)
            packetBuilderPrinter.put(line2);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
        return 1;
    }

    /**
     * The range runs from dateFrom to dateTo, each sent as a two-digit year, a month from 1 to 12
     * and a day, followed by the caller's report type before "#o". No check is made that dateFrom
     * precedes dateTo.
     */
    @Override
    public int printPeriodicReportDate(Calendar dateFrom, Calendar dateTo, String line1, String line2, int rapType)
            throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(dateFrom.get(Calendar.YEAR) - 2000);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(dateFrom.get(Calendar.MONTH) + 1);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(dateFrom.get(Calendar.DAY_OF_MONTH));
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(dateTo.get(Calendar.YEAR) - 2000);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(dateTo.get(Calendar.MONTH) + 1);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(dateTo.get(Calendar.DAY_OF_MONTH));
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(rapType);
        packetBuilderPrinter.put("#o");
        if (line1 != null)
            packetBuilderPrinter.put(line1);
        packetBuilderPrinter.putCR();
        if (line2 != null)
            packetBuilderPrinter.put(line2);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
        return 1;
    }

    /**
     * Uses the same "#o" tag as the date-range form, but puts only the type before the tag. The
     * two numbers follow the tag, each ended by putSlash, then the optional text lines.
     */
    @Override
    public int printPeriodicReportNumber(int dateFrom, int dateTo, String line1, String line2, int type)
            throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(type);
        packetBuilderPrinter.put("#o");
        packetBuilderPrinter.put(dateFrom);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(dateTo);
        packetBuilderPrinter.putSlash();
        if (line1 != null)
            packetBuilderPrinter.put(line1);
        packetBuilderPrinter.putCR();
        if (line2 != null)
            packetBuilderPrinter.put(line2);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
        return 1;
    }

    /**
     * Sends the "#t" tag with two optional text lines. Each line keeps its putCR even when null.
     */
    @Override
    public void printEcrReport(String line1, String line2) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("#t");
        if (line1 != null)
            packetBuilderPrinter.put(line1);
        packetBuilderPrinter.putCR();
        if (line2 != null)
            packetBuilderPrinter.put(line2);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    @Override
    public void lastPrinter(int idx1, int idx2) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(idx1);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put("@PML");
        packetBuilderPrinter.put(idx2);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    @Override
    public void headerPrinter(int typeOfHeader, int drawerOpen, int drawerMode, int drawerTime, int cut, LineHeaderPrinter[] printHeader)
            throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        // typeOfHeader tells how many of the following parameters are sent
        packetBuilderPrinter.put(typeOfHeader);
        packetBuilderPrinter.putSemi();
        // Example: type 3 writes drawerOpen, drawerMode and drawerTime with no separator after the
        // last. Type 4 also adds cut. Types 1 and 2 end with a putSemi. Any other value writes
        // only the type itself before "#a".
        if (typeOfHeader == 1) {
            packetBuilderPrinter.put(drawerOpen);
            packetBuilderPrinter.putSemi();
        }
        if (typeOfHeader == 2) {
            packetBuilderPrinter.put(drawerOpen);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(drawerMode);
            packetBuilderPrinter.putSemi();
        }
        if (typeOfHeader == 3) {
            packetBuilderPrinter.put(drawerOpen);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(drawerMode);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(drawerTime);
        }
        if (typeOfHeader == 4) {
            packetBuilderPrinter.put(drawerOpen);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(drawerMode);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(drawerTime);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(cut);
        }
        packetBuilderPrinter.put("#a");
        // printHeader must be non-null. Null entries are skipped. For each entry, the text and
        // font attributes and the index are always written, while index2, index3 and index4 are
        // written only when above -1. Each non-empty text line is ended by putCR, and a null
        // element in the text array throws on equals.
        for (int i = 0; i < printHeader.length; i++) {
            if (printHeader[i] == null)
                continue;
            NLogger.Log("index", "" + i);
            packetBuilderPrinter.put(printHeader[i].getTextAttr());
            packetBuilderPrinter.putSlash();
            packetBuilderPrinter.put(printHeader[i].getFontAttr());
            packetBuilderPrinter.putSlash();
            packetBuilderPrinter.put(printHeader[i].getIndex());
            packetBuilderPrinter.putSlash();
            if (printHeader[i].getIndex2() > -1) {
                packetBuilderPrinter.put(printHeader[i].getIndex2());
                packetBuilderPrinter.putSlash();
            }
            if (printHeader[i].getIndex3() > -1) {
                packetBuilderPrinter.put(printHeader[i].getIndex3());
                packetBuilderPrinter.putSlash();
            }

            if (printHeader[i].getIndex4() > -1) {
                packetBuilderPrinter.put(printHeader[i].getIndex4());
                packetBuilderPrinter.putSlash();
            }
            NLogger.Log("index2", "" + i);
            String[] text = printHeader[i].getText();
            for (int x = 0; x < text.length; x++) {
                if (!text[x].equals("")) {
                    packetBuilderPrinter.put(text[x]);
                    packetBuilderPrinter.putCR();
                }
            }
        }
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the last two digits of the year are sent, taken as characters 2 to 4 of its decimal
     * string. Example: 2024 gives "24". A year below 1000 makes substring throw, and the empty
     * catch then drops the whole command silently.
     */
    @Override
    public void setDateTime(int year, int month, int day, int hour, int min, int sec) throws FiscalPrinterException {
        try {
            String data = "" + year;
            data = data.substring(2, 4);
            packetBuilderPrinter.begin();
            packetBuilderPrinter.put(data);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(month);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(day);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(hour);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(min);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(sec);
            packetBuilderPrinter.put("$c");
            packetBuilderPrinter.end();
            sendToPrinter();
        } catch (Exception e) {
        }
    }

    @Override
    public void fiscalization(FiscalizationData fiscalizationData) throws FiscalPrinterException {
        try {
            packetBuilderPrinter.begin();
            packetBuilderPrinter.put(fiscalizationData.getTryb());
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(fiscalizationData.getCategoryEcr());
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(fiscalizationData.getUsesEcr());
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(fiscalizationData.getTypeOwnerEcr());
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(fiscalizationData.getTypeReceiptNumber());
            packetBuilderPrinter.put("@f");
            packetBuilderPrinter.put(fiscalizationData.getNip());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getTaxOfficeId());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getTaxOfficeData());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getServiceOfficeData());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getServiceManData());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getServiceManId());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getEwidenNo());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.put(fiscalizationData.getNipServiceOffice());
            packetBuilderPrinter.putCR();
            packetBuilderPrinter.end();
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the mode followed by "#s" and expects a reply tagged "2#X". Fields are read strictly
     * in order. One is discarded to keep the position, and the tax rates and sales totals are
     * filled by getAmounts. Any parse or communication failure returns null instead of throwing.
     */
    @Override
    public FiscalPrinterInfo readPrinterInfo(int mode) throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(mode);
        packetBuilderPrinter.put("#s");
        packetBuilderPrinter.end();
        FiscalPrinterInfo info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new FiscalPrinterInfo();
                packetInfo.skipNext("2#X");
                info.LastError = packetInfo.getNextInt();
                info.IsFiscal = packetInfo.getNextBooleanInt();
                info.IsInTransaction = packetInfo.getNextBooleanInt();
                info.IsLastTransactionOK = packetInfo.getNextBooleanInt();
                packetInfo.getNextInt(); // skipped field
                info.ResetCount = packetInfo.getNextInt();
                info.DateOfLastFiscalRecord = Calendar.getInstance();
                // The printer sends a two-digit year and a month from 1 to 12. Example: 24, 3, 15
                // becomes 15 March 2024 at midnight, with time fields zeroed so that date
                // comparisons ignore the current time.
                info.DateOfLastFiscalRecord.set(Calendar.YEAR, packetInfo.getNextInt() + 2000);
                info.DateOfLastFiscalRecord.set(Calendar.MONTH, packetInfo.getNextInt() - 1);
                info.DateOfLastFiscalRecord.set(Calendar.DAY_OF_MONTH, packetInfo.getNextInt());
                info.DateOfLastFiscalRecord.set(Calendar.HOUR_OF_DAY, 0);
                info.DateOfLastFiscalRecord.set(Calendar.MINUTE, 0);
                info.DateOfLastFiscalRecord.set(Calendar.SECOND, 0);
                info.DateOfLastFiscalRecord.set(Calendar.MILLISECOND, 0);
                info.TaxRates = new Amount();
                info.TaxRates = packetInfo.getAmounts(info.TaxRates);
                info.ReceiptsCount = packetInfo.getNextInt();
                info.Sale = new Amount();
                info.Sale = packetInfo.getAmounts(info.Sale);
                info.Cash = packetInfo.getNextBigDecimal();
                info.UniqueNumber = packetInfo.getNextString();
                // The two conditions exclude each other, so at most one trim applies. Example: a
                // 9-character number loses its last 4 characters when Globals.LocalSocket is true
                // and its last 2 when it is false. Numbers at or below the limit are kept whole.
                if (info.UniqueNumber.length() > 4 && Globals.LocalSocket)
                    info.UniqueNumber = info.UniqueNumber.substring(0, info.UniqueNumber.length() - 4);
                if (info.UniqueNumber.length() > 2 && !Globals.LocalSocket)
                    info.UniqueNumber = info.UniqueNumber.substring(0, info.UniqueNumber.length() - 2);
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "8$i" and expects the reply tag "8$I". Every counter field before the last is kept as
     * a string, and only prnType is parsed as an int. A failure anywhere returns null.
     */
    @Override
    public FiscalPrinterInfoEx1 readPrinterInfoEx1() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("8$i");
        packetBuilderPrinter.end();
        FiscalPrinterInfoEx1 info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new FiscalPrinterInfoEx1();
                packetInfo.skipNext("8$I");
                info.infoVersion = packetInfo.getNextString();
                info.EventsCount = packetInfo.getNextString();
                info.ReservedEventsCount = packetInfo.getNextString();
                info.ReductionRatesChangesCount = packetInfo.getNextString();
                info.ReductionGroupsChangesCount = packetInfo.getNextString();
                info.ServiceAuditCount = packetInfo.getNextString();
                info.EventsDataSize = packetInfo.getNextString();
                info.ReservedEventsDataSize = packetInfo.getNextString();
                info.prnType = packetInfo.getNextInt();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "1$i" and expects the reply tag "1$I". Three integers and then two strings are read in
     * that order. A failure returns null.
     */
    @Override
    public FiscalPrinterInfoEx2 readPrinterInfoEx2() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("1$i");
        packetBuilderPrinter.end();
        FiscalPrinterInfoEx2 info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new FiscalPrinterInfoEx2();
                packetInfo.skipNext("1$I");
                info.EventDBCount = packetInfo.getNextInt();
                info.RecordLen = packetInfo.getNextInt();
                info.Mode = packetInfo.getNextInt();
                info.UID = packetInfo.getNextString();
                info.NIP = packetInfo.getNextString();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "7$i" and expects "7$I". Ten integers are read in order, then RegNo is taken as raw
     * bytes up to PrinterChars.CR and decoded as US-ASCII rather than through getNextString.
     */
    @Override
    public FiscalPrinterInfoEx3 readPrinterInfoEx3() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("7$i");
        packetBuilderPrinter.end();
        FiscalPrinterInfoEx3 info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new FiscalPrinterInfoEx3();
                packetInfo.skipNext("7$I");
                info.CommonEventsCount = packetInfo.getNextInt();
                info.MaxEventsCount = packetInfo.getNextInt();
                info.FiscalDocumentsCount = packetInfo.getNextInt();
                info.MaxDocumentsCount = packetInfo.getNextInt();
                info.PublicKeyChangeCount = packetInfo.getNextInt();
                info.ReductionRatesChangesCount = packetInfo.getNextInt();
                info.ReductionGroupsChangesCount = packetInfo.getNextInt();
                info.ServiceAuditCount = packetInfo.getNextInt();
                info.EventsDataSize = packetInfo.getNextInt();
                info.ReservedEventsDataSize = packetInfo.getNextInt();
                info.RegNo = new String(packetInfo.getNext(PrinterChars.CR), StandardCharsets.US_ASCII);
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "10$i" and expects "10$I". The order of the getNext calls must match the reply
     * exactly, because each call consumes one field and a misplaced call shifts every later value.
     * A failure returns null.
     */
    @Override
    public FiscalPrinterInfoEx4 readPrinterInfoEx4() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("10$i");
        packetBuilderPrinter.end();
        FiscalPrinterInfoEx4 info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new FiscalPrinterInfoEx4();
                packetInfo.skipNext("10$I");
                info.FMSize = packetInfo.getNextInt();
                info.RecordSize = packetInfo.getNextInt();
                info.WorkMode = packetInfo.getNextInt();
                info.UID = packetInfo.getNextString();
                info.TaxIDNo = packetInfo.getNextString();
                info.ReservedEventsCount = packetInfo.getNextInt();
                info.RecCount = packetInfo.getNextInt();
                info.MaxDailyRepCount = packetInfo.getNextInt();
                info.DailyRepCount = packetInfo.getNextInt();
                info.MaxResetsCount = packetInfo.getNextInt();
                info.ResetsCount = packetInfo.getNextInt();
                info.MaxTaxRateChangesCount = packetInfo.getNextInt();
                info.TaxRateChangesCount = packetInfo.getNextInt();
                info.MaxCurrencyChangesCount = packetInfo.getNextInt();
                info.CurrencyChangeCount = packetInfo.getNextInt();
                info.FiscalStartDateTime = packetInfo.getNextString();
                info.FiscalStopDateTime = packetInfo.getNextString();
                info.CurrencyName = packetInfo.getNextString();
                info.LastReportDate = packetInfo.getNextString();
                info.LastRecordDate = packetInfo.getNextString();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "11$i" and expects "11$I". The four text fields use the CR-delimited getNextString
     * form, because these values are ended by CR in the reply, while the surrounding numbers use
     * getNextInt.
     */
    @Override
    public FiscalPrinterInfoType readPrinterInfoType() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("11$i");
        packetBuilderPrinter.end();
        FiscalPrinterInfoType info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new FiscalPrinterInfoType();
                packetInfo.skipNext("11$I");
                info.Status = packetInfo.getNextInt();
                info.FiscalStartDateTime = packetInfo.getNextString(PrinterChars.CR);
                info.TaxIDNo = packetInfo.getNextString(PrinterChars.CR);
                info.RegNo = packetInfo.getNextString(PrinterChars.CR);
                info.PMID = packetInfo.getNextString(PrinterChars.CR);
                info.DeviceType = packetInfo.getNextInt();
                info.Numberig = packetInfo.getNextInt();
                info.PropertyType = packetInfo.getNextInt();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }


    /**
     * The command and the expected reply tag are both "?PROC". Two date strings and then two
     * integers are read. A failure returns null.
     */
    @Override
    public RepositoryInfo readRepositoryInfo() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("?PROC");
        packetBuilderPrinter.end();
        RepositoryInfo info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                packetInfo.skipNext("?PROC");
                info = new RepositoryInfo();
                info.LastShipmentDate = packetInfo.getNextString();
                info.LastCorrectShipmentDate = packetInfo.getNextString();
                info.JPKAmount = packetInfo.getNextInt();
                info.LastSendJPK = packetInfo.getNextInt();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "210#s" and expects the reply tag "210#X", the same tag family readPrinterInfo uses
     * for "#s". This method declares no checked exception, and any failure returns null.
     */
    @Override
    public ProtectedMemInfo readPrinterProtectedMemInfo() {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("210#s");
        packetBuilderPrinter.end();
        ProtectedMemInfo info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                packetInfo.skipNext("210#X");
                info = new ProtectedMemInfo();
                info.PMNumber = packetInfo.getNextString();
                info.PMlable = packetInfo.getNextString();
                info.JPKID = packetInfo.getNextInt();
                info.firstDRNumber = packetInfo.getNextInt();
                info.freeSpaceAmount = packetInfo.getNextInt();
                info.totalSpaceAmount = packetInfo.getNextInt();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    @Override
    public DLE2Response readDLE2() throws FiscalPrinterException {
        byte[] cmd = new byte[1];
        cmd[0] = 0x1a;
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        DLE2Response info = null;
        try {
            clearBeforeRead();
            sendPacket(cmd);
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                info = new DLE2Response();
                packetInfo.skipNext("@s");
                info.LastNativeError = packetInfo.getNextInt();
                info.PrintoutCount = packetInfo.getNextInt();
                info.ReceiptCount = packetInfo.getNextInt();
                info.Flags = packetInfo.getNextString();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Sends "1#p" and expects a reply tagged "#P" carrying the cashier name, the cash number and
     * an integer state. A failure returns null.
     */
    @Override
    public CashierStatus isCashierLogin() throws FiscalPrinterException {
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("1#p");
        packetBuilderPrinter.end();
        CashierStatus info = null;
        try {
            clearBeforeRead();
            sendToPrinter();
            packetInfo = readPacket(true, true);
            if (packetInfo != null && packetInfo.DataRead > 0) {
                packetInfo.skipNext("#P");
                info = new CashierStatus();
                info.cashierName = packetInfo.getNextString();
                info.cashNumber = packetInfo.getNextString();
                info.state = packetInfo.getNextInt();
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    @Override
    public void cashierLoginEx(String name, String password) throws FiscalPrinterException {
        // A null name falls back to "Administrator". The register point is always "0". A null
        // password leaves an empty field, but its putCR is still written, so the field count stays
        // at three. Send exceptions are swallowed without being printed.
        if (name == null)
            name = "Administrator";
        PacketReaderPrinter packetInfo = new PacketReaderPrinter();
        packetBuilderPrinter.begin();
        //      CashierLogin   := BYTE( "6#p" CashierName Separator CashierRegPoint Separator CashierPassword Separator )
        packetBuilderPrinter.put("6#p");
        packetBuilderPrinter.put(name);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("0");
        packetBuilderPrinter.putCR();
        if (password != null)
            packetBuilderPrinter.put(password);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
        }
    }

    /**
     * Logs in with the default name and an empty password through cashierLoginEx.
     */
    @Override
    public void cashierLogin() throws FiscalPrinterException {
        cashierLoginEx(null, null);
    }

    /**
     * Unlike the info readers this has no try/catch, so OFP_ERR_COMMUNICATION from
     * readPacket reaches the caller.
     */
    @Override
    public Calendar readClock() throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("#c");
        packetBuilderPrinter.end();
        clearBeforeRead();
        sendToPrinter();
        PacketReaderPrinter packetInfo = readPacket(true, false);
        Calendar dataTime = null;
        // The year comes as two digits and the month as 1 to 12. Example: 24;3;15;10;5;0 after
        // "1#C" gives 15 March 2024 10:05:00.000.
        if (packetInfo.DataRead > 0) {
            packetInfo.skipNext("1#C");
            int year = packetInfo.getNextInt();
            year += 2000;
            int month = packetInfo.getNextInt();
            int date = packetInfo.getNextInt();
            int hour = packetInfo.getNextInt();
            int min = packetInfo.getNextInt();
            int sec = packetInfo.getNextInt();
            dataTime = Calendar.getInstance();
            dataTime.set(Calendar.YEAR, year);
            dataTime.set(Calendar.MONTH, month - 1);
            dataTime.set(Calendar.DAY_OF_MONTH, date);
            dataTime.set(Calendar.HOUR_OF_DAY, hour);
            dataTime.set(Calendar.MINUTE, min);
            dataTime.set(Calendar.SECOND, sec);
            dataTime.set(Calendar.MILLISECOND, 0);
        }
        return dataTime;
    }

    /**
     * Sends "#n" and returns the integer after the reply tag "1#E". The initial 0 is returned only
     * if the DataRead guard fails, because readPacket itself throws on an empty reply.
     */
    @Override
    public int LastError() throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("#n");
        packetBuilderPrinter.end();
        clearBeforeRead();
        sendToPrinter();
        PacketReaderPrinter packetInfo = readPacket(true, false);
        int errorValue = 0;
        if (packetInfo.DataRead > 0) {
            packetInfo.skipNext("1#E");
            errorValue = packetInfo.getNextInt();
        }
        return errorValue;
    }

    /**
     * Sends the fixed command 1 "#e". It reads no reply and checks no result.
     */
    @Override
    public void setupErrorMode() throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.put("#e");
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * Writes 7 as the header, then "$p", then the two optional names, each ended by putCR even
     * when null, then the rates through the builder's Amount overload.
     */
    @Override
    public void programTaxRates(Amount amounts, String nameA, String nameB) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(7);
        packetBuilderPrinter.put("$p");
        if (nameA != null)
            packetBuilderPrinter.put(nameA);
        packetBuilderPrinter.putCR();
        if (nameB != null)
            packetBuilderPrinter.put(nameB);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(amounts);
        packetBuilderPrinter.end();
        sendToPrinter();
    }


    /**
     * Opens a non-fiscal printout with the fixed header '0', 200, 0 and 12 followed by "$w". The
     * same 200 appears in prnLine and prnClose.
     */
    @Override
    public void prnOpen() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put('0');
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(200);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(12);
        packetBuilderPrinter.put("$w");
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * Turns mode2 into separate header fields. Inverse and center each become 0 or 1, and one font
     * field is taken from the bold, high and wide bits. mode3 is copied into the second field.
     * Text is written with putCR only when lineText is non-null.
     */
    @Override
    public void prnLine(byte mode2, int mode3, String lineText) {
        // mode2 bits: 0x01 bold, 0x02 inverse, 0x08 center, 0x10 high, 0x20 wide
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(200);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(mode3);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        if ((mode2 & PrnAttrs.INVERSE) > 0)
            packetBuilderPrinter.put(1);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        if ((mode2 & PrnAttrs.CENTER) > 0)
            packetBuilderPrinter.put(1);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        // Only one font value is sent, chosen in priority order. Example: mode2 with BOLD and WIDE
        // both set sends 1, and only HIGH and WIDE sends 2.
        if ((mode2 & PrnAttrs.BOLD) > 0)
            packetBuilderPrinter.put(1);
        else if ((mode2 & PrnAttrs.HIGH) > 0)
            packetBuilderPrinter.put(2);
        else if ((mode2 & PrnAttrs.WIDE) > 0)
            packetBuilderPrinter.put(4);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put("$w");
        if (lineText != null) {
            packetBuilderPrinter.put(lineText);
            packetBuilderPrinter.putCR();
        }
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    @Override
    public void prnLine(PrnLine prnLine) {
        // Folds the PrnLine flags into the byte mask that prnLine(byte, int, String) expects.
        // isPrivate becomes mode3 3, and anything else leaves it at 0.
        byte mode2 = 0x00;
        if (prnLine.isBold) mode2 |= PrnAttrs.BOLD;
        if (prnLine.isInverse) mode2 |= PrnAttrs.INVERSE;
        if (prnLine.isTiny) mode2 |= PrnAttrs.TINY;
        if (prnLine.isCenter) mode2 |= PrnAttrs.CENTER;
        if (prnLine.isHigh) mode2 |= PrnAttrs.HIGH;
        if (prnLine.isWide) mode2 |= PrnAttrs.WIDE;
        int mode3 = 0;
        if (prnLine.isPrivate) mode3 |= 0x03;
        prnLine(mode2, mode3, prnLine.text);
    }


    /**
     * Closes a non-fiscal printout. The third field is 1 when nadruk1 has text, and the fourth
     * counts the consecutive non-empty lines from nadruk2 onward. The body writes exactly the
     * lines that were counted, so count and content agree.
     */
    @Override
    public void prnClose(String nadruk1, String nadruk2, String nadruk3, String nadruk4) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(200);
        packetBuilderPrinter.putSemi();
        if (nadruk1 != null && !nadruk1.isEmpty())
            packetBuilderPrinter.put(1);
        else
            packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        // number of lines to print
        if (nadruk2 == null || nadruk2.isEmpty())
            packetBuilderPrinter.put(0);
        else {
            // The count stops at the first null or empty line. Example: nadruk2 "A", nadruk3 ""
            // and nadruk4 "B" give a count of 1, and only "A" is written, because nadruk4 is
            // nested under nadruk3.
            if (nadruk3 == null || nadruk3.isEmpty())
                packetBuilderPrinter.put(1);
            else if (nadruk4 == null || nadruk4.isEmpty())
                packetBuilderPrinter.put(2);
            else
                packetBuilderPrinter.put(3);
        }
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put("$w");

        if (nadruk1 != null && !nadruk1.isEmpty()) {
            packetBuilderPrinter.put(nadruk1);
            packetBuilderPrinter.putCR();
        }
        if (nadruk2 != null && !nadruk2.isEmpty()) {
            packetBuilderPrinter.put(nadruk2);
            packetBuilderPrinter.putCR();
            if (nadruk3 != null && !nadruk3.isEmpty()) {
                packetBuilderPrinter.put(nadruk3);
                packetBuilderPrinter.putCR();
                if (nadruk4 != null && !nadruk4.isEmpty()) {
                    packetBuilderPrinter.put(nadruk4);
                    packetBuilderPrinter.putCR();
                }
            }
        }
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * Returns true whenever building and sending do not throw. The printer's reply is not read,
     * and sendToPrinter's result is not checked.
     */
    @Override
    public boolean prnCancel() {
        boolean result = false;
        try {
            packetBuilderPrinter.begin();
            packetBuilderPrinter.put(1);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put(0);
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put('0');
            packetBuilderPrinter.putSemi();
            packetBuilderPrinter.put("$w");
            packetBuilderPrinter.end();
            sendToPrinter();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Sends only the type before "$r", with no body.
     */
    @Override
    public void sumDiscountMetod(int type) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(type);
        packetBuilderPrinter.put("$r");
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * Writes 1 then "^c", then the option id and the value, each ended by putCR. Nothing is read
     * back, so use getOption to confirm the value.
     */
    @Override
    public void setOption(int optionId, int optionValue) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.put("^c");
        packetBuilderPrinter.put(optionId);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(optionValue);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * optionId goes into both fields. A reply for a different option id throws
     * OFP_ERR_INVALID_PARAM.
     */
    @Override
    public int getOption(int optionId) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.put("^c");
        packetBuilderPrinter.put(optionId);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(optionId);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        sendToPrinter();
        PacketReaderPrinter packetInfo = readPacket(true, true);
        // The reply must start with "^c" followed by the same option id, and the next integer is
        // the value. The 0 fallback is reached only if DataRead is not positive, since readPacket
        // throws on an empty reply.
        if (packetInfo.DataRead > 0) {
            packetInfo.skipNext("^c");
            int optionIDRead = packetInfo.getNextInt();
            if (optionIDRead != optionId) {
                throw new FiscalPrinterException(FiscalPrinterException.OFP_ERR_INVALID_PARAM);
            }
            return packetInfo.getNextInt();
        }
        return 0;
    }

    /**
     * Sends 0 and "!d" followed by the line with no terminator, so the line is the whole body.
     */
    @Override
    public void sendLineToDisplay(String line) throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("!d");
        packetBuilderPrinter.put(line);
        packetBuilderPrinter.end();
        sendToPrinter();
    }

    /**
     * Writes the header 0, linesCount, 0, idType and printPL before "xh". After that come up to
     * three text lines, then the id, car id and car number, each ended by putCR.
     */
    @Override
    public void taxiReceiptOpen(TaxiReceiptOpen txRcpOpen) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(txRcpOpen.linesCount); //linesToPrint
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(txRcpOpen.idType); //id type
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(txRcpOpen.printPL); //print PL
        packetBuilderPrinter.put("xh");
        // At most three lines are written whatever linesCount says. Example: linesCount 5 writes
        // line1 to line3, while the header still carries 5.
        if (txRcpOpen.linesCount > 0) {
            packetBuilderPrinter.put(txRcpOpen.line1);
            packetBuilderPrinter.putCR();
        }
        if (txRcpOpen.linesCount > 1) {
            packetBuilderPrinter.put(txRcpOpen.line2);
            packetBuilderPrinter.putCR();
        }
        if (txRcpOpen.linesCount > 2) {
            packetBuilderPrinter.put(txRcpOpen.line3);
            packetBuilderPrinter.putCR();
        }
        // Replaces a null id with "" on the caller's object itself, so the change is visible after
        // the call.
        if (txRcpOpen.id == null) txRcpOpen.id = "";
        packetBuilderPrinter.put(txRcpOpen.id);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpOpen.carId);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpOpen.carNum);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index is the header before "xl", and the id and price follow, each ended by putSlash.
     */
    @Override
    public void taxiReceiptItem(int index, String id, BigDecimal price) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(index);
        packetBuilderPrinter.put("xl");
        packetBuilderPrinter.put(id);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(price);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes action, linesCount, 0, discountType and closeType, then "xe". Next come the cashier
     * name, cash number and system number, then up to three lines as in taxiReceiptOpen. Then
     * payIn, total and discount are each ended by putSlash, dateFrom and dateTo by putCR, and
     * distance by putSlash.
     */
    @Override
    public void taxiReceiptClose(TaxiReceiptClose txRcpClose) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(txRcpClose.action); //action
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(txRcpClose.linesCount); // lines count
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(txRcpClose.discountType); //discount type
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(txRcpClose.closeType); //close type
        packetBuilderPrinter.put("xe");
        packetBuilderPrinter.put(txRcpClose.cashierName);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.cashNo);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.systemNo);
        packetBuilderPrinter.putCR();
        if (txRcpClose.linesCount > 0) {
            packetBuilderPrinter.put(txRcpClose.line1);
            packetBuilderPrinter.putCR();
        }
        if (txRcpClose.linesCount > 1) {
            packetBuilderPrinter.put(txRcpClose.line2);
            packetBuilderPrinter.putCR();
        }
        if (txRcpClose.linesCount > 2) {
            packetBuilderPrinter.put(txRcpClose.line3);
            packetBuilderPrinter.putCR();
        }
        packetBuilderPrinter.put(txRcpClose.payIn);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(txRcpClose.total);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(txRcpClose.discount);
        packetBuilderPrinter.putSlash();

        packetBuilderPrinter.put(txRcpClose.dateFrom);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.dateTo);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.distance);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "xe" tag as taxiReceiptClose, but with header 0 and no lines, amounts or
     * dates. Only the three identity fields, duration and distance are sent.
     */
    @Override
    public void taxiReceiptAbort(TaxiReceiptClose txRcpClose) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("xe");
        packetBuilderPrinter.put(txRcpClose.cashierName);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.cashNo);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.systemNo);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(txRcpClose.duration);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(txRcpClose.distance);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEreceipt(String s) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("@e");
        packetBuilderPrinter.put(s);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fixed header 28 and 0 before "$z" with an empty putCR body.
     */
    @Override
    public void endRcpNfPart() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(28);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("$z");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the "$z" tag with endRcpNfPart, but uses the header 100 and 1 and sends the given
     * string as the body.
     */
    @Override
    public void addNIP(String s) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(100);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(1);
        packetBuilderPrinter.put("$z");
        packetBuilderPrinter.put(s);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "$b" layout as rcpPayment, but always writes comment, where rcpPayment skips a
     * null extra.
     */
    @Override
    public void addPayment(int banknotes, int creditCard, BigDecimal amount, String comment) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(banknotes);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(creditCard);
        packetBuilderPrinter.put("$b");
        packetBuilderPrinter.put(amount);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(comment);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();
        try {
            sendToPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 0 "#v" and expects the reply tag "1#R" followed by two strings, the name and the
     * version. Communication errors from readPacket reach the caller, because there is no
     * try/catch.
     */
    @Override
    public Version readVersion() throws FiscalPrinterException {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("#v");
        packetBuilderPrinter.end();
        clearBeforeRead();
        sendToPrinter();
        PacketReaderPrinter packetInfo = readPacket(true, false);
        Version version=null;
        if (packetInfo.DataRead > 0) {
            packetInfo.skipNext("1#R");
            version=new Version();
            version.Name= packetInfo.getNextString();
            version.Version = packetInfo.getNextString();
        }
        return version;
    }

    @Override
    public JPKDocRead readJPKDoc(JPKDocRequest jpkDoc) throws FiscalPrinterException {
        PacketReaderPrinter packetInfo;
        JPKDocRead response = null;

        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(jpkDoc.state);
        packetBuilderPrinter.put("@PMI");
        packetBuilderPrinter.put(jpkDoc.JPK_ID);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(jpkDoc.IDZ);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(jpkDoc.content);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.put(jpkDoc.docType);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();

        packetInfo = readPacket(true, true);
        if (packetInfo.DataRead > 0) {
            packetInfo.skipNext("@PMD");
            response = new JPKDocRead();
            response.status = packetInfo.getNextInt();
            response.DOC_TYPE = packetInfo.getNextInt();
            response.size = packetInfo.getNextInt();
            response.position = packetInfo.getNextInt();
            response.JPK_ID = packetInfo.getNextInt();
            response.buyerCode = packetInfo.getNextString();

            // A size of zero or less means the reply carries no data field, so DATA stays null
            // rather than reading past the fields.
            if (response.size <= 0) {
                response.DATA = null;
            } else {
                response.DATA = packetInfo.getNextString();
            }
        }

        return response;
    }

    /**
     * Writes "2@a", then the begin and end dates, each ended by putCR, then the mode ended by
     * putSlash. No reply is read.
     */
    @Override
    public void endFiscalizationMode(EndFiscalizationMode endFiscalizationMode) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("2@a");
        packetBuilderPrinter.put(endFiscalizationMode.beginDate);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(endFiscalizationMode.endDate);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(endFiscalizationMode.mode);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();
    }

    /**
     * Turns each pair of hex characters into one byte, high digit first. Example: "4A1f" gives
     * 0x4A and 0x1F, since 4 shifted left by 4 is 64 and adding 10 gives 74. An odd length makes
     * the last charAt(i+1) throw StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Sends "0" and "?si" and expects the reply tag "$si" with two CR-ended strings, which are
     * also joined with a space into VersionFullText. Only FiscalPrinterException is caught and
     * turned into null. clearBeforeRead and the send run outside the try.
     */
    @Override
    public VersionInfo getVersionInfo() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("0");
        packetBuilderPrinter.put("?si");
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();

        PacketReaderPrinter packetInfo;
        packetInfo = new PacketReaderPrinter();

        VersionInfo info = null;

        try {
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                packetInfo.skipNext("$si");
                info = new VersionInfo();
                info.ApplicationName = packetInfo.getNextString(PrinterChars.CR);
                info.PrinterVersion = packetInfo.getNextString(PrinterChars.CR);
                info.VersionFullText = info.ApplicationName + " " + info.PrinterVersion;
            }

        } catch (FiscalPrinterException e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    @Override
    public void runCmd(String data) {

        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("@RUN");
        packetBuilderPrinter.put(data);
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();
    }

    /**
     * Sends header 2 and "$DLOG", then the login and password, each ended by putCR. No reply is
     * read.
     */
    @Override
    public void sendLogs(String login, String password) {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(2);
        packetBuilderPrinter.put("$DLOG");
        packetBuilderPrinter.put(login);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put(password);
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();
    }

    /**
     * Sends "1?DevID" ended by putSlash and expects "$DevID". Then come a hex field, which is
     * unmasked into DeviceId as UTF-8, and a Key string. A FiscalPrinterException returns null.
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("1");
        packetBuilderPrinter.put("?DevID");
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();

        PacketReaderPrinter packetInfo;
        packetInfo = new PacketReaderPrinter();

        DeviceInfo info = null;


        try {
            packetInfo = readPacket(true, true);
            if (packetInfo.DataRead > 0) {
                packetInfo.skipNext("$DevID");
                // device id arrives hex-encoded, each byte XOR-masked with its position
                byte[] byteArray = hexStringToByteArray(packetInfo.getNextString(PrinterChars.CR));
                // The mask for byte i is 0x12 plus i. Example: byte 0 is XORed with 0x12, and byte
                // 3 with 0x15. Applying the same XOR again restores the original byte.
                for (int i = 0; i < byteArray.length; i++)
                    byteArray[i] = (byte)(byteArray[i] ^ (0x10 + 2 + i));
                info = new DeviceInfo();
                info.DeviceId = new String(byteArray, StandardCharsets.UTF_8);
                info.Key = packetInfo.getNextString(PrinterChars.CR);
            }

        } catch (FiscalPrinterException e) {
            e.printStackTrace();
            info = null;
        }


        return info;
    }

    /**
     * Stores the value in the inherited readTimeout field. Nothing here checks the value or
     * applies it to a read already in progress.
     */
    @Override
    public void setTimeout(long timeout) {
        readTimeout = timeout;
    }

    @Override
    public void sendTestFiscalization() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(3);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.putSemi();
        packetBuilderPrinter.put(0);
        packetBuilderPrinter.put("@f");
        packetBuilderPrinter.put("5220001694");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("1217");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.putESC();
        packetBuilderPrinter.put(124);
        packetBuilderPrinter.put("Urząd Skarbowy w Nowym Sączu");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("TEST");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("Adam Testowy");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("CRP00001");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("7341001369");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();
    }

    @Override
    public void sendServerAddress() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("@SERW");
        packetBuilderPrinter.put("https://esb.mf.gov.pl:5062");
        packetBuilderPrinter.putCR();
        packetBuilderPrinter.put("1");
        packetBuilderPrinter.putSlash();
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();
    }

    /**
     * Sends the bare "!f" tag with no header or body.
     */
    @Override
    public void sendFiscalizationRequest() {
        packetBuilderPrinter.begin();
        packetBuilderPrinter.put("!f");
        packetBuilderPrinter.end();

        clearBeforeRead();
        sendToPrinter();
    }

    public void sdfReboot() throws FiscalPrinterException {
    }
}
