/*
 * Holds a single Boolean status; as a var, it can change after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class SendAlbumIdResult(
    var status: Boolean
)
