/*
 * Tests ZSRecyclerView in Robolectric through an anonymous subclass over 30 DataExample rows,
 * "Fila 1" to "Fila 30", whose callbacks append short strings to the shared events list, so each
 * test asserts on what was recorded. setUp fills the data, places the list's wrapper in a fresh
 * activity and lays the list out at 320 by 400 pixels before any test runs. The tests cover row
 * binding and taps, text filtering, swipe refresh, pagination and the divider and grid settings.
 */
package com.dorrilix.zs.custom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrilix.app.R;
import com.dorrilix.app.dto.DataExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The recycler list with DataExample rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZSRecyclerViewTest {
    private final List<DataExample> data = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private ZSRecyclerView<DataExample> list;

    @Before
    public void setUp() {
        for (int i = 1; i <= 30; i++) {
            data.add(new DataExample().setText("Fila " + i));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout wrapper = new FrameLayout(activity);
        activity.setContentView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        List<DataExample> rows = data;
        List<String> seen = events;
        list = new ZSRecyclerView<DataExample>(activity) {
            @Override
            public List<DataExample> getData() {
                return rows;
            }

            @Override
            public ViewGroup getRelativeLayoutWrapper() {
                return wrapper;
            }

            @Override
            public void onItemClicked(DataExample item, int position) {
                seen.add("click " + item.getText() + " " + position);
            }

            @Override
            public void onSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
                seen.add("refresh");
            }

            @Override
            public void onBindView(@NonNull ZSViewHolder holder, DataExample item) {
                holder.setupItem(item);
            }

            @Override
            public void loadNextPage(DataExample currentItem, int currentPage) {
                seen.add("page " + currentPage + " after " + currentItem.getText());
            }

            @Override
            public boolean isLastPage(DataExample currentItem, int currentPage) {
                // Reports the last page once the page counter reaches 1, which is why the
                // pagination test expects a single request, for page 1, across two trips to the
                // end.
                return currentPage >= 1;
            }
        };
        // The layout has to run first so that rows exist as child views; findViewByPosition in the
        // tap test depends on it.
        layout();
    }

    @Test
    public void rowsAreBuiltByTheirItemsAndTapsReportTheItem() {
        // At 400 pixels high, position 1 is on screen after setUp's layout, and its row is the
        // TextView that setupItem filled.
        TextView second = (TextView) list.getLayoutManager().findViewByPosition(1);
        assertEquals("Fila 2", second.getText().toString());
        assertEquals(R.id.textView, second.getId());

        second.performClick();

        // The event carries the item's text and its zero-based adapter position, so the second row
        // reports 1.
        assertEquals("click Fila 2 1", events.get(0));
    }

    @Test
    public void textFilterShowsTheMatchingRows() {
        EditText filter = new EditText(list.getContext());
        list.setFilterEditText(filter);

        // The lower-case query still matches "Fila 1" and "Fila 10" to "Fila 19", which makes 11
        // rows, and clearing the text brings all 30 back.
        filter.setText("fila 1");
        assertEquals(11, list.getAdapter().getItemCount());
        filter.setText("");
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void swipeRefreshReachesTheList() throws Exception {
        // The gesture ends in the layout's listener once its spinner animation has run, which
        // needs frames drawn on a screen; the listener is called as that animation does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection is needed to reach the refresh listener that the
        // list installed and call onRefresh directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getSwipeRefreshLayout())).onRefresh();

        assertEquals("refresh", events.get(0));
    }

    @Test
    public void paginationAsksForTheNextPageAtTheEndUnlessLoadingOrOnTheLastPage() {
        // 100000 pixels is far more than 30 rows need, so every such scroll stops at the end; with
        // pagination not yet enabled nothing is requested.
        list.scrollBy(0, 100000);
        assertTrue(events.isEmpty());

        list.enablePagination(true);
        list.showLoading();
        // Each return to the end starts with a small scroll up, because a list already at its end
        // does not move when scrolled further down.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        assertTrue(events.isEmpty());

        list.hideLoading();
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);

        // Only the first trip after hideLoading asks for a page; by the second trip the counter is
        // 1 and isLastPage stops the request.
        assertEquals(1, events.size());
        assertEquals("page 1 after Fila 30", events.get(0));
    }

    @Test
    public void dividersAndGridMode() {
        // Each setDivider call adds a decoration, the call with resource 0 included, which gives
        // the count of 2.
        list.setDivider(0, 0, 0, 0, 0);
        list.setDivider(R.drawable.placeholder_2, 8, 0, 8, 0);
        assertEquals(2, list.getItemDecorationCount());
        list.setGridMode(2);
        layout();
        // Drawing with the dividers present in grid mode runs their drawing code; the test passes
        // as long as this does not throw.
        list.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
        list.removeDividerLines();
        assertEquals(0, list.getItemDecorationCount());

        // A span count of 0 leaves the grid at the 2 spans set before.
        list.setGridMode(0);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    private void layout() {
        // Exact measure specs give the list the same 320 by 400 box as the wrapper's height, so
        // rows lay out as they would on a screen.
        list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
    }

    /**
     * The subclass only makes View.MeasureSpec's static methods reachable under the short name
     * MeasureSpec.
     */
    private static final class MeasureSpec extends android.view.View.MeasureSpec {
    }
}
