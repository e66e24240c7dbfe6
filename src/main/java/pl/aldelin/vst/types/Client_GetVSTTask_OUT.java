/*
 * Task reply with integer Type and ID, a Fields array and four strings.
 */
package pl.aldelin.vst.types;

public class Client_GetVSTTask_OUT {
    public int Type, ID;
    public String[] Fields;
    public String Data, RegResultKey, Param1, Param2;
}
