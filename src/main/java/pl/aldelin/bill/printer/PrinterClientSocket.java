/*
 * Talks to the printer over a TCP socket using non-blocking reads. Connect opens the socket and
 * wraps its input in a buffered stream, sendPacket writes and flushes request bytes, and the read
 * methods poll available() until data arrives or a timeout passes. beginSend and endSend batch
 * several packets into one write. DLE and ENQ send a single query byte through getStatus and turn
 * the reply byte into a status object. On success, Disconnect closes everything and clears the
 * fields so a later Connect opens a fresh socket.
 */
package pl.aldelin.bill.printer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import pl.aldelin.bill.printer.types.DLEStatus;
import pl.aldelin.bill.printer.types.ENQStatus;
import pl.aldelin.taxircpservis.NLogger;

public class PrinterClientSocket
 {
	public Socket socket = null;
	protected PacketCreatePrinter packetBuilderPrinter = new PacketCreatePrinter();
	String SERVER_IP = "127.0.0.1";
	int SERVER_PORT = 6001;
	long start_time;
	/**
	 * Set to ten seconds after construction; readFromPrinter() resets it to the current time plus
	 * readTimeout.
	 */
	long TIMEOUT = (start_time = System.currentTimeMillis()) + 10000;
	InputStream nis;
	OutputStream nos;
	/**
	 * Bounds the wait for the first reply byte in readStream and the whole polling loop in
	 * readFromPrinter(); SetTimeout changes it.
	 */
	protected  long readTimeout = 10000;
	protected final long charReadTimeout = 5000;

	/***
	 * Sets the printer's IP address.
	 */
	public void setServerIp(String ipAdress)
	 {
		SERVER_IP = ipAdress;
	 }
	/***
	 * Sets the printer's port.
	 */
	public void setServerPort(int portNumber)
	 {
		SERVER_PORT = portNumber;
	 }
	
	/**
	 * Are we connected to printer?
	 */
	public boolean isConnected () {
		if (socket == null) return false;
		if (!socket.isConnected()) return false;
		if (socket.isClosed()) return false;
		return true;
	}
	
	public void SetTimeout(long val) {
		readTimeout = val;
	}
	boolean isBeginSend = false;

	ByteBuffer beginSendBuff;
	private int read_timeout;

	/***
	 * Connects to the printer.
	 * @return - true if connected, false if an error occurred.
	 */
	public boolean Connect()
	 {
	    // Clears batch mode so an unfinished beginSend does not keep capturing later sends. An
	    // existing socket is kept, and true is returned without connecting again.
	    isBeginSend = false;
        read_timeout = 5;
		if ( socket == null)
			try {
				InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
				socket = new Socket(serverAddr, SERVER_PORT);
				socket.setReceiveBufferSize(327680);
				socket.setSendBufferSize(327680);
				socket.setSoTimeout(5000);
				socket.setTcpNoDelay(true);

				// One buffered stream per connection, so bytes read ahead stay for the next read.
				nis = new BufferedInputStream(socket.getInputStream());
				nos = socket.getOutputStream();
			}
			catch (IOException ex)
			 {
				return false;
			 }
		return true;
	 }


	/***
	 * Disconnects from the printer. Closes both streams and the socket.
	 */
	public boolean Disconnect()
	 {
		try {
			if (nis != null) nis.close();
			if (nos != null) nos.close();
			if (socket != null) socket.close();

			nis = null;
			nos = null;
			socket = null;
			return true;
		}
		catch (Exception ex)
		 {
			return false;
		 }
	 }


	public boolean beginSend ( int size )
	 {
		isBeginSend = true;
		// Packets sent before endSend must fit in size bytes, otherwise put throws
		// BufferOverflowException.
		beginSendBuff = ByteBuffer.allocate(size);
		return true;

	 }
	public boolean endSend()
	 {
		// The flag is cleared first so that sendPacket writes the collected bytes to the stream
		// instead of appending them to the batch again.
		isBeginSend = false;
		sendPacket( getByteArrayFromByteBuffer (beginSendBuff));
		return true;

	 }
	private byte[] getByteArrayFromByteBuffer (ByteBuffer byteBuffer) {
		byte[] bytesArray = new byte[byteBuffer.position()];
		byteBuffer.position(0);
		byteBuffer.get(bytesArray);
        return bytesArray;
	}
	/***
	 * Sends a packet to the printer, or buffers it between beginSend and endSend.
	 */
	public boolean sendPacket(byte[] packet)
	 {
		if (isBeginSend) {
			beginSendBuff.put(packet);
			return true;
		}
		if (nos == null) return false;
		try
		 {
			nos.write(packet);
			nos.flush();
			return true;
		 } catch (Exception e)
		 {
		 }
		return false;
	 }

	protected int readStream(byte[] buffer, int size, boolean mode) throws IOException, InterruptedException {
		long now = System.currentTimeMillis();
		int result = 0;
		int pos = 0;

		long timeout = 0;
		boolean spec = false;
		// Waits up to readTimeout for the first byte. Once bytes arrive, timeout holds the time of
		// the last one, and the read ends after 5000 ms without another.
		while ((timeout == 0 && (System.currentTimeMillis() - now) < readTimeout) ||
				(timeout != 0 && (System.currentTimeMillis() - timeout) < 5000)) {
			if (nis.available() > 0) {
				result = nis.read();
				if (result == -1) {
					break;
				}
				buffer[pos++] = (byte) result;
				// in packet mode stop at the ESC \ terminator
				if (mode) {
					// After an ESC has been seen, a backslash sets size to the count read so far,
					// so the check below stops right after ESC \.
					if ( !spec) spec = result==PrinterChars.ESC;
					else if (result == '\\') {
						size = pos;
					}
				}
				if (pos == size) {
					break;
				}
				timeout = System.currentTimeMillis();
			} else {
				Thread.sleep(10);
			}
		}
		return pos;
	}

	/**
	 * odczytaj odpowiedź drukarki
	 */
	public byte[] readFromPrinter(boolean readPacket, boolean checkCrc)
	 {
		byte[] buffer;
		if (readPacket){
			// Packet mode reads into a large buffer until the ESC \ terminator; otherwise exactly
			// one byte is read, the status reply.
			buffer = new byte[65000];
		}else{
			buffer = new byte[1];
		}
		byte[] result = null;
		try {
			int read = readStream(buffer, buffer.length, readPacket);
			if (read > 0) {
				result = new byte[read];
				System.arraycopy(buffer, 0, result, 0, read);
				  if (readPacket && checkCrc) {
					if (!PrinterCRC.isCRCValid(result)) {
						throw new FiscalPrinterException(FiscalPrinterException.OFP_ERR_INVALID_CRC);
					}
				}
				return result;
			}
		} catch (Exception e) {
			NLogger.LogE("PrinterParser",e);
		}
		return null;
	 }

	public byte[] readFromPrinter()
	 {
		byte[] buffer = new byte[1024];

		TIMEOUT = System.currentTimeMillis() + readTimeout;

		// Returns the first non-empty chunk of up to 1024 bytes, or null if nothing arrives within
		// readTimeout.
		while (System.currentTimeMillis() < TIMEOUT)
		 {
			int read = read(buffer, 1024);
			if (read > 0)
			 {
				byte[] result = new byte[read];
				System.arraycopy(buffer, 0, result, 0, read);
				return result;
			 }
		 }
		return null;
	 }

	public void clearBeforeRead()
	 {
		byte[] buffer = new byte[1024];
		long start = System.currentTimeMillis();
		// Discards incoming bytes until 1 ms passes with nothing new, so stale data is not taken
		// as the reply to the next request.
		while (System.currentTimeMillis() < start + 1)
			if (read(buffer, 1024) > 0)
				start = System.currentTimeMillis();
	 }


	/***
	 * Чтобы не использовать Timeout, читаем сколько есть данных в буфере.
	 * Если ничего не получили - продолжаем.
	 */
	public int read(byte[] buffer, int length)
	 {
		if (nis == null) return 0;
		try
		 {
			int result = 0;
			if (nis.available() > 0)
				result = nis.read(buffer, 0, length);
			return result;
		 }
		catch (Exception ex)
		 {
			return 0;
		 }
	 }
	 
	
	/**
	 * Odczytaj informacje DLE
	 */
	public DLEStatus DLE ()
	 {
		DLEStatus status = new DLEStatus();
		try {
				status.update(getStatus(PrinterChars.DLE));
		}
		catch (Exception ex) { status.isCorrect = false; }
		// Any exception from getStatus, including one caused by no reply arriving, leaves
		// isCorrect false and makes this return null.
		if (status.isCorrect) {
			return status;
		}
		return null;
	 }

	 /**
	  * Odczytaj informacje ENQ
	  */
	  public ENQStatus ENQ ()
	  {
		ENQStatus status = new ENQStatus();
		try {
			status.update(getStatus(PrinterChars.ENQ));
		}
		catch (Exception ex) { status.isCorrect = false; }
		if (status.isCorrect) {
			return status;
		}
		return null;
	  }

	public byte getStatus(byte packetType)
	 {
		clearBeforeRead();
		// wysyłam
		sendPacket(new byte[] { packetType});

		// czekam na wiadomości
		byte[] response = readFromPrinter(false, false);		
		
		if(response.length >0){
			// One-byte reads give a single-byte reply, so this is the status byte.
			return response[response.length-1];
		}
		return -1;
	 }
	public static byte[] toByteArray(ArrayList<Byte> byteArrayListParam) {
		int sz = byteArrayListParam.size();
		byte[] byteArray = new byte[sz];
		for (int i = 0; i < sz; i++) byteArray[i] = byteArrayListParam.get(i);
		return byteArray;
	}
 }
