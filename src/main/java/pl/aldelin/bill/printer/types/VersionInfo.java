/*
 * Three version strings: the application name, the full version text and the printer version.
 */
package pl.aldelin.bill.printer.types;

public class VersionInfo {
    public String ApplicationName;
    public String VersionFullText;
    public String PrinterVersion;
}
