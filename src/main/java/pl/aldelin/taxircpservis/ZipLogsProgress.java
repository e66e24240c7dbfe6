/*
 * Runs as an AsyncTask in three steps. onPreExecute shows an indeterminate progress dialog.
 * doInBackground zips the log folder into the cache directory off the main thread. onPostExecute
 * closes the dialog, then shows a failure toast or a share chooser for the zip.
 */
package pl.aldelin.taxircpservis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Zips the app's log folder into a file named after the register's unique number, with a
 * progress dialog while it works, then offers the zip to other apps through the FileProvider of
 * xml/provider_paths.
 */
public class ZipLogsProgress extends AsyncTask<Void, Void, File> {
    private final Activity activity;
    private final String uid;
    private ProgressDialog progress;

    public ZipLogsProgress(Activity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(activity, null, "Pakowanie logów...", true);
    }

    @Override
    protected File doInBackground(Void... voids) {
        // Named after uid, so repeated runs with the same uid write to the same cache file name.
        File zip = new File(activity.getCacheDir(), uid + ".zip");
        try {
            ZipLog.zipFolder(TaxiServiceECRThread.APP_LOG_DIR, zip.getPath());
            return zip;
        } catch (Exception e) {
            NLogger.LogE("ZipLogsProgress", e);
            // null is the failure signal that onPostExecute turns into a toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File zip) {
        progress.dismiss();
        if (zip == null) {
            Toast.makeText(activity, "Nie udało się spakować logów", Toast.LENGTH_LONG).show();
            return;
        }
        // The authority must match the declared provider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", zip);
        // The read grant lets the receiving app open the content URI without any storage
        // permission.
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Wyślij logi"));
    }
}
