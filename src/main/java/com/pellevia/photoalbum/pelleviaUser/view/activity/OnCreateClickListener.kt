package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

// Waits for the next draw of the curl view before showing the zoom dialog.
internal class OnCreateClickListener (val activity: CurlActivity1) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each click adds a new listener, so the dialog needs a layout pass before it can read
        // measured sizes.
        activity.findViewById<CurlView>(R.id.curl_view).getViewTreeObserver()
            .addOnPreDrawListener(OnCreatePreDrawListener(this));
        // a tap alone starts no pass over the page: one is asked for, so that the listener runs
        v?.requestLayout()
    }
}
