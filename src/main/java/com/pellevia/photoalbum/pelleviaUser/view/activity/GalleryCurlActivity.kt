package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.R
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GalleryCurlActivity {
    fun bubbleShowbackPressLandscapeView() {

        BubbleShowCaseBuilder(this) //Activity instance
            .title(getString(R.string.asli_bt_text))
            .description(getString(R.string.asli_bt_text_two))
            .listener(object : BubbleShowCaseListener {
                override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
                }


                override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
                    // Tapping the bubble ends the whole showcase sequence, not just this bubble.
                    bubbleShowCase.finishSequence()
                }

                override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
                }

                override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
                    // Tapping the dimmed background dismisses only this bubble.
                    bubbleShowCase.dismiss()
                }


            })
            .show()
    }

    fun checkImages() {
        // runBlocking blocks the calling thread until the IO query returns, so calling this from
        // the main thread stalls the UI for the query's duration.
        val typecount = runBlocking {
            withContext(Dispatchers.IO) {
                // The trailing !! throws if pelleviaDao is null, because the safe call then
                // yields null; albumId must also be set before this runs.
                pelleviaDao?.countAlbumsByType(albumId!!)!!
            }
        }
        val videocount = runBlocking {
            withContext(Dispatchers.IO) {
                pelleviaDao?.countGalleryVideos(albumId!!)!!
            }
        }
    }

    fun downloadOriginalAlbumImages() {
        val cursor = runBlocking {
            withContext(Dispatchers.IO) {
                pelleviaDao!!.findSingleAlbumOriginalPhotoUrls(albumId!!)
            }
        }
    }

    fun ifAlbumImageExistsOrNot(albumId: Int): Boolean = runBlocking {
        withContext(Dispatchers.IO) {
            pelleviaDao!!.countAlbumImages(albumId) > 0
        }
    }

    fun isAllImagesDownloaded(albumId: Int): Boolean = runBlocking {
        withContext(Dispatchers.IO) {
            val albumCount = pelleviaDao!!.countAlbumsByEvent(albumId)
            // True only when both counts match exactly, so zero of each also counts as all
            // downloaded.
            albumCount == pelleviaDao!!.countEventAlbums(albumId)
        }
    }
}
