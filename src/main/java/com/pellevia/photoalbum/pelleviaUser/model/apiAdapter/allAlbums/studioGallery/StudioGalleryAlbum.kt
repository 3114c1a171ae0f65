/*
 * Immutable wrapper holding one Data value under the property name data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class StudioGalleryAlbum(
    val `data`: Data
)
