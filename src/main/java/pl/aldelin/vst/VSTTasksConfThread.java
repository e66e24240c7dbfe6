/*
 * Handles remote maintenance tasks. ExecuteTask decodes and checks a Base64 task packet, splits it
 * into fields and runs the named command against the printer, the device or the log upload
 * helpers. prepareResult then frames the answer the same way. Both directions use STX, payload,
 * eight hex digits of CRC32 and EOT, with fields joined by byte 0x1C. StartVSTTasksConfThread must
 * run first, because it stores the Context, the device id and the VSTService that the task code
 * reads. The thread itself only logs and exits, so the work happens in the static methods, which
 * share static state.
 */
package pl.aldelin.vst;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import pl.aldelin.nativelink.K29JLibAldelinToolThread;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.ExternalTaskInfo;
import pl.aldelin.taxircpservis.FilesToSend;
import pl.aldelin.taxircpservis.NLogger;
import pl.aldelin.taxircpservis.SendLogs;
import pl.aldelin.taxircpservis.TaxiServiceECRThread;
import pl.aldelin.taxircpservis.utils.Base64;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.types.Client_GetVSTTask_OUT;
import pl.aldelin.vst.types.Client_InsertKeyReg_IN;
import pl.aldelin.vst.types.Client_VSTTaskResult_IN;

//class do obslugi komunikacji
public class VSTTasksConfThread extends Thread {
    private static final String LOGGING_TAG = VSTTasksConfThread.class.getSimpleName();

    private static final byte PACKET_ACK_CH = (byte) 0x06;
    private static final byte PACKET_NAK_CH = (byte) 0x15;
    /**
     * STX and EOT mark the first and last byte of each task packet, both incoming and outgoing.
     */
    private static final byte PACKET_BEGIN_CH = (byte) 0x02;
    private static final byte PACKET_END_CH = (byte) 0x04;
    /**
     * Set by Start and cleared by Stop; a Start while it is true only logs a warning and returns.
     */
    private static AtomicBoolean working = new AtomicBoolean(false);
    private static Context context = null;
    static VSTTasksConfThread workerThread = null;
    static VSTService vstService = null;
    /**
     * Copied from OptitestThread at start. ExecuteTask upper-cases it into DeviceID, but
     * prepareResult later overwrites DeviceID with the id from VSTBackupToServerThread.
     */
    private static String calculatedDeviceId = "";
    /**
     * Shared task info object handed out by getTaskInfo.
     */
    static ExternalTaskInfo info = new ExternalTaskInfo();
    /**
     * Zeroed together with info.lastCheck when getTaskInfo is called with reset true.
     */
    static long OFDTasksConf_TaskLastCheck = 0;

    public VSTTasksConfThread() {
        // No thread group and no Runnable, so run below is the body; the last argument requests a
        // stack of 1,000,000 bytes.
        super(null, null, VSTTasksConfThread.class.getSimpleName(), 1000_000);
    }

    //*** INICJALIZACJA ***
    public static void StartVSTTasksConfThread(Context new_context) {
        if (working.get()) {
            NLogger.LogW(LOGGING_TAG, "thread already running");
            return;
        }
        // Context, device id and service are stored before the thread starts; ExecuteTask and
        // prepareResult read them, so calling ExecuteTask before this leaves vstService and
        // context null.
        calculatedDeviceId = OptitestThread.calculatedDeviceId;                   //calculated unique device ID
        context = new_context;     //context zapamietac
        working.set(true);
        workerThread = new VSTTasksConfThread();
        vstService = new VSTService();

        NLogger.LogI(LOGGING_TAG, "run thread");
        workerThread.start();
    }

    //stop nasluchiwania
    public static void StopVSTTasksConfThread() {
        // Only clears the flag, so a later Start creates a fresh thread and service; nothing is
        // interrupted.
        working.set(false);
    }

    /**
     * Concatenates the strings with the separator up to the first null, writing the separator only
     * when another string follows. For example, {"PING","OK",null} gives PING, 0x1C, OK. Strings
     * are encoded with the platform default charset into a 100,000-byte buffer, and only the bytes
     * written are returned, so an array starting with null yields an empty array.
     */
    static byte[] joinByteArray(String[] a, byte comma) {
        final int MAX_SIZE = 100_000;
        ByteBuffer bb = ByteBuffer.allocate(MAX_SIZE);
        bb.position(0);
        for (int i = 0; i < a.length; i++) {
            if (a[i] == null) {
                break;
            }
            bb.put(a[i].getBytes());
            if (a[i + 1] != null) {
                bb.put(comma);
            }
        }

        byte[] bArray = new byte[bb.position()];
        bb.rewind();           // Go back to the start
        bb.get(bArray);         // copy bytes from the ByteBuffer into the byte array

        return bArray;
    }

