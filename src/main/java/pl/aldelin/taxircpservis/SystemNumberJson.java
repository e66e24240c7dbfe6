/*
 * Data holder pairing a system number's Value with its PrintAs text.
 */
package pl.aldelin.taxircpservis;

public class SystemNumberJson {
    public String PrintAs;
    public String Value;
}
