/*
 * Binds one DataExample to a recycler row: the constructor looks up the row's TextView once
 * through the base holder's aq, and setupItem copies the item's text into it.
 */
package com.dorrilix.app.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrilix.app.R;
import com.dorrilix.app.dto.DataExample;
import com.dorrilix.zs.custom.ZSRecyclerView;

public class ViewHolderExample extends ZSRecyclerView.ZSViewHolder<DataExample> {
    TextView textView;

    public ViewHolderExample(View viewParent, Context context) {
        super(viewParent, context);

        textView = aq.id(R.id.textView).getTextView();
    }

    @Override
    public void setupItem(DataExample item) {
        textView.setText(item.getText());
    }
}
