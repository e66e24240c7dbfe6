/*
 * Holds a code, a device id, a device type and a nullable Boolean TestMode.
 */
package pl.aldelin.vst.types;

public class Client_InitHorecaDevice_IN {
    public String Code, DeviceId, DeviceType;
    public Boolean TestMode;
}
