/*
 * Posts a notification each time a broadcast arrives, such as the weekly alarms that AlarmUtil
 * schedules. onReceive passes fixed title and message strings to showNotification, which makes
 * sure the "alarm" channel exists on Android 8.0 and later, builds the notification on that
 * channel and makes a tap open SplashActivity.
 */
package com.obsara.sasuke.wallpaper.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.ui.activity.SplashActivity;
import com.obsara.sasuke.wallpaper.util.LogDebug;

public class AlarmReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getName();


    @Override
    public void onReceive(final Context context, Intent intent) {
        LogDebug.i(TAG, "AlarmReceiver");
        // The fixed id 1 means a new alarm replaces a notification still showing from an earlier
        // one instead of adding a second.
        showNotification(context, 1, context.getString(R.string.noti_title), context.getString(R.string.noti_msg));
    }

    private void showNotification(Context context, int id, String title, String msg) {
        LogDebug.d(TAG, "showNotification: " + title + " " + msg);
        Intent intent = new Intent(context, SplashActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls instead of
        // creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel;

        // Channels exist only from API 26, and creating a channel that already exists leaves it as
        // it is, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("alarm", "channel", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        // This id must match the channel created above, or on API 26 and later the notification is
        // not shown.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "alarm");

        // Auto-cancel removes the notification from the shade once it is tapped.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        LogDebug.i(TAG, "test_reminder");
    }
}
