/*
 * Collections tab screen: a web view that opens a link passed from the drawer menu, or otherwise
 * the collections page. It does this both when first created and when the running instance
 * receives a new intent.
 */
package com.dorrilix.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrilix.app.utils.Constants;

public class CollectionsActivity extends WebViewParentActivity {

    @Override
    protected int getTabBarInitialPosition() {
        // Index 1 is the collections tab in MenuParentActivity's tab order.
        return 1;
    }

    @Override
    protected String formatUrl(String formatUrl) {

        // A drawer link, if present, replaces the template URL entirely.
        String urlFromDrawer = getIntent().getStringExtra(Constants.EXTRA_WEB_LINK);

        if(!TextUtils.isEmpty(urlFromDrawer)) {
            return urlFromDrawer;
        }

        // Fills the inherited template's two %s slots with the collection path and the device
        // name.
        return String.format(formatUrl, "coleccion/", "android");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String urlFromDrawer = intent.getStringExtra(Constants.EXTRA_WEB_LINK);
        if(!TextUtils.isEmpty(urlFromDrawer)) {
            mUrl = urlFromDrawer;
        } else {
            mUrl = String.format("https://shop.example/es/%s?device=%s", "coleccion/", "android");
        }

        mReloadUrl = false;
        mWebView.loadUrl(mUrl);
    }

}
