/*
 * Stand-in for the backup server, which cannot be had here: a small HTTP server on loopback that
 * serves every path that pl.aldelin.vst.VSTService calls, with the JSON that VSTService writes
 * and reads. It keeps the devices and their types, the records stored by JPK_ID, access tokens,
 * HORECA short codes, a queue of tasks per device with the results posted back, the report rows,
 * a queue of taxi courses per device with their confirmations and errors, and the log entries
 * uploaded. The app is pointed at it with the system property VSTService.URL_PROPERTY = url().
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

public class BackupServerStub {
    private static final char FIELD_SEPARATOR = 0x1C;
    private static HttpServer server;
    private static volatile BackupServerStub current;
    private final Random random = new Random();

    /** A report row opened by step 0, filled by step 1 and closed by step 2. */
    public static class Report {
        public final String command;
        public final List<String> parts = new CopyOnWriteArrayList<>();
        public volatile Integer closedForId;

        Report(String command) {
            this.command = command;
        }
    }

    // state, public so that tests and the launcher set it up and read it back
    /** Type of a device that InitHorecaDevice has not set. */
    public volatile String deviceType = "SDF1P_TAXI";
    public volatile String defaultPtuForTaxi = "B";
    public volatile int maxJpkCountInOneSend = 50;
    public volatile int closeFiscalMode = 0;
    public volatile int acceptCloseFiscalMode = 0;
    /** Report request handed out with every exchange while it is set. */
    public volatile JsonObject periodicalReportRequest;
    public final Map<String, String> deviceTypes = new ConcurrentHashMap<>();
    /** "DeviceID/UID" -> id that the server gave the device. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** device id -> JPK_ID -> the parts stored for that record. */
    public final Map<String, TreeMap<Long, List<JsonObject>>> records = new ConcurrentHashMap<>();
    public final Set<String> keys = ConcurrentHashMap.newKeySet();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> shortCodes = new ConcurrentHashMap<>();
    private final Map<String, Deque<JsonObject>> tasks = new ConcurrentHashMap<>();
    /** Fields of every task result posted back (of all its packets, in order), by task id. */
    public final Map<Integer, List<String>> taskResults = new ConcurrentHashMap<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    private final Map<String, Deque<JsonObject>> courses = new ConcurrentHashMap<>();
    /** TransactionID of every course confirmed on a register. */
    public final List<String> confirmedCourses = new CopyOnWriteArrayList<>();
    /** TransactionID -> "ErrorCode Error" that the register gave. */
    public final Map<String, String> courseErrors = new ConcurrentHashMap<>();
    /** Every log entry uploaded, as the JSON of logs.model.LogcatMessage, with the device and key. */
    public final List<JsonObject> logEntries = new CopyOnWriteArrayList<>();
    /** Command of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private int lastTaskId = 0;

    /**
     * Starts listening (once per process) and gives a server in its first state.
     */
    public static synchronized BackupServerStub start() throws IOException {
        current = new BackupServerStub();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> current.serve(exchange));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backup-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return current;
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Queues a task for the device: its fields go out as the packet that
     * VSTTasksConfThread.ExecuteTask reads. Returns the task id.
     */
    public synchronized int putTask(String deviceId, String... fields) {
        byte[] inner = Base64.getEncoder().encode(String.join("" + FIELD_SEPARATOR, fields).getBytes(StandardCharsets.UTF_8));
        CRC32 crc = new CRC32();
        crc.update(inner);
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0x02);
        packet.write(inner, 0, inner.length);
        packet.write(String.format("%08X", crc.getValue()).getBytes(StandardCharsets.US_ASCII), 0, 8);
        packet.write(0x04);
        JsonObject task = new JsonObject();
        task.addProperty("Type", 1);
        task.addProperty("ID", ++lastTaskId);
        task.addProperty("RegResultKey", "R" + lastTaskId);
        task.addProperty("Data", Base64.getEncoder().encodeToString(packet.toByteArray()));
        tasks.computeIfAbsent(deviceId, k -> new ArrayDeque<>()).add(task);
        return lastTaskId;
    }

    /**
     * Queues courses (a JSON array of CourseData3) for the device; each is handed out until the
     * register's outcome for it comes back.
     */
    public void putCourses(String deviceId, String json) {
        for (JsonElement course : JsonParser.parseString(json).getAsJsonArray())
            courses.computeIfAbsent(deviceId, k -> new ConcurrentLinkedDeque<>()).add(course.getAsJsonObject());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String command = path.substring(path.lastIndexOf('/') + 1);
        requests.add(command);
        String key = exchange.getRequestHeaders().getFirst("ApiKey");
        int code = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            if (key != null && !keys.contains(key)) {
                code = 401;
                answer = "";
            } else {
                JsonObject request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                answer = answer(command, request, exchange.getRequestURI().getQuery());
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = "" + e;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String command, JsonObject in, String query) {
        JsonObject out = new JsonObject();
        switch (command) {
            case "GetDeviceType":
                out.addProperty("DeviceType", deviceTypes.getOrDefault(in.get("DeviceID").getAsString(), deviceType));
                out.addProperty("IsProdDB", false);
                out.addProperty("DefaultPTUForTaxi", defaultPtuForTaxi);
                return out.toString();
            case "InitHorecaDevice": {
                String code = in.get("Code").getAsString();
                if (code.isEmpty())
                    throw new IllegalArgumentException("empty code");
                deviceTypes.put(in.get("DeviceId").getAsString(), in.get("DeviceType").getAsString());
                out.addProperty("ShortID", shortCodes.computeIfAbsent(code, c -> String.format("H%05d", shortCodes.size() + 1)));
                return out.toString();
            }
            case "ExchangeInfo": {
                String id = devices.computeIfAbsent(in.get("DeviceID").getAsString() + "/" + in.get("UID").getAsString(),
                        k -> "VST" + (devices.size() + 1));
                TreeMap<Long, List<JsonObject>> stored = records.computeIfAbsent(id, k -> new TreeMap<>());
                out.addProperty("id", id);
                out.addProperty("lastReceivedJpk", stored.isEmpty() ? 0 : stored.lastKey());
                out.addProperty("maxJpkCountInOneSend", maxJpkCountInOneSend);
                // ready once every record the register holds is here and its fiscal mode is closed
                long maxJpkId = in.get("MaxJPKIDOnDev").getAsLong();
                out.addProperty("backupFileReady", stored.headMap(maxJpkId, true).size() == maxJpkId
                        && isDate(in.getAsJsonObject("ExtraInfo").get("FiscalCloseDate")));
                out.addProperty("CloseFiscalMode", closeFiscalMode);
                out.addProperty("AcceptCloseFiscalMode", acceptCloseFiscalMode);
                out.add("PeriodicalReportReq", periodicalReportRequest);
                return out.toString();
            }
            case "StoreRecord": {
                TreeMap<Long, List<JsonObject>> stored = records.get(in.get("DeviceID").getAsString());
                if (stored == null)
                    throw new IllegalArgumentException("unknown device");
                for (JsonElement record : in.getAsJsonArray("Records"))
                    stored.computeIfAbsent(record.getAsJsonObject().get("JPK_ID").getAsLong(), k -> new ArrayList<>())
                            .add(record.getAsJsonObject());
                out.addProperty("NextJPKID", stored.isEmpty() ? 1 : stored.lastKey() + 1);
                out.addProperty("MaxJPKCountInOneSend", maxJpkCountInOneSend);
                return out.toString();
            }
            case "TokenCreate": {
                String token = String.format("%06d", random.nextInt(1000000));
                tokens.put(token, in.get("Uid").getAsString());
                out.addProperty("token", token);
                return out.toString();
            }
            case "StoreMonthlyReport":
            case "StoreReconcilationReport":
                return reportStep(command, in.get("DataStoreStep").getAsInt(), in.get("RowIdForStep").getAsInt(),
                        in.has("RawPrnData") ? in.get("RawPrnData").getAsString() : null, in.get("ForID").getAsInt());
            case "StorePeriodicallyReport": {
                Map<String, Integer> params = new TreeMap<>();
                for (String param : query.split("&"))
                    params.put(param.split("=")[0], Integer.parseInt(param.split("=")[1]));
                JsonObject prn = in.getAsJsonObject("Prn");
                byte[] data = new byte[prn.getAsJsonArray("RawPrnData").size()];
                for (int i = 0; i < data.length; i++)
                    data[i] = prn.getAsJsonArray("RawPrnData").get(i).getAsByte();
                return reportStep(command, params.get("step"), prn.get("RowID").getAsInt(),
                        new String(data, StandardCharsets.UTF_8), params.get("forID"));
            }
            case "Ping":
                return "{}";
            case "SetVSTTask":
                taskResults.put(in.get("TaskID").getAsInt(), taskFields(in.get("Data").getAsString()));
                return "{}";
            case "InsertKeyReqData":
                keys.add(in.get("Data").getAsString());
                return "{}";
            case "GetCourse": {
                Deque<JsonObject> queue = courses.get(in.get("DeviceID").getAsString());
                JsonObject course = queue == null ? null : queue.peek();
                return course == null ? "" : course.toString();
            }
            case "ConfirmCourse":
            case "CourseError": {
                String transactionId = in.get("TransactionID").getAsString();
                Deque<JsonObject> queue = courses.get(in.get("DeviceID").getAsString());
                if (queue == null || !queue.removeIf(c -> c.get("TransactionID").getAsString().equals(transactionId)))
                    throw new IllegalArgumentException("no course " + transactionId);
                if (command.equals("ConfirmCourse"))
                    confirmedCourses.add(transactionId);
                else
                    courseErrors.put(transactionId, in.get("ErrorCode").getAsInt() + " " + in.get("Error").getAsString());
                return "{}";
            }
            case "SendLogs": {
                byte[] gzip = Base64.getDecoder().decode(in.get("Data").getAsString());
                try (GZIPInputStream unzip = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
                    JsonObject logs = JsonParser.parseString(new String(unzip.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement entry : logs.getAsJsonArray("logcatMessages")) {
                        entry.getAsJsonObject().addProperty("DeviceID", in.get("DeviceID").getAsString());
                        entry.getAsJsonObject().addProperty("Key", in.get("Key").getAsString());
                        logEntries.add(entry.getAsJsonObject());
                    }
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
                return "{}";
            }
            case "GetVSTTask": {
                Deque<JsonObject> queue = tasks.get(in.get("DeviceID").getAsString());
                JsonObject task = queue == null ? null : queue.poll();
                return task == null ? "" : task.toString();
            }
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private String reportStep(String command, int step, int rowId, String data, int forId) {
        if (step == 0) {
            reports.add(new Report(command));
            rowId = reports.size();
        }
        Report report = reports.get(rowId - 1);
        if (step == 1)
            report.parts.add(data);
        if (step == 2) {
            report.closedForId = forId;
            if (periodicalReportRequest != null && periodicalReportRequest.get("ID").getAsInt() == forId)
                periodicalReportRequest = null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("RowIdForStep", rowId);
        return out.toString();
    }

    private static boolean isDate(JsonElement date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            return date != null && !date.isJsonNull() && format.parse(date.getAsString()) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Reads the packets of a result (URL-safe Base64 of STX, Base64 fields, CRC32, EOT each) back into fields.
     */
    private static List<String> taskFields(String data) {
        byte[] packets = Base64.getUrlDecoder().decode(data);
        List<String> fields = new ArrayList<>();
        // one packet, or one for each address and port that CONNTEST tried
        for (int begin = 0, end; begin < packets.length; begin = end + 1) {
            end = begin;
            while (packets[end] != 0x04)
                end++;
            byte[] inner = Arrays.copyOfRange(packets, begin + 1, end - 8);
            CRC32 crc = new CRC32();
            crc.update(inner);
            if (packets[begin] != 0x02
                    || !String.format("%08X", crc.getValue()).equals(new String(packets, end - 8, 8, StandardCharsets.US_ASCII)))
                throw new IllegalArgumentException("bad result packet");
            fields.addAll(Arrays.asList(new String(Base64.getDecoder().decode(inner), StandardCharsets.UTF_8).split("" + FIELD_SEPARATOR, -1)));
        }
        return fields;
    }
}
