package pl.aldelin.bill.printer.types;

/**
 * Plain holder. The state code is not interpreted or checked here.
 */
public class CashierStatus {

    /**
     * Cash cashier number
     */
    public String cashNumber;

    /**
     * Cashier name
     */
    public String cashierName;

    /**
     * Cahier state
     * */
    public int state;

}
