/*
 * Schedules two repeating RTC_WAKEUP broadcasts back to this receiver: one every five minutes
 * starting a minute after setup, and one daily at 23:55. On each broadcast it takes a shared
 * partial wake lock and starts the ECR thread, unless the device type property marks the device as
 * excluded, and in every case it starts the external task thread. Init must run first because it
 * schedules the alarms and creates the wake lock, and until then SetWakeLock and ReleaseWakeLock
 * return at once. The wake lock state lives in static fields guarded by the class lock, and a
 * time, timezone or date change cancels and reschedules both alarms.
 */
package pl.aldelin.taxircpservis;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.Date;

import pl.aldelin.taxircpservis.utils.Utils;

public class AlarmReceiver extends BroadcastReceiver {
    private static AlarmManager    alarmMgr;
    private static PendingIntent   alarmIntent;
    private static PendingIntent   perAlarmIntent;
    private static PendingIntent   perAlarmDailyIntent;
    private static AlarmManager    alarmMgrDaily;

    private static PowerManager.WakeLock wl;
    /**
     * Records whether wl is currently held; it is changed only inside blocks synchronized on
     * AlarmReceiver.class, so acquire and release stay paired.
     */
    private static Boolean wlActive = false;

    /**
     * The two PendingIntents target this receiver and differ only by request code, 0 and 1, so
     * they are separate alarms. FLAG_UPDATE_CURRENT with the same code makes a repeated setup
     * replace the existing alarms instead of adding new ones.
     */
    public static void AlarmsSetup(Context context){
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        perAlarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long firstTime = System.currentTimeMillis() + 60000; // 1 minute
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, 1000*5*60, perAlarmIntent);      // 5 minutes
        perAlarmDailyIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar calendarDaily = Calendar.getInstance();
        calendarDaily.setTimeInMillis(System.currentTimeMillis());
        // Moves the daily alarm to tomorrow only when the time is already 23:55 or later. For
        // example, at 23:57 the first run is 23:55 the next day, and at 14:00 it is 23:55 today.
        if ( Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 23 && Calendar.getInstance().get(Calendar.MINUTE) >= 55 ) {
            calendarDaily.add(Calendar.DAY_OF_YEAR,1);
        }
        calendarDaily.set(Calendar.HOUR_OF_DAY, 23);
        calendarDaily.set(Calendar.MINUTE, 55);
        calendarDaily.set(Calendar.SECOND, 00);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendarDaily.getTimeInMillis(), AlarmManager.INTERVAL_DAY, perAlarmDailyIntent);
    }

    public static void AlarmsDestr(Context context){
        // alarmMgr is still null if AlarmsSetup never ran, and then there is nothing to cancel.
        if ( null != alarmMgr ) {
            alarmMgr.cancel(perAlarmIntent);
            alarmMgr.cancel(perAlarmDailyIntent);
        }
    }

    public static void Init(Context context ){
        AlarmsSetup(context);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock tag is LocationManagerService only on API 23 with that exact manufacturer
        // string; on every other device it is AldelinTaxiA.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
            ( (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && ( android.os.Build.MANUFACTURER.equals("Huawei") ) )
                ? "LocationManagerService" : "AldelinTaxiA" );
        NLogger.LogI("Init", "Alarm setted");
    }

    public static void SetWakeLock() {
        if ( null == wl )
            return;
        // The wlActive check under the class lock means repeated alarms acquire the lock at most
        // once, so a single ReleaseWakeLock balances it.
        synchronized ( AlarmReceiver.class ) {
            if ( wlActive )
                return;
            NLogger.LogI("SetWakeLock", "Acquire wake lock");
            wl.acquire();
            wlActive = true;
        }
    }
    public static void ReleaseWakeLock() {
        if ( null == wl )
            return;
        synchronized ( AlarmReceiver.class ) {
            // Don't release wake lock in midnight
            Date currTime = Calendar.getInstance().getTime();
            Calendar cal = Calendar.getInstance();
            int tmpHour = cal.get(Calendar.HOUR_OF_DAY);
            int tmpMinute = cal.get(Calendar.MINUTE);
            // Skips the release from 23:51 to 23:59, a window that spans the 23:55 daily alarm.
            // For example, a call at 23:50 releases the lock, but a call at 23:51 keeps it held.
            if ( tmpHour == 23 && tmpMinute > 50 ) {
                NLogger.LogW("ReleaseWakeLock", "Don't release wakelock between 23:50 - 00:00");
                return;
            }
            // Releases only a lock that this class acquired, so an extra call does not reach
            // wl.release.
            if (!wlActive)
                return;
            NLogger.LogI("ReleaseWakeLock", "Release wake lock");
            wl.release();
            wlActive = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        NLogger.LogI("onReceive", "--- WAKE_UP --- action:" + action);
        String deviceMark = Utils.getProperty("ro.nv.device.type");
        // A missing property (null) or any other value falls to the else branch, so only the three
        // listed types skip the wake lock and the ECR thread.
        if ( null != deviceMark && (deviceMark.equals("SDF1P_K29_BILLETERKA") || deviceMark.equals("SDF1P_K29_TEROPLAN") || deviceMark.equals("SDF1P_OTHER_TEROPLAN")) )
        {
            // don't get WakeLock and don't start cyclic communication
        } else {
            SetWakeLock();
            TaxiServiceECRThread.StartEcrThread(context);
        }
        // Runs for every broadcast, whichever branch was taken above.
        ExternalTaskThread.StartTaskThread(context);
        // Reloading alarms if date/time settings changed
        if ( null != action && (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)) )
        {
            NLogger.LogI("onReceive", "--- Date/time settings changed ----");
            // Cancels first and then sets up again, so both schedules are recomputed against the
            // new clock.
            AlarmsDestr(context);
            AlarmsSetup(context);
        }
    }

    static public class PrintoutLine {
    }
}
