/*
 * Application helpers built on the ZS utility base. They cover dialog builders that attach a
 * CustomDialog to whichever activity the application marks as current, and a notification-token
 * lookup with fallbacks. They also cover a string lookup that lets stored preferences override
 * packaged resources, and a one-shot POST of the saved push token and user email. Every method
 * reaches shared state through the MainApplication singleton or PreferenceUtils, so the
 * application must already be initialized.
 */
package com.dorrilix.app.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.dorrilix.app.R;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.custom.CustomDialog;
import com.dorrilix.app.dto.EmptyDto;
import com.dorrilix.app.dto.UsuarioDto;
import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.application.ZSApplication;
import com.dorrilix.zs.dto.ZSRemoteDto;
import com.dorrilix.zs.utils.ZSAppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppUtils extends ZSAppUtils {

    /**
     * Shows the dialog before filling its title, message and single button, whose label is the
     * aceptar resource, and returns it so callers can keep a handle on it.
     */
    public static CustomDialog showDialogMessage(String title, String message, final DialogInterface.OnClickListener onOkClickListener) {
        // ZSParentActivity records itself here in each onResume, so the dialog opens on the last
        // resumed screen.
        ZSParentActivity currentActivity = ZSApplication.getZSInstance().getCurrentZSActivity();
        CustomDialog customDialog = new CustomDialog(currentActivity);
        customDialog.show();
        customDialog.setDialogTitle(title);
        customDialog.setDialogMessage(message);
        customDialog.setPositiveButton(MainApplication.getInstance().getString(R.string.aceptar), onOkClickListener);

        return customDialog;
    }

    /**
     * Same flow as showDialogMessage, but the caller supplies labels and listeners for both
     * buttons.
     */
    public static CustomDialog showDialogConfirm(String title,
                                                 String message,
                                                 String positiveButton,
                                                 String negativeButton,
                                                 final DialogInterface.OnClickListener onOkClickListener,
                                                 final DialogInterface.OnClickListener onNoClickListener) {
        ZSParentActivity currentActivity = ZSApplication.getZSInstance().getCurrentZSActivity();
        CustomDialog customDialog = new CustomDialog(currentActivity);
        customDialog.show();
        customDialog.setDialogTitle(title);
        customDialog.setDialogMessage(message);
        customDialog.setPositiveButton(positiveButton, onOkClickListener);
        customDialog.setNegativeButton(negativeButton, onNoClickListener);

        return customDialog;
    }

    /**
     * Returns the first non-empty token from three sources in order: the value held in memory by
     * the application, then the one saved in preferences, then the one stored on the authenticated
     * user. If all are missing, the result is still empty or null.
     */
    public static String getLastNotificationToken() {
        String notificationToken = MainApplication.getInstance().getNotificationToken();
        // An in-memory token wins outright, so preferences and the user record are not read at
        // all.
        if (!TextUtils.isEmpty(notificationToken)) {
            return notificationToken;
        }
        notificationToken = PreferenceUtils.getNotificationToken();
        // Si no tiene el token de Firebase, probar el ultimo asociado al usuario autenticado
        if (TextUtils.isEmpty(notificationToken) && MainApplication.getInstance().hayUsuarioAutenticado()) {
            notificationToken = MainApplication.getInstance().getUsuarioAutenticado().getNotificationToken();
        }

        return notificationToken;
    }

    /**
     * Resolves a text by name. A preference under "lang_" plus the id wins, e.g. id "aceptar"
     * reads key "lang_aceptar". Otherwise the packaged string resource with that name is used, and
     * if that lookup throws, the id itself is returned as the text.
     */
    public static String getString(String id) {
        String value = PreferenceUtils.getString("lang_" + id);
        if (TextUtils.isEmpty(value)) {
            try {
                // getIdentifier returns 0 for an unknown name, and getString(0) then throws, which
                // the catch turns into the raw id.
                int resId = MainApplication.getInstance().getResources().getIdentifier(id, "string", MainApplication.getInstance().getPackageName());
                value = MainApplication.getInstance().getString(resId);
            } catch (Exception e) {
                value = id;
            }
        }
        return value;
    }

    /**
     * Posts the saved push token and the user's email to the notifications endpoint, nested as
     * {"app_mqg": {"token": ..., "email": ...}}; the outcome is only logged.
     */
    public static void sendNotificationsSettings() {
        // Reads the preference directly rather than through getLastNotificationToken, so the
        // in-memory and per-user fallbacks are not consulted here.
        String notificationToken = PreferenceUtils.getString(Constants.PREF_NOTIFICATION_TOKEN);
        Map<String, Object> params = new HashMap<>();
        params.put("token", notificationToken);
        UsuarioDto usuario = MainApplication.getInstance().getUsuarioAutenticado();
        // Without an authenticated user the email key is still sent, with an empty string.
        params.put("email", (usuario != null) ? usuario.getEmail() : "");

        Map<String, Object> data = new HashMap<>(1);
        data.put("app_mqg", params);

        EmptyDto dto = new EmptyDto();
        dto.post(
                Constants.ENDPOINT_NOTIFICATIONS,
                data,
                null,
                new ZSRemoteDto.RemoteDtoResponseListener() {
                    @Override
                    public void remoteDtoServerFinish(List<Object> list, int statusCode, String errorCode, String errorDescription, JSONObject jsonMeta) {
                        Log.d(Constants.TAG_DEBUG, "Notificaciones configuradas correctamente");
                    }

                    @Override
                    public void remoteDtoServerError(String message, int statusCode, String errorDescription) {
                        Log.d(Constants.TAG_DEBUG, "Error enviando la configuración de notificaciones. " + errorDescription);
                    }
                }
        );
    }

}
