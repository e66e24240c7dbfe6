/*
 * Builds one outgoing printer packet in a 4096-byte buffer. begin writes the ESC P header, the put
 * overloads append fields as text, and end appends a checksum and the ESC \ terminator. Numbers,
 * currencies and decimals are written as their decimal text, and strings pass through toMazovia so
 * the listed Unicode letters become single code page bytes. begin must run before any put, since
 * it creates the buffer that toByteArray and toString later read.
 */
package pl.aldelin.bill.printer;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Currency;

import pl.aldelin.bill.printer.types.Amount;
import pl.aldelin.bill.printer.types.Tax;
import pl.aldelin.taxircpservis.Globals;

public class PacketCreatePrinter
 {
	ByteBuffer PacketBuffer;
	static final byte[] HexChars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	Charset Charset = java.nio.charset.Charset.forName("windows-1250");
	// Unicode code point -> Mazovia code page byte for Polish letters
	private static final int[][] mazoviaInt = {
		{260,0x8F},
		{261,0x86},
		{262,0x95},
		{263,0x8D},
		{280,0x90},
		{281,0x91},
		{321,0x9C},
		{322,0x92},
		{323,0xA5},
		{324,0xA4},
		{211,0xA3},
		{243,0xA2},
		{346,0x98},
		{347,0x9E},
		{377,0xA0},
		{378,0xA6},
		{379,0xA1},
		{380,0xA7}};
	public synchronized void begin()
	 {
		PacketBuffer  = ByteBuffer.allocate(4096);
		putESC(); putP();
	 }
	public void end()
	 {
		// Both checksum functions cover the bytes from index 2 up to the current position, so the
		// ESC P header is left out and the checksum must be appended before the terminator.
		put( Globals.LocalSocket ? PrinterCRC.crc(PacketBuffer) : PrinterCRC.getCRC(PacketBuffer));
		putESC();putBSlash();
	 }
	void putESC()   { put(PrinterChars.ESC); }
	void putP()   { put(PrinterChars.PBegin); }
public	void put(byte byt)   { PacketBuffer.put(byt); };
public	void put(byte[] bytes)   { PacketBuffer.put(bytes); };
public	void put(char c)   { PacketBuffer.put((byte)c); };
	/**
	 * Writes the number as decimal digits, not as a raw byte: put(12) appends '1' and '2'.
	 */
	public void put(int byt)   { put(  Integer.toString( byt )); };
	public void putCR(){put(PrinterChars.CR);};
	public void putSemi(){put(PrinterChars.Semicolon);};
public	void putSlash(){put(PrinterChars.Slash);};
public	void		   putSpace(){put(PrinterChars.SPE);};
	void putBSlash(){put(PrinterChars.BSlash);};
	public void put(long byt)   { put( Long.toString(byt)); };
	public void put(Currency byt)   { put( byt.toString()); } ;
	public void put(BigDecimal byt)   { put( byt.toString());  };
public	void put(String byt)
	 {
		
		PacketBuffer.put(toByteArray(toMazovia(byt)));
	 };
	public ArrayList<Byte> toMazovia (String byt)
	 {
		int i,j;
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		if (byt != null)
			for (i= 0;i < byt.length(); i++)
			 {
				char b =  byt.charAt(i);
				// A character found in the table takes its mapped value; any other character is
				// cast to byte below, keeping its low 8 bits, so 'A' (65) stays 65. A null string
				// gives an empty list and writes nothing.
				int bI = b;
				for (j= 0;j < mazoviaInt.length; j++)
					if (bI==mazoviaInt[j][0]) bI = mazoviaInt[j][1];
				bytes.add((byte)(bI));
			 }
		return bytes;
	 }
	public void put(Amount amount)
	 {
		// Writes the seven values in tax order A to G, each followed by '/', so the field ends
		// with a slash.
		put(amount.get(Tax.A));putSlash();
		put(amount.get(Tax.B));putSlash();
		put(amount.get(Tax.C));putSlash();
		put(amount.get(Tax.D));putSlash();
		put(amount.get(Tax.E));putSlash();
		put(amount.get(Tax.F));putSlash();
		put(amount.get(Tax.G));putSlash();
	 }
	public static byte[] toByteArray(ArrayList<Byte> byteArrayListParam)
	 {
		int sz = byteArrayListParam.size();
		byte[] byteArray = new byte[sz];
		for (int i = 0; i < sz; i++) byteArray[i] = byteArrayListParam.get(i);
		return byteArray;
	 }
	public byte[] toByteArray()
	 {
		byte [] ret = new byte[PacketBuffer.position()];
		// Flipping sets the limit to the written length and the position to 0, so the copy below
		// takes exactly the packet bytes.
		PacketBuffer.flip();
		PacketBuffer.get(ret,0,PacketBuffer.limit());
		return ret;
	 }
	public String toString()
	 {
		String str = new String(toByteArray());
        str = str.replaceAll(String.format("%c",PrinterChars.CR),"<CR>");
		str = str.replace(String.format("%c",PrinterChars.ESC),"<ESC>");
		return str;

	 }
	
 }
