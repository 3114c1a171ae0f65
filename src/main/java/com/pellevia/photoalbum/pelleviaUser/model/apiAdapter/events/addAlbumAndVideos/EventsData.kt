/*
 * Groups what Events carries: Album, CoverImage, Duration and Video lists, plus one Detail and one
 * Invitation.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class EventsData(
    val albums: List<Album>,
    val cover_image: List<CoverImage>,
    val detail: Detail,
    val durations: List<Duration>,
    val invitation: Invitation,
    val videos: List<Video>,
)
