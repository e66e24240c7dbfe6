/*
 * Data holder for cash number, cashier name and a nested system number.
 */
package pl.aldelin.taxircpservis;

public class SystemInfoJson {
    public String CashNumber;
    public String CashierName;
    public SystemNumberJson SystemNumber;
}
