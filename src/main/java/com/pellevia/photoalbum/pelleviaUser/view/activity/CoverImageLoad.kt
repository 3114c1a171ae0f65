package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the cover lookup on the Dispatchers.Default dispatcher and returns its result.
 */
suspend fun GalleryCurlActivity.CoverImageLoad(): SingleAlbumOriginalPhotoUrl {
    return withContext(Dispatchers.Default) {
        CoverImageUrlQuery()
    }
}
