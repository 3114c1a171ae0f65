package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Run Dao Operations in background
 */
suspend fun MainActivity.findAllImagesInBackground()=withContext(Dispatchers.IO){
        //Background operations
             pelleviaDao!!.findAllImages()
    }
