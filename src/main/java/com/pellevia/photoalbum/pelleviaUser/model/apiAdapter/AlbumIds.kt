/*
 * Carries a single integer id, which is a var and so can be reassigned.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AlbumIds(
    var id : Int
)
