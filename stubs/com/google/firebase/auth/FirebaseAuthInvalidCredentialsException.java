// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException, raised by the local sign-in stand-in.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) { super(code, message); }
}
