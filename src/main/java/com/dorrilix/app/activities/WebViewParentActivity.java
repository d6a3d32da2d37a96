/*
 * Base screen for pages shown in an AdvancedWebView: onCreate sets the subclass's layout, hides
 * the tab bar when asked, and loads the URL that the subclass builds in formatUrl. Page callbacks
 * show and hide loading, and each finished page is checked for login and logout parameters, which
 * update the user in MainApplication and call the onLogin or onLogout hooks. Downloads are held in
 * fields until the storage permission is granted; ParentActivity then calls donwloadWebviewFile by
 * reflection, and it enqueues the file with DownloadManager.
 */
package com.dorrilix.app.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dorrilix.app.R;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.dto.UsuarioDto;
import com.dorrilix.app.utils.AppUtils;
import com.dorrilix.app.utils.Constants;

import im.delight.android.webview.AdvancedWebView;

public abstract class WebViewParentActivity extends MenuParentActivity implements AdvancedWebView.Listener {
    protected AdvancedWebView mWebView;
    protected String mUrl;
    /**
     * The four download fields are written by the download listener and read only by
     * donwloadWebviewFile once permission is granted; a second download before that replaces the
     * first.
     */
    private String fileToDownloadUrl;
    private String fileToDownloadContentDisposition;
    private String fileToDownloadMimeType;
    private String fileToDownloadUserAgent;
    /**
     * False on the first resume, so the page loaded in onCreate is not reloaded at once; true on
     * every later resume.
     */
    protected boolean mReloadUrl = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentViewResourceId());

        if (getIntent().getBooleanExtra(Constants.EXTRA_HIDE_TAB_BAR, false)) {
            // Both the tab layout and its shadow view are hidden, so no shadow line is left
            // without a bar.
            mTabLayout.setVisibility(View.GONE);
            aq.id(R.id.tabBarShadow).gone();
        }

        mWebView = findViewById(R.id.webview);
        mWebView.setListener(this, this);
        // Each subclass decides what to do with this template: WebLinkActivity returns its intent
        // extra and SettingsActivity returns null.
        mUrl = formatUrl("https://shop.example/es/%s?device=%s");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                fileToDownloadUrl = url;
                fileToDownloadContentDisposition = contentDisposition;
                fileToDownloadMimeType = mimeType;
                fileToDownloadUserAgent = userAgent;

                // The last argument names the public method that ParentActivity calls by
                // reflection once permission is granted, so it must match donwloadWebviewFile
                // exactly.
                handlePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, String.format(AppUtils.getString("descargando_fichero"), getString(R.string.app_name)), "donwloadWebviewFile");
            }
        });

        // Enable JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Load a page
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mWebView.onResume();
        // Refreshes the site when the user comes back from another activity
        if (mReloadUrl) {
            mWebView.reload();
        }

        mReloadUrl = true;
    }

    protected abstract String formatUrl(String url);

    @Override
    protected void onPause() {
        // The web view is paused before the superclass, and destroyed before it in onDestroy.
        mWebView.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forwarded so the web view can handle results of activities it started.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // AdvancedWebView returns false when it has gone back in its own history; only when it
        // can't go back does the activity's own back handling run.
        if (!mWebView.onBackPressed()) { return; }

        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        showLoading();
    }

    @Override
    public void onPageFinished(String url) {
        hideLoading();

        checkUrl(url);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Loading is hidden on errors as well, since onPageFinished may not follow.
        hideLoading();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // Nothing
    }

    @Override
    public void onExternalPageRequest(String url) {
        // Nothing
    }

    /**
     * Donwloads the pending webview file
     */
    public void donwloadWebviewFile() {
        // Sets the download parameters
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileToDownloadUrl));
        request.setMimeType(fileToDownloadMimeType);
        // The web view's cookies for that URL are sent, so the download uses the same site session
        // as the page.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(fileToDownloadUrl));
        request.addRequestHeader("User-Agent", fileToDownloadUserAgent);
        request.setDescription("Downloading file...");
        // Title and file name are both guessed from the URL, content disposition and MIME type, so
        // the notification shows the name the file is saved under.
        request.setTitle(URLUtil.guessFileName(fileToDownloadUrl, fileToDownloadContentDisposition, fileToDownloadMimeType));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves to the public Downloads folder, which is why WRITE_EXTERNAL_STORAGE is requested
        // first.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(fileToDownloadUrl, fileToDownloadContentDisposition, fileToDownloadMimeType));

        // Starts the download
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);

        Toast.makeText(getApplicationContext(), getString(R.string.descargando_fichero, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the "my profile" intent (website)
     */
    protected void goToMyProfile() {
        Bundle bundle = new Bundle();

        bundle.putString(Constants.EXTRA_WEB_LINK, "https://shop.example/es/mi-cuenta?device=android");
        openIntent(WebLinkActivity.class, bundle);
    }

    /**
     * Checks the current URL to see if the user has just logged in (or out) from the web
     */
    private void checkUrl(String url) {
        // Site will redirect to the next URL with login parameter (?email=...)
        if (!TextUtils.isEmpty(url) && isShopUrl(url)) {
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
            String email = urlQuerySanitizer.getValue("email");
            if (!TextUtils.isEmpty(email)) {
                // Logs in a user identified by the email
                UsuarioDto usuario = new UsuarioDto();
                usuario.setEmail(email);
                MainApplication.getInstance().login(usuario);

                // When this activity was opened with the login link, it opens SettingsActivity and
                // returns, so neither onLogin nor the logout check runs for this page.
                if ("https://shop.example/es/inicio-sesion?device=android".equals(getIntent().getStringExtra(Constants.EXTRA_WEB_LINK))) {
                    openIntent(SettingsActivity.class);
                    return;
                }
                onLogin(url);
            }

            if (urlQuerySanitizer.hasParameter("mylogout")) {
                MainApplication.getInstance().logout();

                if ("https://shop.example/es/?mylogout=".equals(getIntent().getStringExtra(Constants.EXTRA_WEB_LINK))) {
                    // Only an activity opened with the logout link finishes itself; onLogout is
                    // still called before it closes.
                    finish();
                }
                onLogout(url);
            }
        }
    }

    /**
     * Returns whether the URL belongs to the shop site
     */
    private boolean isShopUrl(String url) {
        Uri uri = Uri.parse(url);
        // Needs an exact host match, case ignored, over https; subdomains and http fail. A URL
        // with no scheme or host gives false, since equalsIgnoreCase(null) is false.
        return "https".equalsIgnoreCase(uri.getScheme()) && "shop.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Returns the content view resource id to use with this Activity
     */
    protected int contentViewResourceId() {
        return R.layout.activity_webview;
    }

    /**
     * Hooks for subclasses, called by checkUrl after MainApplication's login or logout; both do
     * nothing by default.
     */
    protected void onLogin(String url) {}

    protected void onLogout(String url) {}

}
