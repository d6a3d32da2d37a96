/*
 * Web view screen that loads the link given in the intent's web link extra, shows a back arrow
 * that finishes it, and closes with the exit animation passed in the intent extras, or a slide to
 * the right by default.
 */
package com.dorrilix.app.activities;

import android.os.Bundle;
import android.view.View;

import com.dorrilix.app.R;
import com.dorrilix.app.utils.Constants;

public class WebLinkActivity extends WebViewParentActivity {
    private final View.OnClickListener mArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected String formatUrl(String url) {
        // The template from the base class is ignored; a missing extra gives null as the page to
        // load.
        return getIntent().getStringExtra(Constants.EXTRA_WEB_LINK);
    }

    @Override
    protected int getTabBarInitialPosition() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBtnNavBarLeft(R.drawable.ic_arrow_left, mArrowListener);
    }

    @Override
    protected void onFinishActivityDoTransition(int position, int tab) {
        // A caller can choose the exit animation through EXTRA_ONFINISH_TRANSITION; the screen
        // below holds still meanwhile.
        overridePendingTransition(R.anim.hold_activity, getIntent().getIntExtra(Constants.EXTRA_ONFINISH_TRANSITION, R.anim.slide_right_out_activity));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
