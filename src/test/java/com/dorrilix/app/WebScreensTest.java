/*
 * Exercises the screens that show shop pages in a WebView, along with login and logout through
 * page URLs, downloads behind the storage permission, and the settings screen with its
 * notification switches. No real page is loaded. Tests build an activity with open, then call the
 * shadow client's onPageStarted or onPageFinished with chosen URLs, or the download listener. They
 * read the result from the shadow's last loaded URL, started activities, dialogs and toasts.
 * restartApp builds a fresh MainApplication over the same base context, so whatever one step saved
 * in preferences can be read back as after a real restart.
 */
package com.dorrilix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorrilix.app.activities.CollectionsActivity;
import com.dorrilix.app.activities.SearchActivity;
import com.dorrilix.app.activities.SettingsActivity;
import com.dorrilix.app.activities.ShoppingCartActivity;
import com.dorrilix.app.activities.WebLinkActivity;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.custom.LoadingDialog;
import com.dorrilix.app.dto.UsuarioDto;
import com.dorrilix.app.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The web screens, web login and logout, downloads and the settings screen.
 */
public class WebScreensTest extends AppTest {

    @Test
    public void eachWebScreenLoadsItsShopPage() {
        // Without an extra, each screen loads its own fixed page; WebLinkActivity has no page of
        // its own and loads exactly the URL passed in extraWebLinkUrl.
        assertEquals("https://shop.example/es/coleccion/?device=android", loadedUrl(open(CollectionsActivity.class, null)));
        assertEquals("https://shop.example/es/busqueda?device=android", loadedUrl(open(SearchActivity.class, null)));
        assertEquals("https://shop.example/es/carrito?device=android", loadedUrl(open(ShoppingCartActivity.class, null)));
        assertEquals("https://shop.example/es/mujer?device=android", loadedUrl(open(WebLinkActivity.class, "https://shop.example/es/mujer?device=android")));
    }

    @Test
    public void loadingShowsWhileAPageLoadsAndBackGoesBackFirst() {
        SearchActivity search = open(SearchActivity.class, null);
        WebView webView = search.findViewById(R.id.webview);

        // onPageStarted shows a LoadingDialog with the loading text; after onPageFinished the
        // looper is idled, so any posted dismissal runs before the check.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://shop.example/es/busqueda", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(search.getString(R.string.loading), ((TextView) loading.findViewById(R.id.textLoading)).getText().toString());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://shop.example/es/busqueda");
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        // Back goes back in the web history while canGoBack is true, counted once, and finishes
        // the screen only when there is no earlier page.
        shadowOf(webView).setCanGoBack(true);
        search.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(search.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void webLinkClosesWithItsExitTransition() {
        WebLinkActivity link = open(WebLinkActivity.class, "https://shop.example/es/mujer");
        // Without extraOnfinishTransition, finish uses slide_right_out_activity; when the extra is
        // given, its animation is used instead.
        link.finish();
        assertEquals(R.anim.slide_right_out_activity, shadowOf(link).getPendingTransitionExitAnimationResourceId());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLinkActivity.class).putExtra("extraOnfinishTransition", R.anim.slide_down_out);
        link = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        link.finish();
        assertEquals(R.anim.slide_down_out, shadowOf(link).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void shopPagesWithEmailLogInAndWithMylogoutLogOut() {
        WebLinkActivity login = open(WebLinkActivity.class, "https://shop.example/es/inicio-sesion?device=android");
        // The email parameter on another host logs nobody in; on the shop host it logs in with the
        // decoded address, so %40 becomes @, and the settings screen is started.
        finishLoading(login, "https://other.example/es/?email=eva%40example.com");
        assertNull(MainApplication.getInstance().getUsuarioAutenticado());

        finishLoading(login, "https://shop.example/es/?email=ana%40example.com");
        assertEquals("ana@example.com", MainApplication.getInstance().getUsuarioAutenticado().getEmail());
        assertEquals(SettingsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        CollectionsActivity collections = open(CollectionsActivity.class, null);
        // A finished page whose query holds mylogout logs the user out from any web screen, here
        // collections.
        finishLoading(collections, "https://shop.example/es/?mylogout=");
        assertFalse(MainApplication.getInstance().hayUsuarioAutenticado());
    }

    @Test
    public void downloadStartsOnceStoragePermissionIsGranted() {
        // The download listener asks for WRITE_EXTERNAL_STORAGE first; an empty result with no
        // permissions and no grants must enqueue nothing.
        CollectionsActivity screen = startDownload();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        screen.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Once the permission is held and the result reports it granted, exactly one request is
        // enqueued and the descargando_fichero toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(screen.getString(R.string.descargando_fichero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedDownloadPermissionOffersARetryAndABlockedOneTheSettings() {
        CollectionsActivity screen = startDownload();
        // When a rationale should be shown, a denial offers a dialog whose positive button reads
        // reintentar; the permission is granted before the click, so the retry enqueues one
        // download.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickPositive(screen.getString(R.string.reintentar));
        assertEquals(1, shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // With no rationale to show, the positive button reads ajustes instead and opens this
        // app's details page in system settings, with package:com.dorrilix.app as data.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        clickPositive(screen.getString(R.string.ajustes));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dorrilix.app", settings.getDataString());
    }

    @Test
    public void settingsShowsTheLoggedOutAndLoggedInStates() {
        // Logged out: the subtitle and button show the logged-out texts, btnMore and the scroll
        // view of switches are gone, and the image wrapper shows; the button opens the login page.
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.settings_subtitle_loggedout), text(settings, R.id.textSubTitle));
        assertEquals(settings.getString(R.string.iniciar_sesion), text(settings, R.id.btnLogin));
        assertEquals(View.GONE, settings.findViewById(R.id.btnMore).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.viewImageWrapper).getVisibility());
        settings.findViewById(R.id.btnLogin).performClick();
        assertEquals("https://shop.example/es/inicio-sesion?device=android", shadowOf(settings).getNextStartedActivity().getStringExtra("extraWebLinkUrl"));

        // A finished page with an email on this same settings screen logs in and switches the
        // screen to its logged-in state without reopening it; btnMore then opens the account page.
        finishLoading(settings, "https://shop.example/es/?email=ana%40example.com");
        assertEquals(settings.getString(R.string.settings_subtitle), text(settings, R.id.textSubTitle));
        assertEquals(settings.getString(R.string.cerrar_sesion), text(settings, R.id.btnLogin));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switchSocial).getVisibility());
        settings.findViewById(R.id.btnMore).performClick();
        assertEquals("https://shop.example/es/mi-cuenta?device=android", shadowOf(settings).getNextStartedActivity().getStringExtra("extraWebLinkUrl"));
    }

