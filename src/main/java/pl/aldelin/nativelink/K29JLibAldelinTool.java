/*
 * Runs a command-and-event channel to the native side of the device. Outgoing commands are framed
 * by an OESCommandParser, whose send callback writes the raw bytes through the base class. A
 * background thread reads incoming bytes and feeds them back into the same parser, which passes
 * each decoded packet to handle. The public test and query methods each send one command id
 * through sendAndReceive (waits for a reply packet), sendAndWait (waits for an ACK/NAK byte) or
 * sendAndForget. Unsolicited packets either go to registered handler objects or show and close an
 * Android alert dialog on the main thread; open must be called before anything is read.
 */
package pl.aldelin.nativelink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.aldelin.taxircpservis.utils.Utils;

// control channel using OES protocol
///////////////////////////////////////////////////////////////////////////////////////////////////
public class K29JLibAldelinTool extends K17JLibBase
{
    public final static String TAG = "K29JLibNovitusTool";
    public final static DateFormat ECRDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * Shared by w and e; i has an empty body, so messages passed to it are dropped.
     */
    protected static Logger logger = Logger.getLogger("K17Jlib");

    /**
     * Callback contracts that callers can register. Of these, handle in this class only calls
     * ExamplePacketHandler and DisplayMessageHandler.displayMsg; the other handlers are only
     * stored by their setters.
     */
    public interface ClockChangeHandler{int handleClockChange();}
    public interface BiosMessageHandler{int handleBiosMessage(String data);}
    public interface ExclusiveModeHandler{  int handleExclusiveModeOn(); int handleExclusiveModeOff();};
    public interface DocHandler{int  handleBeginDoc(int docType);               int handleEndDoc(int docType);}
    public interface DailyReportHandler{        int handleDailyReport();}
    public interface PowerOnHandler {           int handlePowerOn();}
    public interface PowerOffHandler{           int handlePowerOff();}
    public interface BeginCmdHandler{           int handleBeginCmd(int cmd);}
    public interface ExceptionHandler{          int handleException(ExceptionInfo info);}
    public interface ECREventHandler{           int handleECREvent(String evtInfo);}
    public interface CriticalErrorHandler{      int handleCriticalError(String MBCMsg);}
    public interface ECopyDataHandler{          int handleECopyData(byte[] data);}
    public interface PrnMonHandler{             int handlePrnMonEnabled(); int handlePrnMonDisabled();}
    public interface DisplayMessageHandler{     int displayMsg(int messageId, String title, String message); int hideMsg(int messageId);}
    public interface MemoryDumpHandler{         int handleMemoryDump(byte[] data);}
    public interface SuspendHandler{ int handleSuspend(); }


    /**
     * Single-byte payloads for sendEvent, which sends one of them as the whole body of an
     * OES_CTRL_COMMAND_EVENT packet.
     */
    public static final byte EVENT_SCREEN_OFF = 1;
    public static final byte EVENT_SCREEN_ON = 2;
    public static final byte EVENT_SHUTDOWN = 3;

    /**
     * REQUEST arrives from the native side carrying a message id, title and text and is decoded in
     * handle; RESULT is what sendShowMessageResult sends back for that id.
     */
    public static final int OES_CTRL_COMMAND_MESSAGE_ID_REQUEST = 1000;
    public static final int OES_CTRL_COMMAND_MESSAGE_ID_RESULT = 1001;

