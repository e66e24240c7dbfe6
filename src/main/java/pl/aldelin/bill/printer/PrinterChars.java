/*
 * Byte constants for the control characters and separators that frame and split printer packets,
 * shared by the builder, reader, checksum and clients.
 */
package pl.aldelin.bill.printer;

public interface PrinterChars
 {
    byte NULL=0;
    byte BEL=7;
    byte CR  	=	13;
    byte DLE =  	16;
    byte CAN =  	24;
    byte ESC =  	27;
    byte SP =       32;
    byte SPE =      32;
    byte Hash =      '#';
    byte Slash =      '/';
    byte BSlash =      '\\';
    byte FF = (byte)0xFF;

    byte PBegin =  	80;
    byte ENQ =  	5;
    byte Semicolon =  	59;
    byte SPEC = (byte) 0x86;
 }
