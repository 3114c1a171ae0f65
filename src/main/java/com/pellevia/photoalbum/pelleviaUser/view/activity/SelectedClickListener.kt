/*
 * Handles a click by animating the view, showing the activity's toast, then querying on the IO
 * dispatcher for the album's images whose pair value is 1. If any exist it opens the edit screen
 * with "selected"; otherwise it shows the no-photos alert toast. A new Main-dispatcher scope is
 * created on each click.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import android.view.animation.AnimationUtils
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectedClickListener(private val activity: PreDesignedAlbumActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        view.startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                R.anim.button_click_animation
            )
        )
        activity.showToast()
        // The query runs off the UI thread; the click shows no result until it finishes.
        CoroutineScope(Dispatchers.Main).launch {
            val selectedImages = withContext(Dispatchers.IO) {
                // Both pelleviaDao and albumId are force-unwrapped, so both must be set before the
                // click; WaitedClickListener runs the same query with 0.
                activity.pelleviaDao!!.findPreDesignedAlbumImagesByPair(activity.albumId!!,1)
            }
        // This check runs back on Main, so navigation and the toast happen on the UI thread.
        if (selectedImages.size != 0) {
            activity.goToEditPredesignedAlbumActivity("selected")
        } else {
            activity.getString(R.string.no_photos_available).let {
                ToastMessages.presenter.showAlertToast(
                    activity,
                    it
                )
            }
        }
        }
    }
}
