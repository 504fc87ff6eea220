// Stand-in for Firebase Authentication (not served here): turns a Google sign-in into a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /** Only the ID token signs a user in here; the access token is not used. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
