/*
 * Token request with Uid and DeviceID, both defaulting to empty strings.
 */
package pl.aldelin.vst.types;

public class Client_TokenCreate_IN {
    public String Uid = "";
    public String DeviceID = "";
}
