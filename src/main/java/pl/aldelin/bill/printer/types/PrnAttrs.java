/*
 * Single-bit flags that can be OR-ed together; for example BOLD | CENTER gives 9, and NONE (0)
 * sets nothing.
 */
package pl.aldelin.bill.printer.types;

public interface PrnAttrs {
    public static final byte NONE  = 0;

    public static final byte BOLD  = 1;
    public static final byte INVERSE  = 2;
    public static final byte TINY  = 4;

    public static final byte CENTER  = 8;
    public static final byte HIGH  = 16;
    public static final byte WIDE  = 32;
}
