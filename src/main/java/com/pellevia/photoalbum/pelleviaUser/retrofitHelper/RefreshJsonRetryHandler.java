package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import e.a.h_2;
import e.a.u.e_2;

import h.d0;

import java.util.HashMap;

import k.r;

// Asks for new tokens; the success handler then sends the original JSON request again
final class RefreshJsonRetryHandler<T, R> implements e_2 {
    final RetryWhenJsonFunction outer;
    final r response;

    public final h_2<r<T>> handleAuthError(Throwable it) {
        String msg = it.getMessage();
        String local = it.getLocalizedMessage();
        StackTraceElement[] stack = it.getStackTrace();
        AppUtils.INSTANCE.logMessage("RxReauth:", "inside retryWhen msg:" + msg + ", local:" + local + ", stack:" + stack);
        // Locking on the source keeps concurrent refreshes for one stream from overlapping.
        synchronized (outer.source) {
            APIInterface apiInterface = RetrofitClient.companion.getApiInterface(outer.context);
            HashMap params = new HashMap<String, String>();
            params.put(RequestKeys.instance.getClientId(), String.valueOf(PrefsHelper.Companion.getString(outer.context, "client_id", "")));
            RequestKeys requestKeys = RequestKeys.instance;
            String clientSecret = PrefsHelper.Companion.getString(outer.context, "client_secret", "");
            if (clientSecret == null) {
                throw new NullPointerException();
            }
            params.put(requestKeys.getClientSecret(), clientSecret);
            params.put(RequestKeys.instance.getGrantType(), RequestKeys.instance.getRefreshToken());
            String refreshToken = PrefsHelper.Companion.getString(outer.context, "refresh_token", "");
            // Null values abort the refresh with an exception; empty stored values are sent as
            // they are.
            if (refreshToken == null) {
                throw new NullPointerException();
            }
            params.put(RequestKeys.instance.getRefreshToken(), refreshToken);
            c.b.c.e_2 body = new c.b.c.e_2();
            String json = body.a(params.keySet());
            AppUtils.INSTANCE.logMessage("RxReauth:", "Hashmap : " + json);
            h_2<r<d0>> refreshRequest = apiInterface != null ? apiInterface.postRequest("refresh-token", params) : null;
            if (refreshRequest != null) {
                // Network work runs on a background scheduler, and the results come back on the
                // main thread so UI calls are allowed.
                refreshRequest.b(e.a.y.b_2.b())
                        .a(io.reactivex.android.b.a_2.a())
                        .a(new RefreshJsonSuccessHandler(this), new RefreshJsonErrorHandler(this));
            } else {
                throw new NullPointerException();
            }
        }
        // The returned response is null, so the retried result reaches the listener only through
        // the new request.
        return h_2.b(response);
    }

    @Override
    public Object a(Object o) {
        return handleAuthError((Throwable) o);
    }

    RefreshJsonRetryHandler(RetryWhenJsonFunction $outer, r $response) {
        this.outer = $outer;
        this.response = $response;
    }
}
