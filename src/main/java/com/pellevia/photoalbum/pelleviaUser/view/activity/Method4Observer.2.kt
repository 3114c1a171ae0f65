package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Only logs each event; the Disposable is never kept, so the subscription cannot be cancelled from
 * here.
 */
class Method4Observer : Observer<Bitmap> {

    override fun onComplete() {
        AppUtils.logMessage("CurlActivty :", "inside onComplete method 4 :")
    }

    override fun onSubscribe(s: Disposable) {
        AppUtils.logMessage("CurlActivty :", "inside onSubscribe method 4 : ")
    }

    override fun onNext(item: Bitmap) {
        AppUtils.logMessage("CurlActivty :", "inside onNext method 4 ")
    }

    override fun onError(t: Throwable) {
        AppUtils.logMessage("CurlActivty :", "inside onError method 4 :")
    }
}
