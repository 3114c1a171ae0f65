/*
 * Returns the stored pdAlbumSize of the album row with the given album's id, reading it on the
 * Default dispatcher. A null albumDao or a missing row ends in NullPointerException.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.Albums
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PdAlbumExistenceChecker(
    private val albumDao: AlbumDao?,
    private val album: Albums
) {
    suspend fun updatePdAlbumImages():Long {
        return withContext(Dispatchers.Default) {
            albumDao?.findAlbumById(album.id)!!.pdAlbumSize
        }
    }
}
