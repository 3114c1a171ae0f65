/*
 * Holds one album's display data as a mutable value object; all sixteen properties are
 * non-nullable with no defaults, so every value must be supplied when constructing it.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class ViewAlbumsFragmentModel(
    var albumName : String,
    var albumDate : String,
    var eventType : String,
    var albumType : Int,
    var coverImage : String,
    var coverImageExtension :String,
    var albumId : Int,
    var updatedAt : Int,
    var studioName : String,
    var studioDistrict : String,
    var studioLogo : String,
    var music : String,
    var orientation : String,
    var size : String,
    var albumUrl : String,
    var passcode : String
)
