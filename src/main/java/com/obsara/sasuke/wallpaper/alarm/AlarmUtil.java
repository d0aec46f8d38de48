/*
 * Schedules two weekly repeating wake-up alarms, Saturday and Wednesday at 20:00, and both of them
 * fire AlarmReceiver. startAlarm runs the two schedulers in turn. Each scheduler first asks
 * whether a PendingIntent with its own request code already exists, and it schedules only if none
 * does, so repeated calls don't reset a live alarm. The two alarms use identical Intents and
 * differ only in request code, which is what keeps their PendingIntents apart.
 */
package com.obsara.sasuke.wallpaper.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obsara.sasuke.wallpaper.util.LogDebug;

import java.util.Calendar;

public class AlarmUtil {
    private final String TAG = getClass().getName();
    /**
     * These request codes keep the two PendingIntents distinct. Because the Intents are identical,
     * sharing one code would make both alarms the same PendingIntent, and the second would replace
     * the first.
     */
    private int ALARM_CODE_WEEKEND = 1, ALARM_CODE_WED = 2;

    private static AlarmUtil instance;

    public static AlarmUtil getInstance() {
        if (instance == null) {
            instance = new AlarmUtil();
        }
        return instance;
    }

    public void startAlarm(Context context) {
        startWeekendAlarm(context);
        startWedAlarm(context);
    }

    private void startWeekendAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentReceiver = new Intent(context, AlarmReceiver.class);
        // With FLAG_NO_CREATE, the call returns null rather than creating a PendingIntent when
        // none matches this Intent and request code, so the check itself registers nothing.
        boolean alarmUp = (PendingIntent.getBroadcast(context, ALARM_CODE_WEEKEND,
                intentReceiver, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            // schedule only when no alarm with this request code exists yet
            LogDebug.i(TAG, "alarm not activated");
            // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so the alarm gets a
            // fresh one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_CODE_WEEKEND,
                    intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
            // weekly inexact alarm on Saturday at 20:00

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Setting DAY_OF_WEEK moves within the current week, so the start time can lie in the
            // past (on Sunday, say); such a start moves on one week.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            }

            // setInexactRepeating lets the system shift each delivery to batch wake-ups.
            // INTERVAL_DAY * 7 is 604,800,000 ms, one week.
            alarm.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * 7,
                    pendingIntent);
        } else {
            LogDebug.i(TAG, "alarm activated");
        }
    }

    private void startWedAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentReceiver = new Intent(context, AlarmReceiver.class);
        boolean alarmUp = (PendingIntent.getBroadcast(context, ALARM_CODE_WED,
                intentReceiver, PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            // schedule only when no alarm with this request code exists yet
            LogDebug.i(TAG, "alarm not activated");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_CODE_WED,
                    intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
            // weekly inexact alarm on Wednesday at 20:00

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            // Example: on a Thursday, WEDNESDAY resolves to the day before, which is already past,
            // so adding 7 days gives next Wednesday at 20:00. On a Tuesday it resolves to the next
            // day and stays.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            }

            alarm.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * 7,
                    pendingIntent);
        } else {
            LogDebug.i(TAG, "alarm activated");
        }
    }
}
