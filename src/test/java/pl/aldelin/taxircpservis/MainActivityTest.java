/*
 * Checks the main screen against set-up state: register info written straight into
 * StatsInfoFromECR, config values through Utils, installed packages through the package manager
 * shadow, and an update server stub. Each test builds the activity with start(), which idles the
 * main looper so work posted during setup has run. Changes made afterwards are followed by another
 * idle before views are read. Started activities queue in the application shadow, and findStarted
 * takes them off in order until it finds the one wanted.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.zip.ZipInputStream;

import pl.aldelin.Hosts;
import pl.aldelin.backup.BackupRegulationsActivity;
import pl.aldelin.backup.BackupStatusActivity;
import pl.aldelin.bill.printer.types.FiscalPrinterInfo;
import pl.aldelin.bill.printer.types.FiscalPrinterInfoEx4;
import pl.aldelin.taxircpservis.utils.UpgradeAldelinTaxi;
import pl.aldelin.taxircpservis.utils.Utils;
import stubs.UpdateServerStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The next activity started with the given action or component class, or null; the others
     * started before it are skipped.
     */
    private Intent findStarted(String actionOrClass) {
        // Each getNextStartedActivity call removes an intent from the shadow's queue, so intents
        // skipped here are gone for later searches and the same class can only be found again
        // after another start.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity())
            if (actionOrClass.equals(intent.getAction())
                    || (intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())))
                return intent;
        return null;
    }

    /**
     * Same search as findStarted, but fails the test when no such activity was started.
     */
    private Intent nextStarted(String actionOrClass) {
        Intent intent = findStarted(actionOrClass);
        if (intent == null)
            throw new AssertionError("not started: " + actionOrClass);
        return intent;
    }

    /**
     * Sets both register info records for a fixed fiscal register with UID ALD24000123; only the
     * fiscal stop date varies between calls.
     */
    private static void registerState(String fiscalStop) {
        FiscalPrinterInfo info = new FiscalPrinterInfo();
        info.IsFiscal = true;
        info.UniqueNumber = "ALD24000123";
        info.DateOfLastFiscalRecord = Calendar.getInstance();
        FiscalPrinterInfoEx4 ex4 = new FiscalPrinterInfoEx4();
        ex4.FiscalStopDateTime = fiscalStop;
        ex4.LastReportDate = "2024-05-17 21:00:00";
        StatsInfoFromECR.setInfoFromECR(info, ex4);
        StatsInfoFromECR.setInfoFromECR(ex4);
    }

    @Test
    public void startScreenShowsRegisterStateAndShortCodeQr() {
        MainActivity activity = start();
        // With the placeholder stop date the register counts as still fiscal, shown as TAK.
        registerState("2000-00-00 00:00:00");
        StatsInfoFromECR.setShortCode("H00001");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TAK", text(activity, R.id.textViewIsFiscal));
        assertEquals("ALD24000123", text(activity, R.id.textViewUID));
        assertEquals("2024-05-17 21:00:00", text(activity, R.id.textViewLastRep));
        assertEquals("H00001", text(activity, R.id.textViewShortCode));
        // a version 1 symbol: (21 modules + 4 of margin) * 12 px
        ImageView qr = activity.findViewById(R.id.imageViewShortCodeQR);
        assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        // a real fiscal stop date (not the register's placeholder) means fiscal mode has ended
        registerState("2025-01-31 12:00:00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zakończony tryb...", text(activity, R.id.textViewIsFiscal));
    }

    @Test
    public void backupButtonOpensStatusOnceRegulationsAreAccepted() {
        MainActivity activity = start();
        // Before the regulations are accepted, the button opens the regulations screen.
        activity.findViewById(R.id.buttonBackup).performClick();
        nextStarted(BackupRegulationsActivity.class.getName());

        Utils.setVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", "TRUE", activity);
        // A new activity is built after the flag is set; its button now offers the status check
        // and opens the status screen.
        activity = start();
        assertEquals("Sprawdź stan kopii zapasowej", text(activity, R.id.buttonBackup));
        activity.findViewById(R.id.buttonBackup).performClick();
        nextStarted(BackupStatusActivity.class.getName());
    }

    @Test
    public void menuOpensInfoAndOffersSettingsOnlyOnTheDevice() {
        MainActivity activity = start();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Without the device type property the settings item is left out of the menu, while the
        // info item still opens the status screen.
        assertNull(menu.findItem(R.id.action_settings));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_info));
        nextStarted(StatusActivity.class.getName());

        // Once the K29 device type is set, building the menu again adds the settings item, which
        // opens the settings screen.
        ShadowSystemProperties.override("ro.nv.device.type", "SDF1P_K29_TAXI");
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_settings));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        nextStarted(SettingsActivity.class.getName());
    }

    @Test
    public void diagnosticsSwitchIsRememberedAndMoreInfoOpensTheAddress() {
        MainActivity activity = start();
        activity.findViewById(R.id.switchSendDiagLog).performClick();
        // A new ProgramConfiguration reads the saved value back through loadCfg, showing that the
        // switch was stored.
        ProgramConfiguration cfg = new ProgramConfiguration(app);
        cfg.loadCfg();
        assertTrue(cfg.automaticLogSend);

        activity.findViewById(R.id.textViewSupportLink).performClick();
        // The support link opens a VIEW intent whose data is the URI from the additional_info
        // string.
        assertEquals(Uri.parse(app.getString(R.string.additional_info)), nextStarted(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void sendLogsZipsTheLogFolderUnderTheUidAndOffersIt() throws Exception {
        // The register state is set before start so the UID that names the zip is known.
        registerState("2000-00-00 00:00:00");
        MainActivity activity = start();
        // Writing a log line makes sure the log folder holds a file for the zip.
        NLogger.LogI("MainActivityTest", "line for the zip");
        activity.findViewById(R.id.buttonLogSend).performClick();
        Intent[] chooser = new Intent[1];
        // The one-element array carries the match out of the lambda, which can only capture
        // effectively final locals; it must be kept when found because findStarted removes the
        // intents it reads.
        Hosts.waitFor("zip offered", 60, () -> (chooser[0] = findStarted(Intent.ACTION_CHOOSER)) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI under logs/ named after the UID.
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://pl.aldelin.taxircpservis.provider/logs/ALD24000123.zip", zip.toString());
        // The zip file itself lies in the cache directory, and its first entry is under vst_log/
        // with a LOG_ prefix.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(app.getCacheDir(), "ALD24000123.zip")))) {
            assertTrue(in.getNextEntry().getName().startsWith("vst_log/LOG_"));
        }
    }

    @Test
    public void installCheckPicksSdfModeFromInstalledPackages() throws Exception {
        start();
        // With neither package installed, start opens the install info screen and OFP_SDF_MODE
        // becomes SDF1P.
        Intent install = nextStarted(InfoInstallSdfActivity.class.getName());
        assertEquals("SDF1P", Utils.getVSTCfgValue("OFP_SDF_MODE", null, app));
        Activity info = Robolectric.buildActivity(InfoInstallSdfActivity.class, install).setup().get();
        assertEquals("Instalacja eKasy - proszę czekać...", text(info, R.id.txtMessageSdf));

        PackageInfo sdf64 = new PackageInfo();
        sdf64.packageName = "pl.aldelin.sdf64";
        // Installing pl.aldelin.sdf64 switches the mode to SDF64 on the next start; removing it
        // and installing pl.aldelin.hdsoft brings back SDF1P.
        shadowOf(app.getPackageManager()).installPackage(sdf64);
        start();
        assertEquals("SDF64", Utils.getVSTCfgValue("OFP_SDF_MODE", null, app));

        shadowOf(app.getPackageManager()).removePackage("pl.aldelin.sdf64");
        PackageInfo hdsoft = new PackageInfo();
        hdsoft.packageName = "pl.aldelin.hdsoft";
        shadowOf(app.getPackageManager()).installPackage(hdsoft);
        start();
        assertEquals("SDF1P", Utils.getVSTCfgValue("OFP_SDF_MODE", null, app));
    }

    @Test
    public void newerVersionOnTheUpdateServerShowsTheUpgradePrompt() throws Exception {
        UpdateServerStub.start(app.getPackageName(), BuildConfig.VERSION_CODE);
        // The URL property points the upgrade check at the stub; offering the app's own version
        // code must start no upgrade screen.
        ShadowSystemProperties.override(UpgradeAldelinTaxi.URL_PROPERTY, UpdateServerStub.url());
        start();
        assertNull(findStarted(InfoInstallTaxiActivity.class.getName()));

        // One version code higher, the next start must open the upgrade info screen with its
        // message.
        UpdateServerStub.start(app.getPackageName(), BuildConfig.VERSION_CODE + 1);
        start();
        Intent upgrade = nextStarted(InfoInstallTaxiActivity.class.getName());
        Activity info = Robolectric.buildActivity(InfoInstallTaxiActivity.class, upgrade).setup().get();
        assertEquals("Wymagana aktualizacja AldelinTool(Taxi)", text(info, R.id.txtMessageTaxi));
    }
}
