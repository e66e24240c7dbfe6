/*
 * Host-side launcher, not part of the app: starts the stand-ins of this folder, starts the app
 * under Robolectric the way Android's launcher does (the start screen, then the screen asked
 * for), keeps the main looper running while the app's threads work, then prints the texts the screen shows and writes a PNG of it under
 * target/. Run it with the start command of the README; the system properties it reads:
 *   launch.screen   main (default), settings, status, backup, regulations or printout
 *   launch.seconds  how long the app runs before the screen is read (default 30)
 *   launch.file     the image file that the printout screen shows
 *   launch.props    Android system properties, e.g. ro.nv.device.type=SDF1P_K29_TAXI,nov.recovery.mode=optitest
 *   launch.boot     true: first delivers BOOT_COMPLETED, as the device's start does
 *   launch.alarm    true: fires the app's 5-minute alarm once the service has armed it
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import pl.aldelin.backup.BackupRegulationsActivity;
import pl.aldelin.backup.BackupStatusActivity;
import pl.aldelin.taxircpservis.MainActivity;
import pl.aldelin.taxircpservis.MainService;
import pl.aldelin.taxircpservis.NewPrintout;
import pl.aldelin.taxircpservis.SettingsActivity;
import pl.aldelin.taxircpservis.StatusActivity;
import pl.aldelin.vst.VSTService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final Map<String, Class<? extends Activity>> SCREENS = Map.of(
            "main", MainActivity.class, "settings", SettingsActivity.class, "status", StatusActivity.class,
            "backup", BackupStatusActivity.class, "regulations", BackupRegulationsActivity.class,
            "printout", NewPrintout.class);

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("launch.screen", "main");
        long seconds = Long.parseLong(System.getProperty("launch.seconds", "30"));
        FiscalRegisterStub register = FiscalRegisterStub.start();
        for (int i = 1; i <= 3; i++)
            register.addDocument(1, "PARAGON FISKALNY " + i);
        NativeDaemonStub.start();
        BackupServerStub.start();
        ShadowSystemProperties.override(VSTService.URL_PROPERTY, BackupServerStub.url());
        for (String prop : System.getProperty("launch.props", "").split(","))
            if (prop.contains("="))
                ShadowSystemProperties.override(prop.split("=", 2)[0], prop.split("=", 2)[1]);

        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("launch.boot")) {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            runFor(app, 1);
        }
        // the launcher opens the start screen, which starts the service; other screens open from there
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(app, 2);
        if (!screen.equals("main")) {
            Intent intent = new Intent(app, SCREENS.get(screen)).putExtra("name", System.getProperty("launch.file", ""));
            activity = Robolectric.buildActivity(SCREENS.get(screen), intent).setup().get();
        }
        if (Boolean.getBoolean("launch.alarm")) {
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        }
        runFor(app, seconds);

        System.out.println("=== " + activity.getClass().getSimpleName() + " after " + seconds + " s ===");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to " + png.getAbsolutePath() + " ===");
    }

    /**
     * Lets the app run: starts the services it asked for and runs what its threads post to the
     * main looper.
     */
    private static void runFor(Application app, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                 started = shadowOf(app).getNextStartedService())
                Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
            // the main looper's clock follows the real one, so delayed work runs on time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
