/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (com.google.firebase:firebase-auth, not served).
 * Phone sign-in through Firebase is an outside service that is not rebuilt here: verifyPhoneNumber
 * reports failure to the callbacks, so the app takes its own OTP path. Only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseException;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onVerificationFailed(
                        new FirebaseApiNotAvailableException("Firebase phone authentication is not available"));
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public OnVerificationStateChangedCallbacks() {
        }

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
