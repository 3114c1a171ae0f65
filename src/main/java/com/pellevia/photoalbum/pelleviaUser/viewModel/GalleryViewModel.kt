/*
 * Exposes gallery events and videos as LiveData from the DAO obtained at construction, with both
 * queried by the same album type. Each getter blocks its caller with runBlocking while the DAO
 * call runs on the IO dispatcher, and it returns a fresh LiveData on every access.
 */
package com.pellevia.photoalbum.pelleviaUser.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

//For Gallery Event and Videos fetch data from database and show on screen
class GalleryViewModel (application: Application): AndroidViewModel(application) {
    var galleryDao: AlbumDao? = PelleviaDB.getInstance(application).photoDao()
        private set
    /**
     * Album type value passed to both DAO queries.
     */
    private val MOBILE_ALBUM=2
    val galleryEvents:LiveData<List<GalleryParentCatagoryAlbumList>>
    get()=runBlocking{
        withContext(Dispatchers.IO)
        {
            galleryDao!!.observeGalleryParentCategoryAlbums(MOBILE_ALBUM)
        }
    }
    val galleryVideos:LiveData<List<GalleryVideos>>
    get()= runBlocking {
        withContext(Dispatchers.IO)
        {
            galleryDao!!.observeGalleryVideos(MOBILE_ALBUM)
        }
    }
}
