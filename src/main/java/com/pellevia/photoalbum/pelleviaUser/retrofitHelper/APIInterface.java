/*
 * A Retrofit service with two POST calls to a URL the caller gives: one sends form fields, the
 * other a JSON body. Both emit the raw Response, so callers can read status codes and error
 * bodies.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import androidx.annotation.Keep;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Url;

@Keep
public interface APIInterface {

    @retrofit2.http.FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> postRequest(@Url String url, @retrofit2.http.FieldMap Map<String, String> hashMap);

    @POST
    Observable<Response<ResponseBody>> postJson(@Url String url, @retrofit2.http.Body com.google.gson.JsonObject jsonObject);
}
