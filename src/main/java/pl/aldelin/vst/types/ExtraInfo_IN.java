/*
 * Extended device diagnostics: record, document, event and report counters paired with their
 * maximums, IMEI and IMSI strings, and fiscal and send dates held as strings. It also has change
 * and reset counters, temperatures, free RAM, currency and storage sizes.
 * Client_GetVstInfoExchange_IN embeds it as ExtraInfo.
 */
package pl.aldelin.vst.types;

public class ExtraInfo_IN {
    public int RecordSize;
    public int RecordsCount;
    public String IMEI;
    public String IMSI;
    /**
     * MaxJPKIDOnDev and LastValidRepoComm repeat field names also present on
     * Client_GetVstInfoExchange_IN, so both levels can carry these values.
     */
    public long MaxJPKIDOnDev;
    public String LastValidRepoComm;
    public int JPKCount;
    public int FiscalDocCount;
    public int MaxFiscalDocCount;
    public int EventsCount;
    public int MaxEventsCount;
    public int EventsDataSize;
    public int MaxEventsSize;
    public int MaxRecordsCount;
    public int DailyReportsCount;
    public int MaxDailyReportsCount;
    public String TaxNumber;
    public String UniqueNo;
    public String FiscalizationDate;
    public String FiscalCloseDate;
    public int ResetCount;
    public int MaxResetCount;
    public int TaxChaneCount;
    public int MaxTaxChangeCount;
    public int CurrencyChangeCount;
    public int MaxCurrencyChangeCount;
    public String LastReportDate;
    public String LastSaveDate;
    public String LastSendDate;
    public String LastCorrectSendDate;
    public int FiscalCloseAccepted;
    public int PublicKeyChangeCount;
    public int ProducerLockActive;

    /**
     * Temperatures, FiscalMode and FreeRam are plain ints, which read as 0 when unset.
     */
    public int CPUTemperature;
    public int DispTemperature;
    public int MBTemperature;
    public int FiscalMode;
    public int FreeRam;

    public int LastSendJPK;
    public String CurrencyName;
    /**
     * StorageCapacity and StorageFree are long, unlike the int counters, so values beyond the int
     * range fit.
     */
    public long StorageCapacity;
    public long StorageFree;
    public String EwidenceNumber;
}
