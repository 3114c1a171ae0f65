/*
 * flatMap step for JSON requests. Each response passes through unless it failed with code 401;
 * that one becomes an error with the message Unauthorized, which retryWhen can act on.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.Response;

final class UnauthorizedJsonFilter<T, R> implements Function {

    public static final UnauthorizedJsonFilter INSTANCE = new UnauthorizedJsonFilter<>();

    public final Observable<Response<T>> filter(Response<T> response) {
        // Example: a 500 response reaches the subscriber as a normal response, while a 401 becomes
        // the error.
        return (!response.isSuccessful() && response.code() == 401) ? Observable.<Response<T>>error((Throwable) (new Exception("Unauthorized"))) : Observable.just(response);
    }

    @Override
    public Object apply(Object o) {
        return filter((Response) o);
    }

}
