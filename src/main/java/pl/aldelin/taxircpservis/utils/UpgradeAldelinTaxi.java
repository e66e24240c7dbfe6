package pl.aldelin.taxircpservis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import pl.aldelin.taxircpservis.BuildConfig;

/**
 * Whether the installed tool needs an update.
 */
public class UpgradeAldelinTaxi {
    /**
     * True when the installed package of the tool is older than this build.
     */
    public boolean checkUpdate(Context ctx) throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode < BuildConfig.VERSION_CODE;
    }
}
