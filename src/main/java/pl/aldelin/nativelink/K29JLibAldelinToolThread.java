/*
 * Runs one background thread that opens the native link, shows and hides dialogs when the link
 * asks, and while the app's info refresh is active polls for work about once a second. Static
 * fields hold the single link, context and current test, so StartAldelinToolThread must run before
 * the static getters, and TestRun before the Test* queries. Each active pass can drive a test,
 * refreshes power, version and IMSI data every 20 seconds, sends the ready message once, and turns
 * request flags set on the link into shell commands. StopAldelinToolThread only clears the working
 * flag, after which the loop ends and closes the link.
 */
package pl.aldelin.nativelink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.optitest.tests.TestBase;
import pl.aldelin.taxircpservis.MainActivity;
import pl.aldelin.taxircpservis.NLogger;
import pl.aldelin.taxircpservis.StatsInfoFromECR;
import pl.aldelin.taxircpservis.utils.Utils;

public class K29JLibAldelinToolThread extends Thread {
	
	static Thread workerThread; 
	/**
	 * Guards against a second start; it is set before the thread starts and cleared only by
	 * StopAldelinToolThread.
	 */
	private static AtomicBoolean working = new AtomicBoolean(false);
	private static K29JLibAldelinTool link = null;
	public static final String TAG = "K29JLibNovitusToolThread";
	private static  Context ctx;
	private static TestBase testInstance;
	AlertDialog dialog = null;
	/**
	 * Each start while the flag is clear builds a fresh link bound to the given context, replacing
	 * the static link and context.
	 */
	public static void StartAldelinToolThread(android.content.Context context)
	{
		if (working.get()) {
			NLogger.LogW(TAG, "thread already running");
			return;
		}
		else
		{
			link =  new K29JLibAldelinTool();
			link.setContext(context);
			ctx = context;
			working.set(true);
			workerThread = new K29JLibAldelinToolThread();
			NLogger.LogI(TAG, "run thread");
			workerThread.start();
		}
	}
	public static K29JLibAldelinTool GetLink()
	{
		return link;
	}
	/**
	 * Must be called before TestIsComplete, TestGetResult or TestGetResponse, which dereference
	 * testInstance.
	 */
	public static void TestRun(TestBase test)
	{
		testInstance = test;
		testInstance.Run();
	}
	
	public static boolean TestIsComplete()
	{
		return testInstance.IsComplete();
	}
	
	public static boolean TestGetResult()
	{
		return testInstance.GetResult();
	}
	
	public static byte[] TestGetResponse()
	{
		return testInstance.GetResponse();
	}
	
	/**
	 * Decodes the link's message as Cp1250; any failure, including no link yet, yields an empty
	 * string.
	 */
	public static String GetMBCMessage() {
		String str="";
		try {
			byte[] data = link.readMBCMessage();
			str=new String(data,"Cp1250");
		} catch (Exception e){
		}
		return str;
	}

	/**
	 * Closed means the first decoded character is '1'; empty data or any exception gives false.
	 */
	public static boolean GetCloseMBCMessage() {
		boolean isClose=false;
		try {
			byte[] data = link.readCloseMBCMessage();
			String str=new String(data,"Cp1250");
			isClose=str.charAt(0)=='1';
		} catch (Exception e){
		}
		return  isClose;
	}
	
	/**
	 * Returns the link's array unchanged when it isn't null, otherwise two " - " placeholders; run
	 * passes element 1 then element 0 to setVersions.
	 */
	public static String[] GetVersionsInfo() {
		String[] vInfo = {" - "," - "};
		try {
			String[] reqInfo=link.reqVersionInfo();
			if(reqInfo!=null)
				return reqInfo;
		} catch (Exception e){
		}
		return  vInfo;
	}
	
