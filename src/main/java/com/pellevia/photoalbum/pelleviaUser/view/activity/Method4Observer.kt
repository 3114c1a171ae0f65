/*
 * Observer of bitmaps whose callbacks only log which of them ran; it keeps no Disposable from
 * onSubscribe and does nothing with the bitmap or the error.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class Method4Observer : Observer<Bitmap> {
    override fun onComplete() {
        AppUtils.logMessage("CurlActivty :", "inside onComplete method 4 :")
    }

    override fun onSubscribe(d: Disposable) {
       AppUtils.logMessage("CurlActivty :", "inside onSubscribe method 4 : ")
    }

    override fun onNext(value: Bitmap) {
        AppUtils.logMessage("CurlActivty :", "inside onNext method 4 ")
    }

    /**
     * Only the arrival of an error is logged, not its content.
     */
    override fun onError(it: Throwable) {
        AppUtils.logMessage("CurlActivty :", "inside onError method 4 :")
    }

}
