package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import c.b.c.m;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import e.a.u.d_2;

import h.d0;

import k.r;

final class RefreshJsonSuccessHandler<T> implements d_2<r<d0>> {
    final RefreshJsonRetryHandler handler;

    @Override
    public final void accept(r<d0> res) {
        AppUtils.INSTANCE.logMessage("AuthAuthendicator code :", String.valueOf(res.b()));
        AppUtils.INSTANCE.logMessage("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
        // Both tokens are saved before the JSON request is sent again, so the retry uses the
        // refreshed access token.
        if (res.d()) {
            AppUtils.INSTANCE.logMessage("AuthAuthendicator :", "Auth inside intercept and 401  4");
            String str = ((d0) res.a()).z();
            LoginResults tr = (LoginResults) new c.b.c.e_2().a(str, LoginResults.class);
            PrefsHelper.Companion.putString(this.handler.outer.context, "access_token", ((LoginResults) tr).getData().getAccess_token());
            PrefsHelper.Companion.putString(this.handler.outer.context, "refresh_token", ((LoginResults) tr).getData().getRefresh_token());
            int i = this.handler.outer.requestCode;
            Context mContext = this.handler.outer.context;
            String url = this.handler.outer.url;
            m jsonObject = (this.handler.outer.jsonObject);
            Class responseModel = (this.handler.outer.responseModel);
            ApiResponseListener apiResponseListener = this.handler.outer.apiResponseListener;
            boolean showDialog = this.handler.outer.showDialog;
            // The retry skips the refresh chain, so a repeated 401 cannot loop into more
            // refreshes.
            RetryAuthHelper.requestJsonWithAuthRetry(mContext, url, jsonObject, responseModel, apiResponseListener, i, showDialog);
        } else {
            // Only a 401 from the refresh call clears the session; other failures are left as they
            // are.
            if (res.b() == 401) {
                RetryAuthHelper.logout(handler.outer.context);
            }
        }
    }

    RefreshJsonSuccessHandler(RefreshJsonRetryHandler $outer) {
        this.handler = $outer;
    }
}
