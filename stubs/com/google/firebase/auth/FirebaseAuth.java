// Stand-in for Firebase Auth: sign-in services are not rebuilt here. Any non-empty e-mail and
// password sign in, the same e-mail always gets the same uid, and the signed-in user is kept in
// the app's preferences, so that it outlives a restart of the activity as a real session does.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return FirebaseApp.getContext().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        String uid = preferences().getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, preferences().getString("email", null));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Empty input fails the task here; the real FirebaseAuth throws at once.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("e-mail and password are needed"));
        }
        final FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString(), email);
        preferences().edit().putString("uid", user.getUid()).putString("email", email).commit();
        return new Task<AuthResult>(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        }, null);
    }
}
