/*
 * Byte codes 0 to 8 for the payment form held in RcpPayment.type; CASH is 0, so a new RcpPayment
 * whose type is never set reads as cash.
 */
package pl.aldelin.bill.printer.types;

public interface PaymentType {
    public static final byte CASH                   = 0;
    public static final byte CARD                   = 1;
    public static final byte CHECQUE                = 2;
    public static final byte VOUCHER                = 3;
    public static final byte OTHER                  = 4;
    public static final byte CREDIT                 = 5;
    public static final byte ACOUNT                = 6;
    public static final byte CURRENCY               = 7;
    public static final byte TRANSFER               = 8;
}
