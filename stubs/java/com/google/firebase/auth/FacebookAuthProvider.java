// Stand-in for firebase-auth's com.google.firebase.auth.FacebookAuthProvider (no registry serves
// firebase-auth).
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    /** A credential from a Facebook access token. */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
