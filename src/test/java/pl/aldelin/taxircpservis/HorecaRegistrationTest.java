/*
 * Drives the registration of a non-fiscal register for which the server gives the device type
 * SDF1P_HORECA. After the service's first start, the ECR thread shows the registration panel, and
 * a code is typed into the dialog opened from the start screen. The short code the server maps to
 * that code must be shown with its QR image. It must also be stored in the VST config together
 * with the device type. The register must have been asked to fiscalize.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.aldelin.Hosts;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTBackupToServerThread;
import stubs.FiscalRegisterStub;

@RunWith(RobolectricTestRunner.class)
public class HorecaRegistrationTest {

    @Test
    public void codeEnteredOnTheStartScreenGivesAShortCodeAndItsQr() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.start();
        Hosts.register.fiscal = false;
        Hosts.server.deviceType = "SDF1P_HORECA";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosts.startService();
        Hosts.waitFor("device type from the server", 60, () -> VSTBackupToServerThread.getDeviceType() != null);
        // the first start's second connection is closed although no cashier could be logged in
        Hosts.waitFor("first start's connection closed", 10, () -> FiscalRegisterStub.openOnFirstPort.get() == 0);
        TaxiServiceECRThread.StartEcrThread(app);
        Hosts.waitFor("registration panel shown", 60,
                () -> activity.findViewById(R.id.layoutTaxiRegistration).getVisibility() == View.VISIBLE);

        // The dialog's view is the EditText itself, and its positive button submits the typed
        // code.
        activity.findViewById(R.id.textViewInitRegisterEcr).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("KOD-2024");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView shortCode = activity.findViewById(R.id.textViewShortCode);
        // Polled because the short code only arrives after the server has answered.
        Hosts.waitFor("short code shown", 60, () -> shortCode.getText().length() > 0);
        assertEquals(Hosts.server.shortCodes.get("KOD-2024"), shortCode.getText().toString());
        assertEquals(shortCode.getText().toString(), Utils.getVSTCfgValue("OFP_SHORT_CODE", null, app));
        assertEquals("SDF1P_HORECA", Utils.getVSTCfgValue("OFP_USER_DEVICE_TYPE", null, app));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewShortCodeQR)).getDrawable());
        assertTrue(Hosts.register.fiscalizationRequested);
    }
}
