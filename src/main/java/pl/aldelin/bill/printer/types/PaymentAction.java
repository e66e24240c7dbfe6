/*
 * Byte codes for RcpPayment.action: 1 for register and 2 for clear.
 */
package pl.aldelin.bill.printer.types;

public interface PaymentAction {

    public static final byte REGISTER               = 1;
    public static final byte CLEAR                  = 2;
}
