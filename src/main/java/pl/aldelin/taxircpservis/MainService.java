package pl.aldelin.taxircpservis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import pl.aldelin.nativelink.K29JLibAldelinToolThread;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.vst.VSTBackupToServerThread;
import pl.aldelin.vst.VSTTasksConfThread;

/**
 * Foreground service that runs the app's background parts: the native link thread, the backup
 * thread, the tasks thread and the alarms.
 */
public class MainService extends Service {
    private static final String LOGGING_TAG = "MainService";
    private static final String CHANNEL_ID = "MainService";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Stores the report parts that the backup server asked for.
     */
    PeriodicalReportListener periodicalReportListener;

    @Override
    public void onCreate() {
        super.onCreate();
        OptitestThread.calculateDeviceId(this);
        K29JLibAldelinToolThread.StartAldelinToolThread(this);
        periodicalReportListener = VSTBackupToServerThread.StartVSTBackupThread(this);
        VSTTasksConfThread.StartVSTTasksConfThread(this);
        AlarmReceiver.Init(this);
    }

    /**
     * Every startForegroundService needs its startForeground.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.app_name)).build());
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ico_notification2)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build());
        return START_STICKY;
    }

    /**
     * Called by the backup thread when it starts.
     */
    public void connectToService() {
        NLogger.LogI(LOGGING_TAG, "backup thread connected");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
