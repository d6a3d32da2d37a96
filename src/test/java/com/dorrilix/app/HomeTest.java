/*
 * Drives MainActivity and CollectionsActivity against the API, running the main looper until
 * answers arrive. The tests check three cases: the four home images load and one opens its page; a
 * 500 on the home request shows the error text and leaves the images inert; a 401 while a user is
 * logged in logs out and returns to the home screen.
 */
package com.dorrilix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.dorrilix.app.activities.CollectionsActivity;
import com.dorrilix.app.activities.MainActivity;
import com.dorrilix.app.activities.WebLinkActivity;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.dto.UsuarioDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen and an unauthorized answer.
 */
public class HomeTest extends AppTest {
    private static final int[] IMAGES = {R.id.imageTop, R.id.imageLeft, R.id.imageRight, R.id.imageBottom};

    @Test
    public void homeImagesLoadAndOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : IMAGES) {
            // Every image must have a drawable before any is tapped.
            waitFor(() -> ((ImageView) main.findViewById(id)).getDrawable() != null);
        }

        main.findViewById(R.id.imageLeft).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), intent.getComponent().getClassName());
        // The page link carries the device query for android.
        assertEquals("https://shop.example/es/mujer?device=android", intent.getStringExtra("extraWebLinkUrl"));
    }

    @Test
    public void failedHomeRequestShowsTheErrorMessage() throws Exception {
        // Set before the activity starts, so its very first home request fails.
        api.failWith("app/home.json", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_descripcion), shadowOf(dialog).getMessage().toString());
        main.findViewById(R.id.imageTop).performClick();
        // With no home data, the tap opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unauthorizedAnswerLogsOutAndReturnsHome() throws Exception {
        UsuarioDto user = new UsuarioDto();
        user.setEmail("ana@example.com");
        // Log in first, because ZSRemoteDto passes a 401 to userUnauthorized only while a user is
        // logged in.
        MainApplication.getInstance().login(user);
        // Both paths answer 401 for the rest of the test.
        api.failWith("app/menu.json", 401);
        api.failWith("api/notifications", 401);

        CollectionsActivity screen = Robolectric.buildActivity(CollectionsActivity.class).setup().get();

        waitFor(() -> !MainApplication.getInstance().hayUsuarioAutenticado());
        // Going home finishes the screen that got the 401.
        assertTrue(screen.isFinishing());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // With nobody logged in, the log-out's own 401 and the new home's menu 401 change nothing
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        waitFor(() -> ((ImageView) main.findViewById(R.id.imageBottom)).getDrawable() != null);
        // Gives late answers time to arrive and then delivers them on the main looper, before
        // checking that nothing changed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
