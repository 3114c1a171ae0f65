package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PreDesignedAlbumActivity.insertPreDesignedAlbumImage(
    id: Int, albumId: Int, name: String, image_url: String,
    imageExtension: String, imageStatus: Int, imageSize: Long
) = withContext(Dispatchers.Default) {
    // Throws if pelleviaDao is null; the four fields after imageStatus are stored as two empty
    // strings and two zeros, with imageSize last.
    pelleviaDao!!.insertPreDesignedAlbumImages(
        PreDesignedAlbumImages(
            id,
            albumId,
            name,
            image_url,
            imageExtension,
            imageStatus,
            "", "", 0, 0, imageSize
        )
    )
}
