/*
 * Shows an album in a page-curl view, plays its background music and tracks the decoded images
 * behind the pages. playMusic picks one music source: a file already in the app's external files
 * folder, a download when the network is up and there is space, or a bundled asset.
 * setImagesInImageArrayList loads ordered image paths from the database into imageNamesArrayList.
 * setDecodedImageInBitmap compares decodedImagesCount with that list's size to decide when to fill
 * pages and refresh the cover image in imageCache1. albumId and dbHelper must be set before the
 * database methods run, since both are dereferenced with !!.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import java.io.File
import java.lang.ref.SoftReference

class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener, PhotoMarker {
    lateinit var curl: CurlView
    lateinit var albumSize: String

    internal var dbHelper: DatabaseHelper? = null

    var afd: AssetFileDescriptor? = null

    var b: Bitmap? = null
    var bitmapImage: Bitmap? = null
    var bitmapImage1: Bitmap? = null
    var curlViewWidth: Int? = null
    var curlViewHeight: Int? = null
    var isAlbumVisible: Boolean = false
    var music: String? = null
    var albumId: Int? = null
    var eventId: Int? = null

    internal var isFABOpen: Boolean = false
    /**
     * Holds the database row count, taken before setImagesInImageArrayList rotates the list;
     * rotation does not change the size.
     */
    var imageNamesArrayListSize: Int = 0
    var eventsType: Int = 0
    var eventsUrl: String? = null
    var eventsPasscode: Int = 0
    var eventsRandomId: String? = null
    var isMusicStopped: Boolean = false
    var curlViewGoneThread: Thread? = null
    var clickedPosition: Int = 0
    var i: Int = 0

    var image: File? = null
    var imageCache1: DiskImageCache? = null

    var image1: File? = null
    var filePath: String? = null
    var filePath1: String? = null
    /**
     * Compared with imageNamesArrayList.size + 1 in setDecodedImageInBitmap to detect the final
     * decoded image.
     */
    var decodedImagesCount: Int = 0
    var currentIndexValue: Int = 0
    var albumType: Int? = null
    var albumOrientation: Int = 0
    internal var albumName: String? = null
    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()

    var canvas: Canvas? = null

    var imageDecodeImage: ImageDecodeImage? = null

    var guideView: Boolean = false

    var guideView1: Int = 0
    var imageNames: Cursor? = null

    var imageArrayList: ArrayList<String> = ArrayList()
    var tmp: Bitmap? = null
    var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    /**
     * Soft references let the garbage collector reclaim these bitmaps under memory pressure, so a
     * lookup can yield null.
     */
    var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    var mPlayer: MediaPlayer? = null
    var cache: BitmapCache? = null

    var folderPath: String? = null
    var a: Int = 1
    var isActivityForeground: Boolean = true
    var imageNamesArrayList: ArrayList<String> = ArrayList()

    /**
     * The player is created once and reused, so later calls only reapply audio settings and choose
     * a source.
     */
    fun playMusic() {
        AppUtils.logMessage("CurlActivity: ", "playMusic() step 1 $music")
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                // Looping is set only at creation, so the track repeats for as long as this player
                // lives.
                mPlayer!!.isLooping = true
            }
            //Start audio playing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 1")
                val attributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(attributes)
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 3")
            } else {
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            AppUtils.logMessage("isMusicStopped", isMusicStopped.toString())
            // A non-empty music value is treated as a file name under the app's main folder;
            // otherwise the asset track plays.
            if (music != "") {
                val externalFilePath = this.getExternalFilesDir(null)?.absolutePath

                // Path is externalFilesDir/main_folder_name/music; a null external dir yields the
                // text "null" as the prefix, so the file will not be found.
                val musicFilePath = externalFilePath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
                val musicFile = File(musicFilePath)
                if (musicFile.exists()) {
                    playFromLocale(musicFilePath)
                } else if (ConnectivityChecker.isNetworkAvailable(this@CurlActivity) && AppUtils.hasEnoughExternalStorage(this, 1048576)) {
                    DownloadAlbumMusic().execute()
                } else {
                    AppUtils.logMessage("CurlActivity: ", "playMusic() step 5")
                    playFromAsset()
                }

            } else {
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 6")
                playFromAsset()
            }

        } catch (e: IllegalStateException) {
        }
    }


    /**
     * View width and height are 0 until the curl view has been laid out, so calling this earlier
     * stores zeros.
     */
    fun saveWidthAndHeightInPreference() {
        PrefsHelper.putInt2(this, PrefKeys.instance.widthInCurlView, findViewById<CurlView>(R.id.curl_view).width)
        PrefsHelper.putInt2(this, PrefKeys.instance.heightInCurlView, findViewById<CurlView>(R.id.curl_view).height)
    }


    /**
     * Keeps the aspect ratio and fits the larger side to maxSize, e.g. 4000x3000 with maxSize 1000
     * gives ratio min(0.25, 0.333)=0.25 and 1000x750; a 500x250 image gives ratio 2 and is
     * enlarged to 1000x500.
     */
    fun scaleDown(realImage: Bitmap, maxSize: Float, filter: Boolean): Bitmap {
        val ratio = Math.min(
            maxSize / realImage.width,
            maxSize / realImage.height
        )

        return Bitmap.createScaledBitmap(
            realImage, Math.round(ratio * realImage.width),
            Math.round(ratio * realImage.height), filter
        )

    }

    /**
     * Runs once per decoded image; only the call where decodedImagesCount equals list size plus
     * one triggers page filling and the cover refresh.
     */
    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        imageCache1?.put(imageName, tmp)
        if (imageNamesArrayList.size + 1 == decodedImagesCount) {
            fillPage()

            val imageCursor1 = dbHelper?.getAlbumImagesCursor(this.albumId!!)
            // With no image rows for the album, another ImageDecodeImage task is started with an
            // empty argument.
            if (imageCursor1!!.count == 0) {
                ImageDecodeImage().execute("")
            } else {
                val coverImage = dbHelper?.getAlbumCoverImage(this.albumId!!)
                if (coverImage != "") {
                    // The cover file sits under externalFilesDir/main_folder_name, the same folder
                    // playMusic uses for music.
                    val file = File(this.getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + coverImage)

                    // Removing first ensures the freshly decrypted cover replaces any entry cached
                    // under that name.
                    imageCache1?.remove(coverImage)
                    imageCache1?.put(coverImage, EncryptAndDecryptFiles.instance.decodeEncryptedFile(file, this@CurlActivity))

                }
            }

        }

    }


    /**
     * Rebuilds imageNamesArrayList from scratch on every call, so repeated calls never append
     * duplicates.
     */
    fun setImagesInImageArrayList() {
        this.imageNames = dbHelper?.getAlbumImagesOrdered(this.albumId!!)
        AppUtils.logMessage("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(this.imageNames))
        this.imageNamesArrayList.clear()
        if (this.imageNames!!.count > 0) {

            if (this.imageNames!!.moveToFirst()) {
                do {
                    val imagePath = this.imageNames!!.getString(0)
                    val imageName = this.imageNames!!.getString(1)
                    // Column 0 is a path prefix and column 1 the file name; they are joined with
                    // no separator, so the path must end with its own slash.
                    this.imageNamesArrayList.add(imagePath + imageName)
                } while (this.imageNames!!.moveToNext())
            }
        }
        this.imageNamesArrayListSize = this.imageNamesArrayList.size
        // Moves the first image to the end, e.g. [a, b, c] becomes [b, c, a]; on an empty list the
        // [0] access throws IndexOutOfBoundsException, which is caught and logged, leaving the
        // list empty.
        try {
            val index = this.imageNamesArrayList.indexOf(this.imageNamesArrayList[0])
            val image = this.imageNamesArrayList[0]
            this.imageNamesArrayList.removeAt(index)
            this.imageNamesArrayList.add(this.imageNamesArrayList.size, image)
        } catch (e: IndexOutOfBoundsException) {
            AppUtils.logMessage("CurlActivity:", e.message.toString())
        }

    }


}
