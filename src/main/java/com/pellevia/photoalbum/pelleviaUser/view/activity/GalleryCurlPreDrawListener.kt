/*
 * Opens the zoom dialog once, on the first draw after this listener is registered, and sizes it to
 * the curl view's measured height and width.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.ViewTreeObserver

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

class GalleryCurlPreDrawListener(private val activity: GalleryCurlActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // The listener removes itself first so that it runs once per registration; without this,
        // every later frame would open another dialog.
        activity.findViewById<CurlView>(R.id.curl_view).viewTreeObserver.removeOnPreDrawListener(this)
        // The measured size is ready here because measuring comes before the draw that this
        // listener runs ahead of.
        val height = activity.findViewById<CurlView>(R.id.curl_view).measuredHeight
        val width = activity.findViewById<CurlView>(R.id.curl_view).measuredWidth
        val zoomImageDialogFragment = ZoomImageDialogFragment()
        val bundle = Bundle()
        bundle.putInt("arraylist_size", activity.imageNamesArrayListSize)
        bundle.putInt("width", width)
        bundle.putInt("height", height)
        bundle.putInt("typeOfScreen", 2)
        zoomImageDialogFragment.arguments = bundle
        zoomImageDialogFragment.show(activity.supportFragmentManager, "image")
        // Returning true lets the current draw go ahead.
        return true
    }
}
