/*
 * Stand-in for the fiscal register, which this machine does not have: a plain TCP server on
 * 127.0.0.1:6001 and 6002 that speaks the register protocol of pl.aldelin.bill.printer (frames
 * ESC 'P' payload checksum ESC '\', 2-digit XOR checksum; raw ENQ 0x05, DLE 0x10 and DLE2 0x1A
 * bytes). It answers each request that expects a reply with one reply built from the state it
 * keeps, and keeps what the other requests print or set. It is not the register's firmware.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FiscalRegisterStub {
    public static final int[] PORTS = {6001, 6002};
    static final String NO_DATE = "2000-00-00 00:00:00";
    private static final byte ESC = 27;
    private static final String TAXES = "ABCDEFG";
    private static final Pattern REQUEST = Pattern.compile(
            "^([0-9;]*)(\\?PROC|\\?DevID|\\?si|@PML|@PMI|@RUN|@SERW|\\$DLOG|..)(.*)$", Pattern.DOTALL);
    private static final List<ServerSocket> servers = new ArrayList<>();
    private static volatile FiscalRegisterStub current;
    /** Connections open now on the first port (6001). */
    public static final AtomicInteger openOnFirstPort = new AtomicInteger();

    /** One fiscal document that the backup reads in three parts. */
    public static class Document {
        public final int type;
        public final String text;

        Document(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    // state, public so that tests and the launcher set it up and read it back
    public volatile boolean fiscal = true;
    public volatile String uid = "ALD24000123";
    public volatile String fiscalStop = NO_DATE;
    public volatile String cashierName = "";
    public volatile int cashierState = 0;
    public volatile int receiptCount = 0;
    public volatile int printoutCount = 0;
    public volatile int dailyReports = 0;
    public volatile String lastReportDate = NO_DATE;
    public volatile long clockOffsetMs = 0;
    public volatile boolean fiscalizationRequested = false;
    public final List<String> header = new CopyOnWriteArrayList<>();
    public final BigDecimal[] taxRates = {new BigDecimal("23.00"), new BigDecimal("8.00"), new BigDecimal("5.00"),
            new BigDecimal("0.00"), new BigDecimal("101.00"), new BigDecimal("100.00"), new BigDecimal("100.00")};
    public final BigDecimal[] sale = new BigDecimal[7];
    /** Sales of the open receipt, added to the day's when it is printed. */
    private final BigDecimal[] openSale = new BigDecimal[7];
    public final Map<Integer, Integer> options = new HashMap<>();
    public final List<Document> documents = new CopyOnWriteArrayList<>();
    /** Every line that receipts, printouts and reports printed, in order. */
    public final List<String> printed = new CopyOnWriteArrayList<>();
    public final List<String> menuCommands = new CopyOnWriteArrayList<>();
    public final List<String> displayLines = new CopyOnWriteArrayList<>();
    /** "path|uid" of every log send. */
    public final List<String> logSends = new CopyOnWriteArrayList<>();
    /** Command token and text of every frame received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private List<String> open = null;
    private int lastError = 0;
    private boolean lastTransactionOk = true;

    public FiscalRegisterStub() {
        for (int i = 0; i < sale.length; i++)
            sale[i] = BigDecimal.ZERO;
    }

    /**
     * Starts listening on both ports (once per process) and gives a register in its first state.
     */
    public static synchronized FiscalRegisterStub start() throws IOException {
        current = new FiscalRegisterStub();
        if (servers.isEmpty()) {
            for (int port : PORTS) {
                ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                servers.add(server);
                serveInBackground(server, FiscalRegisterStub::serve);
            }
        }
        return current;
    }

    /**
     * Accepts connections on a background thread, each served on a thread of its own.
     */
    static void serveInBackground(ServerSocket server, Consumer<Socket> serve) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serve.accept(socket), "stub-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-" + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket) {
        boolean firstPort = socket.getLocalPort() == PORTS[0];
        if (firstPort)
            openOnFirstPort.incrementAndGet();
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                byte[] reply = null;
                FiscalRegisterStub register = current;
                if (b == ESC && in.read() == 'P') {
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    for (int prev = -1, c = in.read(); c != -1 && !(prev == ESC && c == '\\'); prev = c, c = in.read())
                        frame.write(c);
                    byte[] f = frame.toByteArray();
                    if (f.length < 3)
                        continue;
                    byte[] payload = Arrays.copyOf(f, f.length - 3);
                    if (!crc(payload).equals(new String(f, f.length - 3, 2, StandardCharsets.ISO_8859_1)))
                        register.lastError = 2;
                    else
                        reply = register.request(fromMazovia(payload));
                } else if (b == 0x05) {
                    reply = new byte[]{register.enq()};
                } else if (b == 0x10) {
                    reply = new byte[]{(byte) 0x74};
                } else if (b == 0x1A) {
                    reply = register.dle2();
                }
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException ignored) {
            // the app closed the connection
        } finally {
            if (firstPort)
                openOnFirstPort.decrementAndGet();
        }
    }

    /**
     * The app writes Polish letters in the Mazovia code page, every other character as its low byte.
     */
    static String fromMazovia(byte[] payload) {
        String mazovia = "\u0086\u008D\u0091\u0092\u00A4\u00A2\u009E\u00A6\u00A7\u008F\u0095\u0090\u009C\u00A5\u00A3\u0098\u00A0\u00A1";
        String polish = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
        StringBuilder text = new StringBuilder();
        for (byte b : payload) {
            int i = mazovia.indexOf((char) (b & 0xff));
            text.append(i < 0 ? (char) (b & 0xff) : polish.charAt(i));
        }
        return text.toString();
    }

    static String crc(byte[] payload) {
        byte crc = (byte) 0xff;
        for (byte b : payload)
            crc ^= b;
        return String.format("%02X", crc);
    }

    static byte[] packet(String payload) {
        byte[] body = payload.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESC);
        out.write('P');
        out.write(body, 0, body.length);
        out.write(crc(body).getBytes(StandardCharsets.ISO_8859_1), 0, 2);
        out.write(ESC);
        out.write('\\');
        return out.toByteArray();
    }

    synchronized byte enq() {
        return (byte) (0x60 | (fiscal ? 0x08 : 0) | (lastError == 0 ? 0x04 : 0) | (open != null ? 0x02 : 0)
                | (lastTransactionOk ? 0x01 : 0));
    }

    synchronized byte[] dle2() {
        int flags = fiscal && cashierState == 0 ? 0x20 : 0;
        return packet("@s" + lastError + ";" + printoutCount + ";" + receiptCount + ";" + String.format("%02X000000", flags) + ";");
    }

    /**
     * A null text is a document whose content part the register cannot read: it answers no reply.
     */
    public synchronized void addDocument(int type, String text) {
        documents.add(new Document(type, text));
    }

    /**
     * A request the register cannot carry out sets its last error instead of a reply, and ends the
     * open document unprinted.
     */
    private synchronized byte[] request(String payload) {
        try {
            return handle(payload);
        } catch (RuntimeException e) {
            lastError = 4;
            if (open != null)
                lastTransactionOk = false;
            open = null;
            return null;
        }
    }

    private byte[] handle(String payload) {
        Matcher m = REQUEST.matcher(payload);
        if (!m.matches())
            return null;
        List<Integer> p = new ArrayList<>();
        for (String s : m.group(1).split(";"))
            if (!s.isEmpty())
                p.add(Integer.parseInt(s));
        String cmd = m.group(2);
        String body = m.group(3);
        String[] f = body.split("[\r/]", -1);
        requests.add(cmd + body);
        if (!cmd.equals("#n"))
            lastError = 0;
        int p0 = p.isEmpty() ? 0 : p.get(0);
        switch (cmd) {
            case "#s":
                return packet(p0 == 210 ? protectedMemory() : printerInfo());
            case "$i":
                return packet(info(p0));
            case "?PROC":
                return packet("?PROC" + now() + ";" + now() + ";" + documents.size() + ";0;");
            case "#p":
                if (p0 == 1)
                    return packet("#P" + cashierName + ";1;" + cashierState + ";");
                cashierName = f[0];
                cashierState = 1;
                return null;
            case "#c":
                return packet("1#C" + new SimpleDateFormat("yy;M;d;H;m;s;", Locale.US).format(clock().getTime()));
            case "$c": {
                Calendar target = Calendar.getInstance();
                target.set(2000 + p.get(0), p.get(1) - 1, p.get(2), p.get(3), p.get(4), p.get(5));
                clockOffsetMs = target.getTimeInMillis() - System.currentTimeMillis();
                return null;
            }
            case "#n":
                return packet("1#E" + lastError + ";");
            case "#v":
                return packet("1#R" + "SDF;1.0;");
            case "^c":
                if (p.size() == 2)
                    return packet("^c" + f[0] + ";" + options.getOrDefault(Integer.parseInt(f[0]), 0) + ";");
                options.put(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
                return null;
            case "@PMI":
                return packet(document(Integer.parseInt(f[0]), Integer.parseInt(f[2])));
            case "?si":
                return packet("$si" + "SDF1P\r1.0.0\r");
            case "?DevID":
                return packet("$DevID" + deviceIdHex() + "\rKEY" + uid + "\r");
            case "$h":
                open("PARAGON FISKALNY");
                return null;
            case "$l": {
                // name, quantity and unit, tax letter, price, value
                int tax = active(TAXES.indexOf(f[2]));
                open.add(f[0] + " " + f[1] + " x " + f[3] + " = " + f[4] + " " + f[2]);
                openSale[tax] = openSale[tax].add(new BigDecimal(f[4]));
                return null;
            }
            case "$d":
                // quantity / container number, value
                open.add((p0 == 6 ? "Kaucja pobrana nr " : "Kaucja zwrócona nr ") + f[1] + ": " + f[0] + " x " + f[2]);
                return null;
            case "$z":
                if (p0 == 100)
                    open.add("NIP nabywcy: " + f[0]);
                return null;
            case "$b":
                open.add("Płatność " + p0 + ": " + f[0]);
                return null;
            case "$Y":
                open.add((p0 == 3 || p0 == 4 ? "Narzut: " : "Rabat: ") + f[0]);
                return null;
            case "$e":
                if (p0 == 1) {
                    open.add("SUMA PLN " + f[1]);
                    close(1, true);
                } else {
                    open.add("PARAGON ANULOWANY");
                    close(1, false);
                }
                return null;
            case "$y": {
                // total, 0, change, cash, card close the body
                int n = f.length;
                open.add("SUMA PLN " + f[n - 6]);
                open.add("Gotówka " + f[n - 3]);
                close(1, true);
                return null;
            }
            case "xh":
                open("PARAGON TAXI");
                return null;
            case "xl": {
                // the fare in the tax rate of its index
                int tax = active(p0);
                open.add("Kurs " + f[0] + ": " + f[1] + " " + TAXES.charAt(tax));
                openSale[tax] = openSale[tax].add(new BigDecimal(f[1]));
                return null;
            }
            case "xe":
                if (p.size() == 1) {
                    // a cancelled course is printed as a non-fiscal document
                    if (open == null)
                        open("KURS TAXI");
                    open.add("KURS PRZERWANY " + f[0] + " " + f[1] + " " + f[2]);
                    printoutCount++;
                    close(1, false);
                } else {
                    // pay-in, total, discount, two dates and the distance close the body
                    open.add("SUMA PLN " + f[f.length - 6]);
                    close(1, true);
                }
                return null;
            case "$w":
                printout(p, body.split("\r", -1)[0]);
                return null;
            case "#r":
                report(p.size() == 4 ? "RAPORT DOBOWY " + p.get(3) + "-" + p.get(2) + "-" + p.get(1) : "RAPORT DOBOWY");
                dailyReports++;
                lastReportDate = now();
                Arrays.fill(sale, BigDecimal.ZERO);
                return null;
            case "$p":
                // two names, then the rates A to G
                for (int i = 0; i < taxRates.length; i++)
                    taxRates[i] = new BigDecimal(f[2 + i]);
                return null;
            case "#a":
                // attributes and index of each line, then its texts
                header.clear();
                for (String field : f)
                    if (!field.isEmpty() && !field.matches("-?\\d+"))
                        header.add(field);
                return null;
            case "@f":
                fiscal = true;
                return null;
            case "@a":
                // begin date, end date, mode
                fiscalStop = f[1];
                return null;
            case "#o":
                report("RAPORT OKRESOWY");
                return null;
            case "#t":
                report("RAPORT KASY");
                return null;
            case "@RUN":
                menuCommands.add(f[0]);
                return null;
            case "!d":
                displayLines.add(body);
                return null;
            case "$DLOG": {
                String[] lines = body.split("\r", -1);
                logSends.add(lines[0] + "|" + lines[1]);
                return null;
            }
            case "!f":
                fiscalizationRequested = true;
                return null;
            default:
                return null;
        }
    }

    private Calendar clock() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis() + clockOffsetMs);
        return cal;
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(clock().getTime());
    }

    private String printerInfo() {
        StringBuilder s = new StringBuilder("2#X" + lastError + ";" + (fiscal ? 1 : 0) + ";" + (open != null ? 1 : 0) + ";1;0;0;");
        s.append(new SimpleDateFormat("yy;M;d;", Locale.US).format(clock().getTime()));
        for (BigDecimal rate : taxRates)
            s.append(rate).append('/');
        s.append(receiptCount).append(';');
        BigDecimal cash = BigDecimal.ZERO;
        for (BigDecimal value : sale) {
            s.append(value).append('/');
            cash = cash.add(value);
        }
        // the unique number ends the reply with no separator: the checksum follows it
        return s.append(cash).append('/').append(uid).toString();
    }

    private String protectedMemory() {
        return "210#X" + "PM0001;PM-" + uid + ";" + documents.size() + ";1;" + (100000 - documents.size()) + ";100000;";
    }

    private String info(int set) {
        String fiscalStart = fiscal ? "2024-01-02 08:00:00" : NO_DATE;
        switch (set) {
            case 1:
                return "1$I" + documents.size() + ";512;" + (fiscal ? 1 : 0) + ";" + uid + ";1234567890;";
            case 7:
                return "7$I" + documents.size() + ";100000;" + receiptCount + ";100000;0;0;0;0;0;0;" + "REG-" + uid + "\r";
            case 8:
                return "8$I" + "1;" + documents.size() + ";0;0;0;0;0;0;1;";
            case 10:
                return "10$I" + "1000000;512;" + (fiscal ? 1 : 0) + ";" + (fiscal ? uid : "") + ";1234567890;0;"
                        + documents.size() + ";1830;" + dailyReports + ";200;0;30;0;4;0;" + fiscalStart + ";" + fiscalStop
                        + ";PLN;" + lastReportDate + ";" + now() + ";";
            default:
                return "11$I" + (fiscal ? 1 : 0) + ";" + fiscalStart + "\r1234567890\rREG-" + uid + "\rPM0001\r1;1;1;";
        }
    }

    private String document(int jpkId, int content) {
        if (jpkId < 1 || jpkId > documents.size())
            return "@PMD9;0;0;0;0;;";
        Document doc = documents.get(jpkId - 1);
        String[] parts = {"JPK " + jpkId + " TYPE " + doc.type, doc.text, "END " + jpkId};
        String data = Base64.getUrlEncoder().encodeToString(parts[content].getBytes(StandardCharsets.UTF_8));
        return "@PMD1;" + (doc.type | (content << 8)) + ";" + data.length() + ";0;" + jpkId + ";;" + data + "/";
    }

    private String deviceIdHex() {
        byte[] id = ("DEV-" + uid).getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < id.length; i++)
            hex.append(String.format("%02X", id[i] ^ (0x12 + i)));
        return hex.toString();
    }

    private void open(String title) {
        open = new ArrayList<>(header);
        open.add(title);
        Arrays.fill(openSale, BigDecimal.ZERO);
    }

    /** A sale in a rate that is not in use (101) is refused. */
    private int active(int tax) {
        if (taxRates[tax].compareTo(new BigDecimal(101)) == 0)
            throw new IllegalStateException("tax rate " + TAXES.charAt(tax) + " not in use");
        return tax;
    }

    /** Prints the open document; a fiscal one is counted and kept as a record for the backup. */
    private void close(int type, boolean fiscalDocument) {
        printed.addAll(open);
        if (type == 1)
            lastTransactionOk = fiscalDocument;
        if (fiscalDocument) {
            receiptCount++;
            for (int i = 0; i < sale.length; i++)
                sale[i] = sale[i].add(openSale[i]);
            addDocument(type, String.join("\n", open));
        }
        open = null;
    }

    private void printout(List<Integer> p, String line) {
        if (p.get(0) == 200) {
            open.add(line);
        } else if (p.get(0) == 0) {
            open("WYDRUK NIEFISKALNY");
        } else if (p.get(1) == 200) {
            printoutCount++;
            close(3, false);
        } else {
            open = null;
        }
    }

    private void report(String title) {
        open(title);
        open.add("Sprzedaż: " + Arrays.toString(sale));
        close(4, false);
        addDocument(4, title);
    }
}
