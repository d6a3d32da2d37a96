/*
 * Base screen for the app's activities: it applies window status-bar settings before the
 * superclass's onCreate, listens to the shared notification center only while in the foreground,
 * and turns push notifications into a dialog on the UI thread. It also handles the permission flow
 * that the superclass starts with handlePermissions. When every requested permission is granted,
 * it calls the public method named by currentPermissionMethodToInvoke by reflection. Denied
 * permissions lead to a retry dialog, or to a dialog that opens the app's system settings once the
 * user has blocked further prompts.
 */
package com.dorrilix.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dorrilix.app.R;
import com.dorrilix.app.utils.AppUtils;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.utils.notifications.ZSNotification;
import com.dorrilix.zs.utils.notifications.ZSNotificationCenter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ParentActivity extends ZSParentActivity implements Observer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that subclass overrides, such as the splash screen's
        // fullscreen flags, are already on the window while the superclass sets itself up.
        setupStatusBar(getWindow());
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Observers are added here and removed in onPause, so only the activity in the foreground
        // receives notifications and a paused screen shows no dialog.
        ZSNotificationCenter.getInstance().addObserver(Constants.NOTIFICATION_PUSH_RECEIVED, this);
        // This class registers for the no-connection notification but doesn't act on it in update;
        // subclasses like SplashScreenActivity check for it after calling super.update.
        ZSNotificationCenter.getInstance().addObserver("notificationNoInternetConnection", this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ZSNotificationCenter.getInstance().removeObserver(Constants.NOTIFICATION_PUSH_RECEIVED, this);
        ZSNotificationCenter.getInstance().removeObserver("notificationNoInternetConnection", this);
    }

    @Override
    public void update(Observable o, Object data) {
        // The data is cast to ZSNotification without a check, so every notification posted to
        // these two names must carry that type; for a push, its object must be the message String
        // shown in the dialog.
        if (Constants.NOTIFICATION_PUSH_RECEIVED.equals(((ZSNotification)data).getNotification())) {
            // Posted from the push service's worker thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogMessage((String) ((ZSNotification) data).getObject());
                }
            });
        }
    }

    @Override
    public void userUnauthorized() {
        super.userUnauthorized();

        // The screen is finished before MainActivity opens, so back navigation can't return to a
        // screen that needed the now unauthorized user.
        finish();
        openIntent(MainActivity.class);
    }

    @Override
    protected int getFragmentContentWrapper() {
        return -1;
    }

    protected void openNoInternetConnection() {
        // Loading is hidden first so that no spinner stays on this screen underneath the
        // no-connection screen.
        hideLoading();

        Log.d("AppLog", "Opening no connection from ParentActivity");
        openIntent(NoConnectionActivity.class, R.anim.slide_up_in, R.anim.hold_activity, 0, null);

    }

    /**
     * Shows the back button in the navigation bar
     */
    protected void showBackButton() {
        showBtnNavBarLeft(R.drawable.ic_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the current activity
                finish();
            }
        });
    }

    /**
     * Hides the back button in the navigation bar
     */
    protected void hideBackButton() {
        hideBtnNavBarLeft();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Empty arrays mean the request was interrupted, which counts as cancelled.
        if (grantResults.length == 0) {
            return;
        }
        List<String> list = new ArrayList<>();
        boolean neverAskAgain = false;

        // Collects only the denied permissions. For example, results [granted, denied] for [A, B]
        // give list = [B], and only B is asked for again on retry.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);

                // When any denied permission no longer shows a rationale, the user has chosen not
                // to be asked again, and retrying can't show a prompt; then only the settings
                // dialog appears.
                if (!neverAskAgain && !shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }

        if (neverAskAgain) {
            AppUtils.showDialogConfirm(getString(R.string.permisos_titulo), getString(R.string.permisos_bloqueados),
                    getString(R.string.ajustes), getString(R.string.cancelar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Post a settings intent
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI opens the details page of this app, where the user
                            // can grant the blocked permission by hand.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }, null);
        }
        else {

            if (list.size() == 0) {
                try {
                    // getMethod only finds public methods, including inherited ones, so the name
                    // must be an exact public no-argument method of the running subclass, such as
                    // WebViewParentActivity's donwloadWebviewFile; otherwise the error is only
                    // logged.
                    Method method = getClass().getMethod(currentPermissionMethodToInvoke);
                    method.invoke(ParentActivity.this);
                } catch (Exception e) {
                    Log.e("AppLog", "Error invoking method: " + currentPermissionMethodToInvoke, e);
                }
            }
            else {
                AppUtils.showDialogConfirm(getString(R.string.permisos_titulo), currentPermissionReason,
                        getString(R.string.reintentar), getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The retry passes the same reason and method name again and asks
                                // only for the denied permissions, so the reflective call runs
                                // once they are all granted.
                                handlePermissions(list.toArray(new String[0]), currentPermissionReason, currentPermissionMethodToInvoke);
                            }
                        }, null);
            }
        }
    }

    /**
     * Shows a confirm dialog
     */
    @Override
    public void showDialogConfirm(String message, DialogInterface.OnClickListener listener) {
        AppUtils.showDialogConfirm(getString(R.string.confirme), message, getString(R.string.aceptar),
                getString(R.string.cancelar), listener, null);
    }

    /**
     * Setups the status bar
     */
    protected void setupStatusBar(Window window) {
        // Lets the layout extend under the status bar while keeping insets stable when the bars
        // change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_color));
    }
}
