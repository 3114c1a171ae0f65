/*
 * Handles, on the main thread, the response of the token refresh made for parameter-map requests.
 * On success it parses the body as LoginResults and saves the new access and refresh tokens to
 * preferences. It then repeats the original request through RetryAuthHelper.requestWithAuthRetry,
 * using the parameter map and other details kept on RetryWhenFunction. A 401 logs the user out;
 * other failures raise an error.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Response;

final class RefreshSuccessHandler<T> implements Consumer<Response<ResponseBody>> {
    final RefreshTokenRetryHandler handler;

    @Override
    public final void accept(Response<ResponseBody> res) throws java.io.IOException {
        AppUtils.INSTANCE.logMessage("AuthAuthendicator code :", String.valueOf(res.code()));
        AppUtils.INSTANCE.logMessage("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
        if (res.isSuccessful()) {
            AppUtils.INSTANCE.logMessage("AuthAuthendicator :", "Auth inside intercept and 401  4");
            // The body is read in full as one string and parsed with Gson; both tokens are stored
            // before the request is repeated.
            String str = ((ResponseBody) res.body()).string();
            LoginResults tr = (LoginResults) new com.google.gson.Gson().fromJson(str, LoginResults.class);
            PrefsHelper.Companion.putString(this.handler.outer.context, "access_token", ((LoginResults) tr).getData().getAccess_token());
            PrefsHelper.Companion.putString(this.handler.outer.context, "refresh_token", ((LoginResults) tr).getData().getRefresh_token());
            int i = this.handler.outer.requestCode;
            Context mContext = this.handler.outer.context;
            String url = this.handler.outer.url;
            HashMap headers = handler.outer.headers;
            Class responseModel = (this.handler.outer.responseModel);
            ApiResponseListener apiResponseListener = this.handler.outer.apiResponseListener;
            boolean showDialog = this.handler.outer.showDialog;
            // The repeat is a new ApiRequestManager request with the same map, model, listener and
            // request code, not a resubscription of the failed stream.
            RetryAuthHelper.requestWithAuthRetry(mContext, url, headers, responseModel, apiResponseListener, i, showDialog);
        } else {
            // A failed refresh logs the user out only on 401; other failure codes are passed on to
            // the subscription's error path.
            if (res.code() == 401) {
                RetryAuthHelper.logout(handler.outer.context);
            } else {
                // An exception thrown from this onNext consumer is sent by RxJava to
                // RefreshErrorHandler, which shows the "try again" toast and logs the message.
                throw new java.io.IOException("Token refresh failed with code " + res.code());
            }
        }
    }

    RefreshSuccessHandler(RefreshTokenRetryHandler $outer) {
        this.handler = $outer;
    }
}
