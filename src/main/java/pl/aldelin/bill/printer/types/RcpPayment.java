/*
 * One payment: a PaymentType code, a PaymentAction code, a name, two amounts and an auth number.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

public class RcpPayment {
    public byte type;
    public byte action;
    public String name;
    public BigDecimal value;
    public BigDecimal cashback;
    public int auth;
}
