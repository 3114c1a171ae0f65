/*
 * Stand-in for the Truecaller SDK's TrueSDK (com.truecaller.android.sdk, not served on Maven Central).
 * Truecaller sign-in is an outside service that is not rebuilt here: this stand-in reports that it is
 * not usable, so the app takes its own OTP path. Only the members the app calls.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public final class TrueSDK {
    /** Error type handed to the callback when the SDK is asked for a profile it cannot give. */
    public static final int ERROR_TYPE_NOT_SUPPORTED = 14;

    private static TrueSDK instance;
    private final TrueSdkScope scope;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        if (instance == null) {
            throw new RuntimeException("TrueSDK.init() must be called first");
        }
        return instance;
    }

    /** The Truecaller app is never present here. */
    public boolean isUsable() {
        return false;
    }

    /** No profile can be shared: the callback hears that the request is not supported. */
    public void getUserProfile(Activity activity) {
        if (scope.callback != null) {
            scope.callback.onFailureProfileShared(new TrueError(ERROR_TYPE_NOT_SUPPORTED));
        }
    }

    /** No consent screen was started, so no result belongs to this SDK. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
