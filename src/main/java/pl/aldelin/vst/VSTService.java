/*
 * Sends JSON POST requests to the backup server. Each public method builds a request object and
 * serializes it with one of two Gson instances. It passes the result through call or tryCall to
 * post, which writes the body, adds the ApiKey header and returns the answer text. The key and the
 * refused-key flag are static, so all instances share them: SetKey stores a key and clears the
 * flag, and a 401 answer to a keyed request sets it. Methods on tryCall turn failures into null,
 * false or "ERROR". StoreRecord, tokenCreate and the three report methods throw instead, so their
 * callers can keep their position and retry.
 */
package pl.aldelin.vst;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx3;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.bill.printer.types.JPKDocRead;
import pl.aldelin.bill.printer.types.ProtectedMemInfo;
import pl.aldelin.bill.printer.types.RepositoryInfo;
import pl.aldelin.taxircpservis.NLogger;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.types.Client_GetDeviceType_OUT;
import pl.aldelin.vst.types.Client_GetVSTTask_IN;
import pl.aldelin.vst.types.Client_GetVSTTask_OUT;
import pl.aldelin.vst.types.Client_GetVstInfoExchangeLittle_OUT;
import pl.aldelin.vst.types.Client_GetVstInfoExchange_IN;
import pl.aldelin.vst.types.Client_InitHorecaDevice_IN;
import pl.aldelin.vst.types.Client_InitHorecaDevice_OUT;
import pl.aldelin.vst.types.Client_InsertKeyReg_IN;
import pl.aldelin.vst.types.Client_MonthlyRep_IN;
import pl.aldelin.vst.types.Client_PeriodicalRep_IN;
import pl.aldelin.vst.types.Client_RawPrn_IN;
import pl.aldelin.vst.types.Client_ReconciliationRep_IN;
import pl.aldelin.vst.types.Client_StepRowID_OUT;
import pl.aldelin.vst.types.Client_StoreRecord_IN;
import pl.aldelin.vst.types.Client_StoreRecord_OUT;
import pl.aldelin.vst.types.Client_TokenCreate_IN;
import pl.aldelin.vst.types.Client_VSTTaskResult_IN;
import pl.aldelin.vst.types.ExtraInfo_IN;
import pl.aldelin.vst.types.Measurment_IN;
import pl.aldelin.vst.types.PmReaderPack;
import pl.aldelin.vst.types.VersionInfo_IN;

/**
 * REST client of the backup server. Each call POSTs JSON to the base address, REST_PATH and the
 * command. The base address is the system property URL_PROPERTY, or the backup server's own
 * address when that is not set. Types whose fields carry @Expose are written and read with
 * excludeFieldsWithoutExposeAnnotation, the others with plain Gson.
 */
public class VSTService {
    private static final String LOGGING_TAG = "VSTService";
    public static final String URL_PROPERTY = "persist.aldelin.vst.url";
    static final String DEFAULT_URL = "https://api-backup.fiscal.example";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Not final, so a new value changes the path of every later request of every instance.
     */
    public static String REST_PATH = "/api/v1/";
    public static final String REST_CMD_BACKUP_EXCHANGE_INFO = "ExchangeInfo";
    public static final String REST_CMD_BACKUP_CREATE = "TokenCreate";

    /**
     * Shared by every instance: the key goes with every request.
     */
    private static volatile String apiKey;
    /**
     * Volatile, like apiKey, so a value that post writes on one thread is seen by reads on other
     * threads without locking.
     */
    private static volatile boolean apiKeyRefused;

    private final Gson gson = new Gson();
    private final Gson exposedGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public void SetKey(String key) {
        apiKey = key;
        // The flag is cleared with each new key, so OFDIsResetAPIKey reports only refusals that
        // came after the latest SetKey.
        apiKeyRefused = false;
    }

    /**
     * True once the server has refused the key given with SetKey.
     */
    public boolean OFDIsResetAPIKey() {
        return apiKeyRefused;
    }

