package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import io.reactivex.functions.Consumer

/**
 * Ignores the bitmaps delivered to it in method4.
 */
internal object Method4NoOpConsumer : Consumer<Bitmap> {
    /**
     * A null bitmap is accepted and ignored like any other.
     */
    override fun accept(t: Bitmap?) {

    }

}
