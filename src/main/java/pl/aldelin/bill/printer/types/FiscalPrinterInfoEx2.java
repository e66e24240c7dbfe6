package pl.aldelin.bill.printer.types;

/**
 * UID and NIP are strings, so leading zeros are kept. Mode is an int code.
 */
public class FiscalPrinterInfoEx2 {
    public String                    UID;                                        // Printer unique Nr
    public int                 Mode;                                       //Rejestrator pracuje w trybie:
    public int                 RecordLen;                                  //Długość rekordu
    public int                 EventDBCount;                               //Pozostałe miejsce w Bazie zdarzen
    public String                    NIP;                                        // Podatnik
}
