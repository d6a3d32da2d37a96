/*
 * Checks push handling along four paths: GCM registration and message broadcasts, the GCM listener
 * service, and a new Firebase token. Broadcast results are awaited with waitFor before any
 * assertion. Service tests create and start the service directly and assert straight away.
 * Notifications are read from the shadow NotificationManager; two helpers either return all of
 * them or assert that exactly one exists.
 */
package com.dorrilix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.dorrilix.app.activities.MainActivity;
import com.dorrilix.app.activities.SplashScreenActivity;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.dto.UsuarioDto;
import com.dorrilix.app.push.AppGcmListenerService;
import com.dorrilix.app.services.MyFirebaseMessagingService;
import com.dorrilix.app.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/**
 * GCM push through the receiver, the GCM listener service and a new Firebase token.
 */
public class PushTest extends AppTest {

    @Test
    public void gcmRegistrationKeepsTheTokenInTheAppThePreferencesAndTheUser() throws Exception {
        // The user logs in first, so the registration can write the token onto that very object;
        // the same id must also be held by MainApplication and by PreferenceUtils.
        UsuarioDto user = new UsuarioDto();
        MainApplication.getInstance().login(user);

        receive(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-1"));

        waitFor(() -> "gcm-1".equals(user.getNotificationToken()));
        assertEquals("gcm-1", MainApplication.getInstance().getNotificationToken());
        assertEquals("gcm-1", PreferenceUtils.getNotificationToken());
    }

    @Test
    public void gcmMessageInTheBackgroundBecomesASystemNotification() throws Exception {
        // No activity is built, so nothing is in front; the message becomes a notification titled
        // with the app name, and tapping it opens the splash screen.
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Rebajas"));
        waitFor(() -> !notifications().isEmpty());

        Notification notification = onlyNotification();
        assertEquals("Rebajas", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Dorrilix", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void gcmMessageInFrontIsShownOnTheCurrentScreen() throws Exception {
        // Building MainActivity puts a screen in front; the same kind of message then appears as
        // an alert dialog on it, and no system notification is posted.
        Robolectric.buildActivity(MainActivity.class).setup();

        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Nueva colección"));

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Nueva colección", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void gcmListenerMessageBecomesASystemNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is resolved through the package manager first, which also checks that the
        // manifest routes the RECEIVE action to AppGcmListenerService; the resolved class is then
        // set on the intent and the service is started with start id 1.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("from", "1234").putExtra("message", "Hola");
        ServiceInfo found = app.getPackageManager().resolveService(message, 0).serviceInfo;
        assertEquals(AppGcmListenerService.class.getName(), found.name);
        Robolectric.buildService(AppGcmListenerService.class, message.setClassName(app, found.name)).create().startCommand(0, 1);

        // No waiting here: onlyNotification is expected to find exactly one notification as soon
        // as startCommand returns.
        Notification notification = onlyNotification();
        assertEquals("Hola", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Dorrilix", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newFirebaseTokenReappliesTheSubscriptions() {
        MainApplication.getInstance().login(new UsuarioDto());
        // With a user logged in and prefNotificationShowcases on, starting the service with token
        // "fcm-2" must subscribe only to "directo".
        PreferenceUtils.putBoolean("prefNotificationShowcases", true);

        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("token", "fcm-2")).create().startCommand(0, 1);
        assertEquals(Collections.singleton("directo"), FirebaseMessaging.getInstance().getSubscribedTopics());

        // Without a user every flag goes back off
        MainApplication.getInstance().logout();
        assertFalse(PreferenceUtils.getBoolean("prefNotificationShowcases"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification onlyNotification() {
        // Fails on zero notifications as well as on more than one.
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }
}
