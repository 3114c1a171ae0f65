/*
 * Whatever bitmap arrives, even null, it posts Method5FillPageRunnable so that fillPage() runs one
 * second later.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.Handler

import io.reactivex.functions.Consumer

internal class Method5SuccessConsumer(val activity: CurlActivity) : Consumer<Bitmap> {
    override fun accept(o: Bitmap?) {
        Handler().postDelayed(Method5FillPageRunnable(this),1000)
    }
}