    static String[] splitByteArray(byte[] bArray, byte comma) {
        String[] retString = new String[1000];
        StringBuilder sb = new StringBuilder();
        int rsIndex = 0;
        for (int i = 0; i < bArray.length; i++) {
            if (bArray[i] == comma) {
                retString[rsIndex] = sb.toString();
                sb = new StringBuilder();
                ++rsIndex;
            } else {
                sb.append((char) bArray[i]);
            }
        }
        // A trailing separator leaves an empty builder, so no empty last field is added and the
        // null follows the previous field.
        if (sb.length() > 0) {
            retString[rsIndex] = sb.toString();
            ++rsIndex;
        }
        retString[rsIndex] = null;
        return retString;
    }

    /**
     * Writes eight bytes, most significant first. The divisor runs from 2^24 down to 2^-32, so the
     * first four bytes hold whole seconds and the last four the fraction. Each step subtracts the
     * byte's unsigned value times its weight; for example, 1.5 gives 0,0,0,1, then 0.5*256=128 in
     * the fifth byte and zeros after.
     */
    public static void encodeTimestamp(byte[] output,
                                       int offset,
                                       double timestamp) {
        for (int i = 0; i < 8; i++) {
            double d = Math.pow(2, 8 * (3 - i));
            byte b = (byte) (timestamp / d);
            output[offset + i] = b;
            timestamp = timestamp - (unsignedByteToShort(b) * d);
        }
        // low order bits are random
        output[offset + 7] = (byte) (Math.random() * 255);
    }

    /**
     * Returns true when an SNTP time request to hostName answers within 5000 ms; any exception
     * counts as unreachable.
     */
    private static boolean TestUDPConn(String hostName, int port) {
        boolean isUp = false;
        try {
            SNTPClient sntp = new SNTPClient(null);
            isUp = sntp.requestTime(hostName, 5000);
        } catch (Exception e) {
        }
        return isUp;
    }

    /**
     * Returns true once a TCP connect completes; any exception, such as a refused connection or an
     * unresolved host, gives false. setSoTimeout governs reads on the socket.
     */
    private static boolean TestTCPConn(String hostName, int port) {
        boolean isUp = false;
        try (Socket socket = new Socket()) {
            SocketAddress socketAddress = new InetSocketAddress(hostName, port);

            socket.setSoTimeout(1000);
            socket.connect(socketAddress);
            InputStream s = socket.getInputStream();
            s.close();

            isUp = true;
        } catch (Exception e) {
        }
        return isUp;
    }

    /**
     * Uploads logs for the SENDLOGS task. It sends the service's own vst_log first, then each
     * existing file named by a filePattern in the SendLogs JSON, each tagged with the configured
     * user id or noUID. Last come the ofp logs through VSTBackupToServerThread. Returns false if
     * that last upload keeps failing or if anything throws.
     */
    public static Boolean executeSSHcommand(String input) {
        boolean isSend = false;
        try {
            String uid = Utils.getVSTCfgValue("OFP_USER_DATA_UN", null, context);
            if (uid == null)
                uid = "noUID";

            TaxiServiceECRThread.sentLogs("/data/data/pl.aldelin.taxircpservis/files/vst_log".getBytes(), uid.getBytes());
            // The JSON is read as SendLogs with only @Expose fields; patterns are used as plain
            // file paths, and paths that do not exist are skipped.
            List<FilesToSend> ftsList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(input, SendLogs.class).getFilesToSend();
            for (int i = 0; i < ftsList.size(); i++) {
                File logFile = new File(ftsList.get(i).getFilePattern());
                if (logFile.exists())
                    TaxiServiceECRThread.sentLogs(logFile.getPath().getBytes(), uid.getBytes());
            }

            // send ofp logs; waits about a minute for the backup pass to take an earlier request
            int counter = 600;
            // Each false result sleeps 100 ms; once counter has run down from 600 the method
            // returns false without setting isSend.
            while (!VSTBackupToServerThread.sendLogs("/data/data/pl.aldelin.hdsoft/logs", uid)) {
                if (counter-- <= 0)
                    return false;
                sleep(100);
            }
            isSend = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            isSend = false;
        }
        return isSend;
    }

