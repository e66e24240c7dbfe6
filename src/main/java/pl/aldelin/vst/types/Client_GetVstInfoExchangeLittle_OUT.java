/*
 * Exchange reply with defaults: an empty id, zero counters and modes, and no periodical-report
 * request.
 */
package pl.aldelin.vst.types;

public class Client_GetVstInfoExchangeLittle_OUT {
    public String id = "";
    public long lastReceivedJpk = 0;
    /**
     * A cap of 50 records per send applies whenever this field is never assigned.
     */
    public int maxJpkCountInOneSend = 50;
    public boolean backupFileReady = false;
    public int CloseFiscalMode = 0;
    public int AcceptCloseFiscalMode = 0;
    public Client_GetVstInfoExchange_MakePerRepReq_OUT PeriodicalReportReq = null;
}
