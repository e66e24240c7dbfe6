/*
 * On receiving its broadcast, it initializes logging first so the later log calls work, tries to
 * open a display activity in another package, and then starts MainService. From Android O onward
 * it starts MainService as a foreground service.
 */
package pl.aldelin.taxircpservis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DeviceStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        NLogger.initLogger(ctx);

        // If the activity cannot be launched, for example because that package is absent, the
        // exception is printed and ignored so the service still starts.
        try {
            Intent intentApp = new Intent(Intent.ACTION_MAIN);
            intentApp.setClassName("pl.aldelin.hdsoft", "pl.aldelin.hdsoft.display.DisplayActivity");
            intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentApp);
        } catch(Exception e) {
            e.printStackTrace();
        }
        Intent serviceIntent = new Intent(ctx, MainService.class);
        // From API 26 on, an app in the background starts the service through
        // startForegroundService; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(serviceIntent);
        } else {
            ctx.startService(serviceIntent);
        }
        NLogger.LogI("onReceive", "service started");
    }
}
