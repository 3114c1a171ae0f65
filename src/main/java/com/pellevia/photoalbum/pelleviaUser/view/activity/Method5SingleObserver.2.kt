package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Every callback is empty, so results and errors are dropped silently.
 */
class Method5SingleObserver : SingleObserver<Bitmap> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onSuccess(bitmap: Bitmap) {
    }

    override fun onError(e: Throwable) {
    }
}
