package pl.aldelin.taxircpservis;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that the tool needs an update; the text comes in the "message" extra.
 */
public class InfoInstallTaxiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_install_taxi);
        TextView message = findViewById(R.id.txtMessageTaxi);
        message.setText(getIntent().getStringExtra("message"));
    }
}
