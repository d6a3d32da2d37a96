/*
 * Custom LinearLayout that wraps itself in an AQuery on construction and runs setup once inflation
 * has added its children, skipping setup in the layout editor.
 */
package com.dorrilix.app.partials;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;

public class MainMenu extends LinearLayout {
    AQuery aq;
    private Context context;

    private RecyclerView notificationsRecyclerView;

    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        aq = new AQuery(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // isInEditMode is true only in the layout editor preview, so setup runs only on a device
        // or emulator.
        if (!isInEditMode()) {
            setup();
        }
    }

    public void setup() {
    }
}
