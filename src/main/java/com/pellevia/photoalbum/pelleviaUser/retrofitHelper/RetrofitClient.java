package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.constants.ServerConfig;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import g.g0.f_2;
import g.z.d.h_2;

import h.a0;
import h.c0;
import h.u;
import h.x;

import java.util.concurrent.TimeUnit;

import k.s;

/**
 * Builds the Retrofit client with the auth interceptor and base URL.
 */
public final class RetrofitClient {

    public final static Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Adds JSON and bearer-token headers to every request except the auth endpoints.
         */
        public final class AuthInterceptor implements u {

            AuthInterceptor(Context context) {

                this.context = context;

            }

            // Login, OTP, registration and the POST to set-password go out without the bearer token
            @Override
            public c0 a(u.a_2 chain) {
                if (chain == null) {
                    h_2.a();
                }

                a0 request = chain.d();
                // The matches are substring tests, ignoring case, on the encoded URL path, so any
                // path containing "login", "otp" or "register" skips the token; "set-password"
                // skips it only for POST.
                if (f_2.b(request.g().c(), "login", true) || f_2.b(request.g().c(), "otp", true) ||
                        f_2.b(request.g().c(), "register", true) ||
                       ( f_2.b(request.g().c(), "set-password", true) && f_2.b(request.e(), "post", true)) )

                {
                    c0 proceeded = chain.a(request);
                    h_2.a(proceeded, "chain.proceed(request)");
                    return proceeded;
                } else {
                    a0.a_2 requestBuilder = request.f();
                    requestBuilder.a("Content-Type", "application/json");
                    requestBuilder.a("Accept", "application/json");
                    // With no stored token, the literal "test" is sent as the bearer value.
                    requestBuilder.a("Authorization", "Bearer " + PrefsHelper.Companion.getString(this.context, "access_token", "test"));
                    c0 response = chain.a(requestBuilder.a());
                    h_2.a(response, "chain.proceed(newRequest)");
                    return response;
                }
            }

            private final Context context;
        }

        /**
         * Each call builds a new HTTP client and Retrofit instance.
         */
        public final APIInterface createApiClient(Context mcontext) {

            h_2.b(mcontext, "mcontext");
            AuthInterceptor authInterceptor = new AuthInterceptor(mcontext);

            x.b_2 httpClient = (new x.b_2());
            // Connect, read and write timeouts are all 300 seconds.
            httpClient.a(300L, TimeUnit.SECONDS);
            httpClient.b(300L, TimeUnit.SECONDS);
            httpClient.c(300L, TimeUnit.SECONDS);
            httpClient.a(authInterceptor);
            x okHttpClient = httpClient.a();
            s.b_2 retrofitBuilder = new s.b_2();
            retrofitBuilder.a(ServerConfig.instance.getBaseUrl());
            // The RxJava call adapter and Gson converter let APIInterface return Rx types and
            // parse JSON.
            retrofitBuilder.a(k.v.a.h_2.a());
            retrofitBuilder.a(k.w.a.a_2.a());
            retrofitBuilder.a(okHttpClient);
            s retrofit = retrofitBuilder.a();
            APIInterface apiClient = retrofit.a(APIInterface.class);
            return apiClient;
        }
    }
}
