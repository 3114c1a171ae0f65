/*
 * Gathers status, action code, error message, an untyped albums list, one StudioAlbum and the
 * studio and district strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class GetMyAlbums(
    val status: String,
    val action: Int,
    val error_message: String,
    val albums: List<Any>,
    val studio_album: StudioAlbum,
    val last_updated_at: Int,
    val studio: String,
    val district: String
)
