/*
 * Single-field reply that carries ShortID as a string.
 */
package pl.aldelin.vst.types;

public class Client_InitHorecaDevice_OUT {
    public String ShortID;
}
