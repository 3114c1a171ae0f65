package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import io.reactivex.functions.Consumer

/**
 * Logs the error of method5 and retries method4 after one second.
 */
internal class Method5ErrorConsumer1(val activity: CurlActivity1): Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        AppUtils.logMessage("CurlActivty :","method 4 : "+e)
        // Retries forever with no limit, posting another attempt one second later on this thread's
        // looper.
        Handler().postDelayed(Method5RetryRunnable1(this@Method5ErrorConsumer1), 1000)
    }
}
