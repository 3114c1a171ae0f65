/*
 * Builds an album's ordered image list from database rows, pairs the images into two-slot groups,
 * and tracks download progress for the album's images. setImagesInImageArrayList1 reads a cursor
 * from dbHelper for albumId, fills imageNamesArrayList and albumImagesMap, moves the first name to
 * the end and records totalAlbumPaperSize. setPercent runs as the ProgressListener callback for
 * each finished image: it refreshes imageCache1 for that image, recomputes the percentage from two
 * database counts and updates the progress views. Both methods need dbHelper and albumId set
 * first, because they are dereferenced with !!, and setPercent also needs mWakeLock once the
 * percentage reaches 100.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils.BitmapSizer
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import java.io.File

class CurlActivity: AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    var albumId: Int? = null
    var albumOrientation: Int = 0
    var dbHelper: DatabaseHelper? = null
    var imageCache1: DiskImageCache? = null
    var imageNames: Cursor? = null
    var imageNamesArrayListSize: Int = 0
    var isMusicStopped: Boolean = false
    var k: Int = 0
    var lastUpdatedAt: Int? = null
    var length: Int = 0
    var loadBitmap: Bitmap? = null
    internal var mContext: Context? = null
    var mPlayer: MediaPlayer? = null
    internal var mToolbar: Toolbar? = null
    var mWakeLock: PowerManager.WakeLock? = null
    var mergedImages: Bitmap? = null
    var music: String? = null
    var musicPlay: Boolean = false
    var numberOfHalfImages: Int = 0
    var onBackPressedValue: Boolean = false
    var orientation: String? = null
    var photoUrl: String? = null
    var projectFolder: File? = null
    var resized: Bitmap? = null
    var result: Bitmap? = null
    var sampleBitmap: Bitmap? = null
    var tmp: Bitmap? = null
    var totalAlbumPaperSize: Int = 0
    var totalDownloadedImages: Int? = null
    internal var viewPager: ViewPager? = null
    var isShowAlbum = true
    var indexvalue: Int? = 0
    /**
     * Flat list of image names, each made by joining cursor columns 0 and 1, in cursor order
     * except that the first entry is moved to the end.
     */
    var imageNamesArrayList = ArrayList<String>()
    /**
     * Starts at 1 and is overwritten with a row count in setPercent, where it is the divisor of
     * the percentage.
     */
    var totalUndownloadedImages: Int? = 1
    var mStateOfCurl = "0"
    var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    var insufficientStorage = true
    /**
     * Maps the column 3 value of each row to a two-slot list; LinkedHashMap keeps the keys in the
     * order they first appear in the cursor.
     */
    private var albumImagesMap = LinkedHashMap<String,ArrayList<String>>()
    /**
     * setPercent runs its completion steps at 100 percent only while this is true.
     */
    private var isActivityForeground = true

    /**
     * Rebuilds both collections from scratch, since both are cleared before reading, so a repeated
     * call does not duplicate entries.
     */
    fun setImagesInImageArrayList1() {
        imageNames = dbHelper?.getAlbumImagesOrdered(albumId!!)
        AppUtils.logMessage("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        albumImagesMap.clear()
        var tempImgNameArrList = ArrayList<String>()
        try {
            if (imageNames?.count!! > 0) {
                if (imageNames!!.moveToFirst()) {
                    do {
                        // Every row is added here whatever its group, so the list size equals the
                        // number of rows read.
                        imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1))
                        // Images are grouped by column 3: a side starting with "a" goes to index 0, the other to index 1
                        if (albumImagesMap.keys.contains(imageNames!!.getString(3))) {
                            if (imageNames!!.getString(2).startsWith("a")) {
                                tempImgNameArrList = albumImagesMap[imageNames!!.getString(3)]!!
                                tempImgNameArrList[0] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            } else {
                                tempImgNameArrList = albumImagesMap[imageNames!!.getString(3)]!!
                                tempImgNameArrList[1] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            }

                        } else {
                            // The slot not yet known gets an empty string so that indices 0 and 1
                            // both exist and a later row with the same key can set its slot by
                            // index. For example, rows for key k with names X (column 2 starting
                            // with "a") and then Y give ["X", ""] and then ["X", "Y"], and a
                            // second "a" row for k would overwrite X.
                            tempImgNameArrList = ArrayList()
                            if (imageNames!!.getString(2).startsWith("a")) {
                                tempImgNameArrList.add(0, imageNames!!.getString(0) + imageNames!!.getString(1))
                                tempImgNameArrList.add(1, "")
                            } else {
                                tempImgNameArrList.add(0, "")
                                tempImgNameArrList.add(1, imageNames!!.getString(0) + imageNames!!.getString(1))
                            }
                            albumImagesMap[imageNames!!.getString(3)] = tempImgNameArrList
                        }
                        AppUtils.logMessage("CurlActivity: ", "albumImagesMap8 : ${Gson().toJson(albumImagesMap)}")
                    } while (imageNames!!.moveToNext())
                }
            }
        } catch (e: CursorIndexOutOfBoundsException) {
        }

        AppUtils.logMessage("CurlActivity: ", "albumImagesMap : ${Gson().toJson(albumImagesMap)}")

        imageNamesArrayListSize = imageNamesArrayList.size
        // Move the first image to the end of the list
        try {
            // indexOf of the element at index 0 always returns 0 here, so this removes the head:
            // [A, B, C] becomes [B, C, A]. An empty list throws at imageNamesArrayList[0], and the
            // error is only logged.
            val position = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val t = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(position)

            imageNamesArrayList.add(imageNamesArrayList.size, t)
        } catch (e: IndexOutOfBoundsException) {
            AppUtils.logMessage("CurlActivity:", e.message.toString())
        }
        // Comes from a separate database count rather than from the list built above.
        totalAlbumPaperSize = dbHelper!!.countAlbumImageRows(albumId!!)
        AppUtils.logMessage("totalAlbumPaperSizecurl:", totalAlbumPaperSize.toString())
    }

    /**
     * Called once per finished image with its key and bitmap; the cache step depends on which file
     * exists under the app's external files folder.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {

        val folder = File(this.getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageUrl)
        var bitmap: Bitmap? = null

        // When the full-size file exists, the cache entry for imageUrl is removed and then
        // replaced with the delivered bitmap; an IllegalStateException from the cache is logged,
        // and the progress update still runs.
        if (folder.exists()) {
            try {
                imageCache1?.removeBitmap(imageUrl)
                imageCache1?.addBitmap(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppUtils.logMessage("CurlActivityLandscape ERROR :", e.message.toString())
            }
        } else {
            val folder1 = File(this.getExternalFilesDir(null),
                    getString(R.string.main_folder_name) + "/thumb/" + imageUrl)

            // A thumbnail larger than BitmapSizer.maxSize() is passed to BitmapSizer.compress
            // before it is decoded below.
            if (BitmapSizer.fileSize(folder1) > BitmapSizer.maxSize()) {
                BitmapSizer.compress(32, folder1)
            } else {
                //read file's bitmap
                BitmapFactory.decodeFile(folder1.absolutePath)
            }
            bitmap = BitmapFactory.decodeFile(folder1.absolutePath)
        }

        // bitmap is assigned only on the thumbnail path, so the full-size path skips this block.
        if (bitmap != null) {
            imageCache1?.removeBitmap(imageUrl)
            imageCache1?.addBitmap(imageUrl, tmp)

        }


        // The percentage is the originals count times 100, divided by the count of album image ids
        // with integer division.
        val getOriginalImagesCursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getAlbumImageIds(albumId!!).count

        totalDownloadedImages = getOriginalImagesCursor.count

        // A zero count is raised to 1 so the bar shows a small value above zero: 0 originals of 12
        // ids gives 1 * 100 / 12 = 8, 3 of 12 gives 25, and 12 of 12 gives 100.
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }
        val percentage: Int

        // A zero divisor throws ArithmeticException, which is logged, and the percentage becomes
        // 1.
        percentage = try {
            totalDownloadedImages!! * 100 / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppUtils.logMessage("DownloadImagesFragment :", e.message.toString())
            1
        }

        // The views are looked up on every callback; the studio logo stays hidden while the bar
        // shows progress and is shown again only at completion.
        val leftLogo = findViewById<View>(R.id.activity_curl_studioLogo_imageView) as ImageView
        leftLogo.visibility = android.view.View.INVISIBLE
        val leftProgressBar = findViewById<View>(R.id.progressBar) as ProgressBar
        leftProgressBar.progress = percentage
        val progressText = findViewById<View>(R.id.progress_textView) as TextView
        // Shows text such as "25%".
        progressText.text = "" + percentage + "%"

        if (isActivityForeground) {
            // Values above 100 also count as complete, because the check is >= rather than ==.
            if(percentage >= 100) {
                leftLogo.visibility = android.view.View.VISIBLE
                // An albumOrientation of 1 selects the landscape variant for hiding the progress
                // bar.
                if(albumOrientation  == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }

                // On Android, releasing a wake lock that is not held throws, so the isHeld check
                // lets repeated callbacks at 100 percent pass without that error.
                if (mWakeLock!!.isHeld) {
                    AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                    mWakeLock!!.release()
                }
            }
        }
    }



}
