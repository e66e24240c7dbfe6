/*
 * Keeps an in-memory cache of log entries alongside file logging through the FL library, and packs
 * that cache into gzipped JSON. initLogger sets up the cache and FL once, and most Log* wrappers
 * drop calls until then. FL passes every line to DefaultFormatter, which builds the file line and,
 * while VSTBackupToServerThread reports logs enabled, appends an entry to logMessages.
 * getCachedLogs can first merge in lines from native-service log files, then serialises logDevice,
 * compresses it and calls initCache, so a later payload starts from an empty cache.
 */
package pl.aldelin.taxircpservis;

import android.content.Context;
import android.os.Build;

import com.bosphere.filelogger.FL;
import com.bosphere.filelogger.FLConfig;
import com.bosphere.filelogger.FileFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import pl.aldelin.bill.printer.FiscalPrinterException;
import pl.aldelin.bill.printer.types.DeviceInfo;
import pl.aldelin.logs.model.Device;
import pl.aldelin.logs.model.Header;
import pl.aldelin.logs.model.LogCollection;
import pl.aldelin.logs.model.LogcatMessage;
import pl.aldelin.logs.model.Metadata;
import pl.aldelin.logs.model.NativeLogerPathModel;
import pl.aldelin.logs.model.Timestamp;
import pl.aldelin.nativelink.K29JLibAldelinToolThread;
import pl.aldelin.vst.VSTBackupToServerThread;

public class NLogger {
    public static String TAG = "AldelinTool ";
    /**
     * Cached entries; DefaultFormatter adds to it from any logging thread, and initCache replaces
     * it with a new synchronized list.
     */
    static List<LogcatMessage> logMessages;
    static LogCollection logDevice;
    /**
     * Running counter written into each entry's tag by both the formatter and the native-log
     * import; initCache never resets it, so tags keep rising across payloads.
     */
    static long logCacheId;
    private static FLConfig flConfig = null;

    /**
     * Replaces both the collection and the message list, so anything cached before is dropped.
     * DefaultFormatter appends to logMessages, so this must run before the first formatted line.
     */
    public static void initCache(){
        logDevice = new LogCollection();
        Metadata metadata = new Metadata();
        Device device = new Device();
        // The formatter adds from every logging thread.
        logMessages = Collections.synchronizedList(new ArrayList<>());
        // Left empty here and filled from VSTBackupToServerThread.GetDevID() in getCachedLogs just
        // before serialising.
        device.setDeviceId("");
        device.setName("AldelinTool");
        device.setSerialNumber(Build.DEVICE);
        device.setIsOnline(false);
        device.setRelease("release");
        device.setSdk((long) Build.VERSION.SDK_INT);
        device.setFeatureLevel(35L);
        // Joined with no separator, so model "M1" and manufacturer "Mk" give "M1Mk".
        device.setModel(Build.MODEL + Build.MANUFACTURER);
        device.setType(Build.BRAND);
        device.setIsEmulator(false);
        List<String> projId = new ArrayList<String>();
        projId.add("pl.aldelin.taxircpservis");
        metadata.setFilter("");
        metadata.setProjectApplicationIds(projId);
        metadata.setDevice(device);
        logDevice.setMetadata(metadata);
        logDevice.setLogcatMessages(logMessages);
    }

    /**
     * Each pair names a native log: SourcePath is checked for existence and handed to the native
     * link for transfer, and DestPath is then read line by line.
     */
    private static List<NativeLogerPathModel> logFilesPaths = new ArrayList<NativeLogerPathModel>()
    {{
        add(new NativeLogerPathModel("/sdcard/ns_current.log", "/data/data/pl.aldelin.taxircpservis/files/native_logs/ns_current.log"));
        add(new NativeLogerPathModel("/sdcard/ns_previus.log", "/data/data/pl.aldelin.taxircpservis/files/native_logs/ns_previus.log"));
    }};

/**
 * Orders entries by their header timestamp seconds, ascending; getCachedLogs uses it to put merged
 * native-log lines among the app's own entries.
 */
public static class CheckLogcatMessage implements Comparator<LogcatMessage> {

