/*
 * Sends a new password for a username to the server and moves the user on to login when it
 * succeeds. setPassword reads the stored client id on each call, then builds the request from the
 * client id, the password and the username. onSuccess opens the login screen, and onFailure shows
 * the server's error message through the view.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.contract.SetPasswordContract;
import com.pellevia.photoalbum.pelleviaUser.contract.SetPasswordView;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public final class SetPasswordPresenter implements SetPasswordContract, ApiResponseListener {
    private SetPasswordView view;
    private Context context;
    private ApiRequestManager apiClient;


    public SetPasswordPresenter(SetPasswordView setPasswordView, Context mContext) {
        view = setPasswordView;
        context = mContext;
        initClient();
    }

    public void initClient() {
        apiClient = new ApiRequestManager(context);
    }

    @Override
    public void onFailure(int webcode, Object response) {
        // Reads the failure payload as an ApiResponse, the type that setPassword requests.
        ApiResponse apiResponse = (ApiResponse) response;
        view.showToastMessage(apiResponse.getError_message());
    }

    @Override
    public void onSuccess(int webcode, Object response) {
        // Opens login for any webcode, because this presenter sends only one kind of request.
        view.callUserLoginActivity();


    }

    @Override
    public void onNetworkFailure(int webcode) {

    }

    public void setPassword(String password, String username) {
        String strClientId = PrefsHelper.Companion.getPreference(context, "client_id", "");
        Map<String, String> userDetails = new HashMap<>();
        String strKey = RequestKeys.instance.getClientId();
        userDetails.put(strKey, strClientId);
        strKey = RequestKeys.instance.getPasswordKey();
        userDetails.put(strKey, password);
        strKey = RequestKeys.instance.getUsername();
        userDetails.put(strKey, username);
        if (apiClient != null) {
            // Unlike the other requests here, this one passes true as the last argument and an
            // empty string before it.
            apiClient.request("set-password", userDetails, ApiResponse.class, this, 1, "", true);
        }
    }


}
