package com.pellevia.photoalbum.pelleviaUser.view.activity

class DecodedImageQueryTask(private val activity: GalleryCurlActivity) {
    suspend fun run(): ArrayList<String>? {
        // Throws when dao or albumId is null; the query result may itself be null.
        val originalDecodedImages: ArrayList<String>? = (activity.pelleviaDao ?: throw NullPointerException()).findSingleAlbumOriginalPhotoUrls(activity.albumId ?: throw NullPointerException())
        return originalDecodedImages
    }
}
