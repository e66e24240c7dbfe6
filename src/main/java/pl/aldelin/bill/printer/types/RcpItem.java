/*
 * One receipt line: name, unit, price, quantity, value, a tax string and its discount.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

public class RcpItem {

    public String name;
    public String unit;
    public BigDecimal price;
    public BigDecimal qtty;
    public BigDecimal value;
    public String tax;
    public RcpDiscount discount;

    public RcpItem() {
        // The discount is never null on a new item; its type stays NONE until set.
        discount = new RcpDiscount();
    }
}
