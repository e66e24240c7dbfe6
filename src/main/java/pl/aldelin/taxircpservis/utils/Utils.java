package pl.aldelin.taxircpservis.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: the OFP_* settings store, system properties, dialogs and date texts.
 */
public class Utils {
    /**
     * Shared preferences file that holds the OFP_* settings of the threads and the screens.
     */
    private static final String VST_CFG = "vst_cfg";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getVSTCfgValue(String key, String def, Context ctx) {
        return ctx.getSharedPreferences(VST_CFG, Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * A null value removes the key, so the next read gives the caller's default.
     */
    public static void setVSTCfgValue(String key, String value, Context ctx) {
        ctx.getSharedPreferences(VST_CFG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Android system property, or null when it is not set.
     */
    public static String getProperty(String name) {
        String value = SystemProperties.get(name);
        return value.isEmpty() ? null : value;
    }

    /**
     * Safe from any thread: the dialog is shown on the main thread.
     */
    public static void showAlertDialog(final String msg, final Context ctx) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(msg, ctx, null);
            }
        });
    }

    /**
     * Must be called on the main thread. A context that is not an activity (the service) shows
     * the dialog as an overlay window.
     */
    public static AlertDialog showAlertDialog(String msg, Context ctx, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("OK", listener).create();
        if (!(ctx instanceof Activity))
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        return dialog;
    }

    /**
     * Local time, for display and task results.
     */
    public static String dateTimeToStr(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
    }

    /**
     * UTC time, read back by Globals.isDateTimeValidEx.
     */
    public static String dateTimeToStrEx(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
