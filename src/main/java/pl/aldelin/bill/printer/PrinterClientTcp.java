/*
 * A simpler TCP client for the same printer that reads the raw socket stream. sendPacket calls
 * Connect before every write, which reuses an open socket and opens a new one when it is missing
 * or closed. DLE and ENQ send a single query byte through getStatus and build a status from the
 * first reply byte. Disconnect closes the streams and socket but keeps the fields, so the next
 * Connect sees a closed socket and reconnects.
 */
package pl.aldelin.bill.printer;

import android.os.StrictMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import pl.aldelin.bill.printer.types.DLEStatus;
import pl.aldelin.bill.printer.types.ENQStatus;
import pl.aldelin.taxircpservis.NLogger;

public class PrinterClientTcp
 {
	protected Socket socket = null;
	protected PacketCreatePrinter packetBuilderPrinter = new PacketCreatePrinter();
	String SERVER_IP = "127.0.0.1";
	int SERVER_PORT = 6001;
	long start_time;
	long TIMEOUT = (start_time = System.currentTimeMillis()) + 10000;
	protected InputStream nis;
	protected OutputStream nos;
	protected final long readTimeout = 10000;
	protected final long charReadTimeout = 5000;

	private int read_timeout;

	/***
	 * Connects to the printer.
	 * @return - true if connected, false if an error occurred.
	 */
	public boolean Connect()
	 {
		// Allows network calls on the current thread, which Android's StrictMode would otherwise
		// reject on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        read_timeout = 5;
		// An open socket is reused; a closed one is replaced.
		if ( socket == null || socket.isClosed())
			try {
				InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
				socket = new Socket(serverAddr, SERVER_PORT);
				nis = socket.getInputStream();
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
		try
		 {
			nis.close();
			nos.close();
			socket.close();
			return true;
		 }
		catch (Exception ex)
		 {
			return false;
		 }
	 }

	/***
	 * Sends a packet to the printer, connecting first if needed.
	 */
	public boolean sendPacket(byte[] packet)
	 {
		try
		 {
			if (Connect())
			 {
				// There is no flush here; the bytes go straight to the socket's output stream.
				nos.write(packet);
				return true;
			 }
		 } catch (Exception e)
		 {
		 }
		return false;
	 }

	protected int readStream(byte[] buffer, int size, boolean mode) throws IOException {
		long now = System.currentTimeMillis();
		int result = 0;
		int pos = 0;

		long timeout = 0;
		boolean spec = false;
		// Same timing as the buffered client: readTimeout for the first byte, then charReadTimeout
		// between bytes, polling available() without sleeping.
		while ((timeout == 0 && (System.currentTimeMillis() - now) < readTimeout) ||
				(timeout != 0 && (System.currentTimeMillis() - timeout) < charReadTimeout)) {

			if (nis.available() > 0) {
				result = nis.read();
				if (result == -1) {
					break;
				}
				buffer[pos++] = (byte) result;
				// in packet mode stop at the ESC \ terminator
				if (mode) {
					// Once an ESC is seen, the next backslash makes size equal to pos, which ends
					// the read after ESC \.
					if ( !spec) spec = result==PrinterChars.ESC;
					else if (result == '\\') {
						size = pos;
					}
				}
				if (pos == size) {
					break;
				}
				timeout = System.currentTimeMillis();
			}
		}
		return pos;
	}
	/**
	 * odczytaj odpowiedź drukarki
	 */
	public byte[] readFromPrinter(boolean readPacket)
	 {
		byte[] buffer;
		if (readPacket){
			// Packet replies are read into 10240 bytes; status replies need only one.
			buffer = new byte[10240];
		}else{
			buffer = new byte[1];
		}
		byte[] result = null;
		try {
			int read = readStream(buffer, buffer.length, readPacket);
			if (read > 0) {
				result = new byte[read];
				System.arraycopy(buffer, 0, result, 0, read);
				return result;
			}
		} catch (Exception e) {
            NLogger.LogE("PrinterParser",e);
        }
		// Null when nothing arrived or reading failed.
		return result;
	 }

	public byte[] readFromPrinter()
	 {
		byte[] buffer = new byte[10024];
		// Reads only after TIMEOUT, set ten seconds after construction, has passed; before that it
		// returns null at once. Once past it, a single read returns whatever the stream delivers.
		if (System.currentTimeMillis() > TIMEOUT) {
			int read = read(buffer, 10024);
			if (read < 0)
				return null;
			byte[] result = new byte[read];
			System.arraycopy(buffer, 0, result, 0, read);
			return result;
		}
        return null;
	 }

	public int read(byte[] buffer, int length)
	 {
		try
		 {
			// A blocking read straight from the socket's stream. It returns -1 at end of stream,
			// which readFromPrinter() maps to null, and 0 on an exception.
			return socket.getInputStream().read(buffer);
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
		// wysyłam
		sendPacket(new byte[] { packetType});

		// czekam na wiadomości
		byte[] response = readFromPrinter(false);

		if(response.length >0){
			// Uses the first byte of the one-byte reply.
			return response[0];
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
