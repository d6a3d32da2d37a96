/*
 * Receives push messages and builds notifications; both overrides only forward to the base
 * service, so all behavior comes from it.
 */
package com.dorrilix.app.push;

import android.os.Bundle;

import com.dorrilix.zs.push.ZSAppGcmListenerService;

public class AppGcmListenerService extends ZSAppGcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
    }

    @Override
    protected void sendNotification(String message) {
        super.sendNotification(message);
    }
}
