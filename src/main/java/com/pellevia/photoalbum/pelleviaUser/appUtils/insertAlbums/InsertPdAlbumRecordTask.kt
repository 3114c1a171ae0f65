/*
 * Inserts one pre-designed album image row on the IO dispatcher, built from the given arguments.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertPdAlbumRecordTask(
    albumDao: AlbumDao,
    pdAlbumImagesId: Int,
    pdAlbumId: Int,
    name: String,
    image: String,
    originalUrl: String,
    status: Int,
    size: Long
) {
    withContext(Dispatchers.IO) {
        // The two fields after status are null and the next two are 1. insertPdEmptyRecordTask
        // fills the same positions with empty strings and 0 instead.
        albumDao.insertPreDesignedAlbumImages(
            PreDesignedAlbumImages(
                pdAlbumImagesId, pdAlbumId, name, image,
                originalUrl, status, null, null, 1, 1, size
            )
        )
    }
}
