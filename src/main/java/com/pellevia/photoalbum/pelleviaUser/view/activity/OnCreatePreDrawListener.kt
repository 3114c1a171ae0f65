/*
 * One-shot pre-draw hook on the curl view. On its first call it removes itself, reads the view's
 * measured size and opens ZoomImageDialogFragment, passing the image count and that size as
 * arguments. OnCreateClickListener registers it, so the size is read only after a layout pass has
 * run.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.Bundle
import android.view.ViewTreeObserver
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment

internal class OnCreatePreDrawListener (private val clickListener :OnCreateClickListener) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removing the listener first stops later frames from opening more dialogs.
        clickListener.activity.findViewById<CurlView>(R.id.curl_view).getViewTreeObserver()
            .removeOnPreDrawListener(this);
        val height = clickListener.activity.findViewById<CurlView>(R.id.curl_view).getMeasuredHeight();
        val width = clickListener.activity.findViewById<CurlView>(R.id.curl_view).getMeasuredWidth();
        AppUtils.logMessage("ViewEventAlbumsAdapter :", "inside bind onGlobalLayout "+ width+" : "+height)

        // show the dialog fragment
        val zoomImageDialogFragment = ZoomImageDialogFragment()
        val bundle = Bundle()
        bundle.putInt("arraylist_size", clickListener.activity.imageNamesArrayListSize)
        bundle.putInt("width", width)
        bundle.putInt("height", height)
        zoomImageDialogFragment.arguments = bundle
        zoomImageDialogFragment.show(clickListener.activity.supportFragmentManager, "image")
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
