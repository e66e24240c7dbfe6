/*
 * Keeps one connection to a named Android local socket and moves bytes over it. Each I/O method
 * first checks isOpened and a non-null socket, and otherwise calls open_internal, so open() need
 * not be called first and a closed instance reconnects on its next use. open_internal replaces any
 * earlier socket and caches the streams that the buffered read, getAvailable and both writes use.
 * A failed buffered read closes the socket and reopens it.
 */
package pl.aldelin.nativelink;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Client for a named Android local socket. Every I/O method reopens the connection on demand and
 * reports failure as 0 (read() as -1) instead of throwing; write(byte) is the only exception.
 */
public class K17JLibBase {
    /**
     * Set true only at the end of a successful open_internal and cleared by close_internal;
     * together with a non-null socket it lets I/O calls skip reconnecting.
     */
    boolean isOpened = false;
    protected LocalSocket socket;
    protected String socketName;

    /**
     * Taken from the socket by open_internal and refreshed only by the next successful open.
     */
    InputStream streamIn;
    OutputStream streamOut;

    public K17JLibBase(String prefix) {
        this.socketName = prefix;
        this.socket = new LocalSocket();
    }

    public int open() {
        return open_internal();
    }

    /**
     * Returns 1 on success and 0 on any exception. It closes the previous socket first, so
     * repeated calls do not leave one open.
     */
    private int open_internal() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            this.socket = new LocalSocket();
            // A LocalSocketAddress built from a name alone is in the abstract namespace.
            this.socket.connect(new LocalSocketAddress(socketName));
            // Polls once per second while the socket is not connected; i runs from 0 to 6, so
            // there are at most seven sleeps of about 1 s each, after which setup continues
            // anyway.
            int i = 0;
            while (this.socket.isConnected() == false) {
                Log.i("K17JSrv", "Wait for local socket connect: " + socketName );
                SystemClock.sleep(1000);
                if(i>5) break;
                i++;
            }
            this.socket.setReceiveBufferSize(320 * 1024);
            this.socket.setSendBufferSize(320 * 1024);
            // Reads that wait longer than one second throw an IOException instead of blocking.
            this.socket.setSoTimeout(1000);
            this.streamOut = this.socket.getOutputStream();
            this.streamIn = socket.getInputStream();
            SystemClock.sleep(500);
            this.isOpened = true;
            return 1;
        } catch (Exception e) {

            // A refused connection is matched on the exact toString text and only logged; any
            // other exception prints a stack trace.
            if( e.toString().compareTo("java.io.IOException: Connection refused") == 0)
            {
                Log.i("K17JSrv", "connection refused to: " + socketName);
            }else
            {
                e.printStackTrace();
            }
            return 0;
        }
    }

    public int close() {
        return close_internal();
    }

    /**
     * Clears isOpened first, so a failed close still forces a reopen. A shutdown error is only
     * logged and close still runs; if close throws, this returns 0 and socket is not set to null.
     */
    private int close_internal() {
        try {
            this.isOpened = false;
            if (this.socket != null) {
                if(this.socket.isConnected())
                {
                    try {
                        this.socket.shutdownInput();
                        this.socket.shutdownOutput();
                    }catch (IOException io){
                        Log.i("K17JSrv", "shutdownInput error, not needed? " + socketName );
                    }
                }
                this.socket.close();
            }
            this.socket = null;
            SystemClock.sleep(500);

            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads up to paramInt bytes, which must not exceed arrayOfByte.length, starting at offset 0,
     * and returns the count, or -1 at end of stream. It returns 0 if it cannot connect, on the
     * exact "Try again" error, or on any other IOException, which also reconnects.
     */
    public int read(byte[] arrayOfByte, int paramInt) {
        if ((this.isOpened && this.socket != null) || open_internal() != 0 ) {
            try{
                return streamIn.read(arrayOfByte, 0, paramInt);
            } catch (IOException e) {
                if(e.toString().compareTo("java.io.IOException: Try again") == 0)
                {
                    SystemClock.sleep(50);

                    return 0;
                }
                else
                {
                    // any other read error: reconnect the socket
                    e.printStackTrace();
                    SystemClock.sleep(500);
                    Log.i("K17JSrv", "Reopen connection start " + socketName);
                    close_internal();
                    open_internal();
                    Log.i("K17JSrv", "Reopen connection done " + socketName);
                }
                return 0;
            }

        }else{
            SystemClock.sleep(100);
            return 0;
        }

    }

    /**
     * Unlike the other methods it reads through socket.getInputStream() rather than streamIn, and
     * it does not reconnect on error.
     */
    public int read() {
        if ((this.isOpened && this.socket != null) || open_internal() != 0 ) {
            try {
                // Returns 0–255, or -1 at end of stream. An I/O error also gives -1.
                return socket.getInputStream().read();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }else{
            SystemClock.sleep(100);
            return -1;
        }
    }

    /**
     * Returns 0 both on error and when no connection can be made.
     */
    public int getAvailable() {
        if ((this.isOpened && this.socket != null) || open_internal() != 0 ) {
            try {
                return streamIn.available();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }

        }else{
            SystemClock.sleep(100);
            return 0;
        }
    }

    /**
     * Returns 1 once the whole array is written, and 0 when not connected or on an IOException; a
     * write error does not reconnect and isOpened stays true.
     */
    public int write(byte[] paramArrayOfByte) {
        if ((this.isOpened && this.socket != null) ||  open_internal() != 0 ) {

            try {
                if( this.socket.isConnected())
                {
                    streamOut.write(paramArrayOfByte);
                }
                else
                    return 0;
                return 1;


            } catch (IOException localIOException) {
                 
                Log.d("K17JSrv", "Error at write to " + socketName );
                localIOException.printStackTrace();
                return 0;
            }
        }else{
            SystemClock.sleep(100);
            return 0;
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, so callers never share that class, which is not
     * thread-safe.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date now = new Date();
        String strDate = dateFormat.format(now);
        return strDate;
    }

    /**
     * If no connection can be made, it returns after 100 ms without writing or throwing.
     */
    public void write(byte _data) throws IOException {
        if ((this.isOpened && this.socket != null) || open_internal() != 0 ) {
            this.streamOut.write(_data);
        }else{
            SystemClock.sleep(100);
            return;
        }
    }

}
