/*
 * Device status sent in an information exchange: counters, identifiers, a timestamp held as text,
 * one nested ExtraInfo_IN block, and arrays of measurements and version entries.
 */
package pl.aldelin.vst.types;

public class Client_GetVstInfoExchange_IN {
    public int CommunicationStatus;
    public int ReceiptCount;
    public long StorageUsage;
    public long UptimeHours;
    public String UID;
    public String DeviceID;
    public String LastValidRepoComm; // DateTime
    public long MaxJPKIDOnDev;
    public Measurment_IN[] Measurments; // Pomiary czasowe
    public ExtraInfo_IN ExtraInfo; // Dodatkowe dane maszyny
    public String Msg;
    /**
     * The explicit no-argument constructor leaves every field at its Java default of null or zero.
     */
    public Client_GetVstInfoExchange_IN(){
    }
    public VersionInfo_IN[] VersionsInfo;
}
