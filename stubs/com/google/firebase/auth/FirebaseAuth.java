// Stand-in for Firebase Auth (sign-in service not available here): e-mail/password accounts kept on the device (AuthAccounts).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final CopyOnWriteArrayList<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        try {
            // The returned task is already complete, and the account check runs locally through
            // AuthAccounts; real Firebase Auth completes its task later, after contacting its
            // service.
            return Tasks.forResult(new AuthResult(setUser(new FirebaseUser(AuthAccounts.signIn(email, password).uid))));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        try {
            return Tasks.forResult(new AuthResult(setUser(new FirebaseUser(AuthAccounts.create(email, password).uid))));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        if (currentUser != null) setUser(null);
    }

    void signOutIf(String uid) {
        FirebaseUser u = currentUser;
        if (u != null && u.getUid().equals(uid)) setUser(null);
    }

    private FirebaseUser setUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener l : listeners) notify(l);
        return user;
    }

    private void notify(AuthStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listeners.contains(l)) l.onAuthStateChanged(this); });
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) { listeners.remove(listener); }
}
