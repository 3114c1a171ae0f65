/*
 * Opens ZoomImageDialogFragment sized to the curl view once that view has been measured.
 * CurlViewClickListener adds it on a click, and on the next pre-draw pass it reads the measured
 * size and passes it in the dialog's arguments along with the activity's image count.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.ViewTreeObserver

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

internal class CurlPreDrawListener(private val clickListener: CurlViewClickListener) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val activity = clickListener.activity
        // Removed first so that each click opens the dialog once, not on every later draw.
        activity.findViewById<CurlView>(R.id.curl_view).viewTreeObserver.removeOnPreDrawListener(this)
        val viewHeight = activity.findViewById<CurlView>(R.id.curl_view).measuredHeight
        val viewWidth = activity.findViewById<CurlView>(R.id.curl_view).measuredWidth
        AppUtils.logMessage("ViewEventAlbumsAdapter :", "inside bind onGlobalLayout $viewWidth : $viewHeight")
        val zoomImageDialogFragment = ZoomImageDialogFragment()
        val bundle = Bundle()
        bundle.putInt("arraylist_size", activity.imageNamesArrayListSize)
        bundle.putInt("width", viewWidth)
        bundle.putInt("height", viewHeight)
        bundle.putInt("typeOfScreen", 1)
        zoomImageDialogFragment.arguments = bundle
        zoomImageDialogFragment.show(activity.supportFragmentManager, "image")
        // Returning true lets this frame draw.
        return true
    }
}
