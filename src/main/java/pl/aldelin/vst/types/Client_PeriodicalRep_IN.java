/*
 * Periodical report upload: a document type, a creation time and date range as strings, a label
 * and a nested raw print block.
 */
package pl.aldelin.vst.types;

public class Client_PeriodicalRep_IN {
    public String UID;
    public int DocType;
    public String WhenMaked;
    public String DateFrom;
    public String DateTo;
    public String PMLabel;
    public Client_RawPrn_IN Prn;
}
