package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

/**
 * Throws if albumId is null or pelleviaDao is null, rather than returning empty.
 */
suspend fun SelectedAlbumFragment.queryAlbumImagesByPair(): List<PreDesignedAlbumImages> {
    return pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 1)!!
}
