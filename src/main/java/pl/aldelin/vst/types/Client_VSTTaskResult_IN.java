/*
 * Result of a task. Fields and DataByte lack @Expose, so a Gson that honours @Expose handles only
 * the key, the two ids, TaskID and Data.
 */
package pl.aldelin.vst.types;

import com.google.gson.annotations.Expose;

public class Client_VSTTaskResult_IN {
    @Expose
    public String TaskResultKey;
    @Expose
    public String UID;
    @Expose
    public String DeviceID;
    @Expose
    public int TaskID;
    @Expose
    public String Data;
    public String[] Fields;
    public byte[] DataByte;
}
