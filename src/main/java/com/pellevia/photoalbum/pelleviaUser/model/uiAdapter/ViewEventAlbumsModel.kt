/*
 * Holds one event album's display data as a value object.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * Only albumType is read-only, and the generated equals and hashCode cover all fourteen
 * properties, so changing a var alters equality.
 */
data class ViewEventAlbumsModel(
    var albumName : String,
    val albumType : Int,
    var coverImage : String,
    var coverImageExtension :String,
    var albumId : Int,
    var updatedAt : Int,
    var music : String,
    var orientation : String,
    var size : String,
    var eventsRandomId : String,
    var eventsPasscode : Int,
    var eventsUrl : String,
    var eventType : Int,
    var eventId : Int,
)
