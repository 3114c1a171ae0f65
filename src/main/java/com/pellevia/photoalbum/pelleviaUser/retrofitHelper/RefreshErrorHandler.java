/*
 * Error callback for the token-refresh request started by RefreshTokenRetryHandler: it shows a
 * long toast using the outer context, then logs the error's message.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.widget.Toast;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import io.reactivex.functions.Consumer;

final class RefreshErrorHandler<T> implements Consumer<Throwable> {
    final RefreshTokenRetryHandler handler;

    @Override
    public final void accept(Throwable e) {
        Toast.makeText(handler.outer.context, "Try again later.", Toast.LENGTH_LONG).show();
        // String.valueOf turns a null message into the text "null", so logging never gets a null
        // value.
        AppUtils.INSTANCE.logMessage("Cart Fragment Presenter Impl :", String.valueOf(e.getMessage()));
    }

    RefreshErrorHandler(RefreshTokenRetryHandler $outer) {
        this.handler = $outer;
    }
}
