/*
 * Year and month of the last stored monthly report, both as ints.
 */
package pl.aldelin.vst.types;

public class LastStoredMonthlyRep_OUT {
    public int ForYear;
    public int ForMonth;
}
