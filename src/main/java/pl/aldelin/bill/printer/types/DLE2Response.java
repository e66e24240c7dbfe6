/*
 * Holds a status reply's counters and a hex flag string, and reads single bits out of that string
 * each time a check is called; getAsString joins the fields with the login flag.
 */
package pl.aldelin.bill.printer.types;

public class DLE2Response {
    public int LastNativeError;
    public String Flags;
    public int PrintoutCount;
    public int ReceiptCount;

    public DLE2Response() {

    }

    public String getAsString() {
        String ResponseStr = " LastNativeError:" + LastNativeError + " PrintoutCount:" + PrintoutCount + " ReceiptCount:" + ReceiptCount;
        ResponseStr += " Flags: " + Flags;
        ResponseStr += " WaitingForLogIn:" + isSdfWaitingForLogIn();

        return ResponseStr;
    }

    public boolean isSdfWaitingForLogIn() {
        // Flags must be non-null and start with two hex digits, or this throws; for example "30"
        // gives 0x30, which sets both 0x20 here and 0x10 in isInMenu.
        int flag = Integer.parseInt(Flags.substring(0, 2), 16);
        return ((flag & 0x20) > 0);
    }

    public boolean isInMenu() {
        int flag = Integer.parseInt(Flags.substring(0, 2), 16);
        return ((flag & 0x10) > 0);
    }

    public boolean isPrinting() {
        // Reads the fourth byte, characters six and seven, so Flags needs at least eight
        // characters here.
        int flag = Integer.parseInt(Flags.substring(6, 8), 16);
        return ((flag & 0x80) > 0);
    }
}