    /**
     * Command ids. The methods below pass the same id to sendAndReceive both as the command and as
     * the reply id it expects.
     */
    public static final int OES_CTRL_COMMAND_ECHO = 0xfb;
    public static final int OES_CTRL_COMMAND_BUZZER_TEST = 101;
    public static final int OES_CTRL_COMMAND_PRINTER_MECHANISM_TEST = 103;
    public static final int OES_CTRL_COMMAND_BATTERY_RAM_TEST = 105;
    public static final int OES_CTRL_COMMAND_PAPER_SENSOR_TEST = 107;
    public static final int OES_CTRL_SET_ETHERNET_TEST_CMD = 108;
    public static final int OES_CTRL_COMMAND_SET_MAC_ADDRESS = 142;
    public static final int OES_CTRL_COMMAND_ACTIVE_DRAWER_TEST = 143;
    public static final int OES_CTRL_COMMAND_CHARGER_ACC_TEST = 106;
    public static final int OES_CTRL_COMMAND_NFC_TEST = 131;
    public static final int OES_CTRL_COMMAND_SET_READOUT_PROTECT_TEST = 121;
    public static final int OES_CTRL_COMMAND_CHARGER_CONNECTION_TEST = 109;
    public static final int OES_CTRL_COMMAND_FLASH_SIZE_TEST = 110;
    public static final int OES_CTRL_COMMAND_RTC_TEST = 104;
    public static final int OES_CTRL_COMMAND_ANALOG_MEASUREMENT = 111;
    public static final int OES_CTRL_COMMAND_RUN_CMD = 102;
    public static final int OES_CTRL_COMMAND_FIRMWARE_REQ= 116;
    public static final int OES_CTRL_COMMAND_SHOW_MESSAGE = 113;
    public static final int OES_CTRL_COMMAND_CLOSE_MESSAGE = 114;
    public static final int OES_CTRL_COMMAND_EVENT = 118;
    public static final int OES_CTRL_COMMAND_SEND_FILE_TO_FTP = 117;
    public static final int OES_CTRL_COMMAND_CONSOLE_READY_FOR_MSG = 120;
    public static final int OES_CTRL_COMMAND_REQ_POWER_INFO = 112;
    public static final int OES_CTRL_COMMAND_MBC_PRN_RESUME = 122;
    public static final int OES_CTRL_COMMAND_MBC_PRN_SET_CONTRAST = 123;
    public static final int OES_CTRL_COMMAND_MBC_PRN_GET_CONTRAST = 124;
    public static final int OES_CTRL_COMMAND_MBC_PRN_GET_ODOMETER= 125;
    public static final int OES_CTRL_COMMAND_MBC_SET_ACTIVEDRAWER = 126;
    public static final int OES_CTRL_COMMAND_MBC_GET_ACTIVEDRAWER = 127;
    public static final int OES_CTRL_COMMAND_CHANGE_MODE_PRINTER = 128;
    public static final int OES_CTRL_COMMAND_SET_LOG_ONOFF = 129;
    public static final int OES_CTRL_COMMAND_GET_LOG_ONOFF = 130;
    public static final int OES_CTRL_COMMAND_KILL_YOURSELF = 132;
    public static final int OES_CTRL_COMMAND_DECRYPT_NATIVESRV = 119;
    public static final int OES_CTRL_COMMAND_FISCAL_MEMORY_TEST = 134;
    public static final int OES_CTRL_COMMAND_CLIENT_DISP_TEST = 135;
    public static final int OES_CTRL_COMMAND_CLIENT_DISP_BLIGHT_TEST = 136;
    public static final int OES_CTRL_COMMAND_TPM_TEST = 137;
    public static final int OES_CTRL_COMMAND_MBC_VERSION_TEST  = 138;
    public static final int OES_CTRL_COMMAND_MBC_LIION_BATTERY_TEST  = 140;
    public static final int OES_CTRL_COMMAND_MBC_SERVIS_SWITCH_TEST  = 141;
    public static final int OES_CTRL_COMMAND_ETHERNET_CABLE_TEST  = 139;
    public static final int OES_CTRL_COMMAND_PRINT_TEXT_LINE  = 144;
    public static final int OES_CTRL_COMMAND_AUTOMBC_POWER_STATUS = 151;
    public static final int OES_CTRL_COMMAND_AUTOMBC_PRINTER_ERROR = 152;
    public static final int OES_CTRL_COMMAND_PRINT_GRAPHIC_LINE = 145;

    public static final int OES_CTRL_COMMAND_RAM_TEST= 133;

    public static final int NEXT = 0;
    public static final int NEXT_ONLINE = 1;
    public static final int ONE = 2;

