/*
 * Holds one printout line as five public fields, one for each element kind.
 */
package pl.aldelin.taxircpservis;

public class PrintoutLineJson {
    public TextlineJson Textline;
    public SpecialLineJson SpecialLine;
    public BarcodeJson Barcode;
    public QRCodeJson QRCode;
    public GraphicJson Graphic;
}
