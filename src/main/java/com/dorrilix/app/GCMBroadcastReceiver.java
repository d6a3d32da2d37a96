/*
 * Points the GCM broadcast receiver at this app's intent service, which it names by its fully
 * qualified class name.
 */
package com.dorrilix.app;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

    @Override
    public String getGCMIntentServiceClassName(Context context) {
        return "com.dorrilix.app.GCMIntentService";
    }

}
