/*
 * Launch screen: shows its layout with the system bars hidden in sticky immersive mode, and opens
 * MainActivity after a delay of 2000 ms, or 500 ms on debuggable builds. The splash itself
 * finishes 500 ms after MainActivity is opened. A no-internet notification received while it is in
 * the foreground opens the no-connection screen instead.
 */
package com.dorrilix.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrilix.app.R;
import com.dorrilix.zs.utils.notifications.ZSNotification;

import java.util.Observable;
import java.util.Observer;

public class SplashScreenActivity extends ParentActivity implements Observer {

    // Duration to wait
    private static final long DURATION = 2000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Schedules the next step
        scheduleNextScreen();
    }

    @Override
    public void update(Observable o, Object data) {
        // The parent still handles push notifications, so a push shows its dialog here too.
        super.update(o, data);

        if ("notificationNoInternetConnection".equals(((ZSNotification)data).getNotification())) {
            openNoInternetConnection();
        }
    }

    @Override
    protected void setupStatusBar(Window window) {
        // Called from ParentActivity.onCreate before the content view is set, so the splash is
        // drawn fullscreen from its first frame.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        window.getDecorView().setSystemUiVisibility(flags);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the navigation bar color to take
        // effect.
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_color));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the fullscreen flags
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // The system clears hide-navigation when the user interacts with the screen, so the flags
        // are applied again whenever the window gains or loses focus.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Schedules the next screen
     */
    private void scheduleNextScreen() {
        // The handler posts to the thread that created it, which is the main thread here, so
        // openNextScreen runs on the UI thread.
        final Handler handler = new Handler();

        // Shorter delay on debuggable builds
        boolean reduceDelay = (0 != (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE));

        // Launch activity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, reduceDelay ? DURATION / 4 : DURATION);
    }

    /**
     * Opens the next screen
     */
    private void openNextScreen() {
        openIntent(MainActivity.class);

        // Finish the splash screen activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }
}
