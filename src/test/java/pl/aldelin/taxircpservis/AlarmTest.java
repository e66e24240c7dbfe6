/*
 * Tests the daily alarm armed by AlarmReceiver.Init. Before each test the hosts start, the default
 * zone is moved so local time is near noon, and the alarms are armed. One test fires the first
 * scheduled alarm and follows the wake lock through a register pass that fills the main screen.
 * The other changes the zone and checks that the daily alarm is moved to local 23:55.
 */
package pl.aldelin.taxircpservis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.TimeZone;

import pl.aldelin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Local time at noon: the wake lock is kept only between 23:50 and midnight.
     */
    private static void noonZone() {
        // The offset is taken from the current UTC hour: at 09 UTC it is 12 - 9 = 3, formatted by
        // %+03d as GMT+03:00; at 20 UTC it gives GMT-08:00; either way the local hour is 12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    /**
     * Picks the alarm that repeats once a day, since another repeating alarm is scheduled as well
     * and the order of the list is not relied on.
     */
    private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY)
                return alarm;
        throw new AssertionError("no daily alarm");
    }

    @Before
    public void arm() throws Exception {
        Hosts.start();
        noonZone();
        AlarmReceiver.Init(app);
    }

    @Test
    public void alarmTakesTheWakeLockRunsARegisterPassAndReleasesIt() throws Exception {
        Hosts.register.uid = "ALD24000999";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock must be taken exactly once and then released when the pass ends.
        Hosts.waitFor("wake lock taken", 60, () -> shadowOf(lock).getTimesHeld() == 1);
        Hosts.waitFor("register pass done", 60, () -> !lock.isHeld());
        // Idling the main looper applies the view updates posted by the pass before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REG-ALD24000999", ((TextView) activity.findViewById(R.id.textViewRegNr)).getText().toString());
        assertEquals("A: 23.00  B: 8.00  C: 5.00  D: 0.00  E: 101.00  F: 100.00  G: 100.00",
                ((TextView) activity.findViewById(R.id.textViewPTUValue)).getText().toString());
    }

    @Test
    public void timeZoneChangeReArmsTheDailyAlarm() throws Exception {
        long before = dailyAlarm().getTriggerAtMs();
        // Moves to a zone on the other side of UTC from the noon zone, so the trigger time in
        // milliseconds must change when 23:55 is worked out again.
        TimeZone.setDefault(TimeZone.getTimeZone(TimeZone.getDefault().getRawOffset() >= 0 ? "GMT-03:00" : "GMT+03:00"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        Hosts.waitFor("alarm re-armed", 60, () -> dailyAlarm().getTriggerAtMs() != before);

        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(dailyAlarm().getTriggerAtMs());
        assertEquals(23, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(55, trigger.get(Calendar.MINUTE));
        // Two alarms remain, so re-arming replaced the earlier daily alarm instead of adding
        // another one.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }
}
