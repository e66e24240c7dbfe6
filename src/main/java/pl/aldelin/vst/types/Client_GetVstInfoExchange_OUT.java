/*
 * Server reply to an information exchange. It carries the last stored monthly report, JPK paging
 * values, sync and producer-lock settings, fiscal-close modes, an optional periodical-report
 * request and three DeviceAuth strings.
 */
package pl.aldelin.vst.types;

public class Client_GetVstInfoExchange_OUT {
    public LastStoredMonthlyRep_OUT LastStoredMonthlyRep;
    /**
     * SendLogs and BackupFileReady are Boolean wrappers, so they can be null when absent; the int
     * fields instead default to 0.
     */
    public Boolean SendLogs;
    public int NextJPKID;
    public int MaxJPKCountInOneSend;
    public Boolean BackupFileReady;
    public String NextSyncDateTime;
    public String ProducerLockDateTime;
    public int ProducerLockTypeSell;
    public int ProducerLockTypeCoin;
    public int ProducerLockTypeMessage;
    public int ProducerLockRuleAcive;
    public int CloseFiscalMode;
    public int AcceptCloseFiscalMode;

    public Client_GetVstInfoExchange_MakePerRepReq_OUT PeriodicalReportReq;
    public String DeviceAuth, DeviceAuthI, DeviceAuthUnencrypted;

}
