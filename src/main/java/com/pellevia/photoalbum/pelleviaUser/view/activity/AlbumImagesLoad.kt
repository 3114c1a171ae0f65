package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the image query on the Dispatchers.Default dispatcher; a null result means pelleviaDao was null.
 */
suspend fun GalleryCurlActivity.AlbumImagesLoad(): List<ClickedAlbumImagesList>? {
    return withContext(Dispatchers.Default) {
        AlbumImagesQuery()
    }
}
