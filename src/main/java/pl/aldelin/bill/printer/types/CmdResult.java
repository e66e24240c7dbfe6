/*
 * Command result bytes: OK is 1, and ERROR is 0xFF, which reads as -1 as a signed byte.
 */
package pl.aldelin.bill.printer.types;

public interface CmdResult {
    public static final byte ERROR                  = (byte) 0xFF;
    public static final byte OK                     = 1;

}