    public static final int KEYBOARD_LOOPBACK = 0;
    public static final int KEYBOARD_PORT = 1;
    public static final int KEYBOARD_SYSTEM = 2;


    protected static void i(String s)
    {
    }

    /**
     * Request flags. Here they are only set by the run* methods, and runTransferLogs is read back
     * by waitForTransferFinish.
     */
    boolean runSDF1PClear = false;
    boolean runAldelinToolClear = false;
    boolean runPowerOff = false;
    boolean runTransferLogs = false;
    String transferLogsPath = "";
    String transferLogsFile = "";
    /**
     * Passed to Utils.showAlertDialog when a show-message packet arrives, so setContext should be
     * called before such a packet can come in.
     */
    Context context = null;
    /**
     * Only read and written inside runnables posted to the main looper, so all access happens on
     * one thread without a lock.
     */
    AlertDialog dialog = null;

    public void setContext(Context appCtx)
    {
        context = appCtx;
    }

    protected static void w(String s)
    {
        logger.log(Level.WARNING, s);
    }
    protected static void e(String s)
    {
        logger.log(Level.SEVERE, s);
    }

    /**
     * Every handler starts as null; handle checks for null before calling, so an unset handler
     * just makes the packet fall through to return 0.
     */
    ExamplePacketHandler          examplePacketHandler;
    ExclusiveModeHandler          exclusiveModeHandler;
    PrnMonHandler                 prnMonHandler;
    ExceptionHandler              exceptionHandler;
    PowerOnHandler                powerOnHandler;
    PowerOffHandler               powerOffHandler;
    BeginCmdHandler               beginCmdHandler;
    DocHandler                    docHandler;
    DailyReportHandler            dailyReportHandler;
    ClockChangeHandler            clockChangeHandler;
    ECopyDataHandler              eCopyDataHandler;
    MemoryDumpHandler             memoryDumpHandler;
    ECREventHandler               ecrEventHandler;
    SuspendHandler                suspendHandler;
    BiosMessageHandler            biosMessageHandler;
    CriticalErrorHandler          criticalErrorHandler;
    DisplayMessageHandler         displayMessageEventHandler;

    public  void setExamplePacketHandler(ExamplePacketHandler v){    examplePacketHandler = v;}
    public  void setExclusiveModeHandler(ExclusiveModeHandler v){    exclusiveModeHandler = v;}
    public  void setPrnMonHandler       (PrnMonHandler v){           prnMonHandler = v;}
    public  void setExceptionHandler    (ExceptionHandler v){        exceptionHandler = v;}
    public  void setPowerOnHandler      (PowerOnHandler v){          powerOnHandler = v;}
    public  void setPowerOffHandler     (PowerOffHandler v){         powerOffHandler = v;}
    public  void setBeginCmdHandler     (BeginCmdHandler v){         beginCmdHandler = v;}
    public  void setDocHandler          (DocHandler v){              docHandler = v;}
    public  void setDailyReportHandler  (DailyReportHandler v){      dailyReportHandler = v;}
    public  void setClockChangeHandler  (ClockChangeHandler v){      clockChangeHandler = v;}
    public  void setECopyDataHandler    (ECopyDataHandler v){        eCopyDataHandler = v;}
    public  void setMemoryDumpHandler    (MemoryDumpHandler v){        memoryDumpHandler = v;}
    public  void setECREventHandler     (ECREventHandler v){         ecrEventHandler = v;}
    public  void setSuspendHandler      (SuspendHandler v){          suspendHandler = v;}
    public  void setBiosMessageHandler  (BiosMessageHandler v){      biosMessageHandler = v;}
    public  void setCriticalErrorHandler(CriticalErrorHandler v){    criticalErrorHandler = v;}
    public  void setDisplayMessageEventHandler(DisplayMessageHandler v){ displayMessageEventHandler = v;}

    // packets
    public static class ExamplePacket
    {
        /**
         * The constructor ignores both arguments, so an ExamplePacket carries no data to the
         * handler.
         */
        ExamplePacket(int cmd, byte[] data){}
    }
    public interface ExamplePacketHandler
    {
        int handleExamplePacket(K29JLibAldelinTool.ExamplePacket pkt);
    }


