/*
 * Holds the fixed names of the port channels as public string constants; the class has no
 * behaviour.
 */
package pl.aldelin.nativelink;

public class K17JLibTypes {
    public static final String TYPE_CTRLA = "pl.aldelin.k17.ports.ctrlPOS";
    public static final String TYPE_PC = "pl.aldelin.k17.ports.pc"; 
    public static final String TYPE_CTRLB = "pl.aldelin.k17.ports.ctrlService";
    public static final String TYPE_KBD = "pl.aldelin.k17.ports.kbd";


    public static final String TYPE_PC2 = "pl.aldelin.k17.ports.pc2";

    public static final String TYPE_ALDELIN_TOOL = "pl.aldelin.k17.ports.novitustool";
}
