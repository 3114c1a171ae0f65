/*
 * Pairs album_url with an Int passcode, so any leading zeros cannot be kept.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class UrlProtection(
    val album_url: String,
    val passcode: Int
)
