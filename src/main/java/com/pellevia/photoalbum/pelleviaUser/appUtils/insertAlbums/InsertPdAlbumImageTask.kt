/*
 * Reads every stored pre-designed album image row for one album id on the IO dispatcher, then
 * returns the rows as a list to the caller.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertPdAlbumImageTask(
    albumDao: AlbumDao,
    pdAlbumId: Int
): List<PreDesignedAlbumImages> {
    return withContext(Dispatchers.IO) {
        albumDao.findPreDesignedAlbumImagesByAlbum(pdAlbumId)
    }
}
