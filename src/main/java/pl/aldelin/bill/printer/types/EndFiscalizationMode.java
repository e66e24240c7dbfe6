/*
 * Holds an int mode, with begin and end dates kept as strings.
 */
package pl.aldelin.bill.printer.types;

public class EndFiscalizationMode {
    public int mode;
    public String endDate;
    public String beginDate;
}
