package com.pellevia.photoalbum.pelleviaUser.view.activity

// Yields null when no DAO is available
internal fun PreDesignedAlbumActivity.onSuccess3Inner(): Unit? {

    // Deletes this album's images; albumId must be set or this throws.
    return pelleviaDao?.deleteAlbumImagesById(albumId!!)
}