    /**
     * Decodes a 4-byte little-endian code followed by a fixed 64-byte ASCII field, so data needs
     * at least 68 bytes or the reads throw BufferUnderflowException.
     */
    public static class ExceptionInfo
    {
        public final int Code;
        public final String Message;

        ExceptionInfo(byte[] data)
        {
            ByteBuffer bb = ByteBuffer.wrap(data);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            Code = bb.getInt();
            byte[] dst = new byte[64];
            bb.get(dst);
            // NUL padding is stripped. For example, a field holding "ERR" followed by 61 zero
            // bytes gives Message "ERR".
            Message= new String(Charset.forName("ASCII").decode(ByteBuffer.wrap(dst)).array()).replace("\0","");
        }

        @Override public String toString(){return "Code:"+Code + " Message:"+ Message;}
    }

    //----------------------------------------------------------------
    protected OESCommandParser parser = new OESCommandParser();
    /**
     * Shared between caller threads and the reader thread, hence volatile. StopReq ends the read
     * loop, Runned guards the single thread.start, and Enabled gates whether the loop calls read.
     */
    private volatile boolean MbcThStopReq = false;
    private volatile boolean MbcThRunned = false;
    private volatile boolean MbcThEnabled = false;

    public K29JLibAldelinTool()
    {
        // Passes the control-tool type to the base class before the parser is set up.
        super(K17JLibTypes.TYPE_ALDELIN_TOOL);
        Log.d(TAG, "--- create K17JLibControl ----");

        // 8096 is the size handed to the parser's Init. The listener links the parser to this
        // class: decoded packets go out to handle, and encoded bytes come back to be written to
        // the port.
        parser.Init(8096, new OESCommandParserListener()
        {
            // The int returned by handle is passed back to the parser unchanged.
            public int OnPacketCallback(int c, byte[] data, int len)
            {
                return handle(c, data);
            }
            public int SendDataCallback(byte[] data, int offset, int count)
            {
                // Copies only the requested slice, because the base write takes a whole array.
                byte[] rawPacket = new byte[count];
                System.arraycopy(data, offset, rawPacket, 0, count);
                if(K29JLibAldelinTool.super.write(rawPacket) == 0) //retrurn 0 - error during write
                {
                    // restart port if write failed
                    Log.d(TAG, "Restart port to native");
                    // After a failed write the port is reopened, but count is still returned, so
                    // the parser gets no sign that this packet was lost.
                    K29JLibAldelinTool.super.close();
                    K29JLibAldelinTool.super.open();
                }
                return count;
            }
        });
    }

    /**
     * Returns whatever parser.SendPacket returns. No reply is awaited, so these calls do not block
     * on the native side.
     */
    protected int sendAndForget(int cmd, byte[] data){return sendAndForget(cmd, data, data.length);}
    protected int sendAndForget(int cmd, byte[] data, int len){return parser.SendPacket(cmd, data, len);}
    protected int sendAndWait(int cmd, byte[] data) { return sendAndWait(cmd, data,data.length); }

    /**
     * Synchronized on this, like sendAndReceive, so only one request waits for a reply at a time
     * and replies cannot be matched to the wrong caller.
     */
    protected synchronized int sendAndWait(int cmd, byte[] data, int len)
    {
        OESAsyncResponseWaiter waiter = new OESAsyncResponseWaiter();
        waiter.RespondType = OESCommandParser.OES_CMD_PARSER_RESP_TYPE_ACKORNAK;
        // The one-byte buffer is preset to 0, so a reply that never arrives leaves 0 there and
        // ends in the default result.
        waiter.RespondBuffer = new byte[]{0};
        int response;
        try
        {
            // Waits up to 1500 ms. The parser's return value is ignored; the outcome is read only
            // from the first byte of the buffer.
            parser.SendCommandAndWaitForRespond(cmd,data ,len ,waiter ,  1500);
            response = waiter.RespondBuffer[0];
        } catch (InterruptedException ex) {return 0;}

        // 0x06 (ASCII ACK) maps to 1, and 0x15 (ASCII NAK) maps to -1. Any other byte, the
        // untouched 0, or an interrupt gives 0.
        switch (response)
        {
            case 0x06: return 1;
            case 0x15: return -1;
        }
        return 0;
    }

