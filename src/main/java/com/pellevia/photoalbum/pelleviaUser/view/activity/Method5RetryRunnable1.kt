package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * Like Method4RetryRunnable: runs method4 again on the activity of the given error consumer.
 */
internal class Method5RetryRunnable1(private val errorConsumer: Method5ErrorConsumer1) : Runnable {
    override fun run() {
        // Calls method4, not a method5, so a method5 failure restarts method4.
        errorConsumer.activity.method4()
    }

}
