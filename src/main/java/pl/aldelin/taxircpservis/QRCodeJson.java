/*
 * Holds a QR code's text and a Masked flag as public fields.
 */
package pl.aldelin.taxircpservis;

public class QRCodeJson {
     public Boolean Masked;
     public String Text;
 }
