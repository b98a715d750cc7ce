// Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException, raised by the local sign-in stand-in.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthException {
    public FirebaseAuthWeakPasswordException(String code, String message) { super(code, message); }
}
