/*
 * Stand-in for Firebase's InstanceIdResult (see FirebaseApp): the token of this install.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