	/**
	 * Only a reply of exactly 8 fields whose first field is "2" is decoded; otherwise all seven
	 * entries stay " - ". Fields 1 and 2 pick fixed labels, and field 3 maps codes 0 to 4 to
	 * labels and leaves any other code as " - ".
	 */
	public static String[] GetPowerInfo() {
		String[] pInfo = {" - "," - "," - "," - "," - "," - "," - "};
		try {
			String str=new String(link.readPowerInfo(),StandardCharsets.UTF_8);
			// Limit -1 keeps trailing empty fields, so a reply ending in ";" still counts toward
			// the 8.
			String[] split = str.split("\\;", -1); 
			if(split.length == 8) {
				 if(split[0].compareTo("2")==0) {
					 pInfo[0]=split[1].compareTo("1")==0?"zasilanie":"praca z baterii";
					 pInfo[1]=split[2].compareTo("0")==0?"roz\u0142adowana":"ok";
					 if(split[3].compareTo("0")==0)
						 pInfo[2]="roz\u0142adowana";
					 else if(split[3].compareTo("1")==0)
						 pInfo[2]="niski poziom";
					 else if(split[3].compareTo("2")==0)
						 pInfo[2]="ok";
					 else if(split[3].compareTo("3")==0)
						 pInfo[2]="\u0142adowanie";
					 else if(split[3].compareTo("4")==0)
						 pInfo[2]="poza zakresem";	
					 // Voltages arrive as hundredths without a point: "1234" becomes "12.34V". A
					 // field shorter than two characters throws, and the catch returns the entries
					 // filled so far with the rest as " - ".
					 pInfo[3]=String.format("%s.%sV", split[4].substring(0,split[4].length()-2), split[4].substring(split[4].length()-2));
					 pInfo[4]=String.format("%s.%sV", split[5].substring(0,split[5].length()-2), split[5].substring(split[5].length()-2));
					 pInfo[5]=String.format("%s.%sV", split[6].substring(0,split[6].length()-2), split[6].substring(split[6].length()-2));
					 // A value of "85" becomes "85%".
					 pInfo[6]=String.format("%s%s",split[7],"%");
				 }
			}
		} catch (Exception e){
		}
		return  pInfo;
	}
	public void run() {
		link.open();		
		
		link.displayMessageEventHandler = new K29JLibAldelinTool.DisplayMessageHandler() {
    	@Override
		public int displayMsg(int msg_style, String msg_title, String msg_val) {

    		// One dialog at a time: a message arriving while one is shown is dropped, and a null
    		// or empty value shows nothing.
    		if(dialog==null)
    		{

  			if(msg_val!=null)
    			if(msg_val.length()>0)
    			{
    				final String finalReadMessage=msg_title+" "+msg_val;
    				// Posted to the main looper so the dialog is created on the UI thread; the
    				// dialog field is set only when that task runs.
    				new Handler (Looper.getMainLooper()).post(new Runnable() {
    					public void run() {
    						 dialog = Utils.showAlertDialog(finalReadMessage, ctx,null);
    			  			}
    				});
    			}

    		}


	    	return 0;
		}
    	

		@Override
		public int hideMsg(int msg_style) {
			if(dialog!=null) {
			dialog.dismiss();
			dialog=null;
			}
			return 0;
		}
    };
    
    		// Read once per run; it decides whether the loop drives testInstance.Process.
    		String recoveryMode = Utils.getProperty("nov.recovery.mode");
    
		long lastInfoRefresh = 0;
		boolean firstMBC=true;
		while (working.get()) {
			try {
				if(MainActivity.IsInfoDateRefreshActive()) {
					
					if(testInstance != null && recoveryMode.compareTo("optitest") == 0 )
					{
						testInstance.Process();
					}
					
					// Because lastInfoRefresh starts at 0 the first active pass refreshes at once,
					// then at most every 20 000 ms.
					if(System.currentTimeMillis() - lastInfoRefresh > 20*1000) {
						lastInfoRefresh = System.currentTimeMillis();
						String[] info = GetPowerInfo();
						StatsInfoFromECR.setBatteryVoltage(info[0], info[1], info[2], info[3], info[4], info[5], info[6]);
						info = GetVersionsInfo();
						StatsInfoFromECR.setVersions(info[1], info[0]);
							
						// The getDeviceId result is discarded; the IMSI is stored only on API 26
						// and up, and any exception here just skips the rest of this step.
						try {
							TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	                        telephonyManager.getDeviceId();
							if (Build.VERSION.SDK_INT >= 26)
								StatsInfoFromECR.setIMSI(telephonyManager.getSubscriberId());
							
						} catch (Exception e) {
						}
						MainActivity.InfoDateRefreshReq();	
					}
					
					
					// Runs on the first pass and after every caught exception: a stored yyyy-MM-dd
					// date already in the past turns native logging off, while an empty or
					// unparsable value throws and is only printed.
					if(firstMBC) {
						SharedPreferences sharedPreferences = ctx.getSharedPreferences("k29", Context.MODE_PRIVATE);
						String nativeLogsDataTo = sharedPreferences.getString("native_logs_date", "");						
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							java.util.Date date = dateFormat.parse(nativeLogsDataTo);
							java.util.Date currentDate = new Date();
							if (currentDate.after(date)) {
								K29JLibAldelinToolThread.GetLink().enableNativeLogs(false);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
					if(firstMBC)
					{
						// Sent once per start and again after any error, since firstMBC is cleared
						// right after.
						link.sendReadyMBCMessage();
						firstMBC=false;
					}
					
					// These flags are cleared before their command runs, so a command that throws
					// is not repeated.
					if(link.runSDF1PClear) {
						link.runSDF1PClear=false;
						link.runShellCmd("pm clear pl.aldelin.hdsoft && sleep 10 && am start -n 'pl.aldelin.hdsoft/pl.aldelin.hdsoft.display.DisplayActivity'".getBytes());						
					}
					
					if(link.runAldelinToolClear) {
						link.runAldelinToolClear = false;
						link.runShellCmd("pm clear pl.aldelin.taxircpservis && sleep 10 && am start -n 'pl.aldelin.taxircpservis/pl.aldelin.taxircpservis.MainActivity'".getBytes());						
					}

					if(link.runPowerOff) {
						link.runPowerOff = false;
						link.runShellCmd("reboot".getBytes());
					}
					
					// This flag is cleared only after all five commands, so an exception part way
					// leaves it set and the whole copy repeats on the next pass.
					if(link.runTransferLogs) {
						link.runShellCmd(("mkdir /data/data/pl.aldelin.taxircpservis/files/").getBytes());
						link.runShellCmd(("mkdir /data/data/pl.aldelin.taxircpservis/files/native_logs").getBytes());
						link.runShellCmd(("chmod 777 -R /data/data/pl.aldelin.taxircpservis/files/native_logs").getBytes());
						// Both paths go through shellQuote, so spaces or quotes in the path or
						// file name stay inside one argument each.
						link.runShellCmd(String.format("cp -rf %s %s", shellQuote(link.transferLogsPath+link.transferLogsFile), shellQuote("/data/data/pl.aldelin.taxircpservis/files/native_logs/" + link.transferLogsFile)).getBytes());
						link.runShellCmd(("chmod 777 " + shellQuote("/data/data/pl.aldelin.taxircpservis/files/native_logs/"+link.transferLogsFile)).getBytes());
						link.runTransferLogs = false;
					}
					Thread.sleep(1000);
				}

			} catch (Exception e) {
				NLogger.LogE(TAG, e);
				// after an error the startup steps are repeated
				firstMBC=true;
			}
		}

		link.close();
	}

	/**
	 * Only clears the flag; run finishes its current pass, leaves the loop and closes the link.
	 */
	public static void StopAldelinToolThread()
	{
		working.set(false);
	}

	/**
	 * Wraps arg in single quotes and rewrites each embedded ' as '\'' (close, escaped quote,
	 * reopen); a null arg becomes the text null.
	 */
	private static String shellQuote(String arg)
	{
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}

	

}
