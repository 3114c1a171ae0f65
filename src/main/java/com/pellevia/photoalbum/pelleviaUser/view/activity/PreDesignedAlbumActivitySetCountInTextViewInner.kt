/*
 * Counts the album's images for value 1; a null DAO or album id throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

internal fun PreDesignedAlbumActivity.setCountInTextViewInner(): Int {

    return pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 1)!!.size
}
