/*
 * retryWhen handler for JSON-body requests. It keeps the original observable, context, url,
 * JsonObject body, response model, listener, request code and dialog flag. It maps each error that
 * retryWhen emits to a token refresh through RefreshJsonRetryHandler.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import retrofit2.Response;

final class RetryWhenJsonFunction<T, R> implements Function<Observable<Throwable>, ObservableSource<?>> {
    final Observable source;
    final Context context;
    final String url;
    final JsonObject jsonObject;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showDialog;

    @Override
    public final Observable<Response<T>> apply(Observable<Throwable> attempts) {
        // Passing a null response means each handled error comes back as an error. That ends the
        // original stream, while the refreshed JSON request reaches the listener on its own.
        return (attempts.flatMap((Function) (new RefreshJsonRetryHandler(this,(Response) null))));
    }


    RetryWhenJsonFunction(Observable $source, Context $context,String $url, JsonObject $jsonObject, Class $responseModel, ApiResponseListener $apiResponseListener, int $requestCode, boolean showDialog) {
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
