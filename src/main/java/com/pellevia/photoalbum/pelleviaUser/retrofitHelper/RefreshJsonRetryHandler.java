/*
 * Maps each error from RetryWhenJsonFunction's retry stream to a refresh-token request. The
 * request is built from the client id, client secret and refresh token stored in preferences. It
 * runs on the io scheduler, and its result arrives on the main thread. A good result goes to
 * RefreshJsonSuccessHandler, which saves the new tokens and sends the JSON request again. A
 * failure goes to RefreshJsonErrorHandler. The method then gives retryWhen an Observable: the
 * stored response when there is one, otherwise the same error.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Response;

// Asks for new tokens; the success handler then sends the original JSON request again
final class RefreshJsonRetryHandler<T, R> implements Function {
    /**
     * Supplies the lock object and context, plus the url, body, model, listener, request code and
     * dialog flag that the success handler reads to repeat the call.
     */
    final RetryWhenJsonFunction outer;
    /**
     * Value handed back to retryWhen instead of the error; RetryWhenJsonFunction always passes
     * null.
     */
    final Response response;

    public final Observable<Response<T>> handleAuthError(Throwable it) {
        String msg = it.getMessage();
        String local = it.getLocalizedMessage();
        StackTraceElement[] stack = it.getStackTrace();
        AppUtils.INSTANCE.logMessage("RxReauth:", "inside retryWhen msg:" + msg + ", local:" + local + ", stack:" + stack);
        // Locking on the source observable lets only one thread at a time build and subscribe a
        // refresh for that request. subscribe returns before the refresh finishes, so the lock
        // covers only the setup.
        synchronized (outer.source) {
            APIInterface apiInterface = RetrofitClient.companion.createApiClient(outer.context);
            HashMap params = new HashMap<String, String>();
            params.put(RequestKeys.instance.getClientId(), String.valueOf(PrefsHelper.Companion.getString(outer.context, "client_id", "")));
            RequestKeys requestKeys = RequestKeys.instance;
            String clientSecret = PrefsHelper.Companion.getString(outer.context, "client_secret", "");
            // A null secret throws inside flatMap, so the error goes down the stream and no
            // refresh request is sent.
            if (clientSecret == null) {
                throw new NullPointerException();
            }
            params.put(requestKeys.getClientSecret(), clientSecret);
            // The grant type uses the same text that names the refresh-token parameter.
            params.put(RequestKeys.instance.getGrantType(), RequestKeys.instance.getRefreshToken());
            String refreshToken = PrefsHelper.Companion.getString(outer.context, "refresh_token", "");
            if (refreshToken == null) {
                throw new NullPointerException();
            }
            params.put(RequestKeys.instance.getRefreshToken(), refreshToken);
            com.google.gson.Gson body = new com.google.gson.Gson();
            String json = body.toJson(params.keySet());
            AppUtils.INSTANCE.logMessage("RxReauth:", "Hashmap : " + json);
            // With no API client there is no request, and the NullPointerException below reaches
            // the stream as an error.
            Observable<Response<ResponseBody>> refreshRequest = apiInterface != null ? apiInterface.postRequest("refresh-token", params) : null;
            if (refreshRequest != null) {
                refreshRequest.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new RefreshJsonSuccessHandler(this), new RefreshJsonErrorHandler(this));
            } else {
                throw new NullPointerException();
            }
        }
        // When the stored response is null the stream ends with this error, so the retried result
        // reaches the listener only through the new request.
        if (response == null) {
            return Observable.error(it);
        }
        return Observable.just(response);
    }

    @Override
    public Object apply(Object o) {
        return handleAuthError((Throwable) o);
    }

    RefreshJsonRetryHandler(RetryWhenJsonFunction $outer, Response $response) {
        this.outer = $outer;
        this.response = $response;
    }
}
