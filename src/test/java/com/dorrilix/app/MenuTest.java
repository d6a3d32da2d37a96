/*
 * Drives the home screen's side menu and tab bar under Robolectric and checks what each control
 * opens. Each test builds its own activity with setup(). It clicks views found by id or by child
 * position, then reads the outcome from the shadow's next started activity, its pending transition
 * or the web view's last loaded URL. The drawer only moves while the decor view is drawn, so
 * drawer tests call settle after every click before asserting its state. Screens that show a page
 * receive it in the intent extra "extraWebLinkUrl".
 */
package com.dorrilix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrilix.app.activities.CollectionsActivity;
import com.dorrilix.app.activities.MainActivity;
import com.dorrilix.app.activities.SearchActivity;
import com.dorrilix.app.activities.SettingsActivity;
import com.dorrilix.app.activities.ShoppingCartActivity;
import com.dorrilix.app.activities.WebLinkActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The side menu and the tab bar.
 */
public class MenuTest extends AppTest {

    @Test
    public void menuButtonCloseButtonAndBackOpenAndCloseTheFullWidthDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu button is taken as the first child of the navigation bar, so reordering that
        // bar's children changes which view this test clicks.
        View menuButton = ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(0);

        menuButton.performClick();
        settle(main);
        assertTrue(main.isMenuOpen());
        // The open drawer must span the whole display, compared against the display metrics'
        // widthPixels.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, main.findViewById(R.id.layoutMenu).getWidth());
        menuButton.performClick();
        settle(main);
        assertFalse(main.isMenuOpen());

        // Reopens the drawer, then closes it with the first child of the menu's own action bar.
        menuButton.performClick();
        settle(main);
        ((ViewGroup) main.findViewById(R.id.menuActionBar)).getChildAt(0).performClick();
        settle(main);
        assertFalse(main.isMenuOpen());

        // Back with the drawer open must close the drawer and be consumed there; isFinishing
        // staying false shows the activity did not take the press.
        menuButton.performClick();
        settle(main);
        main.onBackPressed();
        settle(main);
        assertFalse(main.isMenuOpen());
        assertFalse(main.isFinishing());
    }

    @Test
    public void menuRowsComeFromTheApiAndOpenTheirCollections() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.wrapperList)).getChildAt(0);
        // Rows are only present some time after setup, so the test waits for all five before
        // reading any of them; the footer is the row at position 4.
        waitFor(() -> list.getCount() == 5);

        // Each row is built fresh through getView with no recycled view, so the text colour
        // checked is the one the adapter sets for that position.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.textTitle);
        assertEquals("Novedades", first.getText().toString());
        assertEquals(Color.parseColor("#e34282"), first.getCurrentTextColor());
        TextView hombre = list.getAdapter().getView(2, null, list).findViewById(R.id.textTitle);
        assertEquals(Color.parseColor("#1e88e5"), hombre.getCurrentTextColor());

        // Clicking row 3 starts nothing, while row 0 starts CollectionsActivity with its page URL,
        // which carries device=android.
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://shop.example/es/novedades?device=android", intent.getStringExtra("extraWebLinkUrl"));

        // The footer opens the contact page sliding up, with the tab bar hidden
        list.getAdapter().getView(4, null, list).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), intent.getComponent().getClassName());
        // The slide-up enter animation is read from main, the activity that started the contact
        // screen.
        assertEquals(R.anim.slide_up_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        // The contact screen is built from the very intent main sent, so those extras alone decide
        // that its tab bar is gone and which URL it loads.
        WebLinkActivity contact = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        assertEquals(View.GONE, contact.findViewById(R.id.tabBar).getVisibility());
        assertEquals("https://shop.example/es/content/7-contacto?device=android", shadowOf((WebView) contact.findViewById(R.id.webview)).getLastLoadedUrl());
        ((ViewGroup) contact.findViewById(R.id.navigationBar)).getChildAt(0).performClick();
        // Its back button finishes the screen and reverses the slide with slide_down_out.
        assertTrue(contact.isFinishing());
        assertEquals(R.anim.slide_down_out, shadowOf(contact).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void openCollectionsScreenTakesTheDrawerUrlInOnNewIntent() {
        // setup() performs the first load; newIntent then delivers a second intent to the same
        // instance, and the last loaded URL shows the new page is loaded rather than the first one
        // kept.
        ActivityController<CollectionsActivity> controller = Robolectric.buildActivity(CollectionsActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.webview);

        controller.newIntent(new Intent().putExtra("extraWebLinkUrl", "https://shop.example/es/mujer?device=android"));

        assertEquals("https://shop.example/es/mujer?device=android", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tabsOpenTheirScreensAndResumeSelectsTheScreensOwnTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabBar);
        assertEquals(5, tabs.getTabCount());
        int[] titles = {R.string.tab_home, R.string.tab_collection, R.string.tab_search, R.string.tab_buy_cart, R.string.tab_settings};
        Class<?>[] screens = {MainActivity.class, CollectionsActivity.class, SearchActivity.class, ShoppingCartActivity.class, SettingsActivity.class};
        // Tab 0 is the home screen already shown, so only tabs 1 to 4 are selected; each needs its
        // title text and an icon, and selecting it must start the matching screen.
        for (int i = 1; i < 5; i++) {
            assertEquals(main.getString(titles[i]), ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textTitle)).getText().toString());
            assertNotNull(((android.widget.ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.imageTab)).getDrawable());
            tabs.getTabAt(i).select();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A settings screen built on its own must select tab 4 itself, and no started activity
        // afterwards shows that this selection does not launch another screen.
        assertEquals(4, ((TabLayout) settings.findViewById(R.id.tabBar)).getSelectedTabPosition());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * Lets the drawer slide: it moves as it is drawn, frame by frame.
     */
    private static void settle(MainActivity activity) {
        // A 1x1 bitmap is enough, because drawing only needs some canvas for the view tree to run
        // its animation step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 rounds of 20 ms cover 1.2 s of clock time; each round first runs the main-looper work
        // that is due, then draws so the drawer advances one frame.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
