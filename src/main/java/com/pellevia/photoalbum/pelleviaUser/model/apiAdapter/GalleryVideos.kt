/*
 * Pairs a video's name with its URL, both non-null strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryVideos(
    val video_name: String,
    val video_url: String
)
