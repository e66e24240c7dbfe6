/*
 * Request that names a device by DeviceID and UID; both start null.
 */
package pl.aldelin.vst.types;

public class Client_GetVSTTask_IN {
    public String DeviceID, UID;
}
