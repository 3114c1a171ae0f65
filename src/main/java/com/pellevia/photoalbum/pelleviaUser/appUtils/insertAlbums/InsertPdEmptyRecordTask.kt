/*
 * Inserts one pre-designed album image row on the IO dispatcher, built from the given arguments.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertPdEmptyRecordTask(
    albumDao: AlbumDao,
    pdAlbumImagesId: Int,
    pdAlbumId: Int,
    name: String,
    image: String,
    originalUrl: String,
    status: Int,
    size: Long
){
    withContext(Dispatchers.IO) {
        // This differs from insertPdAlbumRecordTask: the two fields after status get empty strings
        // instead of null, and the next two get 0 instead of 1.
        albumDao.insertPreDesignedAlbumImages(
            PreDesignedAlbumImages(
                pdAlbumImagesId, pdAlbumId,
                name, image, originalUrl, status, "", "",0,0, size
            )
        )
    }
}
