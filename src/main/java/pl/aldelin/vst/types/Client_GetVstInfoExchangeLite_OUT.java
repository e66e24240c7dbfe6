/*
 * Lightweight exchange reply. Its strings default to empty, its count to zero and AllStored to
 * false, so an unset instance has no nulls.
 */
package pl.aldelin.vst.types;

public class Client_GetVstInfoExchangeLite_OUT {
    public String Uid = "";
    public String DeviceID = "";
    public String NIP = "";
    public String Ewi = "";
    public long MaxJpkOnDev = 0;
    public boolean AllStored = false;
}
