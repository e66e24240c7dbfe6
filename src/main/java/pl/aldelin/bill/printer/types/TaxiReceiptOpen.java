/*
 * Taxi receipt opening data: car and id strings, int flags, three text lines and a line count.
 */
package pl.aldelin.bill.printer.types;

public class TaxiReceiptOpen {
    public String carId;
    public String carNum;
    public String id;
    public int idType;
    public int printPL;
    public String line1;
    public String line2;
    public String line3;
    public int linesCount;
}
