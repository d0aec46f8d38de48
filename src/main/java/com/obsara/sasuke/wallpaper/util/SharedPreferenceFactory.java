/*
 * Lazily creates one shared wrapper around a private SharedPreferences file named after the
 * package. It offers int and boolean reads and writes.
 */
package com.obsara.sasuke.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the app's settings; init must run before any read or write.
 */
public class SharedPreferenceFactory {
    private static SharedPreferenceFactory instance;
    private SharedPreferences mPreferences;

    public static SharedPreferenceFactory getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceFactory();
        }
        return instance;
    }

    public void init(Context context) {
        // Until this runs, mPreferences is null and every getter and setter throws
        // NullPointerException. A repeat call just points at the same file.
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a getInt right
        // after already sees the new value.
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
