// Stand-in for Firebase Auth's AuthCredential: an e-mail and password pair.
package com.google.firebase.auth;

public class AuthCredential {
    final String email, password;

    AuthCredential(String email, String password) { this.email = email; this.password = password; }
}