    private static String baseUrl() {
        String url = Utils.getProperty(URL_PROPERTY);
        // The property is read on every request, so changing it at run time redirects the next
        // call without recreating the service.
        return url != null ? url : DEFAULT_URL;
    }

    /**
     * Returns the answer text. Throws when the server cannot be reached or does not answer 2xx.
     */
    private String post(String url, String json, String key) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null or empty key sends no ApiKey header. A 401 to such a request then does not
            // mark any key as refused.
            boolean withKey = key != null && !key.isEmpty();
            if (withKey)
                conn.setRequestProperty("ApiKey", key);
            // The body must be written and its stream closed before getResponseCode, which
            // completes the request and waits for the status line.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Only a 401 to a request that carried a key sets the flag, and it stays set until the
            // next SetKey.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED && withKey)
                apiKeyRefused = true;
            // Integer division maps any 2xx to 2: 204 / 100 = 2 passes, while 404 / 100 = 4
            // throws. A 401 therefore both sets the flag and throws.
            if (code / 100 != 2)
                throw new IOException("HTTP " + code + " " + url);
            try (InputStream in = conn.getInputStream()) {
                // The \\A delimiter matches only at the start of the input, so next() returns the
                // whole body as one token. An empty body has no token and yields "".
                Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return sc.hasNext() ? sc.next() : "";
            }
        } finally {
            // Runs also when writing, reading or the status check throws, so the connection is
            // released on every path.
            conn.disconnect();
        }
    }

    private String call(String cmd, Gson json, Object request) throws IOException {
        // apiKey is read at send time, so a SetKey made on another thread affects only requests
        // that start after it.
        return post(baseUrl() + REST_PATH + cmd, json.toJson(request), apiKey);
    }

    /**
     * Like call, but a failure is logged and gives null.
     */
    private String tryCall(String cmd, Gson json, Object request) {
        try {
            return call(cmd, json, request);
        } catch (IOException e) {
            // The command name and the exception are logged. Callers get only null and cannot tell
            // a network failure from a non-2xx status.
            NLogger.LogE(LOGGING_TAG, cmd + ": " + e);
            return null;
        }
    }

    public Client_GetDeviceType_OUT GetDeviceType(String deviceId) {
        JsonObject request = new JsonObject();
        request.addProperty("DeviceID", deviceId);
        String out = tryCall("GetDeviceType", gson, request);
        // Null from a failed call is passed on without parsing.
        return out == null ? null : gson.fromJson(out, Client_GetDeviceType_OUT.class);
    }

    /**
     * The short code that the server gives for the HORECA code, or null.
     */
    public String InitHorecaDevice(Client_InitHorecaDevice_IN initDevice) {
        String out = tryCall("InitHorecaDevice", gson, initDevice);
        Client_InitHorecaDevice_OUT res = out == null ? null : gson.fromJson(out, Client_InitHorecaDevice_OUT.class);
        // Null when the call failed or the answer did not parse to an object; otherwise only
        // ShortID is taken from the reply.
        return res == null ? null : res.ShortID;
    }

    public Client_GetVstInfoExchangeLittle_OUT ExchangeInfo(Context context, FiscalPrinterInfoEx4 ex4, FiscalPrinterInfoEx3 ex3,
                                                            RepositoryInfo repository, ProtectedMemInfo pm, FiscalPrinterInfo info,
                                                            int fiscalCloseAccepted, Measurment_IN[] measurments,
                                                            VersionInfo_IN[] versions, String msg, String deviceId) {
        Client_GetVstInfoExchange_IN in = new Client_GetVstInfoExchange_IN();
        in.ReceiptCount = info.ReceiptsCount;
        // Used space is derived as total minus free space of the protected memory.
        in.StorageUsage = pm.totalSpaceAmount - pm.freeSpaceAmount;
        // Whole hours since boot: integer division drops the remainder, so 7,199,999 ms gives 1
        // and 7,200,000 ms gives 2.
        in.UptimeHours = SystemClock.elapsedRealtime() / 3600000;
        in.UID = ex4.UID;
        in.DeviceID = deviceId;
        in.LastValidRepoComm = repository.LastCorrectShipmentDate;
        in.MaxJPKIDOnDev = pm.JPKID;
        in.Measurments = measurments;
        in.VersionsInfo = versions;
        in.Msg = msg;
        // ExtraInfo repeats the UID, the highest JPK id and the last correct shipment date from
        // the top level. It adds the counters and their limits from ex3, ex4, the repository info
        // and pm.
        ExtraInfo_IN extra = new ExtraInfo_IN();
        extra.RecordSize = ex4.RecordSize;
        extra.RecordsCount = ex4.RecCount;
        extra.MaxJPKIDOnDev = pm.JPKID;
        extra.LastValidRepoComm = repository.LastCorrectShipmentDate;
        extra.JPKCount = repository.JPKAmount;
        extra.FiscalDocCount = ex3.FiscalDocumentsCount;
        extra.MaxFiscalDocCount = ex3.MaxDocumentsCount;
        extra.EventsCount = ex3.CommonEventsCount;
        extra.MaxEventsCount = ex3.MaxEventsCount;
        extra.EventsDataSize = ex3.EventsDataSize;
        extra.MaxEventsSize = ex3.ReservedEventsDataSize;
        extra.DailyReportsCount = ex4.DailyRepCount;
        extra.MaxDailyReportsCount = ex4.MaxDailyRepCount;
        extra.TaxNumber = ex4.TaxIDNo;
        extra.UniqueNo = ex4.UID;
        extra.FiscalizationDate = ex4.FiscalStartDateTime;
        extra.FiscalCloseDate = ex4.FiscalStopDateTime;
        extra.ResetCount = ex4.ResetsCount;
        extra.MaxResetCount = ex4.MaxResetsCount;
        extra.TaxChaneCount = ex4.TaxRateChangesCount;
        extra.MaxTaxChangeCount = ex4.MaxTaxRateChangesCount;
        extra.CurrencyChangeCount = ex4.CurrencyChangeCount;
        extra.MaxCurrencyChangeCount = ex4.MaxCurrencyChangesCount;
        extra.LastReportDate = ex4.LastReportDate;
        extra.LastSaveDate = ex4.LastRecordDate;
        extra.LastSendDate = repository.LastShipmentDate;
        extra.LastCorrectSendDate = repository.LastCorrectShipmentDate;
        extra.FiscalCloseAccepted = fiscalCloseAccepted;
        extra.PublicKeyChangeCount = ex3.PublicKeyChangeCount;
        extra.FiscalMode = ex4.WorkMode;
        extra.LastSendJPK = repository.LastSendJPK;
        extra.CurrencyName = ex4.CurrencyName;
        extra.StorageCapacity = pm.totalSpaceAmount;
        extra.StorageFree = pm.freeSpaceAmount;
        extra.EwidenceNumber = ex3.RegNo;
        in.ExtraInfo = extra;
        // Written with plain gson, so every field of in and of extra is sent whether or not it
        // carries @Expose.
        String out = tryCall(REST_CMD_BACKUP_EXCHANGE_INFO, gson, in);
        return out == null ? null : gson.fromJson(out, Client_GetVstInfoExchangeLittle_OUT.class);
    }

    /**
     * Throws when the server does not take the records, so the caller keeps its cursor.
     */
    public Client_StoreRecord_OUT StoreRecord(PmReaderPack pack, ProtectedMemInfo pm, FiscalPrinterInfo info, String id) throws IOException {
        Client_StoreRecord_IN in = new Client_StoreRecord_IN();
        in.UID = info.UniqueNumber;
        in.DeviceID = id;
        in.PMLabel = pm.PMlable;
        // Passing a zero-length array makes toArray allocate a JPKDocRead array of the list's
        // exact size.
        in.Records = pack.Records.toArray(new JPKDocRead[0]);
        in.LastJPKIDInEcrDB = pm.JPKID;
        // The request goes out through exposedGson, so only @Expose fields are sent, but the reply
        // is read with gson, which fills every field. IOException from call is not caught here.
        return gson.fromJson(call("StoreRecord", exposedGson, in), Client_StoreRecord_OUT.class);
    }

    /**
     * Sends to the path of url on the configured base address; an empty key sends the key of
     * SetKey.
     */
    public String tokenCreate(String key, String url, Client_TokenCreate_IN token) throws IOException {
        // getFile keeps only the path and query of url and drops its scheme, host and port, so the
        // request always goes to the configured base address. key must be non-null; only an empty
        // one falls back to the shared key.
        return post(baseUrl() + new URL(url).getFile(), gson.toJson(token), key.isEmpty() ? apiKey : key);
    }

    /**
     * step 0 opens a report row, 1 stores a part in row rowID, 2 closes the row for request forID.
     */
    public Client_StepRowID_OUT StoreMonthlyReport(ProtectedMemInfo pm, FiscalPrinterInfo info, Calendar forMonth, String xml,
                                                   int step, int rowID, int resendID, int forID) throws IOException {
        Client_MonthlyRep_IN in = new Client_MonthlyRep_IN();
        in.UID = info.UniqueNumber;
        // WhenMaked is local time in yyyy-MM-dd HH:mm:ss, not the UTC form of dateTimeToStrEx.
        in.WhenMaked = Utils.dateTimeToStr(new Date());
        in.ForYear = forMonth.get(Calendar.YEAR);
        // Calendar months start at 0, so January gives 0 + 1 = 1 and December gives 12.
        in.ForMonth = forMonth.get(Calendar.MONTH) + 1;
        in.ForID = forID;
        in.PMLabel = pm.PMlable;
        in.RawPrnData = xml;
        in.RowIdForStep = rowID;
        // LineLen counts the UTF-16 chars of the text, not its bytes, and a null xml sends length
        // 0.
        in.LineLen = xml == null ? 0 : xml.length();
        in.DataStoreStep = step;
        // Both the request and the reply go through exposedGson, so only @Expose fields are
        // written and filled.
        return exposedGson.fromJson(call("StoreMonthlyReport", exposedGson, in), Client_StepRowID_OUT.class);
    }

    public Client_StepRowID_OUT StorePeriodicallyReport(ProtectedMemInfo pm, FiscalPrinterInfo info, Calendar from, Calendar to, String xml,
                                                        int reportType, int rowID, int resendID, int step, int forID) throws IOException {
        Client_PeriodicalRep_IN in = new Client_PeriodicalRep_IN();
        in.UID = info.UniqueNumber;
        in.DocType = reportType;
        in.WhenMaked = Utils.dateTimeToStr(new Date());
        in.DateFrom = Utils.dateTimeToStr(from.getTime());
        in.DateTo = Utils.dateTimeToStr(to.getTime());
        in.PMLabel = pm.PMlable;
        in.Prn = new Client_RawPrn_IN();
        // Unlike the monthly and reconciliation reports, the text goes as UTF-8 bytes, and both
        // lengths are byte counts: "Zażółć" is 6 chars but 10 bytes. Gson writes a byte array as a
        // JSON array of numbers.
        in.Prn.RawPrnData = xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
        in.Prn.RawPrnDataLen = in.Prn.RawPrnData.length;
        in.Prn.RawPrnTotalLen = in.Prn.RawPrnData.length;
        in.Prn.RowID = rowID;
        // this request type has no step fields: the step and the request id go in the address
        return exposedGson.fromJson(call("StorePeriodicallyReport?step=" + step + "&forID=" + forID, gson, in), Client_StepRowID_OUT.class);
    }

    /**
     * Sends the text and its char length like StoreMonthlyReport, but with a date range and a
     * document type instead of a month.
     */
    public Client_StepRowID_OUT StoreReconcilationReport(ProtectedMemInfo pm, FiscalPrinterInfo info, Calendar from, Calendar to, String xml,
                                                         int docType, int rowID, int resendID, int step, int forID) throws IOException {
        Client_ReconciliationRep_IN in = new Client_ReconciliationRep_IN();
        in.UID = info.UniqueNumber;
        in.DateFrom = Utils.dateTimeToStr(from.getTime());
        in.DateTo = Utils.dateTimeToStr(to.getTime());
        in.DocType = docType;
        in.WhenMaked = Utils.dateTimeToStr(new Date());
        in.ForID = forID;
        in.PMLabel = pm.PMlable;
        in.RawPrnData = xml;
        in.RowIdForStep = rowID;
        in.LineLen = xml == null ? 0 : xml.length();
        in.DataStoreStep = step;
        // The request goes through plain gson, so all fields are sent, while the reply goes
        // through exposedGson, so only @Expose fields of Client_StepRowID_OUT are filled.
        return exposedGson.fromJson(call("StoreReconcilationReport", gson, in), Client_StepRowID_OUT.class);
    }

    /**
     * "OK" when the server answers, "ERROR" otherwise.
     */
    public String PingTest() {
        // An empty body still counts as OK, because tryCall returns "" for it rather than null;
        // only a thrown failure gives "ERROR".
        return tryCall("Ping", gson, new JsonObject()) != null ? "OK" : "ERROR";
    }

    /**
     * The server's answer, or null when the result was not taken.
     */
    public String SetVSTTask(Client_VSTTaskResult_IN result) {
        // Goes through exposedGson, so only the @Expose fields of the result are sent.
        return tryCall("SetVSTTask", exposedGson, result);
    }

    public String InsertKeyReqData(Client_InsertKeyReg_IN keyReg, String key) {
        // The key is written into the caller's object before sending, so it stays set on keyReg
        // after the call.
        keyReg.Data = key;
        return tryCall("InsertKeyReqData", gson, keyReg);
    }

    /**
     * The JSON of the next course (CourseData3) that the server holds for the device, or null when
     * there is none.
     */
    public String GetCourse(String deviceId) {
        JsonObject request = new JsonObject();
        request.addProperty("DeviceID", deviceId);
        String out = tryCall("GetCourse", gson, request);
        // An empty body means the server holds no course and is mapped to null, the same as a
        // failed call.
        return out == null || out.isEmpty() ? null : out;
    }

    /**
     * True when the server took the confirmation that the course is on the register.
     */
    public boolean ConfirmCourse(String deviceId, String transactionId) {
        JsonObject request = new JsonObject();
        request.addProperty("DeviceID", deviceId);
        request.addProperty("TransactionID", transactionId);
        // Any answer counts as taken, an empty body included; only a failed call gives false.
        return tryCall("ConfirmCourse", gson, request) != null;
    }

    /**
     * True when the server took the register's error for the course.
     */
    public boolean CourseError(String deviceId, String transactionId, int errorCode, String error) {
        JsonObject request = new JsonObject();
        request.addProperty("DeviceID", deviceId);
        request.addProperty("TransactionID", transactionId);
        request.addProperty("ErrorCode", errorCode);
        request.addProperty("Error", error);
        return tryCall("CourseError", gson, request) != null;
    }

    /**
     * Uploads the gzipped JSON of cached log lines; true when the server took them.
     */
    public boolean SendLogs(String deviceId, String key, byte[] gzippedLogs) {
        JsonObject request = new JsonObject();
        request.addProperty("DeviceID", deviceId);
        request.addProperty("Key", key);
        // JSON carries only text, so the gzip bytes go Base64-encoded with the JDK's standard
        // alphabet.
        request.addProperty("Data", Base64.getEncoder().encodeToString(gzippedLogs));
        return tryCall("SendLogs", gson, request) != null;
    }

    /**
     * The next task that the server holds for the device, or null when there is none.
     */
    public Client_GetVSTTask_OUT GetVSTTask(Client_GetVSTTask_IN request) {
        String out = tryCall("GetVSTTask", gson, request);
        // An empty body is mapped to null before parsing, so "no task" and a failed call look the
        // same to the caller.
        return out == null || out.isEmpty() ? null : gson.fromJson(out, Client_GetVSTTask_OUT.class);
    }
}
