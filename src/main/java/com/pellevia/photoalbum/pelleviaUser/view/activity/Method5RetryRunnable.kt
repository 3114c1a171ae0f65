/*
 * Calls method4() on the activity held by its error consumer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class Method5RetryRunnable(private val consumer: Method5ErrorConsumer) : Runnable {
    override fun run() {
        consumer.activity.method4()
    }
}
