/*
 * Builds the Retrofit API client that both request managers use, with an OkHttp interceptor that
 * adds a bearer token to most requests. createApiClient wires a fresh OkHttpClient, with long
 * timeouts and the interceptor, into a Retrofit instance on the configured base URL, with RxJava 2
 * and Gson support, and returns the APIInterface proxy.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.constants.ServerConfig;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public final class RetrofitClient {

    public final static Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The stored context is used only to read the access token from preferences on each
         * request.
         */
        public final class AuthInterceptor implements Interceptor {

            AuthInterceptor(Context context) {

                this.context = context;

            }

            // Login, OTP, registration and the POST to set-password go out without the bearer token
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                if (chain == null) {
                    Intrinsics.throwNpe();
                }

                Request request = chain.request();
                // The matches are substring tests, ignoring case, on the encoded URL path, so any
                // path containing "login", "otp" or "register" skips the token; "/set-password"
                // skips it only for POST (reset-password, a logged-in call, keeps it).
                if (StringsKt.contains(request.url().encodedPath(), "login", true) || StringsKt.contains(request.url().encodedPath(), "otp", true) ||
                        StringsKt.contains(request.url().encodedPath(), "register", true) ||
                       ( StringsKt.contains(request.url().encodedPath(), "/set-password", true) && StringsKt.contains(request.method(), "post", true)) )

                {
                    Response proceeded = chain.proceed(request);
                    Intrinsics.checkExpressionValueIsNotNull(proceeded, "chain.proceed(request)");
                    return proceeded;
                } else {
                    // Example: a path ending "/albums/hotpot" contains "otp" and so goes out
                    // without the token, while a path such as "/photos/list" takes this branch.
                    Request.Builder requestBuilder = request.newBuilder();
                    requestBuilder.addHeader("Content-Type", "application/json");
                    requestBuilder.addHeader("Accept", "application/json");
                    // The token is read from preferences on every request, so a newly stored token
                    // applies without rebuilding the client. If none is stored, the literal "test"
                    // is sent.
                    requestBuilder.addHeader("Authorization", "Bearer " + PrefsHelper.Companion.getString(this.context, "access_token", "test"));
                    Response response = chain.proceed(requestBuilder.build());
                    Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(newRequest)");
                    return response;
                }
            }

            private final Context context;
        }

        /**
         * Each call builds a new OkHttpClient and Retrofit. Each manager instance calls this once,
         * through its lazy getter.
         */
        public final APIInterface createApiClient(Context mcontext) {

            Intrinsics.checkParameterIsNotNull(mcontext, "mcontext");
            AuthInterceptor authInterceptor = new AuthInterceptor(mcontext);

            OkHttpClient.Builder httpClient = (new OkHttpClient.Builder());
            // The connect, read and write timeouts are each 300 seconds, so a stalled call can
            // wait up to five minutes per phase before failing with an IOException.
            httpClient.connectTimeout(300L, TimeUnit.SECONDS);
            httpClient.readTimeout(300L, TimeUnit.SECONDS);
            httpClient.writeTimeout(300L, TimeUnit.SECONDS);
            httpClient.addInterceptor(authInterceptor);
            OkHttpClient okHttpClient = httpClient.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // Relative @Url values such as "albums/update" resolve against this base URL. Retrofit
            // requires the base URL to end in a slash.
            retrofitBuilder.baseUrl(ServerConfig.instance.getBaseUrl());
            // The RxJava 2 adapter lets APIInterface methods return Observable, and the Gson
            // converter serialises the JsonObject bodies.
            retrofitBuilder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            retrofitBuilder.client(okHttpClient);
            Retrofit retrofit = retrofitBuilder.build();
            return retrofit.create(APIInterface.class);
        }
    }
}
