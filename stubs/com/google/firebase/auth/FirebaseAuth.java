// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which no registry serves here.
// Signs in with the custom token the app fetched from its backend (get_firebase_token): such a token is a JWT
// whose "uid" claim names the user. The signed-in user lives as long as the process.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        final FirebaseUser user;
        try {
            String payload = token.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            user = new FirebaseUser(claims.getString("uid"));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The custom token format is incorrect.", e));
        }
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
