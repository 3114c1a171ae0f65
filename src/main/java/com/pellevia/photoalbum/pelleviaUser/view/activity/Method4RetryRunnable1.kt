package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * Runs method4 again on the activity of the given error consumer.
 */
internal class Method4RetryRunnable1(private val errorConsumer: Method4ErrorConsumer1) : Runnable {
    override fun run() {
        // Restarts the whole method4 chain, not just the failed step.
        errorConsumer.activity.method4()
    }

}
