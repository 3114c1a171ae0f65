package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * Shared click listener that only writes a message to the log.
 */
internal object OnCreateLogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

        // Same fixed message for every view, so the log does not tell which was clicked.
        AppUtils.logMessage("Curl", "Curl")

    }

}
