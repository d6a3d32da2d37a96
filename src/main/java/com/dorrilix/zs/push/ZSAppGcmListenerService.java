/*
 * Builds a notification titled with the app name, whose text is the message's "message" value, and
 * posts it so that a tap opens the app's launch screen.
 */
package com.dorrilix.zs.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dorrilix.app.R;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Turns a received GCM message into a system notification that opens the app.
 */
public class ZSAppGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Null when the key is absent, and the notification then shows no text.
        sendNotification(data.getString("message"));
    }

    protected void sendNotification(String message) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_ONE_SHOT lets this intent be sent only once.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pi);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the current time cut to int, so each message gets its own notification
        // instead of replacing the last one.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
