/*
 * Public counters and space amounts, a long JPKID and two strings, all unset until assigned.
 */
package pl.aldelin.bill.printer.types;

public class ProtectedMemInfo {

    public int firstDRNumber;
    public int totalSpaceAmount;
    public int freeSpaceAmount;
    public long JPKID;
    public String PMNumber;
    public String PMlable;
}
