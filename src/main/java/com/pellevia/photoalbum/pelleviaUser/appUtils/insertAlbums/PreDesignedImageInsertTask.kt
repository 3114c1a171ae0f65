/*
 * Removes a pre-designed album on the IO dispatcher. It takes the id from the given AlbumImages
 * object and passes it to the DAO delete call, and it reads no other field.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun preDesignedImageInsertTask(albumDao: AlbumDao, images: AlbumImages){
    withContext(Dispatchers.IO){
        albumDao.deletePreDesignedAlbum(images.id)
    }
}
