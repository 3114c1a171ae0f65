package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class NoInternetConnectionQuery(private val activity: GalleryCurlActivity) {

    operator fun invoke(): Boolean {
        // Both pelleviaDao and albumId must be set, or the double-bang throws
        // NullPointerException.
        return activity.pelleviaDao!!.isAlbumExists(activity.albumId!!)
    }
}
