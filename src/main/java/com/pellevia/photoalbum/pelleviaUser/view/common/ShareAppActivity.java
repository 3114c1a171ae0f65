/*
 * Fetches the user's profile through TrueSDK. onCreate sets up the SDK with a callback that only
 * logs the result. The button then asks the SDK for the profile, but only when the SDK reports
 * that it is usable. The result comes back in onActivityResult, which passes it to TrueSDK so the
 * callback can receive it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

public final class ShareAppActivity extends AppCompatActivity {
    /**
     * onCreate passes this object to TrueSdkScope, so replacing it with setSdkCallback after
     * onCreate does not change the callback the SDK was built with.
     */
    private ITrueCallback sdkCallback = new ITrueCallback() {
        @Override
        public void onFailureProfileShared(TrueError trueError) {
            AppUtils.INSTANCE.logMessage("ShareAppActivity:", "onFailureProfileShared: " + trueError.getErrorType());
        }

        @Override
        public void onSuccessProfileShared(TrueProfile trueProfile) {
            AppUtils.INSTANCE.logMessage("ShareAppActivity:",
                    "onSuccessProfileShared: Verified Successfully : " + trueProfile.firstName);
        }

        @Override
        public void onVerificationRequired() {
        }
    };

    public final ITrueCallback getSdkCallback() {
        return this.sdkCallback;
    }

    public final void setSdkCallback(ITrueCallback iTrueCallback) {
        this.sdkCallback = iTrueCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppUtils.INSTANCE.logMessage("ShareAppActivity: ", "onActivityResult() resultCode: " + resultCode);
        // Only resultCode and the intent are passed on; requestCode is not used to filter which
        // results reach the SDK.
        TrueSDK.getInstance().onActivityResultObtained(this, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_app);
        getWindow().setFlags(8192, 8192);
        // init must run before the button is wired, because the click handler relies on
        // TrueSDK.getInstance() returning the instance set up here.
        TrueSDK.init(new TrueSdkScope.Builder(this, this.sdkCallback).consentMode(8).consentTitleOption(3).footerType(1).build());
        ((Button) findViewById(R.id.activity_share_app_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TrueSDK instance = TrueSDK.getInstance();
                // When the SDK is not usable, the click only writes a log line and no profile is
                // requested.
                if (instance.isUsable()) {
                    TrueSDK.getInstance().getUserProfile(ShareAppActivity.this);
                } else {
                    AppUtils.INSTANCE.logMessage("ShareAppActivity: ", "displaySideDrawerViewIfNotLogged() if else");
                }
            }
        });
    }
}
