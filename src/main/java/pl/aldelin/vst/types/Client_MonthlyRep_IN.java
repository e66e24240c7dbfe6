/*
 * Monthly report upload. A Gson built to honour @Expose handles every marked field here and skips
 * Prn, which has no mark.
 */
package pl.aldelin.vst.types;

import com.google.gson.annotations.Expose;

public class Client_MonthlyRep_IN {
    @Expose
    public String UID;
    @Expose
    public String WhenMaked;
    @Expose
    public int ForYear;
    @Expose
    public int ForMonth;
    /**
     * ForID and RowIdForStep are Integer wrappers and may be null, unlike the int fields.
     */
    @Expose
    public Integer ForID;
    @Expose
    public String PMLabel;
    @Expose
    public String RawPrnData;
    @Expose
    public Integer RowIdForStep;
    @Expose
    public int LineLen;
    @Expose
    public int DataStoreStep;

    public Client_RawPrn_IN Prn;
}
