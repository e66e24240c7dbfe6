/*
 * Checks that a host answers like an SNTP time server. requestTime sends one 48-byte client packet
 * over UDP and inspects only the mode and stratum of the single reply. No clock time is read from
 * the reply, and any I/O failure or timeout simply gives false.
 */
package pl.aldelin.vst;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Minimal SNTP (RFC 4330) client: one request over UDP port 123.
 */
public class SNTPClient {
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_VERSION = 3;

    public SNTPClient(Context context) {
    }

    /**
     * True when the host answers with a valid server reply (mode 4, stratum 1 to 15) within
     * timeoutMs.
     */
    public boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The first byte packs leap indicator 0, the version in bits 3 to 5 and the mode in
            // bits 0 to 2: 3 | (3 << 3) = 3 | 24 = 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            // The reply overwrites the request buffer, so these bytes are the server's. The mode
            // is the low three bits, and the stratum is read unsigned.
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            return response.getLength() == NTP_PACKET_SIZE && mode == NTP_MODE_SERVER && stratum >= 1 && stratum <= 15;
        } catch (IOException e) {
            return false;
        }
    }
}
