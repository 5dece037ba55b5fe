// Stand-in for firebase-iid's com.google.firebase.iid.FirebaseInstanceId (served only from 19.0.0, which
// has no FirebaseInstanceIdService). The instance id token of this app process: made once, then the same.
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The registration token: an instance id (11 characters) and a random part, as FCM tokens look. */
    public synchronized String getToken() {
        if (token == null) {
            token = randomChars(11) + ":APA91b" + randomChars(134);
        }
        return token;
    }

    private static String randomChars(int n) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        SecureRandom random = new SecureRandom();
        StringBuilder buf = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            buf.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return buf.toString();
    }
}
