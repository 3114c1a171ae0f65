package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

/**
 * Defers opening the zoom dialog until the curl view is next drawn, when its measured size is
 * known.
 */
internal class CurlViewClickListener(val activity: CurlActivity)  : View.OnClickListener {
    override fun onClick(view: View) {
        // A new pre-draw listener is added on every click; each one removes itself after its first
        // run.
        activity.findViewById<CurlView>(R.id.curl_view).viewTreeObserver
                .addOnPreDrawListener(CurlPreDrawListener(this))
        // a tap alone starts no pass over the page: one is asked for, so that the listener runs
        view.requestLayout()
    }
}
