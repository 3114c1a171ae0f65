/*
 * Pairs an album URL with a passcode; both properties are mutable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class UrlProtection(
    var album_url: String,
    var passcode: String
)
