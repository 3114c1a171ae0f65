package com.pellevia.photoalbum.pelleviaUser.view.activity

// Yields null when no DAO is available
internal fun PreDesignedAlbumActivity.onSuccess2Inner(): Unit? {

    // Removes every image of this album; throws if albumId is null.
    return pelleviaDao?.deleteAlbumImagesById(albumId!!)
}
