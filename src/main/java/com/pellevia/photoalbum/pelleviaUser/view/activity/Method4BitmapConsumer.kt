/*
 * Consumer that ignores every bitmap it gets, including a null one.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap

import io.reactivex.functions.Consumer

internal object Method4BitmapConsumer : Consumer<Bitmap> {
    override fun accept(aBoolean: Bitmap?) {
    }
}
