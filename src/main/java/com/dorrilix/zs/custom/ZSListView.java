/*
 * Binds a List<T> to rows through an inner BaseAdapter that reads getData() on every call instead
 * of keeping a copy. Rows are inflated from the first layout id and filled by bindDataList, and a
 * tap passes the item at that position to onSelectedItem. After the list behind getData() changes,
 * reloadContenidos must run for the rows to show it.
 */
package com.dorrilix.zs.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;

import java.util.List;

/**
 * List that places itself in getRelativeLayoutWrapper() and shows getData(). getData() and
 * getRelativeLayoutWrapper() run from the constructor, before any subclass field initializers
 * have run.
 */
public abstract class ZSListView<T> extends ListView {
    /**
     * Kept so that reloadContenidos can notify it.
     */
    private final BaseAdapter adapter;

    public ZSListView(Context context) {
        super(context);

        // Fills the wrapper in both directions, so the wrapper must already exist when this
        // constructor runs.
        getRelativeLayoutWrapper().addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // getData() must not return null; an empty list shows no rows.
                return getData().size();
            }

            @Override
            public T getItem(int position) {
                return getData().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row uses the first layout id.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(getListViewItemLayoutIds()[0], parent, false);
                // A recycled row still holds what bindDataList set for an earlier item, so
                // bindDataList must set every view it uses.
                bindDataList(new AQuery(row), getItem(position), position, row, parent);
                return row;
            }
        };
        setAdapter(adapter);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the item up in the list as it stands at tap time.
                onSelectedItem(getData().get(position), view, position, id);
            }
        });
    }

    /**
     * Shows getData() anew.
     */
    public void reloadContenidos() {
        adapter.notifyDataSetChanged();
    }

    public abstract List<T> getData();

    public abstract void loadNextPageList(T obj, int page);

    public abstract void onRefresh(ZSListView listView);

    public abstract RelativeLayout getRelativeLayoutWrapper();

    public abstract int[] getListViewItemLayoutIds();

    public abstract void bindDataList(AQuery aq, T obj, int position, View itemLayout, ViewGroup parent);

    public abstract void onSelectedItem(T selected, View itemLayout, int position, long rowId);
}
