package com.dorrilix.zs.application;

import android.app.Application;
import android.content.Context;

import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.dto.ZSUsuarioDto;
import com.dorrilix.zs.utils.ZSForeground;

/**
 * Base application: the single instance, the screen on show, the signed-in user and the
 * notification token. Each app fills in the hooks below.
 */
public abstract class ZSApplication extends Application {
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

    public void setUsuarioAutenticado(ZSUsuarioDto usuario) {
        this.usuarioAutenticado = usuario;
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
