/*
 * Requested periodical report, made of a full flag, an ID and a date range held as strings.
 */
package pl.aldelin.vst.types;

public class Client_GetVstInfoExchange_MakePerRepReq_OUT {
    public boolean IsFull;
    public int ID;
    public String DateFrom;
    public String DateTo;
}
