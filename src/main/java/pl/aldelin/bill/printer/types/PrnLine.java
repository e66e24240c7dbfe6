/*
 * One text line with boolean attributes matching the PrnAttrs bits, plus a private flag; all start
 * false.
 */
package pl.aldelin.bill.printer.types;

public class PrnLine {

    public String text;

    public boolean isBold = false;
    public boolean isInverse = false;
    public boolean isTiny = false;
    public boolean isCenter = false;
    public boolean isHigh = false;
    public boolean isWide = false;
    public boolean isPrivate = false;
}
