/*
 * Main screen of a service app for a cash register. onCreate binds the views, shows or hides the
 * taxi, power and registration tables from a system property and stored config, wires the buttons,
 * starts MainService, then runs the install, upgrade, permission and stats setup. The views live
 * in static fields so that the static InfoDateRefreshReq can copy the latest StatsInfoFromECR
 * snapshot into them on the UI thread, but only while forUpdate is set, which is between onResume
 * and onPause. runTasks works on a new thread, then probes a server over TCP and launches another
 * app depending on the result. onStart asks once per onCreate for battery-optimization exemptions.
 */
package pl.aldelin.taxircpservis;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.nayuki.qrcodegen.QrCode;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import pl.aldelin.backup.BackupRegulationsActivity;
import pl.aldelin.backup.BackupStatusActivity;
import pl.aldelin.taxircpservis.utils.SDFInstaller;
import pl.aldelin.taxircpservis.utils.UpgradeAldelinTaxi;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTBackupToServerThread;
import pl.aldelin.vst.VSTTasksConfThread;
import pl.aldelin.vst.types.Client_InitHorecaDevice_IN;

public class MainActivity extends AppCompatActivity {

    TextView eKasaInstalled;
    /**
     * Static so that the static InfoDateRefreshReq can reach it; each onCreate rebinds it to the
     * newest instance's view.
     */
    static TextView isFiscal;
    static TextView ptuInfo;
    static TextView regNr;

    /**
     * Set to the activity in onCreate; runTasksStatic casts it back to MainActivity, and
     * InfoDateRefreshReq passes it to Utils.getVSTCfgValue.
     */
    static Context ctx;

    static ProgressBar taskTime;
    static TextView ecrUID;
    static TextView workStateMsg;
    static TextView shortCode;
    static TextView lastRcpAt;
    static TextView lastAskForReceipt;
    static TextView lastRepDate;
    static TextView textViewFCMsg;
    static TextView textViewAcceptFiscalClose;

    TableLayout layoutCashState;

    static TextView textViewDeviceType;
    static TextView textViewLoginCashier;
    /**
     * Non-null only between onResume and onPause; InfoDateRefreshReq returns early while it is
     * null, so stats reach the screen only while it is in the foreground.
     */
    static Activity forUpdate;

    /**
     * Reset to true in each onCreate and cleared at the end of the first onStart, so the battery
     * prompts appear once per creation rather than on every return to the screen.
     */
    static Boolean askForEnergySettings = true;
    static TextView mbcVer;
    static TextView mbcVerLabel;
    static TextView nativeVer;
    static TextView nativeVerLabel;
    static TextView IMSILabel;
    static TextView IMSIValue;

    static TextView powerState;
    static TextView batteryState;
    static TextView batteryVoltage;
    static TextView accumulatorState;
    static TextView accumulatorVoltage;
    static TextView printerVoltage;
    TableLayout layoutPowerState;
    static TableLayout layoutTaxiState;
    static TableLayout layoutInitDevice;

    Button sendDiagInfo;

    Button closeActivity;

    Switch sendDiagInfoOnOff;
    TextView moreInfoLink;
    TextView supportLink;
    Button buttonInitRegisterECR;

    Button buttonRunTasks;

    TextView nvTaxiVer;
    ImageButton buttonInfo;
    static ImageView shortCodeQr;
    Button sendLog;
    Button backupButton;
    Button buttonSendLogs;

    /**
     * Loaded in onCreate; the diagnostics switch reads automaticLogSend from it and writes it back
     * through saveCfg.
     */
    ProgramConfiguration cfg = null;

    /**
     * Runs tasks without launching the other app, and relies on ctx having been set by onCreate.
     */
    public static void runTasksStatic() {
        ((MainActivity) ctx).runTasks(false);
    }

