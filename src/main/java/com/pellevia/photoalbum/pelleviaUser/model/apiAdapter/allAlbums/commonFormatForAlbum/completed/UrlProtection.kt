/*
 * Holds an album URL with its passcode, both as mutable strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class UrlProtection(
    var album_url: String,
    var passcode:String
)
