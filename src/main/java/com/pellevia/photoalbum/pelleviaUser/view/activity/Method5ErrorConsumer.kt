/*
 * Logs the error under the same method 4 text that Method4ErrorConsumer uses, then posts
 * Method5RetryRunnable with a one-second delay, which calls method4().
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import io.reactivex.functions.Consumer

internal class Method5ErrorConsumer(val activity: CurlActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppUtils.logMessage("CurlActivty :", "method 4 : " + throwable.toString())
        Handler().postDelayed(Method5RetryRunnable(this), 1000)
    }
}
