/*
 * Wires 401 handling into Retrofit calls and restarts requests after a token refresh. The two
 * retryWithAuth methods turn a 401 response into an error with a filter. They also attach a
 * retryWhen function that carries the request's details to the refresh handlers. After a
 * successful refresh, those handlers call requestWithAuthRetry or requestJsonWithAuthRetry to send
 * the request again through a new request manager. logout clears the stored user preferences and
 * opens UserRegisterActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;

public final class RetryAuthHelper {
    /**
     * Called by both refresh success handlers when the refresh call itself answers 401.
     */
    public static void logout(Context mContext) { clearSessionAndRedirect(mContext); }

    private static void clearSessionAndRedirect(Context mContext) {
        AppUtils.INSTANCE.clearUserPreferences(mContext);
        Intent intent = new Intent(mContext, UserRegisterActivity.class);
        // A worker's request holds the application context, which starts a screen only in a new task.
        if (!(mContext instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // A 401 response becomes an error, so that retryWhen can refresh the token
    public static <T> Observable<Response<T>> retryWithAuthIfNeeded(
            Observable<Response<T>> $this$retryWithAuthIfNeeded1, Context mContext, String url, HashMap<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int i, String message, boolean showDialog) {
        // flatMap sends each response through UnauthorizedFilter: other responses pass unchanged,
        // while a 401 becomes an error that retryWhen hands to RetryWhenFunction. The original
        // observable goes along as the lock object for the refresh.
        Observable observable =  $this$retryWithAuthIfNeeded1
                .flatMap(UnauthorizedFilter.INSTANCE)
                .retryWhen(
                        new RetryWhenFunction(
                                $this$retryWithAuthIfNeeded1, mContext, hmap, url, responseModel, apiResponseListener, i, showDialog));
        return observable;
    }

    public static void requestWithAuthRetry(Context mContext, String url, HashMap<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int i, boolean showDialog) {
        // A new ApiRequestManager is made for each repeat, and an empty string is passed for the
        // message.
        ApiRequestManager apiRequestManager = new ApiRequestManager(mContext);
        apiRequestManager.request(url, hmap, responseModel, apiResponseListener,i,"", showDialog);
    }


    public static <T> Observable<Response<T>> retryWithAuthIfNeededForJson(
            Observable<Response<T>> $this$retryWithAuthIfNeededForJson, Context mContext, String url, JsonObject jsonObject, Class<?> responseModel, ApiResponseListener apiResponseListener, int i, boolean showDialog) {
        // Same chain as the parameter-map version, but with UnauthorizedJsonFilter and
        // RetryWhenJsonFunction, which keeps the JSON body instead of a map.
        Observable observable =  $this$retryWithAuthIfNeededForJson
                .flatMap(UnauthorizedJsonFilter.INSTANCE)
                .retryWhen(
                        new RetryWhenJsonFunction(
                                $this$retryWithAuthIfNeededForJson, mContext, url, jsonObject, responseModel, apiResponseListener, i, showDialog));
        return observable;
    }

    public static void requestJsonWithAuthRetry(Context mContext, String url, JsonObject jsonObject, Class<?> responseModel, ApiResponseListener apiResponseListener, int i, boolean showDialog) {
        // The same JsonObject kept by RetryWhenJsonFunction is sent again through a new
        // JsonRequestManager.
        JsonRequestManager jsonRequestManager = new JsonRequestManager(mContext);
        jsonRequestManager.request(url, jsonObject, responseModel, apiResponseListener, i, showDialog);
    }

}
