/*
 * JPK counters and last shipment dates, with the dates kept as plain strings.
 */
package pl.aldelin.bill.printer.types;

public class RepositoryInfo {
    public int                            JPKAmount;
    public String                           LastShipmentDate;
    public String                           LastCorrectShipmentDate;
    public int                            LastSendJPK;
}
