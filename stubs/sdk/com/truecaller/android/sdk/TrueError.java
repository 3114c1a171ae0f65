/*
 * Stand-in for the Truecaller SDK's TrueError (com.truecaller.android.sdk, not served on Maven Central).
 */
package com.truecaller.android.sdk;

public class TrueError {
    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
