/*
 * Single token string, empty rather than null until it is assigned.
 */
package pl.aldelin.vst.types;

public class Client_Token_OUT {
    public String token = "";
}
