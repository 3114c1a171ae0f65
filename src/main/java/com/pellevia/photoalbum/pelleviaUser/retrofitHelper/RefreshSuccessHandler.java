package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import e.a.u.d_2;

import h.d0;

import java.util.HashMap;

import k.r;

final class RefreshSuccessHandler<T> implements d_2<r<d0>> {
    final RefreshTokenRetryHandler handler;

    @Override
    public final void accept(r<d0> res) {
        AppUtils.INSTANCE.logMessage("AuthAuthendicator code :", String.valueOf(res.b()));
        AppUtils.INSTANCE.logMessage("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
        // On success both tokens are stored before the retry, so the repeated request reads the
        // new access token.
        if (res.d()) {
            AppUtils.INSTANCE.logMessage("AuthAuthendicator :", "Auth inside intercept and 401  4");
            String str = ((d0) res.a()).z();
            LoginResults tr = (LoginResults) new c.b.c.e_2().a(str, LoginResults.class);
            PrefsHelper.Companion.putString(this.handler.outer.context, "access_token", ((LoginResults) tr).getData().getAccess_token());
            PrefsHelper.Companion.putString(this.handler.outer.context, "refresh_token", ((LoginResults) tr).getData().getRefresh_token());
            int i = this.handler.outer.requestCode;
            Context mContext = this.handler.outer.context;
            String url = this.handler.outer.url;
            HashMap headers = handler.outer.headers;
            Class responseModel = (this.handler.outer.responseModel);
            ApiResponseListener apiResponseListener = this.handler.outer.apiResponseListener;
            boolean showDialog = this.handler.outer.showDialog;
            // The retry goes through the plain request path rather than this retry chain, so a
            // second 401 does not start another refresh.
            RetryAuthHelper.requestWithAuthRetry(mContext, url, headers, responseModel, apiResponseListener, i, showDialog);
        } else {
            // A failed refresh logs the user out only on 401; other failure codes are left without
            // any action.
            if (res.b() == 401) {
                RetryAuthHelper.logout(handler.outer.context);
            }
        }
    }

    RefreshSuccessHandler(RefreshTokenRetryHandler $outer) {
        this.handler = $outer;
    }
}
