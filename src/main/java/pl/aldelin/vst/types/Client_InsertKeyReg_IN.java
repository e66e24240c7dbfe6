/*
 * Pairs a Data string with the DeviceId it belongs to.
 */
package pl.aldelin.vst.types;

public class Client_InsertKeyReg_IN {
    public String Data, DeviceId;
}
