package pl.aldelin.bill.printer.types;

/**
 * Status, PropertyType and Numberig are numeric codes listed beside each field. No enum limits
 * them, so other values pass through unchanged.
 */
public class FiscalPrinterInfoType {
    public String                        RegNo;                                      // Printer registration number
    public int                 Status;                                     // Printer Status:
    // 0 - Aktywny
    // 1 - Wycofany (waitng)
    // 2 - Wycofany
    public int                 PropertyType;                               // Properties of device:
    // 0 - wirtualna,
    // 1 - RedCode2D,
    // 2 - Wbudowana
    // 3 - Biometryczna
    public int                 Numberig;                                   // Printer numbering order method:
    // 0 - cyklicznie
    // 1 - ciągle narastająco
    public int                 DeviceType;                                 // Device type
    /**
     * The tax ID and dates are kept as text, so leading zeros and the original format survive.
     */
    public String                        TaxIDNo;                                    // Seller tax ID
    public String                        FiscalStartDateTime;                        // Fiscalization start date and time
    public String                        PMID;                                       // Protected memory name
}
