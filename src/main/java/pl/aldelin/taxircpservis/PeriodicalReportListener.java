/*
 * Callback for periodical report updates: regNo with current, total, warning and error counts.
 */
package pl.aldelin.taxircpservis;

public interface PeriodicalReportListener{
    void onPeriodicalReport(String regNo, int current, int total, int warning, int error);
}
