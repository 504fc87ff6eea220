// Stand-in for Firebase Authentication (not served here): the result of a sign-in; the project
// reads the user from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
}
