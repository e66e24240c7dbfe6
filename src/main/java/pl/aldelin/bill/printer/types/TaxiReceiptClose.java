/*
 * Data for closing a taxi receipt: text lines, duration and dates as strings, amounts, discount
 * and close codes, distance and cashier.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

public class TaxiReceiptClose {
    public String systemNo;
    public String line1;
    public String line2;
    public String line3;
    public String duration;
    public String dateFrom;
    public String dateTo;
    public int linesCount;
    public int action;
    public BigDecimal payIn;
    public BigDecimal total;
    public BigDecimal discount;
    /**
     * A primitive int, so an unset discountType reads 0, which is NONE in both DiscountType and
     * DiscountCloseType.
     */
    public int discountType;
    public int closeType;
    public int distance;
    public String cashNo;
    public String cashierName;
}
