package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import c.b.c.m;

import e.a.h_2;
import e.a.k_2;
import e.a.u.e_2;

import k.r;

final class RetryWhenJsonFunction<T, R> implements e_2<h_2<Throwable>, k_2<?>> {
    final h_2 source;
    final Context context;
    final String url;
    final m jsonObject;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showDialog;

    @Override
    public final h_2<r<T>> a(h_2<Throwable> attempts) {
        // Every error reaching retryWhen starts one refresh through the JSON handler, which is
        // built with no response.
        return (attempts.a((e_2) (new RefreshJsonRetryHandler(this,(r) null))));
    }


    RetryWhenJsonFunction(h_2 $source, Context $context,String $url, m $jsonObject, Class $responseModel, ApiResponseListener $apiResponseListener, int $requestCode, boolean showDialog) {
        this.source = $source;
        context = $context;
        url = $url;
        jsonObject = $jsonObject;
        responseModel = $responseModel;
        apiResponseListener = $apiResponseListener;
        requestCode = $requestCode;
        this.showDialog = showDialog;
    }
}
