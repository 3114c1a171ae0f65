/*
 * Handles, on the main thread, the response of the token refresh made for JSON requests. On
 * success it parses the body as LoginResults and saves the new access and refresh tokens to
 * preferences. It then sends the original JSON request again through
 * RetryAuthHelper.requestJsonWithAuthRetry, using the details kept on RetryWhenJsonFunction. On
 * failure it either logs out or raises an error.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import retrofit2.Response;

final class RefreshJsonSuccessHandler<T> implements Consumer<Response<ResponseBody>> {
    final RefreshJsonRetryHandler handler;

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
            JsonObject jsonObject = (this.handler.outer.jsonObject);
            Class responseModel = (this.handler.outer.responseModel);
            ApiResponseListener apiResponseListener = this.handler.outer.apiResponseListener;
            boolean showDialog = this.handler.outer.showDialog;
            // The repeat is a new request through JsonRequestManager, with the same listener and
            // request code, not a resubscription of the failed stream.
            RetryAuthHelper.requestJsonWithAuthRetry(mContext, url, jsonObject, responseModel, apiResponseListener, i, showDialog);
        } else {
            // Only a 401 from the refresh call clears the session; other failures are passed on to
            // the subscription's error path.
            if (res.code() == 401) {
                RetryAuthHelper.logout(handler.outer.context);
            } else {
                // An exception thrown from this onNext consumer is sent by RxJava to the error
                // consumer, RefreshJsonErrorHandler, which shows the "try again" toast.
                throw new java.io.IOException("Token refresh failed with code " + res.code());
            }
        }
    }

    RefreshJsonSuccessHandler(RefreshJsonRetryHandler $outer) {
        this.handler = $outer;
    }
}
