package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList

/**
 * Returns null when pelleviaDao is null; throws if albumId is null.
 */
suspend fun GalleryCurlActivity.AlbumImagesQuery(): List<ClickedAlbumImagesList>? {
    return pelleviaDao?.findClickedAlbumImages(albumId!!)
}
