/*
 * A web view screen that starts on tab 3 and builds its page URL by filling the template with
 * "carrito" and "android".
 */
package com.dorrilix.app.activities;

public class ShoppingCartActivity extends WebViewParentActivity {

    @Override
    protected int getTabBarInitialPosition() {
        return 3;
    }

    @Override
    protected String formatUrl(String formatUrl) {
        return String.format(formatUrl, "carrito", "android");
    }
}