    @Test
    public void settingsSwitchStoresItsFlagAndSubscribes() {
        UsuarioDto user = new UsuarioDto();
        MainApplication.getInstance().login(user);
        SettingsActivity settings = open(SettingsActivity.class, null);

        ((SwitchCompat) settings.findViewById(R.id.switchDiscounts)).setChecked(true);

        // Turning switchDiscounts on stores prefNotificationCopuons and subscribes to
        // "promociones" alone.
        assertTrue(PreferenceUtils.getBoolean("prefNotificationCopuons"));
        assertEquals(Collections.singleton("promociones"), FirebaseMessaging.getInstance().getSubscribedTopics());
    }

    @Test
    public void settingsLogoutAsksToConfirmThenLoadsTheLogoutPage() {
        MainApplication.getInstance().login(new UsuarioDto());
        SettingsActivity settings = open(SettingsActivity.class, null);

        // With a user logged in, the same button logs out, but only after the desea_cerrar_sesion
        // confirmation; its positive button leads to the mylogout page, and the looper is idled
        // first so that load can run.
        settings.findViewById(R.id.btnLogin).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.desea_cerrar_sesion), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("https://shop.example/es/?mylogout=", loadedUrl(settings));
    }

    @Test
    public void loggedInUserAndItsNotificationChoicesSurviveARestart() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, null);
        // Login comes from a finished page and the GCM id arrives afterwards, so the token has to
        // be added to the user who is already logged in; only switchSocial and switchDiscounts are
        // turned on.
        finishLoading(settings, "https://shop.example/es/?email=ana%40example.com");
        receive(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-1"));
        waitFor(() -> "gcm-1".equals(MainApplication.getInstance().getUsuarioAutenticado().getNotificationToken()));
        ((SwitchCompat) settings.findViewById(R.id.switchSocial)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switchDiscounts)).setChecked(true);

        // After the restart, the user, its token and the topics directo and promociones are all
        // restored; switchReplacements was never set and stays off.
        restartApp();
        UsuarioDto user = MainApplication.getInstance().getUsuarioAutenticado();
        assertEquals("ana@example.com", user.getEmail());
        assertEquals("gcm-1", user.getNotificationToken());
        assertEquals(new HashSet<>(Arrays.asList("directo", "promociones")), FirebaseMessaging.getInstance().getSubscribedTopics());
        settings = open(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.cerrar_sesion), text(settings, R.id.btnLogin));
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switchSocial)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switchDiscounts)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switchReplacements)).isChecked());

        // Logout must be persisted too, so the following restart finds no user.
        MainApplication.getInstance().logout();
        restartApp();
        assertFalse(MainApplication.getInstance().hayUsuarioAutenticado());
    }

    /**
     * Creates the application again on the same preferences, as a new start of the app does.
     */
    private static void restartApp() {
        MainApplication app = new MainApplication();
        // attach is called through reflection so that onCreate runs over the same base context,
        // and therefore the same preferences, as the running app.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
    }

    private static <T extends Activity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null url leaves the intent with no extra at all, so the screen uses its own page.
        if (url != null) {
            intent.putExtra("extraWebLinkUrl", url);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String loadedUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void finishLoading(Activity screen, String url) {
        WebView webView = screen.findViewById(R.id.webview);
        // Only onPageFinished is called, so tests using this skip the loading dialog and go
        // straight to the URL handling that logs in or out.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static CollectionsActivity startDownload() {
        CollectionsActivity screen = open(CollectionsActivity.class, null);
        ShadowWebView webView = shadowOf((WebView) screen.findViewById(R.id.webview));
        // Simulates the web view starting a PDF download with content length 10, which sets off
        // the permission flow.
        webView.getDownloadListener().onDownloadStart("https://shop.example/factura.pdf", "agent", "attachment; filename=factura.pdf", "application/pdf", 10);
        return screen;
    }

    private static void clickPositive(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the custom dialog's positive button and checks its label first, so the test only
        // clicks the dialog it expects.
        TextView button = dialog.findViewById(R.id.customDialogPosBtn);
        assertEquals(text, button.getText().toString());
        button.performClick();
    }
}
