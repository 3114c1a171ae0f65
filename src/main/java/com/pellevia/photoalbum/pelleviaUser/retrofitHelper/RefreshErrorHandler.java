package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.widget.Toast;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import e.a.u.d_2;

final class RefreshErrorHandler<T> implements d_2<Throwable> {
    final RefreshTokenRetryHandler handler;

    @Override
    public final void accept(Throwable e) {
        // Runs for network or parsing errors of the refresh call, not for HTTP error codes, which
        // reach the success handler.
        Toast.makeText(handler.outer.context, "Try again later.", Toast.LENGTH_LONG).show();
        AppUtils.INSTANCE.logMessage("Cart Fragment Presenter Impl :", String.valueOf(e.getMessage()));
    }

    RefreshErrorHandler(RefreshTokenRetryHandler $outer) {
        this.handler = $outer;
    }
}
