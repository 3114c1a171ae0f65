/*
 * SingleObserver of a bitmap whose three callbacks are all empty, so the result, the error and the
 * Disposable are dropped.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class Method5SingleObserver : SingleObserver<Bitmap> {
    override fun onSuccess(imageBitmap: Bitmap) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onSubscribe(d: Disposable) {

    }
}
