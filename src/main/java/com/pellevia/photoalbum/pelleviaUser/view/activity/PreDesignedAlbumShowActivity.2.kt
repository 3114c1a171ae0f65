package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class PreDesignedAlbumShowActivity {
    open val pelleviaDao: AlbumDao? = null

    suspend fun fillModelClass(): List<com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum>? {
        // Runs the DAO query on the IO dispatcher, so callers on the main thread are not blocked.
        return withContext(Dispatchers.IO) {
            pelleviaDao?.findAlbumsByTriple(1, 0, 0)
        }
    }

    suspend fun fillPage(): Int {
        return withContext(Dispatchers.IO) {
            // Throws NullPointerException when pelleviaDao is null, unlike fillModelClass, which
            // returns null in that case.
            pelleviaDao?.findAlbumsByTriple(1, 0, 0)!!.size
        }
    }

    suspend fun albumLastUpdatedAt(album: Album): Int = withContext(Dispatchers.IO) {
        // Returns the event count for album.id.
        pelleviaDao!!.countEvents(album.id)
    }
}
