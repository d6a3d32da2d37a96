/*
 * Tests ZSViewPager holding three TextView pages in a Robolectric activity, covering clamped
 * navigation, timed auto-rotation and touch handling. setUp adds the pages and then calls reload
 * before any count is read, and the first test does the same after clear. ShadowLooper advances
 * the main looper by set amounts of time so that timers and page animations finish before each
 * assertion.
 */
package com.dorrilix.zs.custom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pager.
 */
@RunWith(RobolectricTestRunner.class)
public class ZSViewPagerTest {
    private ZSViewPager<View> pager;
    /**
     * The controller is kept so that a test can destroy the activity.
     */
    private ActivityController<Activity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        pager = new ZSViewPager<>(activity, null);
        activity.setContentView(pager);
        for (int i = 0; i < 3; i++) {
            TextView page = new TextView(activity);
            page.setText("Página " + i);
            pager.addPage(page);
        }
        pager.reload();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void movesBetweenPagesWithinItsBounds() {
        assertEquals(3, pager.getAdapter().getCount());
        // An index past the end lands on the last page, 2, and a negative one lands on page 0.
        pager.goToPage(7);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.isLastPage());
        pager.prevPage();
        assertEquals(1, pager.getCurrentItem());
        pager.goToPage(-3);
        assertTrue(pager.isFirstPage());
        pager.nextPage();
        assertEquals(1, pager.getCurrentItem());

        pager.clear();
        pager.reload();
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void autoRotateStepsEveryThreeSecondsUntilStopped() {
        pager.setAutoRotate(true);
        // Each three-second step turns one page, 0 to 1 and then 1 to 2.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());

        pager.setAutoRotate(false);
        pager.goToPage(0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // Closing the screen ends the rotation too.
        pager.setAutoRotate(true);
        // Destroying the activity stops the rotation, so six seconds, two periods, leave the pager
        // on page 0.
        controller.destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapReportsThePageAndDragTurnsItUnlessPagingIsOff() {
        List<View> tapped = new ArrayList<>();
        pager.setOnClickListener(tapped::add);

        // A drag that starts and ends at 160 does not move, so it counts as a tap and reports page
        // 0's view.
        drag(160, 160);
        assertEquals(pager.getPages().get(0), tapped.get(0));

        pager.setPagingEnabled(false);
        // A 280-pixel drag to the left does not turn the page with paging off, but the tap after
        // it is still reported, which makes two taps.
        drag(300, 20);
        assertEquals(0, pager.getCurrentItem());
        drag(160, 160);
        assertEquals(2, tapped.size());

        pager.setPagingEnabled(true);
        drag(300, 20);
        assertEquals(1, pager.getCurrentItem());
    }

    private void drag(int fromX, int toX) {
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int step = 1; step <= 10; step++) {
            // Sends ten moves 10 ms apart, then an up event at 110 ms; for 300 to 20, step 5 is at
            // 300 + (-280)·5/10 = 160.
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10f, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, toX, 100, 0));
        // One second lets the page settle animation finish before the caller checks the page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
