/*
 * Stand-in for the native device daemon (Android local socket "pl.aldelin.k17.ports.novitustool"),
 * which this machine does not have: a loopback TCP server that ShadowLocalSocket connects the
 * app's LocalSocket to. It speaks the OES frames of nativelink/OESCommandParser (0x01, command,
 * length and its complement, payload, sum), answers from the state it keeps, and can push a
 * message (113) and hide it (114). It is not the daemon, and it runs no shell command.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeDaemonStub {
    private static final Charset CP1250 = Charset.forName("Cp1250");
    /** Self-test commands of K29JLibAldelinTool: answered with a status byte and a detail. */
    private static final Set<Integer> SELF_TESTS = Set.of(101, 103, 104, 105, 106, 107, 108, 109, 110, 121, 131, 133,
            134, 135, 136, 137, 138, 139, 140, 141, 142, 143);
    private static ServerSocket server;
    private static volatile NativeDaemonStub current;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();

    // state, public so that tests and the launcher set it up and read it back
    public volatile boolean mainsPower = true;
    public volatile String versions = "NS-1.4.2;MBC-2.07";
    public volatile String contrast = "4";
    public volatile String activeDrawer = "0";
    public volatile int odometer = 1234567;
    public volatile String nativeLogs = "0";
    public volatile boolean selfTestsPass = true;
    public volatile String message = "";
    public final List<String> shellCommands = new CopyOnWriteArrayList<>();
    public final List<String> printedLines = new CopyOnWriteArrayList<>();
    /** Command ids received, in order. */
    public final List<Integer> commands = new CopyOnWriteArrayList<>();

    /**
     * Starts listening (once per process) and gives a daemon in its first state.
     */
    public static synchronized NativeDaemonStub start() throws IOException {
        current = new NativeDaemonStub();
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            FiscalRegisterStub.serveInBackground(server, NativeDaemonStub::serve);
        }
        return current;
    }

    /**
     * Port that ShadowLocalSocket connects to; -1 before start, which no connection reaches.
     */
    public static int port() {
        return server == null ? -1 : server.getLocalPort();
    }

    private static void serve(Socket socket) {
        NativeDaemonStub daemon = current;
        OutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = s.getOutputStream();
            daemon.clients.add(out);
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b != 0x01)
                    continue;
                byte[] header = new byte[5];
                in.readFully(header);
                byte[] payload = new byte[(header[1] & 0xff) | (header[3] & 0xff) << 8];
                in.readFully(payload);
                in.read(); // sum
                byte[] reply = daemon.handle(header[0] & 0xff, payload);
                if (reply != null)
                    daemon.send(out, header[0] & 0xff, reply);
            }
        } catch (IOException ignored) {
            // the app closed the connection
        } finally {
            daemon.clients.remove(out);
        }
    }

    private void send(OutputStream out, int cmd, byte[] payload) throws IOException {
        byte[] frame = new byte[payload.length + 7];
        frame[0] = 0x01;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) ~frame[2];
        frame[4] = (byte) (payload.length >> 8);
        frame[5] = (byte) ~frame[4];
        System.arraycopy(payload, 0, frame, 6, payload.length);
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++)
            sum += frame[i];
        frame[frame.length - 1] = sum;
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /**
     * Shows a message on the app's screen (command 113).
     */
    public void pushMessage(String text) throws IOException {
        message = text;
        push(113, text.getBytes(CP1250));
    }

    /**
     * Hides the message (command 114).
     */
    public void hideMessage() throws IOException {
        message = "";
        push(114, new byte[]{' '});
    }

    private void push(int cmd, byte[] payload) throws IOException {
        for (OutputStream out : clients)
            send(out, cmd, payload);
    }

    private byte[] handle(int cmd, byte[] payload) {
        commands.add(cmd);
        String text = new String(payload, StandardCharsets.US_ASCII);
        if (SELF_TESTS.contains(cmd)) {
            byte[] detail = ("test " + cmd + (selfTestsPass ? " OK" : " BLAD")).getBytes(StandardCharsets.US_ASCII);
            byte[] reply = new byte[detail.length + 1];
            reply[0] = (byte) (selfTestsPass ? 1 : 0);
            System.arraycopy(detail, 0, reply, 1, detail.length);
            return reply;
        }
        switch (cmd) {
            case 112: // power source; battery; accumulator state; battery, accumulator, printer voltage [10 mV]; charge %
                return ascii("2;" + (mainsPower ? 1 : 0) + ";1;2;1250;1180;2400;87");
            case 116:
                return ascii(versions);
            case 113:
                return message.getBytes(CP1250);
            case 114:
                return ascii(message.isEmpty() ? "1" : "0");
            case 123:
                contrast = text;
                return ascii("1");
            case 124:
                return ascii(contrast);
            case 125:
                return ascii("" + odometer);
            case 126:
                activeDrawer = text;
                return null;
            case 127:
                return ascii(activeDrawer);
            case 129:
                nativeLogs = text;
                return null;
            case 130:
                return ascii(nativeLogs);
            case 102:
                shellCommands.add(text);
                return null;
            case 144:
                printedLines.add(new String(payload, CP1250));
                return null;
            case 0xfb:
                return Arrays.copyOf(payload, payload.length);
            case 117: case 118: case 120: case 122: case 128:
                return ascii("1");
            default:
                return null;
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