    @Override
    public int compare(LogcatMessage a, LogcatMessage b) {
        int ret = 0;
        ret = a.getHeader().getTimestamp().getSeconds().compareTo(b.getHeader().getTimestamp().getSeconds());
        if(ret == 0) {
            ret = Long.compare(a.getHeader().getTimestamp().getSeconds(), b.getHeader().getTimestamp().getSeconds());
        }
        return ret;
    }
}

/**
 * Returns the gzipped JSON of the cache, or an empty array when skipped or on failure. Automatic
 * calls (isUserCall false) need at least 400 entries, and any call needs at least 10: a user call
 * with 50 entries goes on, an automatic one with 50 returns empty and leaves the cache as it is.
 * When the native side reports its logs enabled, each existing native log is transferred, parsed
 * into entries and merged, and the list is sorted.
 */
public static byte[] getCachedLogs(boolean isUserCall)
{
    byte[] ret= new byte[0];
    // Its pattern matches the string built from the converted native time further down.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    // Used to turn the native logs' UTC times into local wall time; it stays null below API 26 and
    // is only read inside the same version check.
    ZoneId oZoneId = null;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        oZoneId = ZoneId.of("Europe/Warsaw");
    }
    try {
        if(logDevice.getLogcatMessages().size() < 400 && !isUserCall) {
            LogI("NLogger","logs count < 400");
            return ret;
        }
        if(logDevice.getLogcatMessages().size() < 10 ) {
            LogI("NLogger","logs count < 10 ignore force");
            return ret;
        }

        // The device id is refreshed on every upload, before serialising.
        DeviceInfo di = VSTBackupToServerThread.GetDevID();
        logDevice.getMetadata().getDevice().setDeviceId(di.DeviceId);

        if(K29JLibAldelinToolThread.GetLink() != null ){
            // The native side answers with bytes; only the exact text "1" turns on the merge, and
            // a null answer counts as off.
            byte nativeLogsFlag[] = K29JLibAldelinToolThread.GetLink().isNativeLogsEnabled();
            String nativeLogsState = "0";
            if(nativeLogsFlag!=null)
                nativeLogsState = new String(nativeLogsFlag);
            if(nativeLogsState.equals("1")){
                for (NativeLogerPathModel pathModel: logFilesPaths) {

                    File document = new File(pathModel.SourcePath);
                    if(document.exists())
                    {
                        // Asks the native link to transfer this file, polls once a second while
                        // waitForTransferFinish returns true, then waits one more second before
                        // opening DestPath.
                        K29JLibAldelinToolThread.GetLink().runTransferLogs(document.getParentFile().getPath(),document.getName());
                        while(K29JLibAldelinToolThread.GetLink().waitForTransferFinish()){
                            Thread.sleep(1000);
                        }
                        Thread.sleep(1000);
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new FileReader(pathModel.DestPath));
                            String line = br.readLine();
                            while (line != null) {
                              LogcatMessage msg = new LogcatMessage();
                              Header hdr = new Header();
                              hdr.setPid(0L);
                              hdr.setApplicationId("pl.aldelin.k17.ports.novitustool");
                              hdr.setProcessName("NativeService");
                              // Shares the counter with the formatter, but this tag is not
                              // zero-padded.
                              hdr.setTag(String.valueOf(++logCacheId));
                              hdr.setTid(0L);
                              // Characters 0 to 9 and 11 to 18 are joined with "T" and a "Z" is
                              // added, so the first nineteen characters are read as a UTC date and
                              // time. A shorter line throws here, outside the inner try, and ends
                              // reading this file.
                              String dts = line.substring(0, 10) + "T" + line.substring(11, 19) + "Z" ;
                              try {
                                  Date date2;
                                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                      // Shifts the UTC instant into the Warsaw zone and reformats
                                      // it for the SimpleDateFormat pattern; the milliseconds come
                                      // out as 000.
                                      Instant instant = Instant.parse(dts);
                                      LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, oZoneId);
                                      DateTimeFormatter fm = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                                      dts =  localDateTime.format(fm);
                                  }
                                  date2 = formatter.parse(dts);
                                  Timestamp ts = new Timestamp();
                                  // Epoch milliseconds to whole seconds, e.g. 1234567 ms gives
                                  // 1234.
                                  ts.setSeconds(date2.getTime()/1000);
                                  ts.setNanos(date2.getTime()%1000);
                                  hdr.setTimestamp(ts);
                              } catch (Exception ex) {
                                  // A line whose time cannot be parsed stops reading the rest of
                                  // this file; entries already added stay in the cache.
                                  break;
                              }

                              // Characters 23 to 29 hold a seven-character level marker and
                              // everything from character 30 on is the message; an unknown marker
                              // becomes DEBUG, and a line under 30 characters throws and ends this
                              // file.
                              String levelMarker = line.substring(23, 23 + 7);
                              switch (levelMarker) {
                                  case "[__I__]":
                                      hdr.setLogLevel("INFO");
                                      break;
                                  case "[___C_]":
                                      hdr.setLogLevel("VERBOSE");
                                      break;
                                  case "[E____]":
                                      hdr.setLogLevel("ERROR");
                                      break;
                                  default:
                                      hdr.setLogLevel("DEBUG");
                                      break;
                              }

                              msg.setHeader(hdr);
                              msg.setMessage(line.substring(30));
                              logMessages.add(msg);
                              line = br.readLine();

                            }
                        } catch (Exception e) {
                            // Any read or parse failure ends only the current file; the loop goes
                            // on to the next path.
                            e.printStackTrace();
                        }finally {
                          if(br != null)
                              br.close();
                        }
                    }
                }

                // List.sort exists only from API 24; on older devices the merged entries stay in
                // file order after the app's own.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                   logMessages.sort(new NLogger.CheckLogcatMessage());
            }
        }

        try {
            // Only model fields marked with @Expose are written.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            // Holds the synchronized list's lock while serialising, so adds from the formatter,
            // which go through that list, wait until it is done.
            synchronized (logMessages) {
                ret = compress(gson.toJson(logDevice));
            }
        } catch (Exception t) {

        }
    }catch (Exception e)
    {

    }

    // Runs after success and after caught exceptions alike, but not after the early count returns,
    // so a small cache keeps growing until the next call.
    initCache(); // reset the log cache
    return ret;
}

