/*
 * Shows invitation images in a swipeable pager with a dot indicator, titled from intent extras.
 * The activity also serves as the pager adapter's bitmap source: it reads bitmaps from a disk
 * cache and, on a miss, decodes the encrypted file from app external storage and caches the
 * result. Cache init, flush, close and clear run off the main thread through the inner AsyncTask,
 * keyed by message codes. Init is queued in onCreate before the adapter is attached; flush runs on
 * pause, close on destroy and clear on back press.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageBitmapProvider
import com.pellevia.photoalbum.pelleviaUser.adapter.InvitationImagePagerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import me.relex.circleindicator.CircleIndicator
import com.pellevia.photoalbum.pelleviaUser.utils.CustomViewPager
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import java.io.File

class ImageViewSliderActivity: AppCompatActivity(),ImageBitmapProvider {

    var imageCache: DiskImageCache? = null
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    /**
     * Zero is the clear code; the other codes are 1 to 3, so every action has its own value.
     */
    private var MESSAGE_CLEAR = 0

    var invitationImages=ArrayList<String>()

    /**
     * Tries the cache first; a cache IllegalStateException is treated as a miss and leads to a
     * decode-and-store path.
     */
    override fun getDecryptedImageBitmap(imageUrl: String): Bitmap {

        try {
            return imageCache!!.getBitmapFromDiskCache(imageUrl)
        } catch (e : IllegalStateException) {
            AppUtils.logMessage("CurlActivity :","inside getBitmapFromIndex1 ERROR: " + e.toString())

            // fall back to the thumbnail when the full image is not on disk
            var f= if(File(this.getExternalFilesDir(null)?.toString(),getString(R.string.main_folder_name)+"/"+imageUrl).exists()){
                File(this.getExternalFilesDir(null)?.toString(),getString(R.string.main_folder_name)+"/"+imageUrl)
            }else{
                File(this.getExternalFilesDir(null)?.toString(),
                    getString(R.string.main_folder_name) + "/thumb/" + imageUrl)
            }
            // Decodes the chosen file (the full image, or else the thumbnail) into a bitmap
            // through the app's decryption helper.
            var b=EncryptAndDecryptFiles.decodeEncryptedFile(f, this)

            // The old entry is removed before the put, so the new decode replaces any stale copy
            // under the same key.
            imageCache?.remove(imageUrl)
            imageCache?.put(imageUrl,b)
            try {
                return imageCache!!.getBitmapFromDiskCache(imageUrl)
            }
            catch (e1 : IllegalStateException){
                // If the cache still fails, a blank 10x10 bitmap is returned so the adapter gets a
                // bitmap rather than an exception.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }

    }


    override fun onBackPressed() {
        super.onBackPressed()
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view_slider)
        val toolbar=findViewById<Toolbar>(R.id.activity_image_view_slider_toolBar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The title comes from the intent extras under the configured name key; a missing extras
        // bundle throws here.
        supportActionBar!!.setTitle(intent.extras!!.getString(InvitationConfig.instance.invitationNamePath))
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)


        val diskCacheBuilder = DiskImageCache.DiskImageCacheBuilder(this,  ".images/edi")
        imageCache = DiskImageCache(diskCacheBuilder)
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)


        // The image list must be present in the intent, or the !! throws.
        invitationImages=intent.getStringArrayListExtra(InvitationConfig.instance.invitationImagesPath)!!


        // The activity is passed twice, once as the context and once as the bitmap provider.
        val customSwipeAdapter = InvitationImagePagerAdapter(this, invitationImages,this)
        findViewById<CustomViewPager>(R.id.activity_image_view_slider_viewPager).adapter =
            customSwipeAdapter

        //indicator of view pager
        val circleIndicator=findViewById<CircleIndicator>(R.id.activity_image_view_slider_circleIndicator)
        circleIndicator.setViewPager(findViewById<CustomViewPager>(R.id.activity_image_view_slider_viewPager))


    }

    override fun onDestroy() {
        super.onDestroy()
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if(item.itemId==android.R.id.home){
            finish()
        }
        // Returns true for every item, not only for home.
        return true
    }

    override fun onPause() {
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }


    internal inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {
        override fun doInBackground(vararg params: Any): Void? {
            // The first argument must be an Int message code, or the cast throws.
            val action = params[0] as Int



            // An unmatched code falls through every branch and does nothing.
            if (action == MESSAGE_CLEAR) {
                imageCache?.clear()
            } else if (action == MESSAGE_INIT_DISK_CACHE) {
                imageCache?.init()
            }
            else if (action == MESSAGE_FLUSH) {
                imageCache?.flush()
            }
            else if (action == MESSAGE_CLOSE) {
                imageCache?.close()
            }
            return null
        }
    }



}
