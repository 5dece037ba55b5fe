// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseUser (no registry serves firebase-auth).
// The user a credential signed in. The stand-in has no account service to ask for the profile, so only
// the uid is known; name, email, photo and phone number are unset (null), as for an account whose
// provider did not share them.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }
}
