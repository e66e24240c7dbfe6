/*
 * Two int mode codes: 22 for receipt info and 23 for total info.
 */
package pl.aldelin.bill.printer.types;

public interface PrinterInfoMode {
    public static final int RECEIPT_INFO               = 22;
    public static final int TOTAL_INFO                   = 23;
}
