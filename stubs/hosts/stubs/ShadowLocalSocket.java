/*
 * Host side of the native daemon stand-in: under Robolectric android.net.LocalSocket cannot
 * connect ("socket not created"), so this shadow connects it to NativeDaemonStub over loopback
 * TCP. A read that times out fails with IOException "Try again", as a local socket's does.
 * Registered for every test and the launcher in robolectric.properties.
 */
package stubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private Socket socket;
    private int timeoutMs;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        // The endpoint argument is ignored: every connect goes to NativeDaemonStub's loopback TCP
        // port, whereas LocalSocket connects to the Unix-domain socket that the address names.
        socket = new Socket(InetAddress.getLoopbackAddress(), NativeDaemonStub.port());
        socket.setSoTimeout(timeoutMs);
    }

    @Implementation
    protected boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Implementation
    protected void setSoTimeout(int n) throws IOException {
        timeoutMs = n;
        if (socket != null)
            socket.setSoTimeout(n);
    }

    /**
     * This stub discards the size, unlike LocalSocket, which sets the socket's receive buffer
     * option.
     */
    @Implementation
    protected void setReceiveBufferSize(int size) {
    }

    /**
     * This stub discards the size, unlike LocalSocket, which sets the socket's send buffer option.
     */
    @Implementation
    protected void setSendBufferSize(int n) {
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return new FilterInputStream(socket.getInputStream()) {
            @Override
            public int read() throws IOException {
                try {
                    return super.read();
                } catch (SocketTimeoutException e) {
                    throw new IOException("Try again");
                }
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    return super.read(b, off, len);
                } catch (SocketTimeoutException e) {
                    throw new IOException("Try again");
                }
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        socket.shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        socket.shutdownOutput();
    }

    @Implementation
    protected void close() throws IOException {
        if (socket != null)
            socket.close();
    }
}
