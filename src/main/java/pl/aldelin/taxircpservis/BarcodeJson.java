/*
 * Barcode text together with a flag saying whether it is masked.
 */
package pl.aldelin.taxircpservis;

public class BarcodeJson {
    public String Text;
    public Boolean Masked;
}
