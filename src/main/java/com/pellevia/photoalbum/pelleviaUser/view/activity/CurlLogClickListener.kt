/*
 * Click listener whose only effect is writing one fixed log message through AppUtils.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

internal object CurlLogClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.logMessage("Curl", "Curl")
    }
}
