package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2

/**
 * Returns null when pelleviaDao is null; throws if albumId is null.
 */
suspend fun GalleryCurlActivity.ImageUrlListQuery(): List<AlbumImages2>? {
    return pelleviaDao?.findAlbumImages(albumId!!)
}
