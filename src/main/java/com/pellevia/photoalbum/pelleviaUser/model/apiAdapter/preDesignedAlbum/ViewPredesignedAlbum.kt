/*
 * Holds one predesigned album's summary in mutable fields, carrying cover image and studio details
 * inline as flat values rather than nested objects, so every field must be supplied on
 * construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class ViewPredesignedAlbum (
    var albumName :String,
    var albumDate :String,
    var eventType :String,
    var albumType : Int,
    var coverImageId : Int,
    var coverImage : String,
    var coverImageExension : String,
    var albumId : Int,
    var updatedAt : Int,
    var studioId : String,
    var studioName : String,
    var studioDistrict : String,
    var studioLogo : String,
    var status : Int,
    var visible_status:Int

)
