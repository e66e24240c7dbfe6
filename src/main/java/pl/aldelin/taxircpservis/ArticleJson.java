/*
 * Article entry of an additional item: name, code, unit, PTU, quantity as a string, integer price
 * and value, and a discount or markup.
 */
package pl.aldelin.taxircpservis;

public class ArticleJson {
    public String Unit;
    public CodeJson Code;
    public Integer Value;
    public String PTU;
    public String Quantity;
    public String Name;
    public Integer Price;
    public DiscountMarkupJson DiscountMarkup;
}
