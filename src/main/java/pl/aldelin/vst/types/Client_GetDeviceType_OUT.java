/*
 * Carries a device type, an IsProdDB flag, a PTU list and an optional DefaultPTUForTaxi; it has no
 * behaviour.
 */
package pl.aldelin.vst.types;

import java.util.List;

import pl.aldelin.taxircpservis.PTU;

public class Client_GetDeviceType_OUT {
    public String DeviceType;
    public Boolean IsProdDB;
    public List<PTU> PTUs;
    public String DefaultPTUForTaxi = null;
}