    /**
     * Returns null when the packet is malformed or fails its CRC, or when the command has already
     * sent its own result; otherwise it returns the result framed by prepareResult. Command names
     * not listed fall through the switch and are answered with the default OK fields.
     */
    public static Client_VSTTaskResult_IN ExecuteTask(Client_GetVSTTask_OUT out) throws Exception {
        try {

            ByteBuffer bb = ByteBuffer.allocate(10000);
            Client_VSTTaskResult_IN res = new Client_VSTTaskResult_IN();
            //Prepare answer
            byte[] inputBytes = Base64.decode(out.Data);
            // At least 11 bytes are needed: STX, one payload byte, eight CRC characters and EOT.
            if ((inputBytes == null) || (inputBytes.length < 10 + 1)) {
                return null;
            }
            if ((inputBytes[0] != PACKET_BEGIN_CH) || (inputBytes[inputBytes.length - 1] != PACKET_END_CH)) {
                return null;
            }
            CRC32 crc = new CRC32();
            // The CRC covers only the payload between STX and the CRC text. For example, a 20-byte
            // packet checks bytes 1 to 10, takes the CRC text from bytes 11 to 18 and has EOT at
            // 19.
            crc.update(inputBytes, 1, inputBytes.length - 1 - 8 - 1);
            // Compared as eight hex digits with case ignored, so a lower-case CRC also matches.
            String result = String.format("%08X", crc.getValue());
            byte[] crcBytes = new byte[8];
            System.arraycopy(inputBytes, inputBytes.length - 9, crcBytes, 0, 8);
            String receivedCRC = new String(crcBytes);

            if (!result.toUpperCase().equals(receivedCRC.toUpperCase())) {
                return null;
            }
            // The payload is itself Base64, so it is decoded a second time before being split.
            inputBytes = Base64.decode(inputBytes, 1, inputBytes.length - 1 - 8 - 1, 0);
            res.TaskID = out.ID;
            res.TaskResultKey = out.RegResultKey;
            res.DeviceID = calculatedDeviceId.toUpperCase();
            res.UID = Utils.getVSTCfgValue("OFP_USER_DATA_UN", "", context);
            // Fields[0] is the command name and later slots hold its arguments, ending at a null.
            out.Fields = splitByteArray(inputBytes, (byte) 0x1C);


            // Default four-field answer; cases that need another layout replace Fields.
            res.Fields = new String[4];
            res.Fields[0] = out.Fields[0];  //Nazwa komendy
            res.Fields[1] = Utils.dateTimeToStr(new Date()); //Czas zakoczenia wykonywania zadania
            res.Fields[2] = "OK";          //Status zadania
            res.Fields[3] = null;            //Komunikat o błędzie
            String commandName = out.Fields[0];

            switch (commandName) {
                case "COMMTEST": //-------------------------test komunikacji z OFP--------------------------
                    TaxiServiceECRThread.runMenuCmd("909");
                    break;

                case "PING":     //-------------------------połączenie z internetem------------------------
                    res.Fields[2] = vstService.PingTest();
                    break;

                case "CONNTEST": //-------------------------test połączenia--------------------------------
                    // Arguments come in address and port pairs; i advances twice per pass, so the
                    // loop stops at the null after the last port.
                    for (int i = 1; out.Fields[i] != null; i++) {
                        String address = out.Fields[i];
                        String port = out.Fields[++i];
                        int iport = Integer.parseInt(port);
                        String timestr = Utils.dateTimeToStr(new Date()); //Czas przeprowadzenia testu
                        res.Fields[1] = timestr + " : " + address + ":" + port;
                        // Port 123 is NTP, so it is probed with an SNTP request; any other port
                        // gets a TCP connect.
                        if (iport == 123) {
                            if (!TestUDPConn(address, iport)) res.Fields[2] = "ERROR";
                            else res.Fields[2] = "OK";
                        } else {
                            if (!TestTCPConn(address, iport)) res.Fields[2] = "ERROR";
                            else res.Fields[2] = "OK";
                        }
                        // Each pair produces its own framed packet, and the packets are appended
                        // back to back in the 10000-byte bb.
                        res = prepareResult(res);
                        bb.put(res.DataByte);
                    }
                    // Returns directly, skipping the final prepareResult, so Data is the Base64 of
                    // all packets together and Fields holds only the last pair's outcome.
                    res.DataByte = Arrays.copyOf(bb.array(), bb.position());
                    res.Data = Base64.encodeBytes(res.DataByte, 16);
                    return res;

                case "CLEARDEVICE": //----------------------kasowanie pamieci drukarki--------------------------
                {
                    try {
                        //Kasowanie wszystkiego i reset
                        res = prepareResult(res);
                        int cnt = 10;
                        while ((vstService.SetVSTTask(res) == null) && (cnt-- > 0)) {
                            Thread.sleep(10000);
                        }

                        K29JLibAldelinToolThread.GetLink().runSDF1PClearCmd();
                        Thread.sleep(1000);
                        K29JLibAldelinToolThread.GetLink().runAldelinToolClearCmd();
                        Log.d(LOGGING_TAG, "CLEARDEVICE - task");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure here makes ExecuteTask return null.
                        res = null;
                    }
                }
                break;

                case "IDENTIFY":  //----------------------identyfikacja urządenia------------------------
                    TaxiServiceECRThread.runMessage("Wiadomość identyfikacyjna...");
                    break;

                case "REBOOT": //----------------------restart urządenia-------------------------
                {

                    // The result is sent before powering off, with the same retry loop as
                    // CLEARDEVICE.
                    res = prepareResult(res);
                    // Power off needs cnt still positive afterwards. A success on the first try
                    // leaves 10, but a success on the eleventh try leaves 0 and skips it.
                    int cnt = 10;
                    while ((vstService.SetVSTTask(res) == null) && (cnt-- > 0)) {
                        Thread.sleep(10000);
                    }
                    //Restart
                    if (cnt > 0)
                        K29JLibAldelinToolThread.GetLink().runPowerOff();
                    // Already sent, so ExecuteTask returns null for this command.
                    res = null;
                }
                break;
                case "GETINFO": // --------------------jsonserial info----------------------------------------
                    // Eleven fields: name, seven tax rates from TaxRates indices 0 to 6, the
                    // unique number, the time and a null end, with no status field. Without cached
                    // printer info all fields stay null, which joinByteArray turns into an empty
                    // payload.
                    res.Fields = new String[11];
                    if (VSTDataCache.infoPrinterTotals != null) {
                        res.Fields[0] = "GETINFO";
                        res.Fields[1] = VSTDataCache.infoPrinterTotals.TaxRates.get(0).toString();
                        res.Fields[2] = VSTDataCache.infoPrinterTotals.TaxRates.get(1).toString();
                        res.Fields[3] = VSTDataCache.infoPrinterTotals.TaxRates.get(2).toString();
                        res.Fields[4] = VSTDataCache.infoPrinterTotals.TaxRates.get(3).toString();
                        res.Fields[5] = VSTDataCache.infoPrinterTotals.TaxRates.get(4).toString();
                        res.Fields[6] = VSTDataCache.infoPrinterTotals.TaxRates.get(5).toString();
                        res.Fields[7] = VSTDataCache.infoPrinterTotals.TaxRates.get(6).toString();
                        res.Fields[8] = VSTDataCache.infoPrinterTotals.UniqueNumber;

                        res.Fields[9] = Utils.dateTimeToStr(new Date()); //Czas zakoczenia wykonywania zadania
                        res.Fields[10] = null;            //Komunikat o błędzie
                    }
                    break;
                case "FISCREP": {
                    // Answered with the default OK fields once runDailyRep returns.
                    VSTBackupToServerThread.runDailyRep();
                }
                break;
                case "TASKINTERVAL": {
                    // Stores the first argument as the task interval config value without checking
                    // it.
                    Utils.setVSTCfgValue("OFP_USER_DATA_TASK_INTERVAL", out.Fields[1], context);
                };break;
                case "FLASH_STATS": //----------------------flash statistics------------------------------------
                    // Five fields: name, time, the life_time text, status and a null end; like
                    // GETINFO, all stay null when no printer info is cached.
                    res.Fields = new String[5];
                    if (VSTDataCache.infoPrinterTotals != null) {
                        res.Fields[0] = out.Fields[0];
                        res.Fields[1] = Utils.dateTimeToStr(new Date());

                        FileInputStream fis = null;
                        String flash_life = "";
                        try {
                            String flash_info_file = "/sys/class/mmc_host/mmc0/mmc0:0001/life_time";
                            fis = new FileInputStream(flash_info_file);
                            // The \A delimiter matches only at the start of input, so next()
                            // returns the whole file as one token.
                            Scanner sc = new Scanner(fis).useDelimiter("\\A");
                            flash_life = sc.hasNext() ? sc.next() : "";
                            res.Fields[3] = "OK";
                        } catch (Exception e) {
                            res.Fields[3] = "ERROR";

                        } finally {
                            if (fis != null) {
                                fis.close();
                            }
                        }

                        // Newlines are removed; after a read error flash_life is still empty and
                        // the status is ERROR.
                        res.Fields[2] = flash_life.replace("\n", "");
                        res.Fields[4] = null;            //Komunikat o błędzie
                    }
                    break;
                case "SENDDATAINIT": //-----------------rejestracja device_id vst---------------------------------
                    Client_InsertKeyReg_IN client_vst = new Client_InsertKeyReg_IN();
                    // Sends the device id and key from VSTBackupToServerThread to the service; the
                    // answer is the default OK fields.
                    client_vst.DeviceId = VSTBackupToServerThread.GetDevID().DeviceId;
                    vstService.InsertKeyReqData(client_vst, VSTBackupToServerThread.GetDevID().Key);
                    break;
                case "SENDLOGS": //-----------------wysyłka logów---------------------------------
                {
                    // Fields[1] carries the SendLogs JSON; a failed upload only changes the status
                    // to ERROR.
                    if (!executeSSHcommand(out.Fields[1]))
                        res.Fields[2] = "ERROR";
                }
                break;
            }

            // Null here means CLEARDEVICE failed or REBOOT already sent its result.
            if (res == null)
                return null;

            return prepareResult(res);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds the outgoing packet the same way the incoming one is read: fields joined by 0x1C and
     * Base64 encoded, then STX, that text, its CRC32 as eight upper-case hex digits and EOT. The
     * frame stays in DataByte and its Base64 form goes in Data, and DeviceID is replaced by the id
     * from VSTBackupToServerThread.
     */
    private static Client_VSTTaskResult_IN prepareResult(Client_VSTTaskResult_IN re) throws Exception {
        re.DataByte = joinByteArray(re.Fields, (byte) 0x1C);
        re.DataByte = Base64.encodeBytes(re.DataByte).getBytes();

        CRC32 crc = new CRC32();
        crc.update(re.DataByte, 0, re.DataByte.length);
        String result = String.format("%08X", crc.getValue());

        // Sized exactly as data plus STX, eight CRC digits and EOT, so array() holds only the
        // frame.
        ByteBuffer answerBB = ByteBuffer.allocate(re.DataByte.length + 1 + 8 + 1);
        answerBB.put(PACKET_BEGIN_CH);
        answerBB.put(re.DataByte);
        answerBB.put(result.getBytes());
        answerBB.put(PACKET_END_CH);

        re.DataByte = answerBB.array();

        // Waits for the device id with one check per second, about 100 s in all, then throws and
        // produces no result.
        int i = 100;
        while (VSTBackupToServerThread.GetDevID() == null) {
            SystemClock.sleep(1000);
            if (i <= 0) {
                throw new Exception("Cant`t get device id");
            }
            i--;
        }

        re.DeviceID = VSTBackupToServerThread.GetDevID().DeviceId;
        re.Data = Base64.encodeBytes(re.DataByte, 16);

        return re;
    }

    /**
     * Pobierz obiekt do wykonywania zadań
     */
    public static ExternalTaskInfo getTaskInfo(boolean reset) {
        // Reset zeros both the task info's last check and the static copy.
        if (reset) info.lastCheck = OFDTasksConf_TaskLastCheck = 0;
        return info;
    }

    @Override
    public void run() {
        // Logs and returns, so the thread ends at once; the working flag is not read here.
        NLogger.LogI(LOGGING_TAG, "START VSTTasksConfThread THREAD");
        NLogger.LogI(LOGGING_TAG, "No task in backup - return");
    }

    /**
     * Maps a signed byte to 0..255: (byte)0x90, which is -112, becomes 128 + 16 = 144, and
     * non-negative bytes are unchanged.
     */
    public static short unsignedByteToShort(byte b) {
        if ((b & 0x80) == 0x80) return (short) (128 + (b & 0x7f));
        return (short) b;
    }
}
