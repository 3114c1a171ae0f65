package com.pellevia.photoalbum.pelleviaUser.view.activity

// Yields null when no DAO is available
internal fun PreDesignedAlbumActivity.onSuccess1Inner(): Unit? {

    // Marks album images with status 1; throws if albumId is null.
    return pelleviaDao?.updateImageStatus(albumId!!, 1)
}
