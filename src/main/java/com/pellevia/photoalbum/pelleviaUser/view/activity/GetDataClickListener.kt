/*
 * Handles a click by animating the view, showing a toast, then counting the activity's images that
 * match its albumId and the value 2. It opens the edit screen with "rejected" when any exist, and
 * otherwise shows a no-photos alert toast.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import android.view.animation.AnimationUtils
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages as ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GetDataClickListener(private val activity: PreDesignedAlbumActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click_animation))
        activity.showToast()
        // runBlocking makes onClick wait for the IO query before branching. A null albumId throws,
        // and a null pelleviaDao yields null, which the !! then throws on.
        val size=runBlocking {
            withContext(Dispatchers.IO){
                val findPreDesignedAlbumImagesByAlbum = activity.pelleviaDao?.findPreDesignedAlbumImagesByPair(activity.albumId
                        ?: throw  NullPointerException(),2)
                findPreDesignedAlbumImagesByAlbum!!.size
            }
        }
        if(size!=0) {
            activity.goToEditPredesignedAlbumActivity("rejected")
        }
        else {
            ToastUtils.presenter.showAlertToast(
                activity,
                activity.getString(R.string.no_photos_available)
            )
        }
    }
}
