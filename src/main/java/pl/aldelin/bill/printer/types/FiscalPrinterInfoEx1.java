package pl.aldelin.bill.printer.types;

/**
 * Every counter except prnType is held as a String, so parse it before doing arithmetic or
 * comparing numerically.
 */
public class FiscalPrinterInfoEx1 {
    public String                        SERVICE_AUDIT_MAX_COUNT;

    public int                         prnType;                                    // Device type
    public String                        infoVersion;                                // Info structures version
    public String                        ReductionGroupsChangesCount;
    public String                        ReductionRatesChangesCount;
    public String                        ServiceAuditCount;                          // Service log count
    public String                        ReservedEventsCount;                        // Reserved space for non-public events
    public String                        ReservedEventsDataSize;                     // Reserved space for private data
    public String                        EventsCount;                                // Available public events (total)
    public String                        EventsDataSize;                             // Available space for public data
}
