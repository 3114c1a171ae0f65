/*
 * Pairs an album_url with an Int passcode in one immutable value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class UrlProtection(
    val album_url: String,
    val passcode: Int
)
