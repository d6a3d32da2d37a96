/*
 * Reacts when Firebase issues a new messaging token: it logs the token under the debug tag and
 * asks the application singleton to refresh its subscriptions.
 */
package com.dorrilix.app.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.utils.Constants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String notificationToken) {
        Log.d(Constants.TAG_DEBUG, "Refreshed token: " + notificationToken);

        MainApplication.getInstance().updateSubscriptions();
    }
}
