/*
 * Pairs an album URL with a passcode; both are var, so they can be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class UrlProtection(
    var album_url: String,
    var passcode: String
)
