package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

object CurlLogClickListener : View.OnClickListener {
    /**
     * Only logs a fixed "Curl" message; the clicked view is ignored.
     */
    override fun onClick(view: View) {
        AppUtils.logMessage("Curl", "Curl")
    }
}
