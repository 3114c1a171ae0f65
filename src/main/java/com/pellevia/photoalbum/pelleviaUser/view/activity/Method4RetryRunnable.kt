/*
 * Calls method4() again on the activity held by its error consumer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class Method4RetryRunnable(private val consumer: Method4ErrorConsumer) : Runnable {
    override fun run() {
        consumer.activity.method4()
    }
}
