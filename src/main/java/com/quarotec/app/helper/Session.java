package com.quarotec.app.helper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in user, null when nobody is signed in.
 */
public class Session {

    /**
     * Reads the current user from FirebaseAuth on every call. Nothing is cached here.
     */
    public static FirebaseUser getUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }
}
