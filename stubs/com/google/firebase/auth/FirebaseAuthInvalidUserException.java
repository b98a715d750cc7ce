// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException, raised by the local sign-in stand-in.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) { super(code, message); }
}
