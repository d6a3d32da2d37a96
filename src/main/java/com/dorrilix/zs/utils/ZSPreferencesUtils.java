package com.dorrilix.zs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrilix.zs.application.ZSApplication;

/**
 * Reads and writes the app's preferences, in the file named by getPreferencesFileName().
 */
public class ZSPreferencesUtils {

    private static SharedPreferences getPreferences() {
        ZSApplication application = ZSApplication.getZSInstance();
        return application.getSharedPreferences(application.getPreferencesFileName(), Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * False when the key is absent.
     */
    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static boolean containsKey(String key) {
        return getPreferences().contains(key);
    }
}
