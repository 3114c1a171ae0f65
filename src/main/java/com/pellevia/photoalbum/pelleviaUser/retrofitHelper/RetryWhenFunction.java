/*
 * retryWhen handler for parameter-map requests. It keeps the original observable, context, map,
 * url, response model, listener, request code and dialog flag. It maps each error that retryWhen
 * emits to a token refresh through RefreshTokenRetryHandler.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;

import retrofit2.Response;

final class RetryWhenFunction<T, R> implements Function<Observable<Throwable>, ObservableSource<?>> {
    final Observable source;
    final Context context;
    final HashMap headers;
    final String url;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showDialog;

    @Override
    public final Observable<Response<T>> apply(Observable<Throwable> attempts) {
        // Passing a null response means each handled error comes back as an error. That ends the
        // original stream, while the refreshed request is delivered to the listener on its own.
        return (attempts.flatMap(new RefreshTokenRetryHandler(this, (Response) null)));
    }

    RetryWhenFunction(Observable $source, Context $context, HashMap $hmap,String $url, Class $responseModel, ApiResponseListener $apiResponseListener, int $requestCode, boolean showDialog) {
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
