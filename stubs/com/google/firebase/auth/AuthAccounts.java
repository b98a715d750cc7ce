// Account store of the sign-in (Firebase Auth) stand-in: accounts and ID tokens kept in this process; the functions server reads it too.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class AuthAccounts {
    static final class Account {
        final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        String email, password;
        boolean emailVerified;
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();

    private AuthAccounts() {}

    private static String checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !EMAIL.matcher(email.trim()).matches())
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static synchronized Account create(String email, String password) throws FirebaseAuthException {
        String e = checkEmail(email);
        if (password == null || password.length() < 6)
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
        if (find(e) != null)
            throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        Account a = new Account();
        a.email = e;
        a.password = password;
        accounts.put(a.uid, a);
        return a;
    }

    static synchronized Account signIn(String email, String password) throws FirebaseAuthException {
        Account a = find(checkEmail(email));
        if (a == null) throw userNotFound();
        if (!a.password.equals(password))
            throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
        return a;
    }

    static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private static Account find(String email) {
        for (Account a : accounts.values()) if (a.email.equals(email)) return a;
        return null;
    }

    static synchronized Account get(String uid) { return accounts.get(uid); }

    /**
     * Each new token replaces the uid's previous one and never expires; real ID tokens each stay
     * valid for an hour.
     */
    static synchronized String issueToken(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.values().remove(uid);
        tokens.put(token, uid);
        return token;
    }

    static synchronized void delete(String uid) {
        accounts.remove(uid);
        tokens.values().remove(uid);
    }

    /** uid of a live account holding this ID token, or null. */
    public static synchronized String uidForToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid != null && accounts.containsKey(uid) ? uid : null;
    }

    public static synchronized String uidByEmail(String email) {
        Account a = email == null ? null : find(email.trim().toLowerCase(Locale.ROOT));
        return a == null ? null : a.uid;
    }

    public static synchronized String emailOf(String uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.email;
    }

    public static synchronized boolean isEmailVerified(String uid) {
        Account a = accounts.get(uid);
        return a != null && a.emailVerified;
    }

    public static synchronized boolean setEmailVerified(String uid) {
        Account a = accounts.get(uid);
        if (a != null) a.emailVerified = true;
        return a != null;
    }

    public static synchronized boolean setPassword(String uid, String password) {
        Account a = accounts.get(uid);
        if (a == null || password == null || password.length() < 6) return false;
        a.password = password;
        return true;
    }
}