    protected byte[] sendAndReceive(int cmd, byte[] data,int timeout)
    {
        return sendAndReceive(cmd, data,data.length,timeout);
    }

    /**
     * The reply must be a packet whose command id equals cmd; it lands in a 4095-byte buffer.
     */
    protected synchronized byte[] sendAndReceive(int cmd, byte[] data,int len,int timeout)
    {
        OESAsyncResponseWaiter waiter = new OESAsyncResponseWaiter();
        waiter.RespondType = OESCommandParser.OES_CMD_PARSER_RESP_TYPE_PACKET;
        waiter.RespondBuffer = new byte[4095];
        waiter.RespondBufferLen = waiter.RespondBuffer.length;
        waiter.ExpectedRespondCharOrCommandId = cmd;
        try
        {
            // Only a parser result of 1 returns data, trimmed to RespondLen. For example, a
            // 12-byte reply gives a 12-byte array, and any other result gives null, so callers
            // must expect null.
            return parser.SendCommandAndWaitForRespond(cmd,data,len,waiter, timeout) == 1
                    ? Arrays.copyOf(waiter.RespondBuffer, waiter.RespondLen) : null;
        }
        catch (InterruptedException e) { e.printStackTrace();
            return null;
        }
    }

    /**
     * Entry point for every packet the parser decodes. The return value goes back through
     * OnPacketCallback, and cases without their own return fall through to 0.
     */
    protected int handle(int cmd, final byte[] data)
    {
        switch (cmd)
        {
            case 0x00: if(examplePacketHandler != null) {return examplePacketHandler.handleExamplePacket(new ExamplePacket(cmd, data));} break;
            case OES_CTRL_COMMAND_MESSAGE_ID_REQUEST:
            {
                // No handler means the packet is ignored. Otherwise data must be at least 388
                // bytes (4 + 128 + 256), or a get throws BufferUnderflowException.
                if(displayMessageEventHandler != null)
                {
                    // layout: id (4 bytes), title (128 bytes), message (256 bytes)
                    byte[] title = new byte[128];
                    byte[] message = new byte[256];
                    ByteBuffer bb = ByteBuffer.allocate(data.length);
                    bb.put(data);
                    // The ByteBuffer keeps its default big-endian order here, unlike
                    // ExceptionInfo, which reads little-endian.
                    int msgId = bb.getInt(0);
                    bb.position(4);
                    bb.get(title, 0, 128);
                    bb.position(132);
                    bb.get(message, 0, 256);
                    try
                    {
                        // Both fields are decoded as Cp1250 with their full fixed length, so any
                        // trailing NULs stay in the strings passed to displayMsg.
                        return displayMessageEventHandler.displayMsg(msgId, new String(title, "Cp1250"), new String(message, "Cp1250"));
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        return 0;
                    }
                }
                break;
            }
            case OES_CTRL_COMMAND_SHOW_MESSAGE:
            {
                // Dialogs must be created and changed on the UI thread, so the work is posted to
                // the main looper. This handle call then returns 0 at once.
                Handler mainThread = new Handler(Looper.getMainLooper());

                    mainThread.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A dialog that is already open gets its text replaced, so repeated
                            // show packets update one dialog instead of stacking new ones.
                            if (dialog != null)
                            {
                                dialog.setMessage(new String(data, Charset.forName("Cp1250")));
                            }
                            else
                            {
                                dialog = Utils.showAlertDialog(new String(data, Charset.forName("Cp1250")), context, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The listener's dialog parameter shadows the field, hence
                                        // the qualified access. Clearing the field lets the next
                                        // show packet create a fresh dialog.
                                        K29JLibAldelinTool.this.dialog.dismiss();
                                        K29JLibAldelinTool.this.dialog = null;
                                    }
                                });
                            }
                        }
                    });
                break;
            }
            case OES_CTRL_COMMAND_CLOSE_MESSAGE:
            {
                Handler mainThread = new Handler(Looper.getMainLooper());
                // Posted to the same main looper as the show runnable, so it runs after any show
                // posted earlier. If no dialog is open it does nothing.
                mainThread.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
                break;
            }
        }

        return 0;
    }

    /**
     * Most of these methods send a single space as the payload, wait up to 5000 ms and return the
     * raw reply bytes, or null on timeout or failure.
     */
    public byte[] echo(byte[] data)                 {return sendAndReceive(OES_CTRL_COMMAND_ECHO,data,5000); }
    public byte[] buzzerTest()                      {return sendAndReceive(OES_CTRL_COMMAND_BUZZER_TEST,new byte[]{' '},5000); }
    public byte[] printerMechanismTest()            {return sendAndReceive(OES_CTRL_COMMAND_PRINTER_MECHANISM_TEST,new byte[]{' '},5000); }
    public byte[] ramTest()                         {return sendAndReceive(OES_CTRL_COMMAND_RAM_TEST,new byte[]{' '},5000); }
    public byte[] serviceSwitchTest()         {return sendAndReceive(OES_CTRL_COMMAND_MBC_SERVIS_SWITCH_TEST,new byte[]{' '},5000); }
    public byte[] batteryRamTest()                  {return sendAndReceive(OES_CTRL_COMMAND_BATTERY_RAM_TEST,new byte[]{' '},5000); }
    /**
     * The text is encoded in CP1250 and sent without waiting for a reply; align does not reach the
     * payload.
     */
    public void printLineTest(String string, int align) {sendAndForget(OES_CTRL_COMMAND_PRINT_TEXT_LINE, string.getBytes(Charset.forName("CP1250")));}
    public byte[] batteryIdTest()             {return sendAndReceive(OES_CTRL_COMMAND_MBC_LIION_BATTERY_TEST,new byte[]{' '},5000); }
    public byte[] paperSensorTest()                 {return sendAndReceive(OES_CTRL_COMMAND_PAPER_SENSOR_TEST,new byte[]{' '},5000); }
    /**
     * Only the host bytes, in the platform default charset, are sent, and this test waits up to
     * 15000 ms instead of 5000.
     */
    public byte[] ethernetTest(String host, int port) {return sendAndReceive(OES_CTRL_SET_ETHERNET_TEST_CMD, (host).getBytes(), 15000); }
    public byte[] setSerialAndMacAddress(String serial, int maxCharCnt){return sendAndReceive(OES_CTRL_COMMAND_SET_MAC_ADDRESS, (serial).getBytes(),5000); }
    public byte[] activeDrawerTest()                {return sendAndReceive(OES_CTRL_COMMAND_ACTIVE_DRAWER_TEST,new byte[]{' '},5000); }
    public byte[] chargerAccTest()                  {return sendAndReceive(OES_CTRL_COMMAND_CHARGER_ACC_TEST,new byte[]{' '},5000); }
    public byte[] nfcTest()                         {return sendAndReceive(OES_CTRL_COMMAND_NFC_TEST,new byte[]{' '},5000); }
    public byte[] setReadOutProtectTest()           {return sendAndReceive(OES_CTRL_COMMAND_SET_READOUT_PROTECT_TEST,new byte[]{' '},5000); }
    public byte[] chargerConnectionTest()           {return sendAndReceive(OES_CTRL_COMMAND_CHARGER_CONNECTION_TEST,new byte[]{' '},5000); }
    public byte[] flashSizeTest()                   {return sendAndReceive(OES_CTRL_COMMAND_FLASH_SIZE_TEST,new byte[]{' '},5000); }
    public byte[] rtcTest()                         {return sendAndReceive(OES_CTRL_COMMAND_RTC_TEST,new byte[]{' '},5000); }
    /**
     * Payload is id then result, each a 4-byte big-endian int. For example, id 7 and result 1 give
     * 00 00 00 07 00 00 00 01.
     */
    public byte[] sendShowMessageResult(int id, int result)            {return sendAndReceive(OES_CTRL_COMMAND_MESSAGE_ID_RESULT, ByteBuffer.allocate(8).putInt(id).putInt(result).array(),5000);}
    /**
     * The caller's bytes go out as they are, and the return value is SendPacket's result.
     */
    public int    runShellCmd(byte[] data) {return sendAndForget(OES_CTRL_COMMAND_RUN_CMD, data); }
    public byte[] readPowerInfo(){ return sendAndReceive(OES_CTRL_COMMAND_REQ_POWER_INFO,new byte[]{' '},5000);}
    public byte[] sendToFTP(String host, String filename)
    {
        // Payload is host and filename joined by a semicolon, in the platform default charset.
        String data = host + ";" + filename;
        return sendAndReceive(OES_CTRL_COMMAND_SEND_FILE_TO_FTP, data.getBytes(),5000);
    }
    public String[] reqVersionInfo()
    {
        try
        {
            // A null reply makes new String throw; the catch turns that into a null result.
            // Otherwise the reply is split on ';', so "a;b;c" gives three entries.
            byte[] version = sendAndReceive(OES_CTRL_COMMAND_FIRMWARE_REQ, new byte[]{' '},5000);
            return new String(version).split(";");
        }
        catch (Exception e){return null;}
    }
    public byte[] readMBCMessage(){return sendAndReceive(OES_CTRL_COMMAND_SHOW_MESSAGE,new byte[]{' '},5000);}
    public byte[] readCloseMBCMessage(){return sendAndReceive(OES_CTRL_COMMAND_CLOSE_MESSAGE,new byte[]{' '},5000);}
    /**
     * Waits for the reply like the other commands but discards it.
     */
    public void   sendEvent(byte event) {sendAndReceive(OES_CTRL_COMMAND_EVENT,new byte[]{event},5000);}
    public byte[] sendReadyMBCMessage(){return sendAndReceive(OES_CTRL_COMMAND_CONSOLE_READY_FOR_MSG,new byte[]{' '},5000);}
    public byte[] setContrast(String s){ return sendAndReceive(OES_CTRL_COMMAND_MBC_PRN_SET_CONTRAST, s.getBytes(), 5000);}
    public byte[] getContrast(){ return sendAndReceive(OES_CTRL_COMMAND_MBC_PRN_GET_CONTRAST,new byte[]{' '},5000);}
    public byte[] getActiveDrawer(){ return sendAndReceive(OES_CTRL_COMMAND_MBC_GET_ACTIVEDRAWER,new byte[]{' '},5000);}
    public void   setActiveDrawer(String s) {  sendAndForget(OES_CTRL_COMMAND_MBC_SET_ACTIVEDRAWER, s.getBytes());}
    /**
     * Sends "1" or "0"; passing a null Boolean throws NullPointerException when it is unboxed.
     */
    public void   enableNativeLogs(Boolean b) {if(b) sendAndForget(OES_CTRL_COMMAND_SET_LOG_ONOFF, "1".getBytes()); else sendAndForget(OES_CTRL_COMMAND_SET_LOG_ONOFF, "0".getBytes());}
    public byte[] isNativeLogsEnabled() {return sendAndReceive(OES_CTRL_COMMAND_GET_LOG_ONOFF,new byte[]{' '},5000);}
    public byte[] getOdometr(){ return sendAndReceive(OES_CTRL_COMMAND_MBC_PRN_GET_ODOMETER,new byte[]{' '},5000);}
    public byte[] setPrinterMode(boolean enabled){ return sendAndReceive(OES_CTRL_COMMAND_CHANGE_MODE_PRINTER, (enabled ? "1" : "0").getBytes(),5000); }
    public byte[] fiscalMemoryTest()                   {return sendAndReceive(OES_CTRL_COMMAND_FISCAL_MEMORY_TEST, new byte[]{' '},5000);}
    public byte[] clientDisplayTest()                   {return sendAndReceive(OES_CTRL_COMMAND_CLIENT_DISP_TEST, new byte[]{' '},5000);}
    public byte[] ethernetCableTest()                   {return sendAndReceive(OES_CTRL_COMMAND_ETHERNET_CABLE_TEST, new byte[]{' '},5000);}
    public byte[] clientDisplayBacklightTest()                   {return sendAndReceive(OES_CTRL_COMMAND_CLIENT_DISP_BLIGHT_TEST, new byte[]{' '},5000);}
    public byte[] TPMTest()                   {return sendAndReceive(OES_CTRL_COMMAND_TPM_TEST, new byte[]{' '},5000);}
    public byte[] MbcVersionTest()                   {return sendAndReceive(OES_CTRL_COMMAND_MBC_VERSION_TEST, new byte[]{' '},5000);}

    /**
     * These only raise flags; nothing in this class acts on them or clears them.
     */
    public void runSDF1PClearCmd() {runSDF1PClear = true;}
    public void runAldelinToolClearCmd() {runAldelinToolClear = true;}
    public void runPowerOff() {runPowerOff = true;}

    public void runTransferLogs(String logPath, String mask)
    {
        runTransferLogs = true;
        // A slash is always appended, so "logs" becomes "logs/" and a path that already ends in
        // '/' gets a second one.
        transferLogsPath = logPath + "/";
        transferLogsFile = mask;
    }
    public boolean waitForTransferFinish()
    {
        // Stays true after runTransferLogs until something else clears the flag; no code here
        // resets it.
        return runTransferLogs;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    private    Thread thread = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            // One 1024-byte buffer is reused on every pass. Only the first n bytes are passed on,
            // so stale bytes beyond n do no harm.
            byte[] buffer = new byte[1024];
            while( MbcThStopReq==false )
            {
                if(MbcThEnabled)
                {
                    try
                    {
                            int n = read(buffer, 1024);
                            // Data goes straight to the parser, which can call handle on this same
                            // thread. A negative result backs off for 100 ms, while 0 loops again
                            // at once.
                            if (n > 0)
                            {
                                parser.IncommingData( buffer, n);
                            }
                            else if(n<0)
                            {
                                SystemClock.sleep(100);
                            }
                    } catch (Exception e)
                    {
                        // An exception is only logged, and the loop keeps running until a stop is
                        // requested.
                        Log.d("K17JSrv","Native communication exception on read"+e.getMessage());
                    }
                }
                else
                {
                    // While reading is disabled, the loop polls every 200 ms so it can react to
                    // open or close without spinning.
                    SystemClock.sleep(200);
                }
            }
        }
    });

    @Override
    public int open()
    {
        // The base port is opened before reads are enabled, so the thread never reads a closed
        // port. Its return value is ignored, and this method returns 1 even if something failed.
        super.open();
        try
        {
            // A Thread can be started only once, so the flag keeps a second open from calling start
            // again. close ends the loop for good.
            if (!MbcThRunned)
            {
                MbcThRunned = true;
                thread.start();
            }
            MbcThEnabled = true;
        } catch (Exception e)
        {
            Log.d(TAG,"Unable to open port to native");
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int close()
    {
        // Reading is disabled and the loop told to end, so the thread stops calling read before
        // the port is closed.
        MbcThEnabled=false;
        MbcThStopReq=true;
        Log.d(TAG, "------ K17JLibControl close begin -------");
        try
        {
            // Gives the loop up to 1100 ms to see the stop flag; if it is still alive, it is
            // interrupted and close goes on without waiting further.
            thread.join(1100);
            if (thread.isAlive())
            {
                thread.interrupt();
            }
        }
        catch(Exception e){Log.d(TAG, "K17JLibControl close exception");e.printStackTrace();}

        // The base port is closed only after the reader has been stopped or given up on.
        super.close();
        // Cleared again so the flag reads false once close returns.
        MbcThEnabled=false;
        Log.d(TAG,"K17JLibControl close done");
        return 1;
    }
}
