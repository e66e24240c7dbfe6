/*
 * Data holder for one daily report: counters, a date, per-tax Amount sets for receipts and
 * invoices, and BigDecimal sums. Fields are public and start as null or zero; nothing in this
 * class fills or checks them.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;
import java.util.Calendar;

public class DailyReport {
    public int                  dailyRepNo;
    public Calendar date;
    public int                  prnCount;
    public int                  dbChangesCount;
    public int                  rcpCount;
    public int                  invCount;
    public int                  cancelledRcpCount;
    public int                  rstCount;
    public int                  lastRcpNo;
    public int                  lastInvNo;
    public int                  lastPrnNo;
    public int                  recIndex;
    public String               curencyName;
    /**
     * Seven slots, one per tax letter, ordered A to G as in Amount.
     */
    public Amount taxRates;
    public Amount rcpReportAmounts;
    public Amount rcpTotalAmounts;
    public Amount invReportAmounts;
    public Amount invTotalAmounts;
    public BigDecimal rcpTotalTaxSum;
    public BigDecimal rcpTotalGrossSum;
    public BigDecimal rcpSellGrossSum;
    public BigDecimal rcpTaxSum;
    public BigDecimal cancelledRcpSum;
    public BigDecimal invTaxSum;
    public BigDecimal invTaxTotal;
    public BigDecimal invSellGrossSum;
    public BigDecimal invSellGrossTotal;

    @Override
    public String toString(){
        // Only the report number is printed, so a log of this object shows none of the counters,
        // amounts or sums.
        String res = "Num :" + dailyRepNo + "\n";
        return res;
    }
}
