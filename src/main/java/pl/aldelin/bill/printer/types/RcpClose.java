/*
 * Receipt close data; discount_type and partClose are boxed, so they start null rather than 0 or
 * false, and unboxing them without a check throws.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

public class RcpClose {
    public String line1;
    public String line2;
    public String line3;
    public String systemNo;
    public BigDecimal total;
    public BigDecimal payIn;
    public BigDecimal rest;
    public BigDecimal discount;
    public Integer discount_type;
    public Boolean partClose;

}
