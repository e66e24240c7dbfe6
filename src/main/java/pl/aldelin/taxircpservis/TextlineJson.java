/*
 * Data holder for one text line with optional, nullable formatting flags.
 */
package pl.aldelin.taxircpservis;

public class TextlineJson {
    public Boolean Big;
    public Boolean Bold;
    public Boolean Center;
    public Integer FontNumber;
    public Boolean Invers;
    public Boolean Masked;
    public String Text;
}