    /**
     * Runs the task and backup passes off the UI thread, marks task progress as 100 percent, then
     * checks that port 443 on the server accepts a TCP connection. callHDSoft is true only from
     * the Get Tasks button; in that case a successful probe also opens the launcher activity of
     * the second package.
     */
    public void runTasks(final boolean callHDSoft)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VSTTasksConfThread.getTaskInfo(true);
                VSTBackupToServerThread.runTasks(true);
                StatsInfoFromECR.setTaskRefreshPercent(100);
                try {
                    // connect is called without a timeout argument, so it waits until the system
                    // gives up on an unreachable host; any failure jumps to the outer catch.
                    InetSocketAddress sockaddr = new InetSocketAddress("update-server.example", 443);
                    Log.d("TCP Client TEST", "C: Connecting...");
                    Socket sock = new Socket();
                    sock.connect(sockaddr);
                    if(sock.isConnected()) {
                        Log.d("TCP Client TEST", "C: Connected...");
                    }
                    // The socket is only a reachability probe; nothing is sent before it is
                    // closed.
                    sock.close();
                    if (callHDSoft) {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(new ComponentName("pl.aldelin.sdf64", "pl.aldelin.hdsoft.display.DisplayActivity"));
                        // NEW_TASK starts the other app's activity in its own task rather than on
                        // top of this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Toasts must be shown from the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "Brak aplikacji SDF64", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Reached when the probe fails, or when anything else throws other than a
                    // missing launcher activity; the user is told, and a connection-test app is
                    // tried, with its absence only logged.
                    Log.d("TCP Client TEST", "C: ERROR...");
                    Utils.showAlertDialog("Próba połączenia z serwerem nieudana.", MainActivity.this);
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("pl.aldelin.ConnectionTest", "com.embarcadero.firemonkey.FMXNativeActivity"));
                        startActivity(intent);
                    } catch (Exception ex2) {
                        Log.d("TCP Client TEST2", "ERROR...");
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set first so the static helpers and the later calls in onCreate see this instance.
        ctx = this;

        NLogger.initLogger(getApplicationContext());

        eKasaInstalled = findViewById(R.id.textViewIsInstalled);
        isFiscal = findViewById(R.id.textViewIsFiscal);
        ecrUID = findViewById(R.id.textViewUID);
        ptuInfo = findViewById(R.id.textViewPTUValue);

        taskTime = findViewById(R.id.progressTaskTime);

        workStateMsg = findViewById(R.id.workState);

        shortCode = findViewById(R.id.textViewShortCode);
        shortCodeQr = findViewById(R.id.imageViewShortCodeQR);

        lastRcpAt = findViewById(R.id.textViewLastGetRCP);
        lastAskForReceipt = findViewById(R.id.textViewLastAskServerForRCP);
        regNr = findViewById(R.id.textViewRegNr);
        lastRepDate = findViewById(R.id.textViewLastRep);

        textViewFCMsg = findViewById(R.id.textViewFCMsg);
        textViewAcceptFiscalClose = findViewById(R.id.textViewAcceptFiscalClose);

        textViewDeviceType = findViewById(R.id.textViewDeviceTypeMsg);
        textViewLoginCashier = findViewById(R.id.textViewLoginCashierMsg);

        sendLog = findViewById(R.id.buttonLogSend);

        nvTaxiVer = findViewById(R.id.textViewPrnState);
        mbcVer = findViewById(R.id.textViewMBCVersion);
        mbcVerLabel = findViewById(R.id.textViewMBCLabel);
        nativeVer = findViewById(R.id.textViewNativeVersion);
        nativeVerLabel = findViewById(R.id.textViewNativeLabel);
        IMSIValue = findViewById(R.id.textViewIMSINumber);
        IMSILabel = findViewById(R.id.textViewIMSI);


        supportLink = findViewById(R.id.textViewSupportLink2);
        moreInfoLink = findViewById(R.id.textViewSupportLink);
        sendDiagInfoOnOff = findViewById(R.id.switchSendDiagLog);

        closeActivity = findViewById(R.id.buttonClose);
        backupButton = findViewById(R.id.buttonBackup);
        buttonInfo = findViewById(R.id.buttonInfo);
        buttonSendLogs = findViewById(R.id.buttonLogSend);

        buttonRunTasks = findViewById(R.id.buttonGetTasks);
        buttonInitRegisterECR = findViewById(R.id.textViewInitRegisterEcr);

        layoutCashState = findViewById(R.id.layoutCashState);

        powerState = findViewById(R.id.power_state);
        batteryState = findViewById(R.id.battery_power_state);
        batteryVoltage = findViewById(R.id.battery_voltage);
        accumulatorVoltage = findViewById(R.id.main_accu_voltage);
        printerVoltage = findViewById(R.id.main_printer_voltage);
        layoutPowerState = findViewById(R.id.layoutPowerState);
        layoutTaxiState = findViewById(R.id.layoutTaxiState);
        layoutInitDevice = findViewById(R.id.layoutTaxiRegistration);

        // All three tables start hidden; the checks below and InfoDateRefreshReq turn them on, and
        // no other line in this class hides them again.
        layoutTaxiState.setVisibility(View.GONE);
        layoutPowerState.setVisibility(View.GONE);
        layoutInitDevice.setVisibility(View.GONE);

        // Once the backup terms are accepted, the button leads to the backup status screen instead
        // of the terms, matching the click handler below; the label is set only here, so it keeps
        // its old text until the activity is recreated.
        if(Utils.getVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "FALSE", this).equals("TRUE")) {
            backupButton.setText("Sprawdź stan kopii zapasowej");
        }

