/*
 * Re-runs AlarmUtil.startAlarm on each broadcast it receives, so either weekly alarm that no
 * longer exists is scheduled again.
 */
package com.obsara.sasuke.wallpaper.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceBootReceiver extends BroadcastReceiver {
    private final String TAG = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmUtil.getInstance().startAlarm(context);
    }
}
