package com.pellevia.photoalbum.pelleviaUser.view.fragment

/**
 * Called without a dispatcher switch, so it runs on the caller's context; `!!` throws if
 * pelleviaDao is null.
 */
suspend fun GalleryFragment.getEventsForRoomDbUpgrade() = pelleviaDao!!.findEvents(2)
