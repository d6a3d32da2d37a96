package com.dorrilix.zs.custom;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZSViewPager<T> extends ViewPager {

    /**
     * Total horizontal travel in raw pixels below which a touch counts as a click.
     */
    private static final float CLICK_THRESHOLD = 10.0f;

    private List<T> pages;
    private boolean enabled;
    private OnPageChangedListener onPageChangedListener;
    private OnClickListener onClickListener;
    private boolean autoRotate;
    private int autoRotateInterval = 3000;
    /**
     * The runnable posts itself again after each step. At the last page goToPage stays on it, so
     * the loop keeps running until stopAutoRotate() or until the pager leaves its window.
     */
    private Runnable autoRotateRunnable = new Runnable() {
        @Override
        public void run() {
            nextPage();
            autoRotate(); // loop
        }
    };
    private Handler autoRotateHandler;
    private ZSPagesAdapter<T> pagesAdapter;
    private Point initPoint;
    private Point lastPoint;
    private float absMove;

    public ZSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview skips setup, so fields stay null there.
        if (!isInEditMode()) {
            autoRotateHandler = new Handler();
            this.enabled = true;
            this.autoRotate = false;

            this.pages = new ArrayList<T>();
            this.pagesAdapter = new ZSPagesAdapter<T>(pages, this);
            setAdapter(this.pagesAdapter);
            setHorizontalFadingEdgeEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                setOverScrollMode(OVER_SCROLL_NEVER);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initPoint = lastPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                absMove = 0;
                break;
            case MotionEvent.ACTION_UP:
                // Pages must be Views when a click listener is set, since the current page is cast
                // to View.
                if (absMove < CLICK_THRESHOLD) // user clicked
                {
                    if (onClickListener != null) {
                        onClickListener.onClick((View) getPages().get(getCurrentItem()));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a gesture whose ACTION_DOWN never arrived here.
                if (initPoint == null) {
                    initPoint = lastPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                }

                // Any drag stops rotation. It restarts only through setAutoRotate(true) or
                // autoRotate().
                stopAutoRotate();

                // While no horizontal travel has built up, a move that is mostly vertical is
                // consumed without reaching the pager, so the page does not scroll.
                if (absMove == 0) {
                    if (Math.abs(initPoint.y - event.getRawY()) > Math.abs(initPoint.x - event.getRawX())) {
                        return true;
                    }
                }

                Point currentPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                float dx = Math.abs(currentPoint.x - lastPoint.x);
                // Back-and-forth moves add up. Moves of 4 px and then -4 px give 8, which still
                // counts as a click.
                absMove += dx;
                lastPoint = currentPoint;
                break;
        }

        // With paging off the pager keeps the touch for taps but does not scroll.
        return !enabled || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled && super.onInterceptTouchEvent(event);
    }

    /**
     * Keeps the parent from intercepting touch events while the ViewPager scrolls.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Fires on every scroll frame, not only when the page changes.
        if (this.onPageChangedListener != null)
            this.onPageChangedListener.onPageChanged(this.getCurrentItem());
    }

    public void setAutoRotate(boolean autorotate) {
        this.autoRotate = autorotate;
        if (this.autoRotate) {
            autoRotate();
        } else {
            stopAutoRotate();
        }
    }

    /**
     * Each call posts one more callback, so calling it twice doubles the rate. stopAutoRotate
     * removes all of them.
     */
    public void autoRotate() {
        autoRotateHandler.postDelayed(autoRotateRunnable, autoRotateInterval);
    }

    public void stopAutoRotate() {
        autoRotateHandler.removeCallbacks(autoRotateRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A closed screen must not keep the self-posting rotation, and with it this view, alive.
        stopAutoRotate();
        super.onDetachedFromWindow();
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        enabled = pagingEnabled;
    }

    public void addPage(T page) {
        this.pages.add(page);
    }

    public void clear() {
        this.pages.clear();
    }

    public void reload() {
        this.pagesAdapter.reload();
    }

    /**
     * Move to a specific page.
     *
     * @param page
     */
    public void goToPage(int page) {
        // Clamped to the range 0 to count - 1. With 5 pages, 7 becomes 4. With no pages, the
        // result is 0.
        this.setCurrentItem(Math.max(0, Math.min(this.getAdapter().getCount() - 1, page)), true);
    }

    public void nextPage() {
        this.goToPage(this.getCurrentItem() + 1);
    }

    public void prevPage() {
        this.goToPage(this.getCurrentItem() - 1);
    }

    /**
     * Used to know if it is possible to go to the previous page.
     *
     * @return true when the current page is the first, false otherwise.
     */
    public Boolean isFirstPage() {
        return this.getCurrentItem() == 0;
    }

    /**
     * Used to know if it is possible to go to the next page.
     *
     * @return true when the current page is the last one, false otherwise.
     */
    public Boolean isLastPage() {
        // Reads the page list directly, while goToPage uses the adapter's count. The two can
        // differ until reload() runs.
        return this.getCurrentItem() == this.pages.size() - 1;
    }

    public List<T> getPages() {
        return this.pages;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here instead of being passed to the View. Clicks come from
        // onTouchEvent.
        this.onClickListener = l;
    }

    public OnPageChangedListener getOnPageChangedListener() {
        return onPageChangedListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    public interface OnPageChangedListener {

        void onPageChanged(int pos);
    }

}
