package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import e.a.h_2;
import e.a.k_2;
import e.a.u.e_2;

import java.util.HashMap;

import k.r;

final class RetryWhenFunction<T, R> implements e_2<h_2<Throwable>, k_2<?>> {
    final h_2 source;
    final Context context;
    final HashMap headers;
    final String url;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showDialog;

    @Override
    public final h_2<r<T>> a(h_2<Throwable> attempts) {
        // For each error in the stream, a token refresh is started; the handler is built with no
        // response.
        return (attempts.a(new RefreshTokenRetryHandler(this, (r) null)));
    }

    RetryWhenFunction(h_2 $source, Context $context, HashMap $hmap,String $url, Class $responseModel, ApiResponseListener $apiResponseListener, int $requestCode, boolean showDialog) {
        this.source = $source;
        context = $context;
        headers = $hmap;
        url = $url;
        responseModel = $responseModel;
        apiResponseListener = $apiResponseListener;
        requestCode = $requestCode;
        this.showDialog = showDialog;
    }
}
