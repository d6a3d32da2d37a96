package com.dorrilix.zs.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any screen of the app is on show, counting the activities between onStart and
 * onStop.
 */
public class ZSForeground implements Application.ActivityLifecycleCallbacks {
    private static ZSForeground instance;

    private final Application application;
    private int startedActivities;

    private ZSForeground(Application application) {
        this.application = application;
    }

    /**
     * The one tracker of the given application, registered for its activity callbacks on first use.
     */
    public static synchronized ZSForeground get(Application application) {
        if (instance == null || instance.application != application) {
            instance = new ZSForeground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
