package com.dorrilix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrilix.stubs.ApiStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in its host, Robolectric, as Android starts it (MainApplication from the
 * manifest, the launcher intent) against the API stand-in, follows the splash to the home screen,
 * waits for the menu and the home images, then prints the screen reached and writes a screenshot
 * to target/start.png. Not part of the test run: README.md gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startApi() throws Exception {
        System.out.println("API stand-in at " + ApiStub.start().getUrl());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Launched " + splash.getClass().getSimpleName());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        int[] images = {R.id.imageTop, R.id.imageLeft, R.id.imageRight, R.id.imageBottom};
        ListView menu = (ListView) ((ViewGroup) home.findViewById(R.id.wrapperList)).getChildAt(0);
        // The menu counts its footer too.
        for (int i = 0; i < 1000 && !(loaded(home, images) && menu.getCount() > 1); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + home.getClass().getSimpleName() + " with its home images "
                + (loaded(home, images) ? "loaded" : "not loaded") + " and " + (menu.getCount() - 1) + " menu rows; screenshot in target/start.png");
    }

    private static boolean loaded(Activity activity, int[] ids) {
        for (int id : ids) {
            if (((ImageView) activity.findViewById(id)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
