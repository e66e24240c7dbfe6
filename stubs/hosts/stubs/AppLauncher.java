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
 *   launch.courses  a JSON file with an array of taxi courses (CourseData3) that the backup server
 *                   queues for the device; the 5-minute alarm's register pass prints them
 *   launch.update   the newest version code that the update server offers for the app
 *   launch.accept   true: the backup regulations are first accepted on their screen, as a user
 *                   does once on the device (until then the backup sends nothing)
 * After the screen it opens each screen of the app that the app asked Android to open and prints
 * its texts (other apps' intents are only named); at the end it prints what the register printed.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import pl.aldelin.backup.BackupRegulationsActivity;
import pl.aldelin.backup.BackupStatusActivity;
import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.BuildConfig;
import pl.aldelin.taxircpservis.MainActivity;
import pl.aldelin.taxircpservis.MainService;
import pl.aldelin.taxircpservis.NewPrintout;
import pl.aldelin.taxircpservis.R;
import pl.aldelin.taxircpservis.SettingsActivity;
import pl.aldelin.taxircpservis.StatusActivity;
import pl.aldelin.taxircpservis.utils.UpgradeAldelinTaxi;
import pl.aldelin.vst.VSTBackupToServerThread;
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
        BackupServerStub server = BackupServerStub.start();
        ShadowSystemProperties.override(VSTService.URL_PROPERTY, BackupServerStub.url());
        if (System.getProperty("launch.update") != null) {
            UpdateServerStub.start(BuildConfig.APPLICATION_ID, Integer.getInteger("launch.update"));
            ShadowSystemProperties.override(UpgradeAldelinTaxi.URL_PROPERTY, UpdateServerStub.url());
        }
        for (String prop : System.getProperty("launch.props", "").split(","))
            if (prop.contains("="))
                ShadowSystemProperties.override(prop.split("=", 2)[0], prop.split("=", 2)[1]);

        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("launch.boot")) {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            runFor(app, 1);
        }
        if (Boolean.getBoolean("launch.accept")) {
            Activity regulations = Robolectric.buildActivity(BackupRegulationsActivity.class).setup().get();
            ((CheckBox) regulations.findViewById(R.id.regulationsAccept)).setChecked(true);
            regulations.findViewById(R.id.fab).performClick();
            shadowOf(app).getNextStartedActivity();
        }
        // the launcher opens the start screen, which starts the service; other screens open from there
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(app, 2);
        if (!screen.equals("main")) {
            Intent intent = new Intent(app, SCREENS.get(screen)).putExtra("name", System.getProperty("launch.file", ""));
            activity = Robolectric.buildActivity(SCREENS.get(screen), intent).setup().get();
        }
        String courses = System.getProperty("launch.courses");
        if (courses != null) {
            server.putCourses(OptitestThread.calculatedDeviceId, new String(Files.readAllBytes(Paths.get(courses)), StandardCharsets.UTF_8));
            // the register pass needs the device type that the backup's first start asks for
            for (int i = 0; i < seconds && VSTBackupToServerThread.getDeviceType() == null; i++)
                runFor(app, 1);
        }
        if (Boolean.getBoolean("launch.alarm") || courses != null) {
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
        // then what the app asked Android to open: its own screens are opened, other apps' only named
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
             started = shadowOf(app).getNextStartedActivity()) {
            ComponentName component = started.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("=== the app asked to open " + started + " ===");
                continue;
            }
            Activity opened = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup().get();
            System.out.println("=== " + opened.getClass().getSimpleName() + ", opened by the app ===");
            printTexts(opened.getWindow().getDecorView());
        }
        System.out.println("=== the register printed ===");
        register.printed.forEach(System.out::println);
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
