/*
 * Article code value with a separate PrintAs string.
 */
package pl.aldelin.taxircpservis;

public class CodeJson {
    public String Value;
    public String PrintAs;
}
