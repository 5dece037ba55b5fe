// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseAuth (no registry serves firebase-auth).
// A sign-in service for this process: a credential that carries a token signs in a user whose uid is
// derived from the provider and the token (the same account signs in as the same uid); a credential
// without a token fails. The answer comes through a completed gms Task, so the callers'
// OnCompleteListeners run on the main thread as with the real service.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private final List<AuthStateListener> authStateListeners = new ArrayList<>();

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential has no token."));
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token)
                .getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        setCurrentUser(new FirebaseUser(uid));
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        List<AuthStateListener> listeners;
        synchronized (this) {
            currentUser = user;
            listeners = new ArrayList<>(authStateListeners);
        }
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(this);
        }
    }
}
