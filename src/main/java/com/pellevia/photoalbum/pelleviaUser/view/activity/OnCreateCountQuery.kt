package com.pellevia.photoalbum.pelleviaUser.view.activity

internal class OnCreateCountQuery(private val activity: GalleryCurlActivity) {

    operator fun invoke(): Int {
        // A null pelleviaDao yields null here, which then throws at the return.
        val galleryCount = activity.pelleviaDao?.countGalleryVideos(activity.albumId!!)
        return galleryCount!!
    }
}
