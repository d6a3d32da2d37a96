/*
 * A vertical or grid list widget whose subclass supplies the items, binds each row and reacts to
 * clicks, pull-to-refresh and reaching the end of the list. Setup runs in the constructor: when
 * the subclass returns a wrapper, the list is nested in a new SwipeRefreshLayout inside it, and
 * then an adapter is built over getData(). The adapter shows either that full list or a filtered
 * copy made from an EditText's text, and notifyDataSetChanged() swaps the full list back in. Each
 * item creates its own view holder through ZSData, optional decorations draw divider lines, and a
 * scroll listener asks for further pages once the last row shows.
 */
package com.dorrilix.zs.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are ZSData so that each one can build the view holder its row needs.
 */
public abstract class ZSRecyclerView<DataType extends ZSRecyclerView.ZSData> extends RecyclerView {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Null whenever pagination is off; enablePagination relies on that to avoid adding a second
     * listener.
     */
    private ZSRecyclerView<DataType>.PaginationListener mPaginationListener;
    private ZSRecyclerView<DataType>.Adapter mAdapter;
    /**
     * Typed as LinearLayoutManager so the pagination listener can query visible positions in both
     * modes, since GridLayoutManager extends it.
     */
    private LinearLayoutManager mLayoutManager;
    private boolean paginationEnabled;

    /**
     * The EditText currently watched and its watcher are kept together so the watcher can be
     * removed when another field replaces it.
     */
    private EditText mCurrentEditTextFilter;
    private TextWatcher mCurrentTextWatcher;

