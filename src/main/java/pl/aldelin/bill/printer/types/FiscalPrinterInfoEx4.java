package pl.aldelin.bill.printer.types;

/**
 * Most counts have a Max field beside them, but nothing here checks count <= max.
 */
public class FiscalPrinterInfoEx4 {
    public String                        UID;                                        // Printer unique Nr
    public String                        TaxIDNo;                                    // Seller tax ID
    /**
     * Dates are plain strings. No format or ordering between start, stop, last record and last
     * report is enforced here.
     */
    public String                        FiscalStartDateTime;                        // Fiscalization start date and time
    public String                        FiscalStopDateTime;                         // Fiscalization stop date and time (reset)
    public int                 DailyRepCount;                              // Daily reports counter
    public int                 MaxDailyRepCount;                           // Daily reports counter (local)
    public int                 MaxResetsCount;                             // Different reset counter values
    public int                 MaxCurrencyChangesCount;                    // Different currency ids counter
    public int                 CurrencyChangeCount;                        // Currency change counter
    public int                 ResetsCount;                                // Successful resets counter
    public int                 RecordSize;                                 // Single record size
    public int                 MaxTaxRateChangesCount;                     // Different tax rates chnages counter
    public int                 TaxRateChangesCount;                        // Tax rates changes counter
    public String                        CurrencyName;                               // Name of currency
    public String                        LastRecordDate;                             // Last (fiscal) record date
    public String                        LastReportDate;                             // Last (fiscal) report date
    public int                 RecCount;                                   // Fiscal records counter
    /**
     * Units for FMSize and RecordSize are not stated in this class.
     */
    public int                 FMSize;                                     // FM size
    /**
     * A numeric mode code that is not checked against any range here.
     */
    public int                 WorkMode;                                   // Demo, Fiscal or RServic mode
    public int                 ReservedEventsCount;                        // Reserved space for non-public events
}
