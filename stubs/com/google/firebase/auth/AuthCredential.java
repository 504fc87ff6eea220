// Stand-in for Firebase Authentication (not served here): a credential from another provider.
package com.google.firebase.auth;

public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
