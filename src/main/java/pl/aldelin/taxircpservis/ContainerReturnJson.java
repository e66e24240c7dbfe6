/*
 * Container return entry with the same fields as ContainerJson: value, number, name and string
 * quantity.
 */
package pl.aldelin.taxircpservis;

public class ContainerReturnJson {
    public Integer Value;
    public Integer Number;
    public String Name;
    public String Quantity;
}
