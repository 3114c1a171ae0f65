package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl

/**
 * The album's cover image id, which countImages reads from the albums row, is the lookup key;
 * throws if pelleviaDao or albumId is null.
 */
suspend fun GalleryCurlActivity.CoverImageUrlQuery(): SingleAlbumOriginalPhotoUrl {
    return pelleviaDao!!.findSingleAlbumOriginalPhotoUrl(pelleviaDao!!.countImages(albumId!!))
}
