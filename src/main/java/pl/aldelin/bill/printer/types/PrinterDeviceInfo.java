package pl.aldelin.bill.printer.types;

/**
 * Plain holder. Unfilled int fields stay 0, which cannot be told apart from a real zero.
 */
public class PrinterDeviceInfo {

    /**
     * Printer device name
     */
    public String deviceName;

    /**
     * Printer device version
     */
    public String deviceVersion;

    /**
     * Printer paper width
     */
    public int paperWidth;

    /**
     * Font print size
     */
    public int font;

    /**
     * Number of character in line
     */
    public int charsPerLine;

    /**
     * Paper level OK
     */
    public int paperLevelOK;

    /**
     * Cutter type
     */
    public int cutter;
}
