/*
 * Mirrors SelectedClickListener for images whose pair value is 0, opening the edit screen with
 * "waited". Unlike that listener, it waits for the query inside the click handler, so the calling
 * thread is held until the IO query returns.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import android.view.animation.AnimationUtils
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WaitedClickListener(private val activity: PreDesignedAlbumActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        view.startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                R.anim.button_click_animation
            )
        )
        activity.showToast()
        // runBlocking holds the calling thread while withContext runs the query on IO, so the list
        // is ready for the check below.
        val notSelectedImages = runBlocking {
            withContext(Dispatchers.IO) {
                activity.pelleviaDao!!.findPreDesignedAlbumImagesByPair(activity.albumId!!,0)
            }
        }
        // An empty list leaves nothing to edit, so the alert toast is shown instead of navigating.
        if (notSelectedImages.size != 0) {
            activity.goToEditPredesignedAlbumActivity("waited")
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
