/*
 * Shared keys and fixed values for the app, extending the ZS constant set. They cover the debug
 * log tag, relative API endpoints, intent extra names, web addresses, preference keys, push topic
 * names, a notification-center event name and an auth header name. Many of these strings act as
 * keys for stored data or exchanged messages, so changing one leaves data written under the old
 * value unreadable.
 */
package com.dorrilix.app.utils;

import com.dorrilix.zs.utils.ZSConstants;

public class Constants extends ZSConstants {
    public static final String FONT_DEFAULT = "Roboto-Regular.ttf";
    public static final String TAG_DEBUG = "TiendaApp";

    /**
     * Endpoint paths are relative; the ZS layer that sends requests supplies the base address.
     */
    public static final String ENDPOINT_MENU = "app/menu.json";
    public static final String ENDPOINT_GET_HOME_IMAGES = "app/home.json";
    public static final String ENDPOINT_NOTIFICATIONS = "api/notifications";

    public static final String EXTRA_SCREEN_TITLE = "extraScreenTitle";
    public static final String EXTRA_WEB_LINK = "extraWebLinkUrl";
    public static final String EXTRA_HIDE_TAB_BAR = "extraHideTabBar";
    public static final String EXTRA_ONFINISH_TRANSITION = "extraOnfinishTransition";

    public static final String URL_LOGIN = "https://tienda.example/es/inicio-sesion?device=android";
    public static final String URL_MY_PROFILE = "https://tienda.example/es/mi-cuenta";
    /**
     * Format template with two %s slots, a page path and then a device name; e.g. formatting with
     * "carrito" and "android" puts carrito in the path and device=android in the query.
     */
    public static final String WEB_BASE_URL = "https://tienda.example/es/%s?device=%s";
    public static final String URL_LOGOUT = "https://tienda.example/es/?mylogout=";

    public static final String PREF_NOTIFICATION_NEW_STOCK = "prefNotificationNewStock";
    public static final String PREF_NOTIFICATION_SHOWCASES = "prefNotificationShowcases";
    public static final String PREF_NOTIFICATION_COUPONS = "prefNotificationCopuons";
    /**
     * Key under which PreferenceUtils stores the push token and from which AppUtils reads it
     * before posting.
     */
    public static final String PREF_NOTIFICATION_TOKEN = "prefNotificationToken";

    /**
     * Messaging topic names, one for each of the three notification preference keys above.
     */
    public static final String TOPIC_NOTIFICATION_NEW_STOCK = "reposiciones";
    public static final String TOPIC_NOTIFICATION_SHOWCASES = "directo";
    public static final String TOPIC_NOTIFICATION_COUPONS = "promociones";

    public static final String NOTIFICATION_PUSH_RECEIVED = "notificationPushReceived";

    public static final String HEADER_AUTHORIZATION = "authorization";

    /**
     * Empty array, so any loop over it requests nothing.
     */
    public static final String[] REQUEST_PERMISSIONS = new String[]{};
}
