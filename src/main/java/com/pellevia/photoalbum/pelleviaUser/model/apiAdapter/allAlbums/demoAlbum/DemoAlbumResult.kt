/*
 * Top-level holder whose only field leads to the album list in Data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class DemoAlbumResult(
    val data: Data
)
