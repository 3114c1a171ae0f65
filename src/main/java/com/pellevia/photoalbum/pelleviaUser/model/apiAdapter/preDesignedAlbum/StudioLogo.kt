/*
 * One image string for a studio; image is a var, so it can be reassigned after creation.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class StudioLogo(
    var image: String
)
