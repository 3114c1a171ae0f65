/*
 * Writes one pre-designed album image row built from the constructor values, running the insert on
 * the Default dispatcher so the caller suspends until it returns.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PdAlbumImageInserter(
    private val albumDao: AlbumDao,
    private val pdAlbumImagesId: Int,
    private val pdAlbumId: Int,
    private val pdAlbumImagesName: String,
    private val pdAlbumImagesImage: String,
    private val pdAlbumImagesExtension: String,
    private val pdAlbumImagesStatus: Int,
    private val pdAlbumImagesSize: Long
) {
    suspend fun updatePdAlbumImage() {
        withContext(Dispatchers.Default) {
            // PreDesignedAlbumImages is built positionally, so the arguments must follow its
            // constructor order. The two empty strings and two zeros are the same for every row,
            // and the size comes last.
            albumDao.insertPreDesignedAlbumImages(
                PreDesignedAlbumImages(
                    pdAlbumImagesId, pdAlbumId, pdAlbumImagesName,
                    pdAlbumImagesImage, pdAlbumImagesExtension, pdAlbumImagesStatus, "", "", 0,
                    0, pdAlbumImagesSize
                )
            )
        }
    }
}
