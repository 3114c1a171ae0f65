/*
 * Fetches the fragment's pre-designed album images for its album id, with 0 as the second
 * argument, on the Default dispatcher; a null DAO, album id or result throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PagesLoader(private val fragment: WaitedAlbumFragment){
    private fun loadPagination(): List<PreDesignedAlbumImages> {
        return fragment.pelleviaDao?.findPreDesignedAlbumImagesPaged(
            fragment.albumId!!, 0
        )!!
    }

    suspend fun load(): List<PreDesignedAlbumImages> {
        return withContext(Dispatchers.Default) {
            loadPagination()
        }
    }
}
