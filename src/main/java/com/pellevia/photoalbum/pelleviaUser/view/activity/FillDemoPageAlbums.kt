package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Counts the same groups as fetchAlbumGroups, but a null pelleviaDao or null result throws
 * instead of returning 0.
 */
suspend fun PreDesignedAlbumShowActivity.countAlbumGroups() : Int{
    var numberOfItems = 0
    withContext(Dispatchers.Default){
        val dbData = pelleviaDao?.findAlbumGroups(1)!!
        numberOfItems = dbData.size
    }

    return numberOfItems
}
