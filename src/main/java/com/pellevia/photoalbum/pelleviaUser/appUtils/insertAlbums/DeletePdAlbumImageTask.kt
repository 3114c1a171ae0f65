/*
 * Deletes the pre-designed album with the given id through the DAO, running the call on the IO
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deletePdAlbumImageTask(albumDao: AlbumDao, pdAlbumId: Int) {
    withContext(Dispatchers.IO) {
        albumDao.deletePreDesignedAlbum(pdAlbumId)
    }
}
