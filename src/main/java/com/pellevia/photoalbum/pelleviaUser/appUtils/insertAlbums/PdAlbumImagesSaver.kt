/*
 * Logs the album's last_updated_at, then writes the album's id, name, timestamp and the given
 * imageSize through updateAlbumImageSize on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.Albums
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PdAlbumImagesSaver(
    private val album: Albums,
    private val albumDao: AlbumDao?,
    private val imageSize: Long
) {
    suspend fun updatePdAlbumImages() {
         withContext(Dispatchers.Default) {
            AppUtils.logMessage(
                "insertInToPredesignedAlbumImagesTableStartTime",
                album.last_updated_at.toString()
            )
            // With a null albumDao, the safe call skips the write and the method returns normally
            // without raising an error.
            albumDao?.updateAlbumImageSize(
                album.id,
                album.name,
                album.last_updated_at,
                imageSize
            )
        }
    }
}
