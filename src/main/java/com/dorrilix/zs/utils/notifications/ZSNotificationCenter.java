/*
 * Keeps one java.util.Observable per notification name, created by the first addObserver for that
 * name. postNotification wraps the name and object in a ZSNotification and hands it to every
 * observer of that name; a name that nobody has observed yet is ignored.
 */
package com.dorrilix.zs.utils.notifications;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * App-wide notifications by name. Observers get a ZSNotification as the data of update, on the
 * thread that posts it.
 */
public class ZSNotificationCenter {
    private static ZSNotificationCenter instance;

    /**
     * Entries are never removed, not even when their last observer goes.
     */
    private final Map<String, NotificationObservable> observables = new HashMap<>();

    public static synchronized ZSNotificationCenter getInstance() {
        if (instance == null) {
            instance = new ZSNotificationCenter();
        }
        return instance;
    }

    public synchronized void addObserver(String notification, Observer observer) {
        NotificationObservable observable = observables.get(notification);
        if (observable == null) {
            observable = new NotificationObservable();
            observables.put(notification, observable);
        }
        // Observable ignores an observer already added under this name.
        observable.addObserver(observer);
    }

    public synchronized void removeObserver(String notification, Observer observer) {
        NotificationObservable observable = observables.get(notification);
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    public void postNotification(String notification, Object object) {
        NotificationObservable observable;
        synchronized (this) {
            // Only the lookup holds the lock; observers run after it is released.
            observable = observables.get(notification);
        }
        if (observable != null) {
            observable.post(new ZSNotification(notification, object));
        }
    }

    private static class NotificationObservable extends Observable {
        void post(ZSNotification notification) {
            // notifyObservers does nothing unless setChanged ran first, and it clears the flag
            // again afterwards.
            setChanged();
            notifyObservers(notification);
        }
    }
}
