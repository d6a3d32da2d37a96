/*
 * Handles GCM callbacks. A new registration token is stored on the application, in preferences and
 * on the signed-in user. Each incoming push is shown either as a system notification or as an
 * in-app notification. The choice depends on whether the app instance exists and is in the
 * foreground. The system notification reopens whichever activity is current when it is built, or
 * the splash screen if there is none.
 */
package com.dorrilix.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.dorrilix.app.activities.SplashScreenActivity;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.dto.UsuarioDto;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.app.utils.PreferenceUtils;
import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.application.ZSApplication;
import com.dorrilix.zs.utils.ZSForeground;
import com.dorrilix.zs.utils.notifications.ZSNotificationCenter;

import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(final Context context, String notificationToken) {
        Log.d("ShopApp", "Got notification token: " + notificationToken);
        // The token is kept in the application first, then in preferences, so both hold the same
        // value.
        MainApplication.getInstance().setNotificationToken(notificationToken);

        PreferenceUtils.putNotificationToken(notificationToken);

        // The user copy is updated only when someone is signed in, and the user is set back on the
        // application so the application's copy carries the new token.
        UsuarioDto usuario = MainApplication.getInstance().getUsuarioAutenticado();
        if(usuario != null) {
            usuario.setNotificationToken(notificationToken);
            MainApplication.getInstance().setUsuarioAutenticado(usuario);
        }
    }

    @Override
    protected void onUnregistered(final Context context, String notificationToken) {

    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // This expects the intent to carry extras, and both branches below read the push text from
        // the "message" extra.
        Log.d("ShopApp", "Received push: " + intent.getExtras().toString());

        ZSForeground foreground = ZSForeground.get(ZSApplication.getZSInstance());

        // A null app instance or a backgrounded app gets a system notification; otherwise the text
        // is posted to in-app observers under NOTIFICATION_PUSH_RECEIVED and nothing appears in
        // the status bar.
        if(ZSApplication.getZSInstance() == null || foreground.isBackground()) {
            sendNotification(intent.getExtras().getString("message"));
        } else {
            ZSNotificationCenter.getInstance().postNotification(Constants.NOTIFICATION_PUSH_RECEIVED, intent.getExtras().getString("message"));
        }
    }

    @Override
    protected void onError(Context context, String notificationToken) {
        // Errors are only logged here.
        Log.e("ShopApp", "Received error on GCMIntentService, notification token: " + notificationToken);
    }

    protected void sendNotification(String message) {

        //Obtenemos la actividad actual para abrirla al pulsar la notificación
        ZSParentActivity currentActivity = ZSApplication.getZSInstance().getCurrentZSActivity();

        // If the current activity is still set, its class is the target; otherwise the
        // notification opens the splash screen.
        Intent intent = null;
        if(currentActivity != null) {
            intent = new Intent(this, currentActivity.getClass());
        } else {
            intent = new Intent(this, SplashScreenActivity.class);
        }

        // CLEAR_TOP brings an existing instance of the target forward and finishes any activities
        // stacked above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent be used only once, and request code 0 is the same
        // for every notification built here.
        PendingIntent pendingIntent
                = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // Big text style lets long messages expand past one line, and bigTextStyle.build() builds
        // from the builder wrapped here.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);

        bigTextStyle.bigText(message);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Genera un ID de notificación único en cada notificación
        int idNotification = (int) new Date().getTime();

        // The cast keeps only the low 32 bits of the millisecond clock, so two pushes in the same
        // millisecond get the same ID and the later one replaces the earlier.
        notificationManager.notify(idNotification, bigTextStyle.build());
    }

}
