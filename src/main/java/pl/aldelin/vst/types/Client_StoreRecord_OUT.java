/*
 * Reply after records are stored: the next JPK id, the per-send cap and the next sync time.
 */
package pl.aldelin.vst.types;

public class Client_StoreRecord_OUT {
    public int NextJPKID;
    public int MaxJPKCountInOneSend;
    public String NextSyncDateTime;
}
