/*
 * Mutable entry holding an event id, a name and a checkbox state.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class AlbumsList(
    var eventId:Int,
    var name: String,
    var isCheckedCheckBox: Boolean
)
