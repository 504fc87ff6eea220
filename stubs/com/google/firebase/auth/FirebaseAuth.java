// Stand-in for Firebase Authentication, a sign-in service that is not served here and not rebuilt:
// it signs users in locally, with no server, and answers with real play-services-tasks Tasks.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import org.json.JSONObject;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A new user with a fresh random uid and no name. */
    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null));
    }

    /**
     * The credential's Google ID token is a JWT; its claims give the user: "sub" the uid, "name"
     * the display name. The signature is not checked. A missing or unreadable token fails.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.getIdToken().split("\\.")[1];
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            return signIn(new FirebaseUser(claims.getString("sub"), claims.optString("name", null)));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("Unreadable Google ID token", e));
        }
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
