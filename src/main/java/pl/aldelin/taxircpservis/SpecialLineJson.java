/*
 * Plain data holder whose only field is a public Type string.
 */
package pl.aldelin.taxircpservis;

public class SpecialLineJson {
    public String Type;
}
