/*
 * Settings screen: on every resume and after each login or logout detected by the web view base
 * class, it rebuilds the subtitle, the notification switches, the login or logout button and the
 * logged-out image to match the authentication state in MainApplication. Each switch stores its
 * preference and refreshes the app's subscriptions. Login opens the web login page in a
 * WebLinkActivity. Logout, after a confirm dialog, loads the logout page in this screen's own web
 * view, whose finished-page check logs out the app user and calls back onLogout.
 */
package com.dorrilix.app.activities;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.androidquery.AQuery;
import com.dorrilix.app.R;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.enums.Font;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.app.utils.PreferenceUtils;

public class SettingsActivity extends WebViewParentActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on resume so the screen reflects a login that happened in another activity, for
        // example in the WebLinkActivity opened by login().
        setupView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin) {
            // Checks if already logged in
            if (MainApplication.getInstance().getUsuarioAutenticado() != null) {
                // Do logout
                logout();
            }
            else {
                // Open intent to login
                login();
            }
        }
        
        else if (view.getId() == R.id.btnMore) {
            // Opens the account page in a separate WebLinkActivity; the button is only clickable
            // while a user is logged in, see setupButtons.
            goToMyProfile();
        }
    }

    @Override
    protected void onLogin(String url) {
        // Called by WebViewParentActivity.checkUrl after it has already updated MainApplication,
        // so setupView reads the new state.
        setupView();
    }

    @Override
    protected void onLogout(String url) {
        setupView();
    }

    /**
     * Setups the view
     */
    private void setupView() {
        setupSubtitle();
        setupSwitches();
        setupButtons();
        setupImage();
    }

    /**
     * Setups the switches
     */
    private void setupSwitches() {
        boolean loggedIn = MainApplication.getInstance().hayUsuarioAutenticado();
        final Typeface font = Font.LIGHT.getTypeface();

        SwitchCompat switchCompat = (SwitchCompat) aq.id(R.id.switchSocial).getView();
        // The stored value is applied before this new listener is attached, so restoring the state
        // doesn't fire this listener.
        switchCompat.setChecked(PreferenceUtils.getBoolean(Constants.PREF_NOTIFICATION_SHOWCASES));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_SHOWCASES, isChecked);
                // Update firebase subscriptions
                MainApplication.getInstance().updateSubscriptions();
            }
        });
        switchCompat.setTypeface(font);
        switchCompat.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        switchCompat = (SwitchCompat) aq.id(R.id.switchDiscounts).getView();
        switchCompat.setChecked(PreferenceUtils.getBoolean(Constants.PREF_NOTIFICATION_COUPONS));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_COUPONS, isChecked);
                // Update firebase subscriptions
                MainApplication.getInstance().updateSubscriptions();
            }
        });
        switchCompat.setTypeface(font);
        switchCompat.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        switchCompat = (SwitchCompat) aq.id(R.id.switchReplacements).getView();
        switchCompat.setChecked(PreferenceUtils.getBoolean(Constants.PREF_NOTIFICATION_NEW_STOCK));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_NEW_STOCK, isChecked);

                // Update firebase subscriptions
                MainApplication.getInstance().updateSubscriptions();
            }
        });
        switchCompat.setTypeface(font);
        switchCompat.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * Setups the login/logout button
     */
    private void setupButtons() {

        if (MainApplication.getInstance().getUsuarioAutenticado() != null) {
            aq.id(R.id.btnLogin).text(R.string.cerrar_sesion).clicked(this);
            // The same listener serves both buttons; onClick tells them apart by view id.
            aq.id(R.id.btnMore).visible().clicked(this);
        }
        else {
            aq.id(R.id.btnLogin).text(R.string.iniciar_sesion).clicked(this);
            // The click listener is removed as well as the button hidden, so a logged-out user
            // can't open the profile page.
            aq.id(R.id.btnMore).gone().clicked(null);
        }
    }

    /**
     * Setups the empty image
     */
    private void setupImage() {
        if (MainApplication.getInstance().hayUsuarioAutenticado()) {
            aq.id(R.id.viewImageWrapper).gone();
            aq.id(R.id.scrollView).visible();
        }
        else {
            // Check if the image is already set
            if (aq.id(R.id.imageLoggedout).getImageView().getDrawable() == null) {
                aq.id(R.id.imageLoggedout).image(R.drawable.img_settings_loggedout).visible();
            }
            aq.id(R.id.viewImageWrapper).visible();
            aq.id(R.id.scrollView).gone();
        }
    }

    /**
     * Setups the subtitle text
     */
    private void setupSubtitle() {
        aq.id(R.id.textSubTitle).text(getString(MainApplication.getInstance().hayUsuarioAutenticado() ? R.string.settings_subtitle : R.string.settings_subtitle_loggedout));
    }

    /**
     * Opens the login intent (website)
     */
    private void login() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_WEB_LINK, "https://shop.example/es/inicio-sesion?device=android");
        // After login the site redirects with an email parameter; WebLinkActivity's checkUrl sees
        // that it was opened with this exact link and opens SettingsActivity.
        openIntent(WebLinkActivity.class, bundle);
    }

    /**
     * Does the logout
     */
    private void logout() {
        showDialogConfirm(R.string.desea_cerrar_sesion, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The finished page carries the mylogout parameter, so checkUrl calls
                // MainApplication.logout and then onLogout, which refreshes this screen. This
                // intent has no web link extra, so this activity is not finished.
                mWebView.loadUrl("https://shop.example/es/?mylogout=");
            }
        });
    }

    @Override
    protected int contentViewResourceId() {
        return R.layout.activity_settings;
    }

    @Override
    protected String formatUrl(String url) {
        // No initial page is loaded in this screen
        return null;
    }

    @Override
    protected int getTabBarInitialPosition() {
        return 4;
    }
}
