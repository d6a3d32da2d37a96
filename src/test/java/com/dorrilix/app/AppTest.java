package com.dorrilix.app;

import static org.junit.Assert.assertTrue;

import com.dorrilix.stubs.ApiStub;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
