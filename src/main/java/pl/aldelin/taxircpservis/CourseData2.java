/*
 * Trip record: transaction ID, start and finish both as strings and as Dates, payment method,
 * distance, driver, side number, registration, client tax ID, price and a cancelled flag, extended
 * by CourseData3.
 */
package pl.aldelin.taxircpservis;

import java.util.Date;

public class CourseData2 {
    public String TransactionID;
    public String Start;
    public String Finish;
    public String PaymentMethod;
    public Integer Distance;
    public String DriverID;
    public String TaxiSideNumber;
    public Integer Cancelled; // Specify if trip is cancelled
    public Date StartDate;
    public Date FinishDate;
    public String CarRegistration;
    public String ClientTaxID;
    public Integer Price;
}
