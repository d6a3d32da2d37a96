/*
 * Stand-in for Firebase's FirebaseInstanceId (see FirebaseApp): the token is this install's own
 * generated id, kept once made.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = FirebaseApp.getInstance().getPreferences();
        String token = preferences.getString("token", null);
        if (token == null) {
            // The stub makes the token as a local random UUID; the real FirebaseInstanceId gets
            // its token from Firebase's servers.
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        final String result = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return result;
            }
        });
    }
}
