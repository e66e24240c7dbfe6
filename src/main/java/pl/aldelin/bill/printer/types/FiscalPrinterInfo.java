/*
 * Snapshot of a fiscal printer's state: error and transaction flags, counters, tax rates, per-tax
 * sale, cash and unique number.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;
import java.util.Calendar;

public class FiscalPrinterInfo {
    public int LastError;               // last error
    public boolean IsFiscal;
    public boolean IsInTransaction;
    public boolean IsLastTransactionOK;
    public int ResetCount;              // reset counter
    public Calendar DateOfLastFiscalRecord;
    public Amount TaxRates;             // tax table
    public int ReceiptsCount;           // receipts count
    public Amount Sale;                 // sale for taxes
    public BigDecimal Cash;             // sum of cash in cashbox
    public String UniqueNumber;         // unique printer number

    public FiscalPrinterInfo() {
    }

    /**
     * Copies every field from data, which must not be null; TaxRates, Sale and the Calendar are
     * shared by reference, so later changes to data's Amount or Calendar objects also show up
     * here.
     */
    public void setData(FiscalPrinterInfo data) {
        this.LastError = data.LastError;
        this.IsFiscal = data.IsFiscal;
        this.IsInTransaction = data.IsInTransaction;
        this.IsLastTransactionOK = data.IsLastTransactionOK;
        this.ResetCount = data.ResetCount;
        this.DateOfLastFiscalRecord = data.DateOfLastFiscalRecord;
        this.TaxRates = data.TaxRates;
        this.ReceiptsCount = data.ReceiptsCount;
        this.Sale = data.Sale;
        this.Cash = data.Cash;
        this.UniqueNumber = data.UniqueNumber;
    }
}
