package com.dorrilix.zs.utils.notifications;

/**
 * A notification posted through ZSNotificationCenter: its name and the object posted with it.
 */
public class ZSNotification {
    private final String notification;
    private final Object object;

    public ZSNotification(String notification, Object object) {
        this.notification = notification;
        this.object = object;
    }

    public String getNotification() {
        return notification;
    }

    public Object getObject() {
        return object;
    }
}
