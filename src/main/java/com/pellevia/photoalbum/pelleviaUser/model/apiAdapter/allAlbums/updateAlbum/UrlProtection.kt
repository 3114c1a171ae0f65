/*
 * Pairs an album URL with a passcode; both properties are var, so they can be reassigned after
 * construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class UrlProtection(
    var album_url: String,
    var passcode: String
)
