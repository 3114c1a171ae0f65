/*
 * Wraps one AlbumImage with its own id and update status; DataXXXX lists these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class InvitationAlbumImages(
    val data: AlbumImage,
    val id: Int,
    val update_status: Int
)
