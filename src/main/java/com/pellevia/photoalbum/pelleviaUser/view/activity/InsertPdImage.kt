package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the record is written, running the insert on the dispatcher from Dispatchers.Default rather
 * than the caller's context.
 */
suspend fun PreDesignedAlbumActivity.insertPdImage(
    id: Int,
    albumId: Int,
    name: String,
    imageUrl: String,
    imageExtension: String,
    imageStatus: Int,
    imageSize: Long
) {
    withContext(Dispatchers.Default) {
        insertPreDesignedAlbumImage(
            id = id,
            albumId = albumId,
            name = name,
            imageUrl = imageUrl,
            imageExtension = imageExtension,
            imageStatus = imageStatus,
            imageSize = imageSize
        )
    }
}
