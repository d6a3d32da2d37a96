/*
 * Typed accessors for the push token on top of the ZS preference store; both use
 * PREF_NOTIFICATION_TOKEN, so a put is read back by the matching get.
 */
package com.dorrilix.app.utils;

import com.google.gson.Gson;
import com.dorrilix.zs.utils.ZSPreferencesUtils;

public class PreferenceUtils extends ZSPreferencesUtils {

    private static Gson gson = new Gson();

    public static void putNotificationToken(String value) {
        putString(Constants.PREF_NOTIFICATION_TOKEN, value);
    }

    public static String getNotificationToken() {
        return getString(Constants.PREF_NOTIFICATION_TOKEN);
    }

}
