package pl.aldelin.taxircpservis;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that the eKasa app is being installed; the text comes in the "message" extra.
 */
public class InfoInstallSdfActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_install_sdf);
        TextView message = findViewById(R.id.txtMessageSdf);
        message.setText(getIntent().getStringExtra("message"));
    }
}
