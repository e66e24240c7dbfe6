/*
 * Reconciliation report upload with the monthly report's text fields plus DocType, a date range
 * and a nullable ReportType. It has no @Expose marks and no Prn block.
 */
package pl.aldelin.vst.types;

public class Client_ReconciliationRep_IN {
    public String UID;
    public String DateFrom;
    public String DateTo;
    public int DocType;
    public Integer ReportType;
    public String WhenMaked;
    public Integer ForID;
    public String PMLabel;
    public String RawPrnData;
    public Integer RowIdForStep;
    public int LineLen;
    public int DataStoreStep;
}
