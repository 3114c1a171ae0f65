/*
 * Immutable record of a name and type plus InvitationAlbumImages entries, carrying no id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataXXXX(
    val name: String,
    val type: Int,
    val album_images: List<InvitationAlbumImages>
)
