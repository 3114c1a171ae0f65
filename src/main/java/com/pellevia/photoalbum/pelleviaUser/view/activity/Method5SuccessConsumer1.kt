package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.Handler
import io.reactivex.functions.Consumer

/**
 * Fills the page one second after a bitmap has been delivered in method5.
 */
internal class Method5SuccessConsumer1(val activity: CurlActivity1) : Consumer<Bitmap> {
    override fun accept(t: Bitmap?) {
        // The bitmap itself is unused; only its arrival triggers the delayed fill.
        Handler().postDelayed(Method5FillPageRunnable1(this), 1000)
    }

}
