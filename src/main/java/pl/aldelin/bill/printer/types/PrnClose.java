/*
 * Public strings: three text lines and a system number, all null until set.
 */
package pl.aldelin.bill.printer.types;

public class PrnClose {
    public String line1;
    public String line2;
    public String line3;
    public String systemNo;
}
