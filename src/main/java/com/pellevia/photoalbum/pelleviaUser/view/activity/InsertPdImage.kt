package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Suspends until the record is written, running the insert on the dispatcher from s0.a() rather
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
    withContext(s0.a()) {
        insertPdImageRecord(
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
