package pl.aldelin.optitest;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the device id that the backup, the tasks and the logs send.
 */
public class OptitestThread {
    /**
     * Name-based UUID of the device's manufacturer, model and serial number: the same on every
     * start of the same device.
     */
    public static String calculatedDeviceId = UUID.nameUUIDFromBytes(
            (Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.SERIAL).getBytes(StandardCharsets.UTF_8))
            .toString().toUpperCase(Locale.US);
}
