/*
 * Shows backup progress by polling stored configuration values every 10 seconds and rebuilding the
 * screen from them. A Handler runs UpdateInfo once right after onCreate and then every 10 seconds,
 * until onDestroy removes the callback. UpdateInfo reads the sent-file count, the export state,
 * the access token and its expiry, and the fiscal-mode flag. It also writes flags back:
 * OFP_GET_TOKEN asks for a token, and OFP_SDF_STOP_RCP_PROCESS is forced to "TRUE" once sending or
 * export finishes. The stop/resume button toggles that same flag by hand.
 */
package pl.aldelin.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.aldelin.taxircpservis.Globals;
import pl.aldelin.taxircpservis.R;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTService;

public class BackupStatusActivity extends AppCompatActivity {

    VSTService vstService = new VSTService();

    /**
     * A Handler created with no arguments binds to the looper of the thread that builds the
     * activity, the main thread, so UpdateInfo can safely touch views.
     */
    Handler handler = new Handler();
    /**
     * Rescheduling itself at the end of each run makes the update repeat until the callback is
     * removed.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateInfo(BackupStatusActivity.this);
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_status);

        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top,
                    systemBars.right, systemBars.bottom);
            return insets;
        });

        Button stopRcpProcess = findViewById(R.id.buttonStopRCPProcess);
        // Only the exact string "TRUE" counts as stopped; an absent key defaults to "FALSE", so
        // the button keeps its layout label.
        if( Utils.getVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS","FALSE",BackupStatusActivity.this).equals("TRUE"))
        {
            stopRcpProcess.setText("Uruchom realizację paragonów");
        }
        stopRcpProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is re-read on each click rather than cached, because UpdateInfo may
                // have set it to "TRUE" since the screen opened.
                if( Utils.getVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS","FALSE",BackupStatusActivity.this).equals("TRUE"))
                {
                    Utils.setVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS","FALSE",BackupStatusActivity.this);
                    stopRcpProcess.setText("Zatrzymaj realizację paragonów");
                }
                else
                {
                    Utils.setVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS","TRUE",BackupStatusActivity.this);
                    stopRcpProcess.setText("Uruchom realizację paragonów");
                }
            }
        });

        // post queues the first update right away; the runnable then schedules the later ones
        // itself.
        handler.post(updateRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Останавливаем обновление, когда активити уничтожена
        handler.removeCallbacks(updateRunnable);
    }

    /**
     * Looks up every view again on each call and derives all visibility and text from stored
     * values, so the screen holds no progress state between ticks.
     */
    void UpdateInfo(Context ctx)
    {
        // A default of 1 keeps the divisor non-zero when the key is absent; a stored 0 is divided as 1.
        long jpkCount = Long.parseLong(Utils.getVSTCfgValue("OFP_JPK_COUNT", "1", ctx));
        // Long.parseLong throws NumberFormatException on a non-numeric stored value, and that
        // exception would leave this method.
        long sendJpk = Long.parseLong(Utils.getVSTCfgValue("OFP_SEND_JPK", "0", ctx));
        // The result is integer percent, truncated: with 37 sent of 200, 3700/200 gives 18.
        long percent = sendJpk*100/Math.max(jpkCount, 1);
        Button stopRcpProcess = findViewById(R.id.buttonStopRCPProcess);
        ProgressBar progressBarGetToken = findViewById(R.id.progressBarToken);

        TextView sendExportValue =  findViewById(R.id.sendExport);
        TextView sendBackupPercentValue =  findViewById(R.id.sendBackap);
        TextView closeFiscalModePercentValue =  findViewById(R.id.closeFiscalMode);
        TextView textViewToken = findViewById(R.id.textViewToken);

        sendBackupPercentValue.setText(percent + " %");

        ImageView imageViewSend = findViewById(R.id.imageView2);
        ImageView imageViewCloseFiscalModeReady = findViewById(R.id.imageViewCloseFiscalModeReady);
        ProgressBar progressBarCloseFiscalMode = findViewById(R.id.progressBarCloseFiscalMode);
        // These views are reset to hidden on every tick; the branches below show them again only
        // when their condition still holds.
        imageViewCloseFiscalModeReady.setVisibility(View.GONE);
        ProgressBar progressBarSend = findViewById(R.id.progressBarSend);
        Button buttonGetAccessToken = findViewById(R.id.buttonGetAccessToken);
        buttonGetAccessToken.setVisibility(View.INVISIBLE);
        progressBarGetToken.setVisibility(View.INVISIBLE);
        // Any difference between the two counts, including more sent than counted, keeps the send
        // spinner showing.
        if(jpkCount!=sendJpk)
        {
            progressBarSend.setVisibility(View.VISIBLE);
            imageViewSend.setVisibility(View.GONE);
        }
        else
        {
            progressBarSend.setVisibility(View.GONE);
            imageViewSend.setVisibility(View.VISIBLE);
            // Once every file is sent, receipt processing is forced to stop and the toggle button
            // is hidden so it cannot be restarted here.
            Utils.setVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS", "TRUE", BackupStatusActivity.this);
            stopRcpProcess.setVisibility(View.GONE);
        }

        ImageView imageViewExportReady = findViewById(R.id.imageView3);
        ProgressBar progressBarExport = findViewById(R.id.progressBarExport);
        long exportDone = Long.parseLong(Utils.getVSTCfgValue("OFP_EXPORT_DONE", "0", ctx));

        TextView textViewTime = findViewById(R.id.finishBackupTime);
        TextView textViewTokenTimer = findViewById(R.id.textViewTokenTimer);
        TextView textViewInfo = findViewById(R.id.textViewInfo);

        String strToken = Utils.getVSTCfgValue("OFP_TOKEN", "UNKNOW", ctx);

        String strTokenExp = Utils.getVSTCfgValue("OFP_TOKEN_EXPIRATION", "UNKNOW", ctx);

        // The current UTC time is formatted and then parsed by the same routine as the expiry, so
        // both Dates come from one string format.
        String dateTimeNow = Utils.dateTimeToStrEx(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());

        Date dateTime = Globals.isDateTimeValidEx(strTokenExp);
        Date dateTimeNowEx = Globals.isDateTimeValidEx(dateTimeNow);
        long duration = 0;

        // duration is the number of seconds left until expiry and is negative once the token has
        // expired; with no valid expiry a token is requested only when exportDone is exactly 1.
        if(dateTime!=null)
        {
            duration = (dateTime.getTime() - dateTimeNowEx.getTime()) / 1000;
        }
        else
        {
            if(exportDone==1)
            {
                Utils.setVSTCfgValue("OFP_GET_TOKEN", "YES", ctx);
                progressBarGetToken.setVisibility(View.VISIBLE);
            }
            else {
                Utils.setVSTCfgValue("OFP_GET_TOKEN", "NO", ctx);
            }
        }

        // An expired token shows a zero timer and sets OFP_GET_TOKEN to "YES"; resetting strToken
        // then skips the token display below.
        if((dateTime!=null)&&dateTime.before(dateTimeNowEx))
        {
            textViewToken.setVisibility(View.INVISIBLE);
            textViewTokenTimer.setText("ważny: 00:00");
            Utils.setVSTCfgValue("OFP_GET_TOKEN", "YES", ctx);
            progressBarGetToken.setVisibility(View.VISIBLE);
            strToken = "UNKNOW";
        }

        if(!strToken.equals("UNKNOW"))
        {
            progressBarGetToken.setVisibility(View.INVISIBLE);
            textViewToken.setText("Kod dostępu: \n" + strToken);
            textViewToken.setVisibility(View.VISIBLE);
            textViewTokenTimer.setVisibility(View.VISIBLE);
            textViewInfo.setVisibility(View.VISIBLE);
            textViewInfo.setText("Kopię zapasową po wyeksportowaniu można pobrać na PC pod adresem: \n https://backup.example");

            // For example, 754 seconds shows as "12 min 34 sek.".
            if(duration>=0)
            {
                textViewTokenTimer.setText("ważny przez: " + duration/60+" min " + duration%60 + " sek.");
            }
        }
        else
        {
            textViewTokenTimer.setText("");
        }

        // A closed fiscal mode shows 100% with the ready icon and also hides the stop/resume
        // button.
        if(Utils.getVSTCfgValue("OFP_FISCAL_MODE_CLOSED", "FALSE", ctx).equals("TRUE"))
        {
            progressBarCloseFiscalMode.setVisibility(View.GONE);
            imageViewCloseFiscalModeReady.setVisibility(View.VISIBLE);
            closeFiscalModePercentValue.setText("100%");
            stopRcpProcess.setVisibility(View.GONE);
        }

        buttonGetAccessToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setVSTCfgValue("OFP_GET_TOKEN", "YES", ctx);
                progressBarGetToken.setVisibility(View.VISIBLE);
            }
        });
        // Any positive export value counts as finished: the export shows 100%, receipt processing
        // is forced to stop, and the token button is enabled.
        if(exportDone>0)
        {
            sendExportValue.setText("100%");
            stopRcpProcess.setVisibility(View.GONE);
                Utils.setVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS", "TRUE", BackupStatusActivity.this);
            imageViewExportReady.setVisibility(View.VISIBLE);
            progressBarExport.setVisibility(View.GONE);
            textViewTime.setText("Zakończono");

            buttonGetAccessToken.setEnabled(true);
            buttonGetAccessToken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.setVSTCfgValue("OFP_GET_TOKEN", "YES", ctx);
                    progressBarGetToken.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            imageViewExportReady.setVisibility(View.GONE);
            progressBarExport.setVisibility(View.VISIBLE);

            // Defaults are 50 files per request and 60 seconds per request when these keys are
            // absent.
            int jpkCountInRequest = Integer.parseInt(Utils.getVSTCfgValue("OFP_SEND_COUNT", "50", BackupStatusActivity.this));
            int delay = 60;

            // Converts the stored seconds per request into minutes, for example 60 seconds to 1.0.
            Double minutesPerRequest = (((double)(Long.parseLong(Utils.getVSTCfgValue("OFP_SEND_SECS", String.valueOf(delay), BackupStatusActivity.this))))/60);

            long diff = jpkCount-sendJpk;
            // Fewer than 100 remaining files, including a negative difference, are estimated as
            // 100.
            if(jpkCount-sendJpk<100)
            {
                diff = 100;
            }

            // The sum divided by jpkCountInRequest is integer division before the double multiply:
            // 130 remaining at 50 per request gives (130+200)/50 = 6 requests, so 6.0 minutes at
            // 1.0 minute each; the 4 extra requests pad the estimate.
            Double minutesLeft =  (diff + jpkCountInRequest*4)/jpkCountInRequest*minutesPerRequest;

            int hours = (int) ((minutesLeft + 1)/60);
            // The +1 rounds the minutes up, so 24 min shows as 0 godz. 25 min. and 59 min as 1 godz. 00 min.
            int min = (int)((minutesLeft + 1)%60);
            // %02d pads the minutes to two digits, so 7 minutes shows as "07".
            String str = String.format("%d godz. %02d min.", hours, min);

            // Exactly 100 percent replaces the estimate with a finished message.
            if(percent!=100) {
                textViewTime.setText(str);
            }
            else
            {
                textViewTime.setText(String.format("zakończono...", hours, min));
            }
        }
    }
}
