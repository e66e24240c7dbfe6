/*
 * Computes packet checksums written as uppercase hex ASCII: crc gives four characters from a
 * 16-bit value, and getCRC gives two from an 8-bit XOR. isCRCValid checks a received packet
 * against the two-character form. All three skip the first two bytes.
 */
package pl.aldelin.bill.printer;

import java.nio.ByteBuffer;

public class PrinterCRC {
    public static byte[] crc(ByteBuffer buff)
     {
        int len=buff.position();
        int crc=0xffff;

        byte[] ret = new byte[4];

		for (int i=2;i<len;i++) {
			int c=(buff.get(i)&0x00ff);
			// The shift cycles through 0 to 8 bits, so each shifted byte still fits in 16 bits;
			// the byte at i=2 is shifted by 8.
			int k=(((i-2)+0xAA)%9);
			crc^=(c<<k)&0xffff;
		}
            String crcStrTmp = String.format("%04X",crc);
            ret[0] = (byte)crcStrTmp.charAt(0);
            ret[1] = (byte)crcStrTmp.charAt(1);
            ret[2] = (byte)crcStrTmp.charAt(2);
		    ret[3] = (byte)crcStrTmp.charAt(3);
            return ret;
     }
    public static byte[] getCRC(ByteBuffer buff)
     {
         int len=buff.position();
         byte crc=(byte)0xff;
         byte[] ret = new byte[2];

         for (int i=2;i<len;i++)
                 crc^=buff.get(i);

         String crcStrTmp = String.format("%02X",crc);
         ret[0] = (byte)crcStrTmp.charAt(0);
         ret[1] = (byte)crcStrTmp.charAt(1);
         return ret;
     }

    public static boolean isCRCValid(byte[] bitArray) {
         if (bitArray.length < 6) {
             return false;
         }
        byte crc=(byte)0xff;
        int i=2;
        // Expects two checksum characters followed by ESC \ at the end: for a 10-byte packet,
        // bytes 2 to 5 are XORed and bytes 6 and 7 are compared.
        for (;i<bitArray.length-4;i++) {
            crc^=bitArray[i];
        }
        String crcStr = String.format("%02X",crc);
        if (bitArray[i] == (byte)crcStr.charAt(0) && bitArray[i+1] == (byte)crcStr.charAt(1)) {
            return true;
        }
        return false;
    }
}
