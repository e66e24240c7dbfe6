/*
 * Plain pair of public strings: a device identifier and a key.
 */
package pl.aldelin.bill.printer.types;

public class DeviceInfo {
    public String DeviceId;
    public String Key;
}
