/*
 * Single-field wrapper that exposes a Data object through its data property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumAndVideosResult(
    val data: Data
)
