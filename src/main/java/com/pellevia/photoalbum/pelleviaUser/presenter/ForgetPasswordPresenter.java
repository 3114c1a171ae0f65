/*
 * Asks the server to start a password reset for a mobile number and reports the outcome. A success
 * closes the view's dialog with the username from the reply, and a failure shows the server's
 * error message as a toast. The constructor creates the request manager that requestPasswordReset
 * needs.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.contract.ForgetPasswordContract;
import com.pellevia.photoalbum.pelleviaUser.contract.ForgetPasswordView;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ForgetPasswordResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages;

import java.util.HashMap;
import java.util.Map;

public final class ForgetPasswordPresenter implements ForgetPasswordContract, ApiResponseListener {
    private ForgetPasswordView view;
    private Context context;
    private ApiRequestManager apiClient;

    public ForgetPasswordPresenter(ForgetPasswordView forgetPasswordView, Context FPContext) {
        view = forgetPasswordView;
        context = FPContext;
        initClient();

    }

    public void initClient() {
        apiClient = new ApiRequestManager(context);
    }

    @Override
    public void onFailure(int webcode, Object response) {
        // Reads the failure payload as a ForgetPasswordResult, so a failure must deliver that
        // type.
        ForgetPasswordResult forgetPasswordResult = (ForgetPasswordResult) response;
        ToastMessages.Companion.showToast(context, forgetPasswordResult.getError_message());

    }

    @Override
    public void onSuccess(int webcode, Object response) {


        // Only code 1, the one requestPasswordReset sends, reaches the dialog; other codes are
        // ignored.
        if (webcode == 1) {
            ForgetPasswordResult forgetPasswordResult = (ForgetPasswordResult) response;
            view.closeDialog(forgetPasswordResult.getData().getUsername());


        }

    }

    @Override
    public void onNetworkFailure(int webcode) {

    }

    /**
     * Builds a two-entry map of the stored client id and the username, with the mobile number used
     * as the username.
     */
    public void requestPasswordReset(String mobileNumber) {


        Map<String, String> userDetails = new HashMap<>();
        String strKey = RequestKeys.instance.getClientId();
        // Falls back to an empty client id when none has been stored.
        String strValue = PrefsHelper.Companion.getPreference(context, "client_id", "");
        userDetails.put(strKey, strValue);
        strKey = RequestKeys.instance.getUsername();
        userDetails.put(strKey, mobileNumber);


        if (apiClient != null) {
            apiClient.request("forget-password", userDetails, ForgetPasswordResult.class, this, 1, context.getString(R.string.registering), false);
        }
    }
}
