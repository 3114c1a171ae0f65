/*
 * Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException
 * (com.google.firebase:firebase-auth, not served), checked for in the phone verification failure branch.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
