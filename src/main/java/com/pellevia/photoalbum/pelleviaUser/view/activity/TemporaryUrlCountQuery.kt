package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class TemporaryUrlCountQuery(private val activity: GalleryCurlActivity, private val albumId: Int) {

    /**
     * Throws NullPointerException if pelleviaDao is null; callers must run it off the main
     * thread.
     */
    operator fun invoke() = activity.pelleviaDao!!.findOriginalImagesCounts(albumId)
}
