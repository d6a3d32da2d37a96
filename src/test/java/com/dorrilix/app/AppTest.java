package com.dorrilix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dorrilix.stubs.ApiStub;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the app against the API stand-in, which starts before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiStub api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiStub.start();
        api.reset();
    }

    @After
    public void resetApi() {
        api.reset();
    }

    /**
     * Delivers the intent as GCM does: to the app's receiver, which starts the intent service; the
     * service handles it on its worker thread.
     */
    protected static void receive(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        new GCMBroadcastReceiver().onReceive(app, intent);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
