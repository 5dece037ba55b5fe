// Stand-in for firebase-auth's com.google.firebase.auth.AuthCredential (no registry serves firebase-auth).
// What a provider's token becomes for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
