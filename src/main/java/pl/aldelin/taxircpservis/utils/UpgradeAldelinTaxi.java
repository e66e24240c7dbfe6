package pl.aldelin.taxircpservis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Whether the installed tool needs an update. The update server's address is the system property
 * URL_PROPERTY, or the update server's own address when that is not set.
 */
public class UpgradeAldelinTaxi {
    public static final String URL_PROPERTY = "persist.aldelin.update.url";
    static final String DEFAULT_URL = "https://update-server.example";
    private static final int TIMEOUT_MS = 15000;

    /**
     * True when the update server's newest version code of the package is above the installed
     * one. Throws when the server cannot be asked.
     */
    public boolean checkUpdate(Context ctx) throws PackageManager.NameNotFoundException, IOException {
        String url = Utils.getProperty(URL_PROPERTY);
        HttpURLConnection conn = (HttpURLConnection) new URL((url != null ? url : DEFAULT_URL) + "/version/" + ctx.getPackageName()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode < in.nextInt();
            }
        } finally {
            conn.disconnect();
        }
    }
}
