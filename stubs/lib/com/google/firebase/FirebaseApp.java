/*
 * Stand-in for Firebase (com.google.firebase): Firebase Cloud Messaging is a Google cloud service
 * that no machine here reaches. FirebaseApp keeps the app's context, in whose preferences
 * FirebaseInstanceId keeps its token.
 */
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("firebase", Context.MODE_PRIVATE);
    }
}
