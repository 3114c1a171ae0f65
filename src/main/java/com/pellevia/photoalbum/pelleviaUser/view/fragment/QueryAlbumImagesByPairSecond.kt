package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

/**
 * Identical query to queryAlbumImagesByPair; throws when albumId or pelleviaDao is null.
 */
suspend fun SelectedAlbumFragment.queryAlbumImagesByPairSecond(): List<PreDesignedAlbumImages> {
    return pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 1)!!
}
