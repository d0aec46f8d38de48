/*
 * Thin wrappers over android.util.Log that prefix every tag with a fixed string. i logs at debug
 * level, just like d, and e logs at error level.
 */
package com.obsara.sasuke.wallpaper.util;

import android.util.Log;

public class LogDebug {
    /**
     * Prepended to each caller's tag.
     */
    private static final String TAG = "LeoTech_";
    public static void i(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }
}
