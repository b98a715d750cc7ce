// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException, raised by the local sign-in stand-in.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String code, String message) { super(code, message); }
}
