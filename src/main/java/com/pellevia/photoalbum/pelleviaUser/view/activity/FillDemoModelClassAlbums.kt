package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns null when pelleviaDao is null; otherwise the groups found for the fixed argument 1.
 */
suspend fun PreDesignedAlbumShowActivity.fetchAlbumGroups():  List<PreDesignedAlbum?>? {

    var results : List<PreDesignedAlbum?>? = null

    // Runs the DAO query off the main thread; results is only read after withContext returns.
    withContext(Dispatchers.Default){
        results = pelleviaDao?.findAlbumGroups(1)
    }

    return results
}
