package com.pellevia.photoalbum.pelleviaUser.view.activity

class VideoCountDoubleTask(private val activity: GalleryCurlActivity) {
    fun run(): Int {
        // Throws NullPointerException when albumId or pelleviaDao is null; a count of 3 videos
        // returns 6.
        return (activity.pelleviaDao?.countGalleryVideos(activity.albumId ?: throw NullPointerException()) ?: throw NullPointerException()) * 2
    }
}
