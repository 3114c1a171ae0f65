/*
 * Album URL and passcode pair whose fields, being var, stay mutable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class UrlProtection(
    var album_url: String,
    var passcode: String
)
