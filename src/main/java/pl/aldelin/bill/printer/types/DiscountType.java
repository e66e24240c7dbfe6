/*
 * Byte codes for an item discount or extra charge; DISCOUNT_AMOUNT is 1 here but 3 in
 * DiscountCloseType.
 */
package pl.aldelin.bill.printer.types;

public interface DiscountType {
    public static final byte NONE           = 0;
    public static final byte DISCOUNT_AMOUNT = 1;
    public static final byte DISCOUNT_PERCENT   = 2;
    public static final byte EXTRA_CHARGE_AMOUNT   = 3;
    public static final byte EXTRA_CHARGE_PRICE   = 4;
}
