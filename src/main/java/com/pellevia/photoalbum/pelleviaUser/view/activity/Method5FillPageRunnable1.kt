package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * Fills the page on the activity of the given success consumer.
 */
internal class Method5FillPageRunnable1(private val successConsumer: Method5SuccessConsumer1) : Runnable {
    override fun run() {
        // Runs on the looper of the thread that posted it.
        successConsumer.activity.fillPage()
    }
}
