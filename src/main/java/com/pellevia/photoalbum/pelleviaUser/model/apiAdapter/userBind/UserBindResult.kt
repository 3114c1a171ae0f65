/*
 * Wraps exactly one ShareAlbum under the share_album field, read-only.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind

data class UserBindResult(
    val share_album: ShareAlbum
)
