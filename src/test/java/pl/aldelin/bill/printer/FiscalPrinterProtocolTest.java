/*
 * Drives FiscalPrinterProtocol against FiscalRegisterStub over a connection on port 6002. Each
 * test checks both the protocol's parsed replies and the stub's recorded state: printed lines,
 * receipt count, sale totals, stored documents and raw requests. connect starts a fresh stub and
 * connects before each test, and disconnect closes the connection afterwards. Request sequences
 * that get no reply end with sync, so the register has handled them before the assertions read its
 * fields.
 */
package pl.aldelin.bill.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;

import pl.aldelin.bill.printer.types.Amount;
import pl.aldelin.bill.printer.types.ENQStatus;
import pl.aldelin.bill.printer.types.EndFiscalizationMode;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalizationData;
import pl.aldelin.bill.printer.types.LineHeaderPrinter;
import pl.aldelin.bill.printer.types.PaymentAction;
import pl.aldelin.bill.printer.types.PaymentType;
import pl.aldelin.bill.printer.types.PrnClose;
import pl.aldelin.bill.printer.types.PrnLine;
import pl.aldelin.bill.printer.types.RcpClose;
import pl.aldelin.bill.printer.types.RcpItem;
import pl.aldelin.bill.printer.types.RcpPayment;
import pl.aldelin.bill.printer.types.TaxiReceiptClose;
import pl.aldelin.bill.printer.types.TaxiReceiptOpen;
import stubs.FiscalRegisterStub;

@RunWith(RobolectricTestRunner.class)
public class FiscalPrinterProtocolTest {
    private FiscalRegisterStub register;
    /**
     * JUnit creates a new test-class instance per test, so each test gets its own protocol object
     * and connection.
     */
    private final FiscalPrinterProtocol protocol = new FiscalPrinterProtocol();

    @Before
    public void connect() throws Exception {
        register = FiscalRegisterStub.start();
        // The port must be set before connect, which opens the connection to it.
        protocol.setServerPort(6002);
        protocol.connect();
    }

    @After
    public void disconnect() {
        protocol.disconnect();
    }

    /**
     * Requests that expect no reply are answered by the next one that does.
     */
    private void sync() throws FiscalPrinterException {
        protocol.readENQ();
    }

    @Test
    public void readsInfoStatusAndCashierLogin() throws Exception {
        FiscalPrinterInfo info = protocol.readPrinterInfo(23);
        assertTrue(info.IsFiscal);
        assertEquals("ALD24000123", info.UniqueNumber);
        assertEquals(new BigDecimal("23.00"), info.TaxRates.get(0));
        assertEquals("REG-ALD24000123", protocol.readPrinterInfoEx3().RegNo);
        // Before any end of fiscalization, the stop date reads back as the all-zero date;
        // setupThatIsSentIsKeptAndReadBack checks that it changes.
        assertEquals("2000-00-00 00:00:00", protocol.readPrinterInfoEx4().FiscalStopDateTime);
        assertTrue(protocol.readENQ().isFiscal);
        // Before a login, the DLE2 status reports that a login is awaited and the cashier state is
        // 0. After cashierLoginEx, the state is 1 and the flag is cleared.
        assertTrue(protocol.readDLE2().isSdfWaitingForLogIn());
        assertEquals(0, protocol.isCashierLogin().state);

        protocol.cashierLoginEx("Administrator", "admin");
        assertEquals(1, protocol.isCashierLogin().state);
        assertFalse(protocol.readDLE2().isSdfWaitingForLogIn());
    }

    @Test
    public void receiptIsPrintedCountedAndKeptAsRecord() throws Exception {
        protocol.receiptOpen(false, null);
        RcpItem item = new RcpItem();
        item.name = "Kawa";
        item.tax = "A";
        item.price = new BigDecimal("10.00");
        item.qtty = new BigDecimal("2");
        item.unit = "szt";
        item.value = new BigDecimal("20.00");
        protocol.receiptItem(item);
        RcpPayment payment = new RcpPayment();
        payment.action = PaymentAction.REGISTER;
        payment.type = PaymentType.CASH;
        payment.value = new BigDecimal("50.00");
        protocol.rcpPayment(payment);
        RcpClose close = new RcpClose();
        close.total = new BigDecimal("20.00");
        close.payIn = new BigDecimal("50.00");
        // discount is 30 with discount_type 0, and it reappears between the total and payIn in the
        // last request's suffix.
        close.discount = new BigDecimal("30");
        close.discount_type = 0;
        close.partClose = false;
        protocol.receiptClose2(close, "", "PLN");
        // rcpPayment and receiptClose2 get no reply, so without sync the stub might not have
        // printed or counted the receipt yet.
        sync();

        assertEquals(1, register.receiptCount);
        // The item line is built as name, quantity, unit, "x", price, "=", value and rate letter:
        // "Kawa 2 szt x 10.00 = 20.00 A".
        assertEquals(Arrays.asList("PARAGON FISKALNY", "Kawa 2 szt x 10.00 = 20.00 A", "Płatność 1: 50.00", "SUMA PLN 20.00", "Gotówka 50.00"),
                register.printed);
        // Rate A is index 0 of sale, so the 20.00 item value goes there rather than the 50.00 paid
        // in.
        assertEquals(new BigDecimal("20.00"), register.sale[0]);
        // The closed fiscal receipt is also kept as one stored document.
        assertEquals(1, register.documents.size());
        // the change field carries its own value
        assertTrue(register.requests.get(register.requests.size() - 1).endsWith("20.00/0/30/50.00/0/"));
    }

