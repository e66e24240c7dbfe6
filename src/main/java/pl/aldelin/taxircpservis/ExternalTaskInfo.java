/*
 * Three long timing values: last check, interval and current time.
 */
package pl.aldelin.taxircpservis;

public class ExternalTaskInfo {
    public long lastCheck;
    public long interval;
    public long currentTime;
}
