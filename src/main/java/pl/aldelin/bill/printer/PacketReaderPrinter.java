/*
 * Parses a printer reply held in Data, using DataPos as a cursor over the first DataRead bytes.
 * getNext returns the bytes up to the next delimiter and moves past it. The typed getters parse
 * that text, and getAmounts and getDate read fixed runs of fields. skipNext moves the cursor past
 * a known marker. Fields must be read in the order the reply lists them, because every call
 * consumes from the cursor.
 */
package pl.aldelin.bill.printer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import pl.aldelin.bill.printer.types.Amount;
import pl.aldelin.bill.printer.types.Tax;

public class PacketReaderPrinter
 {
	public static int BUFFER_SIZE =1024;
	public byte[] Data = new byte[BUFFER_SIZE];
	protected int DataPos = 0;
	protected int DataRead = 0;
	protected int DataLen;
	public static int counter = 0;

	public String getNextString()
	 {
		byte[] buf = getNext();
		if (buf == null) return null;
		return new String(buf);
	 }

	public String getNextString(byte endOfPacket)
	 {
		byte[] buf = getNext(endOfPacket);
		if (buf == null) return null;
		return new String(buf);
	 }

	public static byte[] toByteArray(ArrayList<Byte> byteArrayListParam)
	 {
		int sz = byteArrayListParam.size();
		byte[] byteArray = new byte[sz];
		for (int i = 0; i < sz; i++) byteArray[i] = byteArrayListParam.get(i);
		return byteArray;
	 }

	public int getNextInt()
	 {
		// A missing field makes getNextString return null, and parseInt then throws
		// NumberFormatException.
		return  Integer.parseInt(getNextString());
	 }

	public short getNextShort()
	 {
		return Short.parseShort(getNextString());
	 }

	public boolean getNextBooleanInt() { return getNextInt() == 1; }

	public BigDecimal getNextBigDecimal()
	 {
		return new BigDecimal(getNextString());
	 }

	public Amount getAmounts(Amount amount)
	 {
		amount.set(Tax.A, getNextBigDecimal());
		amount.set(Tax.B, getNextBigDecimal());
		amount.set(Tax.C, getNextBigDecimal());
		amount.set(Tax.D, getNextBigDecimal());
		amount.set(Tax.E, getNextBigDecimal());
		amount.set(Tax.F, getNextBigDecimal());
		amount.set(Tax.G, getNextBigDecimal());
		return amount;
	 }

	public Calendar getDate()
	 {
		// The year arrives as two digits offset from 2000. The month arrives 1-based while
		// Calendar's MONTH is 0-based, so a month field of 3 sets MONTH to 2.
		int year = getNextInt()+ 2000;
		int month = getNextInt();
		int day = getNextInt();
		int hour = getNextInt();
		int minute = getNextInt();
		int second = getNextInt();
		Calendar out = Calendar.getInstance();
		out.set(Calendar.YEAR, year);
		out.set(Calendar.MONTH, month-1);
		out.set(Calendar.DAY_OF_MONTH, day);
		out.set(Calendar.HOUR_OF_DAY, hour);
		out.set(Calendar.MINUTE, minute);
		out.set(Calendar.SECOND, second);
		out.set(Calendar.MILLISECOND, 0);
		return out;
	 }

	public byte[] getNext()  { return getNext((byte)(0)); }

	public byte[] getNext(byte endOfPacket)
	 {
		// skip the ESC P packet header
		if (DataPos == 0 && Data[0] == PrinterChars.ESC && Data[1] == PrinterChars.PBegin) {
			DataPos = 2;
		}
		int i = DataPos;
		int l = 0;
		byte[] d = null;
		for (; i < DataRead; i++ , l++ )
		 {
			// With endOfPacket 0, any of CR, ESC, '/' or ';' ends the field; otherwise only the
			// given byte does. For "12/34;" the first call returns "12" and the next returns "34".
			if (     (endOfPacket != 0 && endOfPacket == Data[i])
					|| (endOfPacket == 0 && (    Data[i] == PrinterChars.CR
					|| Data[i] == PrinterChars.ESC
					|| Data[i] == PrinterChars.Slash
					|| Data[i] == PrinterChars.Semicolon
			))) {
				d = new byte[l];
				System.arraycopy (Data,DataPos,d,0,l);
				break;
			 }
		 }
		// The cursor moves past the delimiter. If no delimiter was found, d stays null and the
		// cursor passes DataRead, so every later read also returns null.
		DataPos = i+1;
		return d;
	 }

	public void skipNext(String part) throws FiscalPrinterException
	 {
		if (!skipNext(part.getBytes()))
		 {
				throw new FiscalPrinterException(FiscalPrinterException.OFP_ERR_INVALID_CMD);
		 }
	 }
	public boolean skipNext(byte[] part)
	 {
		// Finds the first match at or after the cursor and leaves the cursor just after it; an
		// empty part never matches and returns false.
		for (int pos = DataPos; pos + part.length <= DataRead; pos++)
		 {
			int p;
			for (p = 0; p < part.length; p++)
			 {
				if ( Data[pos + p] != part[p]) break;
				if (p == part.length-1) { DataPos=pos+part.length; return true; }
			 }
		 }
		return false;
	 }
 }
