/*
 * Discount named by a DiscountType code, NONE until set, with two amounts.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

public class RcpDiscount {
    public String name;
    public byte type = DiscountType.NONE;
    public BigDecimal total;
    public BigDecimal value;
}
