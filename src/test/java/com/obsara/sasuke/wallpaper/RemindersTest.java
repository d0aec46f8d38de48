/*
 * Checks the weekly reminder alarms that AlarmUtil schedules: when each of the two fires relative
 * to the current time, that a second call leaves the triggers unchanged, that the boot broadcast
 * schedules them, and that a fired alarm posts the notification. Tests set Robolectric's wall
 * clock through setClock and read the alarms back through triggers, which also asserts that each
 * alarm repeats every seven days.
 */
package com.obsara.sasuke.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obsara.sasuke.wallpaper.alarm.AlarmReceiver;
import com.obsara.sasuke.wallpaper.alarm.AlarmUtil;
import com.obsara.sasuke.wallpaper.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weekly reminders: the two alarms, their scheduling after boot, and the notification. The
 * alarm classes are instrumented so that they read Robolectric's clock, which the tests set.
 */
@Config(instrumentedPackages = "com.obsara.sasuke.wallpaper.alarm")
public class RemindersTest extends AppTest {
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Parses a local date-time and converts it to epoch milliseconds in the JVM's default zone.
     */
    private static long at(String localDateTime) {
        return LocalDateTime.parse(localDateTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static void setClock(String localDateTime) {
        // setCurrentTimeMillis reports whether the clock was set, and the assert stops a test that
        // would otherwise run on the real time.
        assertTrue(SystemClock.setCurrentTimeMillis(at(localDateTime)));
    }

    /**
     * The first trigger of each scheduled alarm to the minute (it keeps the clock's seconds), by
     * its request code.
     */
    private Map<Integer, Long> triggers() {
        Map<Integer, Long> triggers = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
            // For example, a trigger at 20:00:37.500 becomes 20:00:00.000. The map is keyed by the
            // PendingIntent's request code, so an alarm with an already-seen code replaces the
            // earlier entry.
            triggers.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime / 60000 * 60000);
        }
        return triggers;
    }

    @Test
    public void onAFridayTheAlarmsAreTomorrowAndNextWednesdayAtEightOnce() {
        // On Friday at 15:00, code 1 fires the next day at 20:00 and code 2 the following
        // Wednesday at 20:00.
        setClock("2026-12-18T15:00");

        AlarmUtil.getInstance().startAlarm(app);
        // A second call must leave the same triggers.
        AlarmUtil.getInstance().startAlarm(app);

        assertEquals(Map.of(1, at("2026-12-19T20:00"), 2, at("2026-12-23T20:00")), triggers());
    }

    @Test
    public void onSaturdayTheAlarmIsThatEveningUntilEightThenNextWeek() {
        // At 19:00 on Saturday, that evening's 20:00 is still ahead.
        setClock("2026-12-19T19:00");
        AlarmUtil.getInstance().startAlarm(app);
        assertEquals(at("2026-12-19T20:00"), (long) triggers().get(1));

        // FLAG_NO_CREATE fetches the existing PendingIntents for codes 1 and 2, and both the alarm
        // and the PendingIntent are cancelled before the clock moves.
        for (int code : new int[]{1, 2}) {
            PendingIntent pending = PendingIntent.getBroadcast(app, code, new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
            alarmManager.cancel(pending);
            pending.cancel();
        }
        // At 21:00 that evening's 20:00 has passed, so code 1 moves a week ahead to the next
        // Saturday.
        setClock("2026-12-19T21:00");
        AlarmUtil.getInstance().startAlarm(app);

        assertEquals(at("2026-12-26T20:00"), (long) triggers().get(1));
    }

    @Test
    public void bootSchedulesTheAlarms() {
        // The boot broadcast reaches the app's receiver, which has scheduled both alarms once the
        // looper idles.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        assertEquals(2, triggers().size());
    }

    @Test
    public void aFiredAlarmPostsTheReminderThatOpensTheApp() throws Exception {
        AlarmUtil.getInstance().startAlarm(app);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();

        // Sending the first alarm's PendingIntent plays its firing; the receiver posts
        // notification 1 on the alarm channel.
        alarms.get(0).operation.send();
        shadowOf(getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("alarm", notification.getChannelId());
        assertEquals(app.getString(R.string.noti_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.noti_msg), notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
