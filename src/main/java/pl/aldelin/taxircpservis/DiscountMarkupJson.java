/*
 * Discount or markup on an article, with a type string, a name and an integer value.
 */
package pl.aldelin.taxircpservis;

public class DiscountMarkupJson {
    public String Type;
    public String Name;
    public Integer Value;
}