    @Test
    public void taxiReceiptIsPrintedAndCounted() throws Exception {
        TaxiReceiptOpen open = new TaxiReceiptOpen();
        open.carId = "WA12345";
        open.carNum = "17";
        protocol.taxiReceiptOpen(open);
        // Rate index 1 prints as letter B, so the indexes count from A = 0.
        protocol.taxiReceiptItem(1, "Kurs", new BigDecimal("25.00"));
        TaxiReceiptClose close = new TaxiReceiptClose();
        close.action = 1;
        close.cashierName = "Kierowca";
        close.cashNo = "1";
        close.systemNo = "T1";
        close.payIn = new BigDecimal("30.00");
        close.total = new BigDecimal("25.00");
        close.discount = BigDecimal.ZERO;
        close.dateFrom = "2026-12-17 10:00";
        close.dateTo = "2026-12-17 10:20";
        close.distance = 12;
        protocol.taxiReceiptClose(close);
        sync();

        assertEquals(1, register.receiptCount);
        // Only the header, the fare line and the sum are expected; no payment or cash lines are
        // printed for this receipt.
        assertEquals(Arrays.asList("PARAGON TAXI", "Kurs Kurs: 25.00 B", "SUMA PLN 25.00"), register.printed);
    }

    @Test
    public void nonFiscalPrintoutPrintsItsLines() throws Exception {
        protocol.prnOpen();
        PrnLine line = new PrnLine();
        line.text = "Zamówienie 12";
        line.isBold = true;
        protocol.prnLine(line);
        protocol.prnQRCodeLine("https://example.com/12");
        protocol.prnBarCode("590123412345");
        protocol.prnClose(new PrnClose());
        sync();

        // QR and bar code contents appear in the printed list as their plain text.
        assertEquals(Arrays.asList("WYDRUK NIEFISKALNY", "Zamówienie 12", "https://example.com/12", "590123412345"), register.printed);
        // A non-fiscal printout leaves the fiscal receipt counter at 0.
        assertEquals(0, register.receiptCount);
    }

    @Test
    public void dailyReportIsPrintedAndDated() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 17);
        // No sync is needed: the report request is answered, and it is handled before this call
        // returns.
        protocol.printDailyReport(day, "1", "Administrator");

        assertEquals(1, protocol.readPrinterInfoEx4().DailyRepCount);
        // The report title carries the day as dd-MM-yy, so 17 December 2026 reads 17-12-26.
        assertEquals("RAPORT DOBOWY 17-12-26", register.printed.get(0));
        assertEquals(1, register.documents.size());
    }

    @Test
    public void clockThatIsSetIsReadBack() throws Exception {
        Calendar set = Calendar.getInstance();
        set.set(2025, Calendar.MARCH, 4, 5, 6, 7);
        protocol.sendClock(set);
        Calendar read = protocol.readClock();
        // Only the fields down to the minute are compared; seconds are not checked.
        assertEquals(2025, read.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, read.get(Calendar.MONTH));
        assertEquals(4, read.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, read.get(Calendar.HOUR_OF_DAY));
        assertEquals(6, read.get(Calendar.MINUTE));
    }

    @Test
    public void setupThatIsSentIsKeptAndReadBack() throws Exception {
        // The register starts non-fiscal, so the ENQ flag after fiscalization shows that the
        // request took effect.
        register.fiscal = false;
        protocol.fiscalization(new FiscalizationData(0, 3, 0, 0, 0, "5260001246", "1217", "US", "Serwis", "Jan", "1", "REG-1", "5260001246"));
        assertTrue(protocol.readENQ().isFiscal);

        Amount rates = new Amount();
        String[] values = {"23.00", "8.00", "5.00", "0.00", "7.00", "100.00", "101.00"};
        for (int i = 0; i < values.length; i++)
            rates.set(i, new BigDecimal(values[i]));
        // checkTaxRates is false before programming and true after, so it compares the register's
        // current rates with the given seven.
        assertFalse(protocol.checkTaxRates(rates));
        protocol.programTaxRates(rates, null, null);
        assertTrue(protocol.checkTaxRates(rates));

        // The header only shows on a later printout, so an empty non-fiscal printout is made and
        // its first printed line is checked.
        protocol.headerPrinter(0, 0, 0, 0, 0, new LineHeaderPrinter[]{new LineHeaderPrinter(0, 0, 1, -1, -1, -1, new String[]{"TAXI 24H"})});
        protocol.prnOpen();
        protocol.prnClose(new PrnClose());
        sync();
        assertEquals("TAXI 24H", register.printed.get(0));

        EndFiscalizationMode end = new EndFiscalizationMode();
        end.beginDate = "2024-01-02 08:00:00";
        end.endDate = "2026-12-17 12:00:00";
        protocol.endFiscalizationMode(end);
        // The stop date changes from the all-zero date to the end date that was sent.
        assertEquals("2026-12-17 12:00:00", protocol.readPrinterInfoEx4().FiscalStopDateTime);
    }

    @Test
    public void statusTellsHowTheLastRequestAndTheLastReceiptEnded() throws Exception {
        protocol.taxiReceiptOpen(new TaxiReceiptOpen());
        // tax rate E (101) is not in use: the register refuses the fare and drops the receipt
        protocol.taxiReceiptItem(4, "Kurs", new BigDecimal("25.00"));
        // One refused item marks both the last request and the whole receipt as failed, and leaves
        // no open transaction.
        ENQStatus status = protocol.readENQ();
        assertFalse(status.isLastCmdOk);
        assertFalse(status.isLastTransactionOk);
        assertFalse(status.isInTransaction);
        assertEquals(4, protocol.LastError());

        // Any request the register accepts resets isLastCmdOk to true and LastError to 0.
        protocol.readPrinterInfo(23);
        assertTrue(protocol.readENQ().isLastCmdOk);
        assertEquals(0, protocol.LastError());
    }
}
