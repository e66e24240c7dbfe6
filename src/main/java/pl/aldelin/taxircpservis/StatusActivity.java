/*
 * Builds the info screen from a view binding. It shows the app name with the build's version name
 * and wires each library button to toggle its note. The support links open a web page or start a
 * log zip for sharing. The diagnostics switch is bound to the stored configuration, which is
 * loaded once in onCreate and saved on every change.
 */
package pl.aldelin.taxircpservis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pl.aldelin.taxircpservis.databinding.ActivityStatusBinding;
import pl.aldelin.taxircpservis.utils.Utils;

/**
 * Info screen: app version, the libraries the app uses (each button shows or hides its note),
 * the support links and the diagnostics switch as on the start screen.
 */
public class StatusActivity extends AppCompatActivity {

    private ActivityStatusBinding binding;
    private ProgramConfiguration cfg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.textViewVersion.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);

        // The buttons and notes arrays are paired by index, so the i-th button toggles the i-th
        // note; a new library must go into both arrays at the same position.
        Button[] libraryButtons = {binding.MinizipButton, binding.RapidJSONButton, binding.fileLoggerButton,
                binding.fileLoggerButtonQRCode, binding.jQueryButton, binding.jsSHAButton, binding.libiconvButton,
                binding.libpngButton, binding.libssh2Button, binding.mongooseButton, binding.muslButton,
                binding.openSSLButton, binding.qrImageButton, binding.sqlcipherButton, binding.tinyXmlButton,
                binding.zlibButton};
        TextView[] libraryNotes = {binding.MinizipText, binding.RapidJSONText, binding.fileLoggerText,
                binding.fileLoggerTextQrCode, binding.jQueryText, binding.jsSHAText, binding.libiconvText,
                binding.libpngText, binding.libssh2Text, binding.mongooseText, binding.muslText,
                binding.openSSLText, binding.qrImageText, binding.sqlcipherText, binding.tinyXmlText,
                binding.zlibText};
        for (int i = 0; i < libraryButtons.length; i++) {
            // Copied into a final local because the lambda cannot capture the loop counter i,
            // which is not effectively final.
            final TextView note = libraryNotes[i];
            // GONE also frees the note's space, so the layout closes up when the note is hidden
            // again.
            libraryButtons[i].setOnClickListener(v -> note.setVisibility(note.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }

        binding.buttonClose.setOnClickListener(v -> finish());
        binding.textViewSupportLink.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.additional_info)))));
        // The zip name comes from OFP_USER_DATA_UN, read at click time rather than when the screen
        // opens.
        binding.textViewSupportLink2.setOnClickListener(v ->
                new ZipLogsProgress(this, Utils.getVSTCfgValue("OFP_USER_DATA_UN", "", this)).execute());

        cfg = new ProgramConfiguration(this);
        cfg.loadCfg();
        binding.switchSendDiagLog.setChecked(cfg.automaticLogSend);
        // Every change is written at once with saveCfg, so the setting persists even if the screen
        // is left without pressing Close.
        binding.switchSendDiagLog.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cfg.automaticLogSend = isChecked;
            cfg.saveCfg();
        });
    }
}