    public ZSRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ZSRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ZSRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Runs inside every constructor, so the subclass's getRelativeLayoutWrapper and getData are
     * called before the subclass's own field initializers have run. Without a wrapper
     * mSwipeRefreshLayout stays null, yet the refresh-state, loading and pagination code below
     * dereference it.
     */
    private void init() {
        if (getRelativeLayoutWrapper() != null) {
            initSwipeRefreshLayout();
            getRelativeLayoutWrapper().addView(mSwipeRefreshLayout);
            mSwipeRefreshLayout.addView(this);
        }

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setListMode();
        mAdapter = new Adapter(getData());
        setAdapter(mAdapter);
        // Pagination starts off; a subclass turns it on with enablePagination(true).
        enablePagination(false);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = new SwipeRefreshLayout(mContext);
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // SwipeRefreshLayout keeps its spinner until setRefreshing(false), so the subclass
                // ends a refresh with hideLoading(); while the spinner shows, pagination requests
                // are paused.
                onSwipeRefresh(mSwipeRefreshLayout);
            }
        });
    }

    public void setListMode() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(mLayoutManager);
    }

    /**
     * A numSpans of zero or less is ignored and the current manager stays. A span count of 1 lays
     * out like a list, and isGridMode then draws no vertical dividers.
     */
    public void setGridMode(int numSpans) {
        if (numSpans > 0) {
            mLayoutManager = new GridLayoutManager(mContext, numSpans);
            setLayoutManager(mLayoutManager);
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setSwipeRefreshState(boolean isEnabled) {
        mSwipeRefreshLayout.setEnabled(isEnabled);
    }

    public void showLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void hideLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces whatever the adapter shows, including a filtered list, with a fresh getData()
     * result, so an active text filter is dropped until the field's text changes again.
     */
    public void notifyDataSetChanged() {
        mAdapter.setData(getData());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearOnScrollListeners() {
        super.clearOnScrollListeners();
        // Clearing the field lets a later enablePagination(true) add a new listener, since the
        // removed one can no longer fire.
        this.mPaginationListener = null;
    }

    public void setFilterEditText(EditText editText) {
        // Detaches the watcher from any earlier field first, so only one field drives the filter.
        disableTextFilter();
        if (editText != null) {
            this.mCurrentEditTextFilter = editText;
            this.mCurrentTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the captured field rather than s and trims it; a filter that is empty
                    // after trimming matches every item, giving a copy of the whole list.
                    String filter = editText.getText().toString().trim();
                    mAdapter.setData(filterData(filter));
                    mAdapter.notifyDataSetChanged();
                }
            };
            editText.addTextChangedListener(mCurrentTextWatcher);
        } else {
            disableTextFilter();
        }
    }

    /**
     * A positive divider is taken as a drawable resource id, and zero or less uses the theme's
     * listDivider. Each call adds another decoration, so repeated calls stack lines until
     * removeDividerLines().
     */
    public void setDivider(int divider, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (divider > 0) {
            addItemDecoration(new ZSItemDecoration(mContext, divider, marginLeft, marginTop, marginRight, marginBottom));
        } else {
            addItemDecoration(new ZSItemDecoration(mContext, marginLeft, marginTop, marginRight, marginBottom));
        }
    }

    /**
     * Removes every item decoration, not only those added by setDivider.
     */
    public void removeDividerLines() {
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
    }

    public abstract List<DataType> getData();

    public abstract ViewGroup getRelativeLayoutWrapper();

    public abstract void onItemClicked(DataType item, int position);

    public abstract void onSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout);

    public abstract void onBindView(@NonNull ZSViewHolder holder, DataType item);

    public abstract void loadNextPage(DataType currentItem, int currentPage);

    /**
     * Called during scrolling with the item at the last visible position; returning true stops
     * further loadNextPage calls.
     */
    public abstract boolean isLastPage(DataType currentItem, int currentPage);

    public void enablePagination(boolean enable) {
        paginationEnabled = enable;
        // Calling with true twice adds no second listener, and false only removes one that exists.
        if (enable && mPaginationListener == null) {
            mPaginationListener = new PaginationListener();
            addOnScrollListener(mPaginationListener);
        } else if (!enable && mPaginationListener != null) {
            removeOnScrollListener(mPaginationListener);
            mPaginationListener = null;
        }
    }

    private void disableTextFilter() {
        if (mCurrentEditTextFilter != null && mCurrentTextWatcher != null) {
            mCurrentEditTextFilter.removeTextChangedListener(mCurrentTextWatcher);
        }
    }

    /**
     * Builds a new list each call and leaves getData()'s list untouched, keeping items whose
     * toString() contains the filter in any letter case; for example, the filter "ab" keeps "Cab"
     * and "ABC".
     */
    private List<DataType> filterData(String filter) {
        List<DataType> data = new ArrayList<>();
        for (DataType item : getData()) {
            if (item.toString().toLowerCase().contains(filter.toLowerCase())) {
                data.add(item);
            }
        }
        return data;
    }

    protected class Adapter extends RecyclerView.Adapter<ZSViewHolder> {

        private List<DataType> data;

        Adapter(@NonNull List<DataType> data) {
            this.data = data;
        }

        @Override
        public ZSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType equals the position (see getItemViewType), so this looks up the item at
            // that position and lets it build the holder.
            return data.get(viewType).getViewHolder(mContext, mLayoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull final ZSViewHolder holder, int position) {
            onBindView(holder, data.get(position));
            final View clickable = holder.getClickableView();
            if (clickable != null) {
                clickable.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside the adapter, getData() resolves to the adapter's own list, so
                        // with a filter on, the item and position refer to the filtered rows. The
                        // position is read at click time, not bind time, so it follows moves made
                        // since binding.
                        onItemClicked(getData().get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return this.data != null ? this.data.size() : 0;
        }

        public void setData(@NonNull List<DataType> data) {
            this.data = data;
        }

        public List<DataType> getData() {
            return data;
        }

        // Each position gets its own view type so the item can supply its own view holder
        public int getItemViewType(int position) {
            // With a distinct type for each position, a recycled holder is only reused for the
            // same position, never moved to another row.
            return position;
        }
    }

    /**
     * The type parameter VH lets each item class return its own ZSViewHolder subclass.
     */
    public interface ZSData<VH extends ZSViewHolder> {

        @NonNull
        VH getViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup parent);
    }

    /**
     * Holds the row view, its context and an AQuery bound to that view, for subclasses to fill the
     * row.
     */
    public static abstract class ZSViewHolder<ZSRecyclerViewData> extends RecyclerView.ViewHolder {

        protected View rootView;
        protected Context context;
        protected AQuery aq;

        protected ZSViewHolder(View itemView, Context context) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            this.aq = new AQuery(rootView);
        }

        public int getColor(int colorId) {
            return context.getResources().getColor(colorId);
        }

        public Drawable getDrawable(int drawableId) {
            return context.getResources().getDrawable(drawableId);
        }


        public abstract void setupItem(ZSRecyclerViewData data);

        /**
         * The view whose tap calls onItemClicked; the whole row unless a holder says otherwise.
         */
        public View getClickableView() {
            return rootView;
        }
    }


    protected class ZSItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read only by the constructor without a divider id, to fetch the theme's default list
         * divider.
         */
        private final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };
        private Drawable mDivider;

        private int mInsets = 40;
        private int marginLeft, marginTop, marginRight, marginBottom;

        protected ZSItemDecoration(Context context, int marginLeft, int marginTop, int marginRight, int marginBottom) {
            // The TypedArray is recycled once the drawable is read, as the framework requires.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }

        protected ZSItemDecoration(Context context, int divider, int marginLeft, int marginTop, int marginRight, int marginBottom) {
            mDivider = ContextCompat.getDrawable(context, divider);
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Nothing is drawn for an empty list. Lines are painted over the rows after they draw
            // and take no space, since no item offsets are set here.
            if (parent.getChildCount() > 0) {
                if (isGridMode()) {
                    drawVerticalLine(canvas, parent);
                }
                drawHorizontalLine(canvas, parent);
            }
        }

        private void drawVerticalLine(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                // Each child gets a line at its right edge, the last column included, as wide as
                // the drawable's intrinsic width and shortened by marginTop and marginBottom.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                final int top = child.getTop() - params.topMargin + marginTop;
                final int bottom = child.getBottom() + params.bottomMargin - marginBottom;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        private void drawHorizontalLine(Canvas c, RecyclerView parent) {
            // For example, a width of 1080, padding of 16 on each side and margins of 20 on each
            // side give a line from x 36 to x 1044 under each row.
            int left = parent.getPaddingLeft() + marginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
            final int childCount = parent.getChildCount();
            int lastPos = parent.getAdapter().getItemCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Stops at the child holding the last adapter position, so no line is drawn under
                // the final item or under any child laid out after it.
                if (parent.getChildAdapterPosition(child) == lastPos - 1)
                    break;
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    protected class PaginationListener extends OnScrollListener {

        /**
         * Counts the pages this listener has requested, starting at 0; a new listener from
         * enablePagination starts again at 0.
         */
        private int currentPage = 0;

        public PaginationListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            Log.d("ZSRECYCLERVIEW", "====================================");
            Log.d("ZSRECYCLERVIEW", "Top: " + String.valueOf(getTop()));
            Log.d("ZSRECYCLERVIEW", "Bottom: " + String.valueOf(getBottom()));
            Log.d("ZSRECYCLERVIEW", "Height: " + String.valueOf(getHeight()));
            Log.d("ZSRECYCLERVIEW", "Y: " + String.valueOf(dy));

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
            // onScrolled runs on every scroll step, so showing the spinner with showLoading()
            // inside loadNextPage keeps later steps from requesting pages until hideLoading().
            if (!mSwipeRefreshLayout.isRefreshing()) {
                // Here getData() is the view's full list, not the adapter's filtered one.
                if (!isLastPage(getData().get(mLayoutManager.findLastVisibleItemPosition()), this.currentPage)) {
                    // Fires once the rows shown reach the end: for example, 20 items, first
                    // visible position 15 and 5 visible rows give 20 >= 20.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (pastVisibleItems >= 0) {
                            DataType currentItem = ZSRecyclerView.this.getData().get(mLayoutManager.findLastVisibleItemPosition());
                            if (currentItem != null) {
                                // Incremented before the call, so the first request passes page 1.
                                currentPage++;
                                loadNextPage(currentItem, currentPage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A one-span grid counts as a list, so drawVerticalLine is skipped for it.
     */
    private boolean isGridMode() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getSpanCount() > 1;
    }

}
