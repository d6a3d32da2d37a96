/*
 * Covers app start, the splash screen and the no-connection screen. The start test reads the
 * Firebase instance token, then waits until the app has stored it and sent it in the notifications
 * request body kept by api. Splash tests launch through the package's launcher intent and advance
 * the main looper by fixed amounts to pin the timing down.
 */
package com.dorrilix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dorrilix.app.activities.MainActivity;
import com.dorrilix.app.activities.NoConnectionActivity;
import com.dorrilix.app.activities.SplashScreenActivity;
import com.dorrilix.app.utils.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start, the splash and the no-connection screen.
 */
public class StartTest extends AppTest {

    @Test
    public void appStartSeedsFlagsStoresTheTokenAndSendsIt() throws Exception {
        // getResult is read at once, so the instance id task must already be complete in this test
        // environment.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> token.equals(PreferenceUtils.getNotificationToken()));
        waitFor(() -> api.getLastNotificationsBody() != null && api.getLastNotificationsBody().contains(token));

        // The body nests its settings under "app_mqg"; with no user logged in, email is sent as an
        // empty string.
        JSONObject settings = new JSONObject(api.getLastNotificationsBody()).getJSONObject("app_mqg");
        assertEquals(token, settings.getString("token"));
        assertEquals("", settings.getString("email"));
        // Each of the three flags must already exist in preferences and be false, and with all of
        // them off no topic is subscribed.
        for (String flag : new String[]{"prefNotificationShowcases", "prefNotificationCopuons", "prefNotificationNewStock"}) {
            assertTrue(PreferenceUtils.containsKey(flag));
            assertFalse(PreferenceUtils.getBoolean(flag));
        }
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
    }

    @Test
    public void splashOpensHomeAfterTwoSecondsAndThenFinishes() {
        SplashScreenActivity splash = launch();

        // 1900 ms is just short of the two-second delay, so nothing has started yet; the next 100
        // ms reaches 2000 ms and starts MainActivity. The splash finishes only once another 500 ms
        // have passed, 2500 ms in all.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheNoConnectionScreenSlidesUp() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline; the splash then starts NoConnectionActivity
        // straight away, with no looper time passed, using the slide-up enter animation.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreenActivity splash = launch();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.slide_up_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class, next).setup().get();
        // The no-connection screen's whole content view is a single TextView holding the
        // sin_conexion text.
        assertEquals(screen.getString(R.string.sin_conexion), ((TextView) shadowOf(screen).getContentView()).getText().toString());
    }

    private static SplashScreenActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Launching from the launcher intent also checks that the manifest makes the splash the
        // entry screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }
}
