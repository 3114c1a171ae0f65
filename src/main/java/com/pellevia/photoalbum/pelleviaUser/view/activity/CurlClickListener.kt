package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

class CurlClickListener(private val activity: GalleryCurlActivity) : View.OnClickListener {
    /**
     * Each click adds a new listener, and each removes itself after one run.
     */
    override fun onClick(view: View) {
        // Wait for the next draw so the curl view's measured size is available
        activity.findViewById<CurlView>(R.id.curl_view).viewTreeObserver.addOnPreDrawListener(GalleryCurlPreDrawListener(activity))
        // a tap alone starts no pass over the page: one is asked for, so that the listener runs
        view.requestLayout()
    }
}
