/*
 * Raw print payload: a byte array with two length counters and a RowID.
 */
package pl.aldelin.vst.types;

public class Client_RawPrn_IN {
    public byte[] RawPrnData;
    public int RawPrnDataLen;
    public int RawPrnTotalLen;
    public int RowID;
}
