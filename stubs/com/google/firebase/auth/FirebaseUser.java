// Stand-in for Firebase Auth's FirebaseUser: a signed-in local account; profile fields are refreshed by reload()/getIdToken().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private String email;
    private boolean emailVerified;

    FirebaseUser(String uid) {
        this.uid = uid;
        refresh();
    }

    private boolean refresh() {
        AuthAccounts.Account a = AuthAccounts.get(uid);
        if (a == null) return false;
        synchronized (AuthAccounts.class) { email = a.email; emailVerified = a.emailVerified; }
        return true;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    public boolean isEmailVerified() { return emailVerified; }

    /**
     * forceRefresh is ignored in this stub and each call asks AuthAccounts for a token, whereas in
     * Firebase Auth false may return a cached unexpired token.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (!refresh()) return Tasks.forException(AuthAccounts.userNotFound());
        return Tasks.forResult(new GetTokenResult(AuthAccounts.issueToken(uid)));
    }

    public Task<Void> reload() {
        if (!refresh()) {
            FirebaseAuth.getInstance().signOutIf(uid);
            return Tasks.forException(AuthAccounts.userNotFound());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        try {
            if (!AuthAccounts.signIn(credential.email, credential.password).uid.equals(uid))
                throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.");
            return Tasks.forResult(null);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        if (AuthAccounts.get(uid) == null) return Tasks.forException(AuthAccounts.userNotFound());
        AuthAccounts.delete(uid);
        FirebaseAuth.getInstance().signOutIf(uid);
        return Tasks.forResult(null);
    }
}
