package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * Counts image ids for the album; throws if pelleviaDao or albumId is null.
 */
suspend fun GalleryCurlActivity.AlbumImageCountQuery(): Int {
    return pelleviaDao!!.findImageIdsByAlbum(albumId!!).size
}
