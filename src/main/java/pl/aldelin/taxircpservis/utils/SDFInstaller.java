/*
 * Tells whether a package is installed by asking the PackageManager for its info: a
 * NameNotFoundException means it is absent. The two fixed-name helpers both go through that same
 * lookup.
 */
package pl.aldelin.taxircpservis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which eKasa (SDF) display apps are installed.
 */
public class SDFInstaller {
    public boolean isInstallSdf(String packageName, Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSDF64Installed(Context ctx) {
        return isInstallSdf("pl.aldelin.sdf64", ctx);
    }

    public boolean isSDF1PInstalled(Context ctx) {
        return isInstallSdf("pl.aldelin.hdsoft", ctx);
    }
}