        String deviceType = Utils.getProperty("ro.nv.device.type");
        String deviceTypeCfg = Utils.getVSTCfgValue("OFP_USER_DEVICE_TYPE", "UNKNOW", ctx);
        // The property check matches lowercase "taxi" case-sensitively, while InfoDateRefreshReq
        // matches uppercase "TAXI" in the reported type; either one can reveal the table.
        if ((deviceType != null && deviceType.contains("taxi")) || deviceTypeCfg.equals("SDF1_OTHER_TAXI")) {
            layoutTaxiState.setVisibility(View.VISIBLE);
        }
        // Any non-empty device-type property shows the power table; an empty or absent property
        // leaves it hidden.
        if(deviceType != null && deviceType.length() > 0) {
            layoutPowerState.setVisibility(View.VISIBLE);
        }

        // With the empty default, a missing stored code leaves the view's text unchanged; the QR
        // image is drawn only later, by InfoDateRefreshReq.
        String shortCodeValue = Utils.getVSTCfgValue("OFP_SHORT_CODE", "", this);
        if(shortCodeValue.length() > 0)
        {
            shortCode.setText(shortCodeValue);
        }

        supportLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Uses whatever UID text the view shows at click time, which may still be its
                // initial text if no stats have arrived.
                ZipLogsProgress zipLogsProgress = new ZipLogsProgress(MainActivity.this, MainActivity.ecrUID.getText().toString());
                zipLogsProgress.execute();
            }
        });
        moreInfoLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                // The target address comes from the additional_info string resource.
                Uri uri = Uri.parse(getString(R.string.additional_info));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // This listener is replaced by the one set on buttonSendLogs below, since both fields hold
        // the same view.
        sendLog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                TaxiServiceECRThread.SendLog();

            }
        });
        closeActivity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Only closes this screen; MainService, started in onCreate, is not stopped here.
                finish();
            }
        });
        backupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // The flag is read again at click time, so accepting the terms takes effect on the
                // next click even though the label is not refreshed.
                if(Utils.getVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "FALSE", MainActivity.this).equals("TRUE"))
                {
                    Intent intent = new  Intent(MainActivity.this, BackupStatusActivity.class);
                    MainActivity.this.startActivity(intent);
                } else {
                    Intent intent = new  Intent(MainActivity.this, BackupRegulationsActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            }
        });
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent intent = new  Intent(MainActivity.this, StatusActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // sendLog is the same button: its click also has the register send the app's logs
        buttonSendLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // The register is asked to send its log first, then the app's own logs are zipped
                // under the shown UID in the background.
                TaxiServiceECRThread.SendLog();
                ZipLogsProgress zipLogsProgress = new ZipLogsProgress(MainActivity.this, MainActivity.ecrUID.getText().toString());
                zipLogsProgress.execute();
            }
        });
        buttonRunTasks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Passing true also launches the second package's display activity if the server
                // probe succeeds.
                runTasks(true);
            }
        });
        buttonInitRegisterECR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setTitle("Kod");
                        alert.setMessage("Wprowadź kod poniżej:");

                        // Set an EditText view to get user input
                        final EditText input = new EditText(MainActivity.this);
                        alert.setView(input);

                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Builds a registration request with a fixed device type and
                                // TestMode set, carrying whatever the user typed, including an
                                // empty string; initDevice receives it as is.
                                String codeStr = String.valueOf(input.getText());
                                Client_InitHorecaDevice_IN horecaInitDevice = new Client_InitHorecaDevice_IN();
                                horecaInitDevice.DeviceType = "SDF1P_HORECA";
                                horecaInitDevice.Code = codeStr;
                                horecaInitDevice.TestMode = true;
                                VSTBackupToServerThread.initDevice(horecaInitDevice);
                                dialog.dismiss();
                            }
                        });

                        alert.setNegativeButton("Anuluj",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        final AlertDialog dialog = alert.show();

                        // After dialog.show()
                        final Button okBt = dialog.findViewById(android.R.id.button1);
                        final Button cancelBt = dialog.findViewById(android.R.id.button2);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT );
                        layoutParams.setMargins(10, 10, 10, 10);
                        okBt.setLayoutParams(layoutParams);
                        cancelBt.setLayoutParams(layoutParams);
                    }
        });
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);

            // Inside the try, so this is skipped if the package lookup fails.
            if(Globals.isFideltronik)
            {
                workStateMsg.setVisibility(View.INVISIBLE);
            }

            // Shows the app name followed by the installed versionName, for example "App 1.2".
            nvTaxiVer.setText(ctx.getString(R.string.app_name) + " " + pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent serviceIntent = new Intent(this, MainService.class);
        // From Android O, a service started this way must go through startForegroundService, which
        // requires the service to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService( serviceIntent );
        }

        // loadCfg must run before the switch reads automaticLogSend, or the switch would show the
        // field's default.
        cfg = new ProgramConfiguration(this);
        cfg.loadCfg();

        sendDiagInfoOnOff.setChecked(cfg.automaticLogSend);
        sendDiagInfoOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately; there is no separate save step.
                cfg.automaticLogSend= isChecked;
                cfg.saveCfg();
            }
        });
        final String recoveryMode = Utils.getProperty("nov.recovery.mode");
        // In the optitest recovery mode, the stats message is set and OFP_SDF_MODE is written, but
        // installSDF runs a few lines later and may write it again.
        if(recoveryMode != null && recoveryMode.equals("optitest"))
        {
            StatsInfoFromECR.setWorkStateMsg("Tryb optitest..");
            Utils.setVSTCfgValue("OFP_SDF_MODE", "SDF1P", MainActivity.this);
        }

        // Startup runs in this order: storage permissions are requested, the register app install
        // and upgrade are checked, and only then is StatsInfoFromECR initialised.
        askForEnergySettings = true;
        permissions(checkAndRequestPermissions(this));
        installSDF(this);
        upgradeAldelinTaxi(this);
        StatsInfoFromECR.init();
    }


    /**
     * opens settings activity that allows the user to grant 'Allow display over other apps' in settings
     */
    private void openOverlaySettings() {
        // The package URI opens the overlay permission page for this app.
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName()));
        try {
            // Request code 1111 marks the result; a missing settings screen is only logged.
            startActivityForResult( myIntent, 1111 );
        } catch( ActivityNotFoundException e ) {
            Log.e( "MainActivity", e.getMessage() );
        }
    }


    public void UpdateInfos(){

    }

    static Boolean askForUpdate = true;
    /**
     * Returns the flag as is; this class only ever assigns it true.
     */
    public static Boolean IsInfoDateRefreshActive()
    {
        return askForUpdate;
    }
    /**
     * Copies the current stats into the views on the UI thread. It returns at once if no activity
     * is resumed, and inside the runnable if there is no snapshot yet. Null fields leave the
     * matching view unchanged, so old values stay until they are replaced.
     */
    public static void InfoDateRefreshReq()
    {
        if(forUpdate == null)
            return;
        forUpdate.runOnUiThread(() -> {
            StatsInfoFromECR currentStats = StatsInfoFromECR.GetInfoFromECR();
            if(currentStats == null)
                return;
            if (currentStats.isFiscal != null) isFiscal.setText(currentStats.isFiscal);
            if (currentStats.ecrUID != null) ecrUID.setText(currentStats.ecrUID);
            if (currentStats.ptuInfo != null) ptuInfo.setText(currentStats.ptuInfo);
            if (currentStats.lastRcpAt != null) lastRcpAt.setText(currentStats.lastRcpAt);
            if (currentStats.lastAskForRCP != null) lastAskForReceipt.setText(currentStats.lastAskForRCP);
            if (currentStats.regNr != null) regNr.setText(currentStats.regNr);
            if (currentStats.lastDailyRep != null)
                lastRepDate.setText(currentStats.lastDailyRep);
            // A non-null deviceFCAccept shows both fiscal-close views and puts its text in the
            // message view; null hides both.
            if (currentStats.deviceFCAccept == null) {
                textViewFCMsg.setVisibility(View.GONE);
                textViewAcceptFiscalClose.setVisibility(View.GONE);
            }
            else
            {
                textViewFCMsg.setVisibility(View.VISIBLE);
                textViewAcceptFiscalClose.setVisibility(View.VISIBLE);
                textViewFCMsg.setText(currentStats.deviceFCAccept);
            }
            // UNKNOW is kept only if neither the stats nor the config give a type; a reported type
            // can only reveal a table, never hide one.
            String deviceType = "UNKNOW";
            if(currentStats.deviceType != null) {
                deviceType = currentStats.deviceType;
                if(deviceType.contains("TAXI")){
                    layoutTaxiState.setVisibility(View.VISIBLE);
                }
                else if(deviceType.contains("HORECA"))
                {
                    layoutInitDevice.setVisibility(View.VISIBLE);
                }
            } else {
                // Falls back to the stored type, with UNKNOW as the default when none is stored.
                deviceType = Utils.getVSTCfgValue("OFP_USER_DEVICE_TYPE", "UNKNOW", ctx);
            }

            textViewDeviceType.setText(deviceType);
            // The battery and voltage fields are copied only when powerState is non-empty, and
            // then as they are, even if one of them is null.
            if (currentStats.powerState != null && currentStats.powerState.length() > 0) {
                powerState.setText(currentStats.powerState);
                batteryState.setText(currentStats.batteryState);
                batteryVoltage.setText(currentStats.batteryVoltage);
                accumulatorVoltage.setText(currentStats.accumulatorVoltage);
                printerVoltage.setText(currentStats.printerVoltage);
            }
            // The text " - " counts as no version, so the version rows are hidden.
            if (currentStats.mbcVersion != null && currentStats.mbcVersion.length() > 0 && !currentStats.mbcVersion.equals(" - ")) {
                mbcVerLabel.setVisibility(View.VISIBLE);
                nativeVerLabel.setVisibility(View.VISIBLE);
                mbcVer.setVisibility(View.VISIBLE);
                nativeVer.setVisibility(View.VISIBLE);
                mbcVer.setText(currentStats.mbcVersion);
                nativeVer.setText(currentStats.nativeVersion);
                IMSILabel.setVisibility(View.VISIBLE);
                IMSIValue.setVisibility(View.VISIBLE);
            }
            else {
                mbcVerLabel.setVisibility(View.GONE);
                nativeVerLabel.setVisibility(View.GONE);
                mbcVer.setVisibility(View.GONE);
                nativeVer.setVisibility(View.GONE);
                IMSILabel.setVisibility(View.GONE);
                IMSIValue.setVisibility(View.GONE);
            }

            // IMSI visibility is decided by IMSINumber alone, overriding what the version block
            // above set.
            if (currentStats.IMSINumber != null) {
                IMSILabel.setVisibility(View.VISIBLE);
                IMSIValue.setVisibility(View.VISIBLE);
                IMSIValue.setText(currentStats.IMSINumber);
            }
            else {
                IMSILabel.setVisibility(View.GONE);
                IMSIValue.setVisibility(View.GONE);
            }
            // Progress is updated only on Android N and later, where the animated setProgress
            // overload exists; taskRefreshPercent has to parse as an integer.
            if (currentStats.taskRefreshPercent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) taskTime.setProgress(Integer.parseInt(currentStats.taskRefreshPercent), true);
            if (currentStats.lastLoginCashier != null) textViewLoginCashier.setText(currentStats.lastLoginCashier);
            if (currentStats.workStateMsgStr != null) workStateMsg.setText(currentStats.workStateMsgStr);
            // Redraws only when the code changes; prevShortCode is stored on the snapshot, so the
            // QR bitmap is rebuilt once per new code.
            if (currentStats.shortCode != null && !currentStats.shortCode.equals(currentStats.prevShortCode)) {
                currentStats.prevShortCode = currentStats.shortCode;
                shortCode.setText(currentStats.shortCode);
                QrCode qr1 = QrCode.encodeText(currentStats.shortCode, QrCode.Ecc.MEDIUM);
                int PEN_WIDTH = 12;
                Paint WHITE_PEN = new Paint();
                WHITE_PEN.setAntiAlias(true);
                WHITE_PEN.setDither(true);
                WHITE_PEN.setColor(Color.WHITE);
                WHITE_PEN.setStyle(Paint.Style.STROKE);
                WHITE_PEN.setStrokeJoin(Paint.Join.ROUND);
                WHITE_PEN.setStrokeCap(Paint.Cap.ROUND);
                WHITE_PEN.setStrokeWidth(PEN_WIDTH);
                Paint BLACK_PEN = new Paint();
                BLACK_PEN.setAntiAlias(true);
                BLACK_PEN.setDither(true);
                BLACK_PEN.setColor(Color.BLACK);
                BLACK_PEN.setStyle(Paint.Style.STROKE);
                BLACK_PEN.setStrokeJoin(Paint.Join.ROUND);
                BLACK_PEN.setStrokeCap(Paint.Cap.ROUND);
                BLACK_PEN.setStrokeWidth(PEN_WIDTH);
                // Each module becomes a 12×12 pixel block, with 2 extra modules on each side as a
                // border; a 21-module code gives (21 + 4) × 12 = 300 pixels per side.
                int qrsize = (qr1.size + 4) * PEN_WIDTH;
                Bitmap blackboard = Bitmap.createBitmap(qrsize, qrsize, Bitmap.Config.ARGB_8888);
                Canvas render = new Canvas(blackboard);
                for (int y = 0; y < blackboard.getHeight(); y++) {
                    for (int x = 0; x < blackboard.getWidth(); x++) {
                        // Pixel (x, y) maps to module (x / 12 − 2, y / 12 − 2); for example, pixel
                        // (30, 30) maps to module (0, 0). Coordinates outside the code fall in the
                        // border, where getModule returns false, so those pixels are drawn white.
                        render.drawPoint(x, y, qr1.getModule(x / PEN_WIDTH - 2, y / PEN_WIDTH - 2) ? BLACK_PEN : WHITE_PEN);
                    }
                }
                shortCodeQr.setImageBitmap(blackboard);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and refreshing at once lets the screen show the latest snapshot as soon
        // as it becomes visible.
        forUpdate = this;
        InfoDateRefreshReq();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that refresh requests do nothing while the activity is paused.
        forUpdate = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first start after onCreate; the flag is cleared at the end even if the
        // requests failed.
        if(askForEnergySettings == true)
        {
            if (Build.VERSION.SDK_INT >= 23) {
                PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
                Intent intent;
                String packageName = getPackageName();
                try {
                    intent = new Intent();
                    // Each check opens the system dialog only if that package is not yet exempt,
                    // so both dialogs may be started one after the other.
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                    intent = new Intent();
                    if (!pm.isIgnoringBatteryOptimizations("pl.aldelin.hdsoft")) {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + "pl.aldelin.hdsoft"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    if(!pm.isIgnoringBatteryOptimizations(packageName)) {
                        //TODO ALGO  Wait for interaction?
                    }
                    if(!pm.isIgnoringBatteryOptimizations("pl.aldelin.hdsoft")) {
                        //TODO ALGO  Wait for interaction?
                    }
                }
            }
            askForEnergySettings = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set back to true whenever an instance is destroyed.
        askForUpdate = true;
    }

    /**
     * Records which register app is present in OFP_SDF_MODE. With a device-type property, only the
     * two listed types are handled and any other type leaves the config untouched. Without the
     * property, a missing app opens the install screen; otherwise the mode follows whichever
     * installer check passes first, and when neither passes, the device is marked as the
     * other-taxi type that onCreate uses to show the taxi table.
     */
    void installSDF(Context ctx)
    {
        SDFInstaller installer = new SDFInstaller();

        String nvTaxiDeviceType = Utils.getProperty("ro.nv.device.type");
        if (nvTaxiDeviceType != null) {
            // For these two types the mode is fixed, and no install or package check runs.
            if (nvTaxiDeviceType.equals("SDF1P_K29_BILLETERKA") || nvTaxiDeviceType.equals("SDF1P_K29_TEROPLAN")) {
                Utils.setVSTCfgValue("OFP_SDF_MODE", "SDF1P", this);
                return;
            }
        } else if(!(installer.isInstallSdf("pl.aldelin.hdsoft",this) || installer.isInstallSdf("pl.aldelin.sdf64",this)))
        {
            // The screen is told to show the installing message; the mode is stored right after
            // starting it, before installation can finish.
            Intent updateActivity = new Intent(this, InfoInstallSdfActivity.class);
            updateActivity.putExtra("message", "Instalacja eKasy - proszę czekać..." );
            startActivity(updateActivity);
            Utils.setVSTCfgValue("OFP_SDF_MODE", "SDF1P", this);
        } else {
            if (installer.isSDF64Installed(this)) {
                Utils.setVSTCfgValue("OFP_SDF_MODE", "SDF64", this);
            } else if (installer.isSDF1PInstalled(this))
            {
                Utils.setVSTCfgValue("OFP_SDF_MODE", "SDF1P", this);
            }
            else {
                Utils.setVSTCfgValue("OFP_SDF_MODE", "SDF1", this);
                Utils.setVSTCfgValue("OFP_USER_DEVICE_TYPE", "SDF1_OTHER_TAXI", this);
            }
        }
    }
    /**
     * Skipped on devices with the device-type property; elsewhere it checks for an update and, if
     * one is reported, opens the install screen with a fixed message. Exceptions are printed and
     * ignored so that startup continues.
     */
    void upgradeAldelinTaxi(Context ctx)
    {
        if(Utils.getProperty("ro.nv.device.type") != null)
            return;
        try {
            StrictMode
                    .ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // Sets a permit-all StrictMode policy on the current thread, the UI thread, before
            // checkUpdate runs on it; the policy stays in place afterwards.
            StrictMode.setThreadPolicy(policy);

            UpgradeAldelinTaxi u = new UpgradeAldelinTaxi();

            if(u.checkUpdate(ctx)) {

                String message = "Wymagana aktualizacja AldelinTool(Taxi)";

                Intent infoInstallActivity = new Intent(this, InfoInstallTaxiActivity.class);
                infoInstallActivity.putExtra("message", message);
                startActivity(infoInstallActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Without the device-type property the settings item is removed, so SettingsActivity is
        // reachable from the menu only on devices that define it.
        String nvTaxiDeviceType = Utils.getProperty("ro.nv.device.type");
        if(nvTaxiDeviceType == null)
        {
            menu.removeItem(R.id.action_settings);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_info) {
            Intent intent = new Intent(this, StatusActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Request code sent with the storage permission request so that the result callback can
     * recognise it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Returns only the storage permissions not yet granted; an empty list means both are held. It
     * requests nothing itself.
     */
    public static List<String> checkAndRequestPermissions(Context context) {
        int permissionReadExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return listPermissionsNeeded;
    }
    /**
     * Asks for the listed permissions and returns false while any are missing, or true when the
     * list is empty; the user's answer arrives later through the activity's permission callback.
     */
    private boolean permissions(List<String> listPermissionsNeeded) {
        if (!listPermissionsNeeded.isEmpty()) {

            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);

            return false;
        }
        return true;
    }
}
