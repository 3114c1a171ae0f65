/*
 * Calls fillPage() on the activity held by its success consumer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class Method5FillPageRunnable(private val consumer: Method5SuccessConsumer) :Runnable {
    override fun run() {
        consumer.activity.fillPage()
    }
}
