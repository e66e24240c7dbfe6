/*
 * Shows the backup terms screen and lets the user continue to the backup status screen only after
 * ticking the acceptance checkbox. Each tap on the floating button stores the checkbox state as
 * "TRUE" or "FALSE" under OFP_SDF_REGULATIONS_ACCEPTED through Utils.setVSTCfgValue. It then
 * either opens BackupStatusActivity or shows a Snackbar asking for acceptance.
 */
package pl.aldelin.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import pl.aldelin.taxircpservis.R;
import pl.aldelin.taxircpservis.databinding.ActivityBackupRegulationsBinding;
import pl.aldelin.taxircpservis.utils.Utils;

public class BackupRegulationsActivity extends AppCompatActivity {

    private ActivityBackupRegulationsBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be inflated and set as the content view before the toolbar and other
        // bound views are used below.
        binding = ActivityBackupRegulationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        binding.toolbarLayout.setTitle(getTitle());

        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checkbox is read at tap time, so the stored value always matches the state
                // at the last tap.
                if(binding.regulationsAccept.isChecked()){
                    Utils.setVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "TRUE", BackupRegulationsActivity.this);

                    // Finishing before starting the next screen takes this screen off the back
                    // stack, so Back from the status screen does not return here.
                    finish();
                    Intent intent = new Intent(BackupRegulationsActivity.this, BackupStatusActivity.class);
                    startActivity(intent);
                }
                else
                {
                    // Writing "FALSE" on every unchecked tap clears an acceptance stored by an
                    // earlier visit.
                    Utils.setVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "FALSE", BackupRegulationsActivity.this);
                    // Anchoring to the floating button keeps the Snackbar from covering it.
                    Snackbar.make(view, "Aby przejść dalej, należy zaakceptować regulamin...", BaseTransientBottomBar.LENGTH_LONG)
                            .setAction("Zaakceptuj", null).setAnchorView(R.id.fab).show();
                }
            }
        });
    }
}