/**
 * Gzips the string's bytes in the platform default charset, sizing the buffer to the string length
 * as a hint. The gzip stream must be closed before toByteArray, because closing writes the
 * remaining compressed data and trailer.
 */
public static byte[] compress(String str) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length());
    GZIPOutputStream gzip = new GZIPOutputStream(bos);
    gzip.write(str.getBytes());
    gzip.close();
    byte[] compressed = bos.toByteArray();
    bos.close();
    return compressed;
}

/**
 * One-time setup flag; initLogger sets it, and until then most wrappers return without logging.
 */
private static Boolean isInited = false;

/**
 * Does the setup once; later calls return at once. initCache runs before FL.init, so logMessages
 * exists before the formatter handles the first line.
 */
public static void initLogger(Context context){

    synchronized (isInited) {
        if (isInited) {
            return;
        }
        initCache();
        File logDir = new File("/data/data/pl.aldelin.taxircpservis/files/vst_log/");
        logDir.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
        Date now = new Date();
        DefaultFormatter fmt = new DefaultFormatter();
        // Files go to logDir under names from DefaultFormatter.formatFileName, capped at 8 files
        // and 20,000,000 bytes in total.
        flConfig = new FLConfig.Builder(context)
                .minLevel(0)
                .logToFile(true)
                .dir(logDir)
                .defaultTag(TAG)
                .formatter(fmt)
                .retentionPolicy(1)
                .maxFileCount(8)
                .maxTotalSize(20000000L)
                .build();
        FL.init(flConfig);
        FL.setEnabled(true);
        isInited = true;
        FL.v("Loger inited, app version:  3.01");
    }
}

/**
 * Reads the flag under its lock, then logs outside it; calls made before initLogger are dropped
 * without notice.
 */
public static void LogI(String errorClass , String msg){
    synchronized (isInited) {
        if (!isInited) {
            return;
        }
    }
    FL.i(errorClass, msg);
}

public static void LogW(String errorClass , String msg){
   synchronized (isInited) {
            if (!isInited) {
                return;
            }
        }
        FL.w(errorClass, msg);
    }



    public static void LogE(String errorClass , String msg) {
        synchronized (isInited) {
            if (!isInited) {
                return;
            }
        }
        FL.e(errorClass, msg);
    }

    public static void LogE(String errorClass , Throwable msg){
        synchronized (isInited) {
            if (!isInited) {
                return;
            }
        }
        FL.e(errorClass, msg);
    }

/**
 * Name and message are joined with a space and logged at verbose level under the default tag.
 */
public static void Log(String name, String msg) {
    synchronized (isInited) {
        if (!isInited) {
            return;
        }
    }
    FL.v(name + " " + msg);
}

