package com.dorrilix.zs.application;

import android.app.Application;
import android.content.Context;

import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.dto.ZSUsuarioDto;
import com.dorrilix.zs.utils.ZSForeground;
import com.dorrilix.zs.utils.ZSPreferencesUtils;
import com.google.gson.Gson;

/**
 * Base application: the single instance, the screen on show, the signed-in user and the
 * notification token. Each app fills in the hooks below.
 */
public abstract class ZSApplication extends Application {
    private static final String PREF_USUARIO = "prefUsuarioAutenticado";
    private static final String PREF_USUARIO_CLASS = "prefUsuarioAutenticadoClass";
    private static final Gson gson = new Gson();

    private static ZSApplication instance;
    private static Context context;

    private ZSParentActivity currentActivity;
    private ZSUsuarioDto usuarioAutenticado;
    private String notificationToken;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        context = getApplicationContext();

        // Starts tracking whether any screen of the app is on show.
        ZSForeground.get(this);

        // The user stored by setUsuarioAutenticado comes back as its own class.
        String usuarioClass = ZSPreferencesUtils.getString(PREF_USUARIO_CLASS);
        if (usuarioClass != null) {
            try {
                usuarioAutenticado = (ZSUsuarioDto) gson.fromJson(ZSPreferencesUtils.getString(PREF_USUARIO), Class.forName(usuarioClass));
            } catch (ClassNotFoundException e) {
                // A class that no longer exists leaves nobody logged in.
            }
        }
    }

    public static ZSApplication getZSInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /* PANTALLA ACTUAL */

    public ZSParentActivity getCurrentZSActivity() {
        return currentActivity;
    }

    public void setCurrentZSActivity(ZSParentActivity activity) {
        this.currentActivity = activity;
    }

    public ZSParentActivity getCurrentActivity() {
        return getCurrentZSActivity();
    }

    /* USUARIO */

    public void login(ZSUsuarioDto usuario) {
        setUsuarioAutenticado(usuario);
        sendNotificationToken();
    }

    public void logout() {
        logoutUserServerRequest();
        setUsuarioAutenticado(null);
    }

    public ZSUsuarioDto getZSUsuarioAutenticado() {
        return usuarioAutenticado;
    }

    /**
     * Keeps the user in the preferences too, so it is still logged in on the next start; null
     * clears it.
     */
    public void setUsuarioAutenticado(ZSUsuarioDto usuario) {
        this.usuarioAutenticado = usuario;
        ZSPreferencesUtils.putString(PREF_USUARIO_CLASS, usuario != null ? usuario.getClass().getName() : null);
        ZSPreferencesUtils.putString(PREF_USUARIO, usuario != null ? gson.toJson(usuario) : null);
    }

    public boolean hayUsuarioAutenticado() {
        return usuarioAutenticado != null;
    }

    /* NOTIFICACIONES */

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    /* CONFIGURACIÓN */

    public abstract Boolean isLocationRequired();

    public abstract void checkLoginTokenActive();

    public abstract String getApiUrl();

    public abstract String getPreferencesFileName();

    public abstract String getTagDebug();

    public abstract void logoutUserServerRequest();

    public abstract void sendNotificationToken();
}
