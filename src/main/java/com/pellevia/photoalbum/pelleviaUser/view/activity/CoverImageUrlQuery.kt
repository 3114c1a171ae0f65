package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * The image count is passed as the lookup key; throws if pelleviaDao or albumId is null.
 */
suspend fun GalleryCurlActivity.CoverImageUrlQuery(): String {
    return pelleviaDao!!.findSingleAlbumOriginalPhotoUrl(pelleviaDao!!.countImages(albumId!!))
}
