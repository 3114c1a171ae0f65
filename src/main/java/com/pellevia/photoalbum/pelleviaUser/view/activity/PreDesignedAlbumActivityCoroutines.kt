package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns null when pelleviaDao is null, while a null albumId throws.
 */
suspend fun PreDesignedAlbumActivity.loadImageStatusCursor(): List<RecentEditedPdImage>? {
    return withContext(Dispatchers.IO) {
        pelleviaDao?.findCategories(albumId ?: throw  NullPointerException())
    }
}

/**
 * Unlike the loader above, a null pelleviaDao throws here instead of returning null.
 */
suspend fun PreDesignedAlbumActivity.findImagesByAlbum(id:Int): List<PreDesignedAlbumImages> {
    return withContext(Dispatchers.IO) {
        pelleviaDao!!.findPreDesignedAlbumImagesByAlbum(id)
    }
}

suspend fun PreDesignedAlbumActivity.insertPreDesignedAlbumImage(id:Int,albumId:Int,name:String, imageUrl:String,
                                                                 imageExtension:String,imageStatus:Int, imageSize: Long){
    withContext(Dispatchers.IO){
        // A null result, such as from a null pelleviaDao, throws. This variant stores null URLs
        // and sets both local flags to 1.
        pelleviaDao?.insertPreDesignedAlbumImages(
            PreDesignedAlbumImages(id,
                albumId,name,imageUrl,imageExtension,imageStatus, null, null,
                1, 1, imageSize)
        ) ?: throw NullPointerException()
    }
}
/**
 * Stores empty-string URLs and local flags of 0, unlike the null URLs and flags of 1 above.
 */
suspend fun PreDesignedAlbumActivity.insertPreDesignedAlbumImageWithoutThumbs(id:Int,albumId:Int,name:String, imageUrl:String,
                                                                              imageExtension:String,imageStatus:Int, imageSize: Long) {
    withContext(Dispatchers.IO) {
        pelleviaDao?.insertPreDesignedAlbumImages(
            PreDesignedAlbumImages(id,
                albumId,
                name,
                imageUrl,
                imageExtension,
                imageStatus, "", "",
                0, 0, imageSize)
        ) ?: throw NullPointerException()
    }
}
