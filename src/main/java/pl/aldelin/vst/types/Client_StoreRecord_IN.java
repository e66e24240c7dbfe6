/*
 * Batch upload of JPKDocRead records with device identifiers, a label and the LastJPKIDInEcrDB
 * counter; every field carries @Expose.
 */
package pl.aldelin.vst.types;

import com.google.gson.annotations.Expose;

import pl.aldelin.bill.printer.types.JPKDocRead;

public class Client_StoreRecord_IN {
    @Expose
    public String UID;
    @Expose
    public String DeviceID;
    @Expose
    public String PMLabel;
    @Expose
    public JPKDocRead[] Records;
    @Expose
    public long LastJPKIDInEcrDB;
}
