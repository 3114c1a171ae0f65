package com.pellevia.photoalbum.pelleviaUser.view.activity

class LastUpdatedCountTask(private val activity: GalleryCurlActivity) {
    fun run(): Int? {
        // Returns null when pelleviaDao is null, but throws when albumId is null.
        return activity.pelleviaDao?.countAlbumImagesByEvent(activity.albumId ?: throw NullPointerException())
    }
}
