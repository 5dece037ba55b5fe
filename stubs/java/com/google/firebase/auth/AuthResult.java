// Stand-in for firebase-auth's com.google.firebase.auth.AuthResult (no registry serves firebase-auth).
// The result of a successful sign-in; the signed-in user is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
