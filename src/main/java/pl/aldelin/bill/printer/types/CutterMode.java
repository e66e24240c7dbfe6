/*
 * Byte codes for the paper cut: 0 for none, 1 for full and 2 for part.
 */
package pl.aldelin.bill.printer.types;

public interface CutterMode {
    public static final byte NONE                   = 0;
    public static final byte FULL                   = 1;
    public static final byte PART                   = 2;
}
