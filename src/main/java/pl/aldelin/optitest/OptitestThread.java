package pl.aldelin.optitest;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the device id that the backup, the tasks and the logs send.
 */
public class OptitestThread {
    /**
     * Name-based UUID of the device's manufacturer, model and ANDROID_ID: the same on every start
     * of the same unit, and different for each unit. Set by calculateDeviceId.
     */
    public static String calculatedDeviceId;

    /**
     * Sets calculatedDeviceId; runs before the threads that send it start.
     */
    public static void calculateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        calculatedDeviceId = UUID.nameUUIDFromBytes(
                (Build.MANUFACTURER + "/" + Build.MODEL + "/" + androidId).getBytes(StandardCharsets.UTF_8))
                .toString().toUpperCase(Locale.US);
    }
}
