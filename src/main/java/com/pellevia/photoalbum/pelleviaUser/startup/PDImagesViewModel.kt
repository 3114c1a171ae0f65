/*
 * Gives the UI paged LiveData of pre-designed album images read from Room. On construction it runs
 * app initialization and gets the Room DAO. pdImages then turns the DAO's data source factory into
 * a PagedList stream.
 */
package com.pellevia.photoalbum.pelleviaUser.startup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PDImagesViewModel(application: Application) : AndroidViewModel(application) {
    private val appContext = getApplication<Application>().applicationContext

    init {
        AppInitializer(appContext)
        PelleviaDB.getInstance(application).photoDao()
    }

    fun pdImages(pelleviaDao: AlbumDao, pdID: Int, pdaID : Int):
            LiveData<PagedList<PreDesignedAlbumImages>> {
        // Pages hold ten items, and placeholders let the list report its full size before all
        // pages load.
        val pagedListConfig = PagedList.Config.Builder().apply {
            setPageSize(10)
            setEnablePlaceholders(true)
        }.build()

           // runBlocking blocks the calling thread until the DAO hands back the factory; the rows
           // themselves load later, page by page, when the LiveData is observed.
           val data = runBlocking {
                     withContext(Dispatchers.IO) {
                    pelleviaDao.findPagedPreDesignedAlbumImages(pdID, pdaID)
                  }
              }

        return LivePagedListBuilder(
            data,
            pagedListConfig
        ).build()
    }
}
