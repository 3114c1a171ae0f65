/*
 * Runs a two-step server login after the Truecaller SDK shares a verified profile.
 * onSuccessProfileShared stores the client credentials and a phone-derived username in fields.
 * registerProfile then posts "login-with-otp" with request code 1. onSuccess reads the returned
 * random id, and loginWithRandomId posts "otp" with request code 2. The second response's tokens
 * and flags are written to preferences before the listener gets the LoginResults, while SDK
 * errors, API failures and network failures reach the listener as a TrueError.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import java.util.HashMap;
import java.util.Objects;

public final class TrueCallerCallbacks implements ITrueCallback, ApiResponseListener {
    private final Context context;
    private TrueCallerListener listener;
    private ApiRequestManager apiClient;
    /**
     * Read from preferences in onSuccessProfileShared and used only by registerProfile;
     * loginWithRandomId reads its own local copies.
     */
    private String clientId;
    private String clientSecret;
    /**
     * Username for both requests, set in onSuccessProfileShared, so loginWithRandomId relies on
     * that having run first or requireNonNull throws a NullPointerException.
     */
    private String encryptedPhone;

    public TrueCallerCallbacks(Activity activity, Context ctx, TrueCallerListener trueCallerListener) {
        context = ctx;
        listener = trueCallerListener;
        // One request manager serves both calls, with this object as the response listener each
        // time.
        apiClient = new ApiRequestManager(context);
    }

    @Override
    public void onSuccessProfileShared(TrueProfile trueProfile) {
        AppUtils.INSTANCE.logMessage("TrueCallerCallbacks:", "onSuccessProfileShared: Verified Successfully :" + trueProfile.firstName + " -- " + trueProfile.phoneNumber);


        clientId = PrefsHelper.Companion.getString(context, "client_id", "");
        clientSecret = PrefsHelper.Companion.getString(context, "client_secret", "");
        // The username sent to the server is the AppUtils.getLastTenDigits value of the shared
        // phone number, not the raw number.
        encryptedPhone = AppUtils.INSTANCE.getLastTenDigits(trueProfile.phoneNumber);
        registerProfile(trueProfile);

    }

    private void registerProfile(TrueProfile trueProfile) {
        AppUtils.INSTANCE.logMessage("TrueCallerCallbacks:", "callLoginApi: Verified Successfully :" + trueProfile.countryCode);
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // The profile's country code is mapped to a local database id, which is sent below as
        // country_code_id.
        int codeId = databaseHelper.getCountryId(trueProfile.countryCode);
        HashMap<String, String> requestMap = new HashMap<>();
        // requireNonNull stops the request with a NullPointerException if a preference value comes
        // back null.
        requestMap.put(RequestKeys.instance.getClientId(), Objects.requireNonNull(clientId));
        requestMap.put(RequestKeys.instance.getClientSecret(), Objects.requireNonNull(clientSecret));
        requestMap.put(RequestKeys.instance.getUsername(), Objects.requireNonNull(encryptedPhone));
        requestMap.put(RequestKeys.instance.getTrueCallerSms(), String.valueOf(1));
        requestMap.put(RequestKeys.instance.getNameKey(), trueProfile.firstName + " "+trueProfile.lastName);
        requestMap.put("country_code_id", String.valueOf(codeId));
        // Null and empty emails both go out as an empty string.
        requestMap.put(RequestKeys.instance.getEmailAddress(), trueProfile.email == null || trueProfile.email.isEmpty() ? "" : trueProfile.email);
        // Request code 1 sends the RegisterResult response to the first branch of onSuccess.
        apiClient.request("login-with-otp", requestMap, RegisterResult.class, this, 1, "");

    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        AppUtils.INSTANCE.logMessage("TrueCallerCallbacks:", "onFailureProfileShared: Verified Successfully :" + trueError.getErrorType());
        listener.onFailureProfileShared(trueError);
    }

    @Override
    public void onVerificationRequired() {
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1) {
            RegisterResult userDetails = (RegisterResult) result;
            // The server's random id becomes the password of the second request.
            loginWithRandomId(userDetails.getUser_random_id());
        } else if (requestCode == 2) {
            LoginResults loginResults = (LoginResults) result;
            // The album flag is only ever set to true here and never cleared, so a zero count
            // leaves any earlier value in place.
            if (((LoginResults) result).getData().getPre_designed_albums() != 0) {
                PrefsHelper.Companion.save(context, "pre_designed_album_exist_or_not", true);
            }
            AppUtils.INSTANCE.logMessage("UserLoginActivity :", loginResults.toString());
            PrefsHelper.Companion.save(context, "user_name", loginResults.getData().getUser_name());
            PrefsHelper.Companion.save(context, "access_token", loginResults.getData().getAccess_token());
            PrefsHelper.Companion.save(context, "refresh_token", loginResults.getData().getRefresh_token());
            PrefsHelper.Companion.save(context, "isUserLogin", true);
            ToastMessages.Companion.showSuccessToast(context, context.getString(R.string.login_successful1));
            // The listener is told only after the tokens and the login flag are saved, so it can
            // read them at once.
            listener.onSuccessProfileShared(loginResults);
        }
    }

    private void loginWithRandomId(String random_id) {
        String clientId = PrefsHelper.Companion.getString(context, "client_id", "");
        String clientSecret = PrefsHelper.Companion.getString(context, "client_secret", "");
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put(RequestKeys.instance.getUsername(), Objects.requireNonNull(encryptedPhone));
        requestMap.put(RequestKeys.instance.getPassword(), random_id);
        // Password grant: the phone digits as username, the random id as password, and an empty
        // otp.
        requestMap.put(RequestKeys.instance.getGrantType(), "password");
        requestMap.put(RequestKeys.instance.getScope(), "*");
        requestMap.put(RequestKeys.instance.getClientId(), Objects.requireNonNull(clientId));
        requestMap.put(RequestKeys.instance.getClientSecret(), Objects.requireNonNull(clientSecret));
        requestMap.put(RequestKeys.instance.getOtp(), "");
        requestMap.put(RequestKeys.instance.getTrueCallerSms(), "1");
        // Request code 2 routes the LoginResults response to the second branch of onSuccess.
        apiClient.request("otp", requestMap, LoginResults.class, this, 2, "");
    }

    @Override
    public void onFailure(int requestCode, Object result) {
        // A failure of either request becomes an internal-type error, and the failure body is
        // dropped.
        listener.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_INTERNAL));
    }

    @Override
    public void onNetworkFailure(int requestCode) {
        // A network failure on either request becomes a network-type error.
        listener.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_NETWORK));
    }
}
