/*
 * Rx error consumer that links a failure to a delayed call back into the CurlActivity1 it holds.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Handler
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import io.reactivex.functions.Consumer

/**
 * Logs the error and retries method4 after one second.
 */
internal class Method4ErrorConsumer1(val activity: CurlActivity1) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        AppUtils.logMessage("CurlActivty :", "method 4 : "+e)
        // Handler() with no looper argument binds to the calling thread's looper, so accept must
        // run on a thread that has one, such as the main thread; the retry runnable then runs on
        // that same thread after 1000 ms.
        Handler().postDelayed(Method4RetryRunnable1(this@Method4ErrorConsumer1), 1000)
    }
}
