/*
 * Byte codes for the adjustment made at close; the numbering differs from DiscountType, so the
 * codes are not interchangeable.
 */
package pl.aldelin.bill.printer.types;

public interface DiscountCloseType {
    public static final byte NONE           = 0;
    public static final byte DISCOUNT_PERCENT = 1;
    public static final byte EXTRA_CHARGE_PRICE   = 2;
    public static final byte DISCOUNT_AMOUNT   = 3;
    public static final byte EXTRA_CHARGE_AMOUNT   = 4;
}
