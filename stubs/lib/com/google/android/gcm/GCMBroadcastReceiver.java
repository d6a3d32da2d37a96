/*
 * Stand-in for the receiver of the legacy GCM client library (com.google.android.gcm), which no
 * registry here serves: it hands each received intent to the app's GCM intent service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    public abstract String getGCMIntentServiceClassName(Context context);
}
