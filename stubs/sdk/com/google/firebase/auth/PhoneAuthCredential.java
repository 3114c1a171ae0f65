/*
 * Stand-in for Firebase Authentication's PhoneAuthCredential (com.google.firebase:firebase-auth, not served).
 * See PhoneAuthProvider: the stand-in never completes a verification.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
