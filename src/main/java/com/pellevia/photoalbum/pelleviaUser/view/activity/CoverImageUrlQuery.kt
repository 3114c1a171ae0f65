package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl

/**
 * The image count is passed as the lookup key; throws if pelleviaDao or albumId is null.
 */
suspend fun GalleryCurlActivity.CoverImageUrlQuery(): SingleAlbumOriginalPhotoUrl {
    return pelleviaDao!!.findSingleAlbumOriginalPhotoUrl(pelleviaDao!!.countImages(albumId!!))
}
