/*
 * Handles the one-time-password step: verifyOtp sends the client id, the phone number and the
 * entered code, and resendOtp asks the server for a new code. Both requests report back to this
 * presenter, which tells them apart by webcode. A verified code shows the success message and
 * hands the stored phone number to the view, while a resent code just notifies the view. The
 * client id is read from preferences once, when the presenter is built.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.contract.OtpContract;
import com.pellevia.photoalbum.pelleviaUser.contract.OtpView;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.OtpResponse;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages;

import java.util.HashMap;
import java.util.Map;

public final class OtpPresenter implements OtpContract, ApiResponseListener {
    private Context context;
    private OtpView otpView;
    private ApiRequestManager apiClient;
    /**
     * Set only by verifyOtp, so onSuccess passes on the number from the last verification attempt.
     */
    private String phoneNumber;
    private String strClientId;

    public OtpPresenter(Context OtpContext, OtpView iOtpCheckView) {
        context = OtpContext;
        otpView = iOtpCheckView;
        phoneNumber = "";
        // Replaced straight away by initClient with the stored client id, or with an empty string
        // if none is stored.
        strClientId = "0";
        initClient();
    }

    public void initClient() {
        strClientId = PrefsHelper.Companion.getPreference(context, "client_id", "");
        apiClient = new ApiRequestManager(context);
    }

    @Override
    public void onFailure(int webcode, Object response) {
        // Both requests end here on failure; only an OtpResponse payload is read for its message.
        if (response instanceof OtpResponse) {
            OtpResponse otpResponse = (OtpResponse) response;
            ToastMessages.Companion.showToast(context, otpResponse.getError_message());
        }

    }

    @Override
    public void onSuccess(int webcode, Object response) {
        if (webcode == 1) {

            // Code 1 comes from verifyOtp, which requests an OtpResponse, so this cast matches
            // that request.
            OtpResponse otpResponse = (OtpResponse) response;
            ToastMessages.Companion.showSuccessToast(context, otpResponse.getSuccess_message());
            otpView.getPhoneNumber(phoneNumber);

        } else if (webcode == 2) {
            // Code 2 comes from resendOtp; its ResendOtpResponse payload is not read.
            otpView.getPhoneNumberResponse();
        }

    }

    @Override
    public void onNetworkFailure(int webcode) {

    }

    public void verifyOtp(String strPhoneNumber, String enteredOtp) {
        phoneNumber = strPhoneNumber;
        Map<String, String> userDetails = new HashMap<>();
        String strKey = RequestKeys.instance.getClientId();
        userDetails.put(strKey, strClientId);
        strKey = RequestKeys.instance.getUsername();
        userDetails.put(strKey, phoneNumber);
        strKey = RequestKeys.instance.getOtp();
        userDetails.put(strKey, enteredOtp);
        if (apiClient != null) {
            apiClient.request("otp", userDetails, OtpResponse.class, this, 1, context.getString(R.string.verification), false);
        }
    }

    public void resendOtp(String phoneNumber) {
        Map<String, String> userDetails = new HashMap<>();
        String strKey = RequestKeys.instance.getClientId();
        userDetails.put(strKey, strClientId);
        strKey = RequestKeys.instance.getUsername();
        userDetails.put(strKey, phoneNumber);
        if (apiClient != null) {
            // Uses code 2, so onSuccess sends the reply to getPhoneNumberResponse and not to the
            // verification branch.
            apiClient.request("resend-otp", userDetails, ResendOtpResponse.class, this, 2, context.getString(R.string.resetotp), false);
        }
    }
}
