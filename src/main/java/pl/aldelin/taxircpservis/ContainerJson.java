/*
 * Container entry with number, name, quantity held as a string, and integer value.
 */
package pl.aldelin.taxircpservis;

public class ContainerJson {
    public Integer Value;
    public Integer Number;
    public String Name;
    public String Quantity;
}
