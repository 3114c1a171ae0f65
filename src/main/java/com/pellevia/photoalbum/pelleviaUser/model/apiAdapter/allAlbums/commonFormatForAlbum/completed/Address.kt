/*
 * Holds one district string; data-class equality compares only that value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class Address(
    val district: String
)
