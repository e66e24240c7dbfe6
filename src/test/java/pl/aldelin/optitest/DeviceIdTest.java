/*
 * Checks that the device id worked out when MainService is created follows the unit's ANDROID_ID:
 * two different ids give different results, and repeating the first id gives its first result
 * again.
 */
package pl.aldelin.optitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.aldelin.taxircpservis.MainService;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Each call writes the ANDROID_ID secure setting, creates a new service and reads the static
     * id left in OptitestThread, so calls must run one after another.
     */
    private static String deviceIdOfUnit(Application app, String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Robolectric.buildService(MainService.class).create();
        return OptitestThread.calculatedDeviceId;
    }

    @Test
    public void eachUnitOfAModelKeepsItsOwnDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        String first = deviceIdOfUnit(app, "9774d56d682e5491");
        assertNotEquals(first, deviceIdOfUnit(app, "5bd1a7f3c2e04b16"));
        assertEquals(first, deviceIdOfUnit(app, "9774d56d682e5491"));
    }
}
