/*
 * Exercises four screens by writing stored configuration values through Utils, building each
 * activity and reading its views back. The regulations screen refuses to continue until its
 * checkbox is ticked. The backup status screen turns counters, the token and flags into
 * percentages, a countdown and button states, and re-reads them as the main looper is idled. The
 * info screen toggles the library text and the diagnostics switch, and the printout viewer loads
 * an image by path.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

import pl.aldelin.backup.BackupRegulationsActivity;
import pl.aldelin.backup.BackupStatusActivity;
import pl.aldelin.taxircpservis.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Depth-first search that returns true as soon as any TextView, the root included, shows
     * exactly the given text. A view that is neither a matching TextView nor a group ends its
     * branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void regulationsCheckboxGatesTheStatusScreen() {
        BackupRegulationsActivity activity = Robolectric.buildActivity(BackupRegulationsActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        // Idling the main looper lets anything the click posted appear before the view tree is
        // searched for the prompt.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FALSE", Utils.getVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", null, app));
        assertTrue(shows(activity.getWindow().getDecorView(), "Aby przejść dalej, należy zaakceptować regulamin..."));
        // No started activity shows that the gate held. getNextStartedActivity also takes the
        // entry off the queue, so the later check sees only the start caused by the second click.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.regulationsAccept)).setChecked(true);
        activity.findViewById(R.id.fab).performClick();
        assertEquals("TRUE", Utils.getVSTCfgValue("OFP_SDF_REGULATIONS_ACCEPTED", null, app));
        assertEquals(BackupStatusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backupStatusTurnsStoredValuesIntoProgressCountdownAndButtons() {
        Utils.setVSTCfgValue("OFP_JPK_COUNT", "200", app);
        Utils.setVSTCfgValue("OFP_SEND_JPK", "25", app);
        Activity activity = Robolectric.buildActivity(BackupStatusActivity.class).setup().get();
        // 25 of 200 records sent is 12.5 percent, which is shown truncated as 12 %.
        assertEquals("12 %", text(activity, R.id.sendBackap));
        // 175 records left, 50 a minute: (175 + 200) / 50 = 7 requests, shown rounded up
        assertEquals("0 godz. 08 min.", text(activity, R.id.finishBackupTime));
        assertEquals(View.VISIBLE, visibility(activity, R.id.progressBarSend));
        assertEquals(View.VISIBLE, visibility(activity, R.id.buttonStopRCPProcess));
        activity.findViewById(R.id.buttonStopRCPProcess).performClick();
        // The stop button stores TRUE and relabels itself so it can start the process again.
        assertEquals("TRUE", Utils.getVSTCfgValue("OFP_SDF_STOP_RCP_PROCESS", null, app));
        assertEquals("Uruchom realizację paragonów", text(activity, R.id.buttonStopRCPProcess));

        Utils.setVSTCfgValue("OFP_SEND_JPK", "200", app);
        Utils.setVSTCfgValue("OFP_EXPORT_DONE", "1", app);
        Utils.setVSTCfgValue("OFP_TOKEN", "123456", app);
        // 125,000 ms is 2 min 5 s ahead, so the countdown text begins with 2 min.
        Utils.setVSTCfgValue("OFP_TOKEN_EXPIRATION", Utils.dateTimeToStrEx(new Date(System.currentTimeMillis() + 125_000)), app);
        Utils.setVSTCfgValue("OFP_FISCAL_MODE_CLOSED", "TRUE", app);
        // The assertions below rely on the screen re-reading the stored values within these 10
        // looper seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With 200 of 200 sent, the export done and fiscal mode closed, all three progress fields
        // show 100 and the stop button is gone.
        assertEquals("100 %", text(activity, R.id.sendBackap));
        assertEquals("100%", text(activity, R.id.sendExport));
        assertEquals("100%", text(activity, R.id.closeFiscalMode));
        assertEquals("Kod dostępu: \n123456", text(activity, R.id.textViewToken));
        assertTrue(text(activity, R.id.textViewTokenTimer).startsWith("ważny przez: 2 min "));
        assertEquals(View.GONE, visibility(activity, R.id.buttonStopRCPProcess));
        // Asking for a code stores YES, and the backup side acts on that flag.
        activity.findViewById(R.id.buttonGetAccessToken).performClick();
        assertEquals("YES", Utils.getVSTCfgValue("OFP_GET_TOKEN", null, app));

        // an expired code is hidden and a new one is asked for
        Utils.setVSTCfgValue("OFP_GET_TOKEN", "NO", app);
        // An expiry one minute in the past hides the code and sets the ask back to YES with no
        // click.
        Utils.setVSTCfgValue("OFP_TOKEN_EXPIRATION", Utils.dateTimeToStrEx(new Date(System.currentTimeMillis() - 60_000)), app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.textViewToken));
        assertEquals("YES", Utils.getVSTCfgValue("OFP_GET_TOKEN", null, app));

        // a register with no records yet
        Utils.setVSTCfgValue("OFP_JPK_COUNT", "0", app);
        Utils.setVSTCfgValue("OFP_SEND_JPK", "0", app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A zero record count still yields 0 %.
        assertEquals("0 %", text(activity, R.id.sendBackap));
    }

    @Test
    public void infoScreenShowsVersionLibrariesAndDiagnosticsSwitch() {
        Activity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        assertEquals("AldelinTool 3.01", text(activity, R.id.textViewVersion));
        assertEquals(View.GONE, visibility(activity, R.id.zlibText));
        activity.findViewById(R.id.zlibButton).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.zlibText));

        // The switch click must persist automaticLogSend, which a fresh ProgramConfiguration only
        // sees after loadCfg.
        activity.findViewById(R.id.switchSendDiagLog).performClick();
        ProgramConfiguration cfg = new ProgramConfiguration(app);
        cfg.loadCfg();
        assertTrue(cfg.automaticLogSend);
        activity.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printoutViewerShowsTheNamedImage() throws Exception {
        File image = new File(app.getCacheDir(), "printout.png");
        // A blank 384 by 120 PNG is written to the cache directory and its path is passed in the
        // name extra. A decoded width of 384 shows that this file was the one loaded.
        ImageIO.write(new BufferedImage(384, 120, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent(app, NewPrintout.class).putExtra("name", image.getPath());
        Activity activity = Robolectric.buildActivity(NewPrintout.class, intent).setup().get();
        ImageView view = activity.findViewById(R.id.imageView);
        assertEquals(384, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
