/*
 * Base activity for every screen. It registers itself as the application's current activity on
 * resume, and provides navigation-bar control, activity and fragment navigation with transition
 * animations, runtime-permission handling that ends by calling a named method through reflection,
 * and toast, loading and dialog helpers. Subclasses must supply their fragment container id and a
 * layout with a navigationBar view. Permission state lives in the currentPermission fields:
 * handlePermissions writes them and onRequestPermissionsResult reads them, so a second request
 * before the first result overwrites them.
 */
package com.dorrilix.zs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.dorrilix.app.R;
import com.dorrilix.app.custom.LoadingDialog;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.zs.application.ZSApplication;
import com.dorrilix.zs.dto.ZSRemoteDto;
import com.dorrilix.zs.fragments.ZSParentFragment;
import com.dorrilix.zs.partials.ZSNavigationBar;
import com.dorrilix.zs.utils.ZSAppUtils;
import com.dorrilix.zs.utils.notifications.ZSNotificationCenter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class ZSParentActivity extends AppCompatActivity {
    protected AQuery aq;

    /**
     * Tag of the last fragment opened without a back-stack entry; getCurrentFragment falls back to
     * it when the container's fragment is hidden.
     */
    public String currentFragmentTag;
    /**
     * Written by handlePermissions only when a system request is sent, so the result callback can
     * show the reason and call the method.
     */
    protected String currentPermissionReason;
    protected String currentPermissionMethodToInvoke;
    protected String[] currentPermissions;

    /**
     * Created on the first showLoading and reused; set back to null if showing it throws, so the
     * next call builds a fresh one.
     */
    private LoadingDialog loadingDialog;
    /**
     * One toast is reused for every message, so a new message replaces the text of one already on
     * screen instead of queuing behind it.
     */
    protected Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once with empty text; showToast only swaps the text, so showToast needs onCreate
        // to have run.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        aq = new AQuery(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on every resume, so the last resumed activity is the one that app-wide helpers
        // such as the AppUtils dialogs attach to.
        ZSApplication.getZSInstance().setCurrentZSActivity(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs once the screen has registered its observers in onResume.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Both a missing active network and one that exists but is not connected post the
        // no-connection event, with no payload.
        if (network == null || !network.isConnected()) {
            ZSNotificationCenter.getInstance().postNotification("notificationNoInternetConnection", null);
        }
    }

    /* ANIMACIONES ENTRE ACTIVIDADES */

    @Override
    public void finish() {
        // The hold animation is applied for both directions after finish; subclasses change it by
        // overriding onFinishActivityDoTransition.
        super.finish();
        onFinishActivityDoTransition(R.anim.hold_activity, R.anim.hold_activity);
    }

    /**
     * Hook for subclasses; the base version only applies the pair as the pending transition.
     */
    protected void onFinishActivityDoTransition(int enterAnimation, int exitAnimation) {
        overridePendingTransition(enterAnimation, exitAnimation);
    }

    protected void onStartActivityDoTransition(int enterAnimation, int exitAnimation) {
        overridePendingTransition(enterAnimation, exitAnimation);
    }

    /* BARRA DE NAVEGACIÓN */

    public ZSNavigationBar getNavBar() {
        // Looks the bar up on every call; in a layout without a navigationBar view this returns
        // null and the helpers below throw.
        return findViewById(R.id.navigationBar);
    }

    /**
     * The Boolean is unboxed, so null throws; false uses GONE, which also frees the bar's space in
     * the layout.
     */
    public void showNavBar(Boolean show) {
        if (show) {
            getNavBar().setVisibility(View.VISIBLE);
        } else {
            getNavBar().setVisibility(View.GONE);
        }
    }

    public void setNavBarTitle(int titleId) {
        getNavBar().setTitle(getString(titleId));
    }

    public void setNavBarTitle(String title) {
        getNavBar().setTitle(title);
    }

    public void showNavBarLogo(Bitmap bmpLogo) {
        getNavBar().showLogo(bmpLogo);
    }

    public void showNavBarLogo() {
        getNavBar().showLogo();
    }

    public void showBtnNavBarLeft(int imgResId, View.OnClickListener onClickListener) {
        getNavBar().showBtnLeft(imgResId, onClickListener);
    }

    public void hideBtnNavBarLeft() {
        getNavBar().hideBtnLeft();
    }

    /* GESTION DE EXTRAS */

    protected <T> T getRemoteDtoFromExtras(String extra, Class<T> remoteDtoClass) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(extra)) {
            return ZSRemoteDto.fromJson(extras.getString(extra), remoteDtoClass);
        }
        return null;
    }

    /**
     * Stores the DTO as a JSON string so it fits in a Bundle; read it back with
     * getRemoteDtoFromExtras using the same key.
     */
    protected void putRemoteDtoToExtras(Bundle bundle, String extra, ZSRemoteDto dto) {
        bundle.putString(extra, dto.toJson());
    }

    /* NAVEGACION */

    public void openIntent(Class<?> activity) {
        openIntent(activity, null);
    }

    public void openIntent(Intent i) {
        openIntent(i, R.anim.hold_activity, R.anim.hold_activity, -1);
    }

    public void openIntent(Intent i, int requestCode) {
        openIntent(i, R.anim.hold_activity, R.anim.hold_activity, requestCode);
    }

    public void openIntent(Class<?> activity, int requestCode) {
        openIntent(activity, R.anim.hold_activity, R.anim.hold_activity, requestCode, null);
    }

    public void openIntent(Class<?> activity, Bundle extrasBundle) {
        openIntent(activity, R.anim.hold_activity, R.anim.hold_activity, -1, extrasBundle);
    }

    public void openIntent(Class<?> activity, int enterAnimation, int exitAnimation, int requestCode, Bundle extrasBundle) {
        Intent intent = new Intent(this, activity);
        if (extrasBundle != null) {
            intent.putExtras(extrasBundle);
        }
        openIntent(intent, enterAnimation, exitAnimation, requestCode);
    }

    /**
     * Any request code of zero or more goes through startActivityForResult, so zero counts as a
     * real code; a negative code starts without expecting a result. The transition is applied
     * right after the start call.
     */
    public void openIntent(Intent i, int enterAnimation, int exitAnimation, int requestCode) {
        if (requestCode >= 0) {
            startActivityForResult(i, requestCode);
        } else {
            startActivity(i);
        }
        onStartActivityDoTransition(enterAnimation, exitAnimation);
    }

    /**
     * finish already applies the hold transition; the fade is requested after it, so the fade is
     * the last one set.
     */
    public void closeIntent() {
        this.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /* FRAGMENTS */

    public void popToRootFragment() {
        // popBackStack only queues the pop, so the count stays fixed during the loop; e.g. three
        // entries give three pop requests and empty the stack.
        FragmentManager fm = getFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    public void openFragment(ZSParentFragment fragment) {
        // Defaults: the subclass's container, slide animations in both directions, and a
        // back-stack entry.
        openFragment(fragment, this.getFragmentContentWrapper(), R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out, true);
    }

    public void openFragment(ZSParentFragment fragment, boolean addToBackStack) {
        // Same container, but 0 for all four animations, which means none.
        openFragment(fragment, this.getFragmentContentWrapper(), 0, 0, 0, 0, addToBackStack);
    }

    public void openFragment(ZSParentFragment fragment, int enterAnim, int exitAnim, boolean addToBackStack) {
        // The enter and exit animations are reused for popping back.
        openFragment(fragment, this.getFragmentContentWrapper(), enterAnim, exitAnim, enterAnim, exitAnim, addToBackStack);
    }

    public void openFragment(ZSParentFragment fragment, int containerId) {
        openFragment(fragment, containerId, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out, true);
    }

    public void openFragment(ZSParentFragment fragment, int containerId, boolean addToBackStack) {
        openFragment(fragment, containerId, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out, addToBackStack);
    }

    public void openFragment(ZSParentFragment fragment, int containerId, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean addToBackStack) {
        // Every openFragment overload ends here, so all of them take the state-saving path.
        openFragmentSavingState(fragment, containerId, enterAnim, exitAnim, popEnterAnim, popExitAnim, addToBackStack);
    }

    /**
     * Plain replace with no tag, so getCurrentFragment cannot find this fragment by tag, and
     * currentFragmentTag is left as it was.
     */
    public void openFragmentWithoutSavingState(ZSParentFragment fragment, int containerId, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean addToBackStack) {
        // Hides the soft keyboard first so it does not stay open over the new fragment.
        closeKeyboard();

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        ft.replace(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * An already added instance is only shown. Otherwise it replaces the container's content under
     * its tag name, which also becomes the breadcrumb title. With a back-stack entry the tag names
     * that entry; without one, the tag is recorded in currentFragmentTag.
     */
    public void openFragmentSavingState(ZSParentFragment fragment, int containerId, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean addToBackStack) {
        closeKeyboard();

        FragmentManager fragmentManager = this.getFragmentManager();
        getCurrentFragment(containerId);
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.replace(containerId, fragment, fragment.getTagName()).setBreadCrumbShortTitle(fragment.getTagName());
        }
        if (addToBackStack) {
            ft.addToBackStack(fragment.getTagName());
        } else {
            currentFragmentTag = fragment.getTagName();
        }
        ft.commit();
    }

    /**
     * Returns the fragment in the container. If that fragment is hidden and a tag is recorded, it
     * returns the fragment registered under currentFragmentTag instead, which is null if no
     * fragment has that tag. The cast throws if the container holds a fragment of another type.
     */
    public ZSParentFragment getCurrentFragment(int containerId) {
        FragmentManager fragmentManager = getFragmentManager();
        ZSParentFragment currentFragment = ((ZSParentFragment) fragmentManager.findFragmentById(containerId));
        if (currentFragment != null && currentFragment.isHidden() && currentFragmentTag != null) {
            currentFragment = ((ZSParentFragment) fragmentManager.findFragmentByTag(currentFragmentTag));
        }
        return currentFragment;
    }

    /**
     * Layout id of the container that the shorter openFragment overloads use.
     */
    protected abstract int getFragmentContentWrapper();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissionNames,
                                           @NonNull int[] permissionResults) {
        // requestCode is not checked; every permission result lands here and relies on the reason
        // and method stored by handlePermissions. Empty arrays mean the request was interrupted,
        // which counts as cancelled.
        if (permissionResults.length == 0) {
            return;
        }
        // Collects every denied permission. A denial whose rationale the system will no longer
        // show counts as permanent, and a single such case switches the whole result to the
        // settings dialog.
        List<String> permissionsToRequest = new ArrayList<>();
        boolean permanentlyDenied = false;
        for (int i = 0; i < permissionResults.length; i++) {
            if (permissionResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permissionNames[i]);
                // shouldShowRequestPermissionRationale returns false once the user has asked not
                // to be asked again, which is read here as a permanent block.
                if (!permanentlyDenied && !shouldShowRequestPermissionRationale(permissionNames[i])) {
                    permanentlyDenied = true;
                }
            }
        }
        if (!permanentlyDenied) {
            // All granted: look up the stored method by name as a public no-argument method and
            // call it on this activity; lookup or call failures are only logged.
            if (permissionsToRequest.size() == 0) {
                try {
                    Method m = getClass().getMethod(currentPermissionMethodToInvoke);
                    m.invoke(this);
                } catch (Exception e) {
                    Log.e(ZSApplication.getZSInstance().getTagDebug(), "Error invoking method: " + currentPermissionMethodToInvoke, e);
                }
            } else {
                // Denied but still askable: show the stored reason, and let the retry button
                // re-run handlePermissions for just the denied permissions with the same method
                // name.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(currentPermissionReason);
                dialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handlePermissions(permissionsToRequest.toArray(new String[0]), currentPermissionReason, currentPermissionMethodToInvoke);
                    }
                });
                dialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        } else {
            // At least one is blocked: offer to open this app's system settings page, where the
            // user can grant it by hand.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.permisos_bloqueados);

            dialog.setPositiveButton(R.string.ajustes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks only for permissions not yet granted; e.g. for camera and location with camera already
     * granted, only location is requested. When all are granted, the named method runs at once
     * through reflection and the reason is never shown. Every request uses code 0.
     */
    public void handlePermissions(String[] permissions, String permissionReason, String methodToInvoke) {
        List<String> permissionsToRequest = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permissions[i]);
            }
        }

        if (permissionsToRequest.size() == 0) {
            try {
                Method m = getClass().getMethod(methodToInvoke);
                m.invoke(this);
            } catch (Exception e) {
                Log.e(ZSApplication.getZSInstance().getTagDebug(), "Error invoking method: " + methodToInvoke, e);
            }
        } else {
            // Saved only when a request is sent, because the result callback receives just names
            // and results and reads the rest from these fields.
            currentPermissionReason = permissionReason;
            currentPermissionMethodToInvoke = methodToInvoke;

            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[]{}), 0);
        }
    }


    /* UTILIDADES */

    public void showToastError() {
        showToast(R.string.error);
    }

    public void showToast(int messageResid) {
        // Resolves the resource text and reuses the shared toast.
        this.showToast(getResources().getString(messageResid));
    }

    public void showToast(String message) {
        toast.setText(message);
        toast.show();
    }

    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    public void showLoading(Runnable runnable) {
        showLoading(getString(R.string.loading), runnable);
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    public void showLoading(String message) {
        showLoading(message, null);
    }

    /**
     * Shows or reuses the dialog, then starts any runnable on a new background thread even if the
     * dialog failed to show. That runnable must not touch views directly; it can call hideLoading,
     * which posts the dismiss to the UI thread.
     */
    public void showLoading(String message, Runnable runnable) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            loadingDialog.setLoadingText(message);
        } catch (Exception e) {
            // Dropping the instance makes the next call build a fresh dialog.
            loadingDialog = null;
            Log.e(Constants.TAG_DEBUG, e.getMessage(), e);
        }
        if (runnable != null) {
            new Thread(runnable).start();
        }
    }

    public void hideLoading() {
        // The check runs on the calling thread and only the dismiss is posted to the UI thread;
        // when no dialog was ever created, this does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * These overloads add the aviso title when none is given and pass through to ZSAppUtils, with
     * no OK listener unless one is supplied.
     */
    public void showDialogMessage(String message) {
        showDialogMessage(getString(R.string.aviso), message);
    }

    public void showDialogMessage(int message) {
        showDialogMessage(R.string.aviso, message);
    }

    public void showDialogMessage(int title, int message) {
        ZSAppUtils.showDialogMessage(title, message, null);
    }

    public void showDialogMessage(String title, String message) {
        ZSAppUtils.showDialogMessage(title, message, null);
    }

    public void showDialogMessage(int title, int message, DialogInterface.OnClickListener onOkClickListener) {
        ZSAppUtils.showDialogMessage(title, message, onOkClickListener);
    }

    public void showDialogMessage(String title, String message, DialogInterface.OnClickListener onOkClickListener) {
        ZSAppUtils.showDialogMessage(title, message, onOkClickListener);
    }

    public void showDialogConfirm(int title, int message, int positiveButton, int negativeButton, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onNoClickListener) {
        ZSAppUtils.showDialogConfirm(title, message, positiveButton, negativeButton, onOkClickListener, onNoClickListener);
    }

    public void showDialogConfirm(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onNoClickListener) {
        ZSAppUtils.showDialogConfirm(title, message, positiveButton, negativeButton, onOkClickListener, onNoClickListener);
    }

    public void showDialogConfirm(int message, DialogInterface.OnClickListener onOkClickListener) {
        // The short forms use the atencion title, si and no buttons, and no listener for the
        // negative choice.
        ZSAppUtils.showDialogConfirm(R.string.atencion, message, R.string.si, R.string.no, onOkClickListener, null);
    }

    public void showDialogConfirm(String message, DialogInterface.OnClickListener onOkClickListener) {
        ZSAppUtils.showDialogConfirm(getString(R.string.atencion), message, getString(R.string.si), getString(R.string.no), onOkClickListener, null);
    }

    public void closeKeyboard() {
        // Does nothing when no view has focus, since there is then no window token to hide the
        // keyboard from.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Finishes this activity and brings up the home screen in a new task, which sends the app to
     * the background; other activities in the task are not finished here.
     */
    protected void closeApp() {
        this.finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Handles a lost session by delegating all logout work to the application singleton.
     */
    public void userUnauthorized() {
        ZSApplication.getZSInstance().logout();
    }
}
