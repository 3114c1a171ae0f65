/*
 * Logs the error, then posts Method4RetryRunnable on a Handler of the calling thread with a
 * one-second delay, so that method4() runs again.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import io.reactivex.functions.Consumer

internal class Method4ErrorConsumer(val activity: CurlActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppUtils.logMessage("CurlActivty :", "method 4 : " + throwable.toString())
        Handler().postDelayed(Method4RetryRunnable(this), 1000)
    }
}