/**
 * Unlike the other wrappers this skips the init check: a non-zero code is logged as an error and
 * thrown as FiscalPrinterException, and zero returns false.
 */
public static Boolean  Log(String name, String msg, int code) throws FiscalPrinterException {
    if(code!=0) {
        FL.e(msg + " Error code:" + code);
        throw new FiscalPrinterException(code);
    }
    return false;

}

    /**
     * FL calls it for every line and every file name. Besides the text line, it copies each line
     * into the cache while logs are enabled. The date formatters and the Date are kept per thread,
     * because SimpleDateFormat is not thread-safe and lines come from many threads.
     */
    public static class DefaultFormatter implements FileFormatter {
        private final ThreadLocal<SimpleDateFormat> mTimeFmt = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("ddMMyyyy HH:mm:ss.SSS", Locale.ENGLISH);
            }
        };

        private final ThreadLocal<SimpleDateFormat> mFileNameFmt = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
            }
        };

        private final ThreadLocal<Date> mDate = new ThreadLocal<Date>() {
            @Override
            protected Date initialValue() {
                return new Date();
            }
        };

        private final String mLineFmt = "%s %d-%d %s/%s: %s"; // [time] [pid]-[tid] [level]/[tag]: msg

        @Override
        public String formatLine(long timeInMilli, String levelStr, String tag, String msg) {
            mDate.get().setTime(timeInMilli);
            // Day, month and year run together, then time with milliseconds, in the English
            // locale.
            String timeStr = mTimeFmt.get().format(mDate.get());
            int pid = android.os.Process.myPid();
            int tid = android.os.Process.myTid();
            String fmtedMsg = String.format(Locale.ENGLISH, mLineFmt, timeStr, pid, tid, levelStr, tag, msg);
            if(VSTBackupToServerThread.getIsLogsEnabled()){
             try{
               // An empty cache gets a version line first, so every fresh cache starts with one;
               // any failure while caching is swallowed and the file line is still returned.
               if(logMessages.size()==0)
                  addMessage(mDate.get(),"I",tag,"Version: 3.01 release pl.aldelin.taxircpservis", pid ,tid);
               addMessage(mDate.get(),levelStr,tag,msg, pid ,tid);
               }
            catch (Exception ignored){
             }
            }
            return fmtedMsg;
        }

        /**
         * Turns FL's one-letter level into a level name, with INFO for any unknown letter. The
         * timestamp is taken from Instant.now, not from the line's time, and stays at zero seconds
         * below API 26. The tag is the counter padded to ten digits, so 42 becomes "0000000042".
         * After each add the list is trimmed to 10,000 entries by dropping the oldest.
         */
        private void addMessage(Date date2, String levelStr, String tag, String msg, int pid, int tid){
            LogcatMessage message = new LogcatMessage();
            Header hdr = new Header();

            hdr.setApplicationId("pl.aldelin.taxircpservis");
            hdr.setProcessName("pl.aldelin.taxircpservis");
            String logLevel = "INFO";
            switch (levelStr){
                case "V":
                    logLevel = "VERBOSE";
                break;
                case "D":
                    logLevel = "DEBUG";
                    break;
                case "I":
                    logLevel = "INFO";
                    break;
                case "W":
                    logLevel = "WARN";
                    break;
                case "E":
                    logLevel = "ERROR";
                    break;
            }

            hdr.setLogLevel(logLevel);
            hdr.setTimestamp(new Timestamp());
            date2 = new Date();
            hdr.getTimestamp().setSeconds(0L);
            hdr.getTimestamp().setNanos(0L);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Instant ins = Instant.now();
                hdr.getTimestamp().setSeconds(ins.getEpochSecond());
                hdr.getTimestamp().setNanos((long) ins.getNano());
            }
            hdr.setPid((long) pid);
            hdr.setTid((long) tid);
            hdr.setTag(String.format("%010d", ++logCacheId));
            message.setHeader(hdr);
            message.setMessage(tag + ":" + msg);
            logMessages.add(message);
            if (logMessages.size() > 10000)
                logMessages.remove(0);
        }

        @Override
        public String formatFileName(long timeInMilli) {
            // Names the file after the day of timeInMilli, as "LOG_" plus the ddMMyyyy date plus
            // ".log", so all lines from one day go to one file.
            mDate.get().setTime(timeInMilli);
            return "LOG_" + mFileNameFmt.get().format(mDate.get()) + ".log";
        }
    }


}
