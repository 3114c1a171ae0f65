/*
 * Shows an album as a page-curl book. Each page bitmap is built from a blank canvas drawable and
 * cached photo files. It first checks the local database for the album and, when original-photo
 * URLs are pending, queues downloads through DownloadManager. downloadCompleteListener then
 * rebuilds the pages through checkImages. getSampleEmptyImageBitMap stores a placeholder per page
 * name in bitmapHashMap, then draws cached photos onto it through createBitmapFromCache. Those two
 * methods share the mutable fields imageArrayList, i1, i2, b and canvas, so they must run one call
 * at a time. dbHelper, imageCache1, albumId, imageNamesArrayList and albumImagesMap must be set
 * before these paths run. Dialog helpers handle storage and connectivity failures, and GuideView
 * builders create the coach-mark bubbles.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import kotlinx.coroutines.runBlocking
import java.io.File
import java.lang.ref.SoftReference

class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener, PhotoMarker {
    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    /**
     * Page bitmaps keyed by image name. An entry holds either the blank placeholder or a composed
     * page. getEmptyImage reads it by the name at a page index, and getBitmapFromIndex1 can reset
     * an entry back to the placeholder.
     */
    var bitmapHashMap = LinkedHashMap<String, Bitmap?>()
    /**
     * Values are soft references, so the garbage collector may clear a bitmap under memory
     * pressure, and get() then returns null.
     */
    var bitmapHashMap1 = LinkedHashMap<String, SoftReference<Bitmap>>()

    internal var albumName: String? = null
    var i: Int = 0
    var a = 1
    private var photoUrl: String? = null

    var albumId: Int? = null
    var eventId: Int? = null

    /**
     * Selects the storage-error dialog variant. When true, the activity stays open after Cancel.
     * When false, Cancel also closes it.
     */
    private var isAlbumVisible: Boolean = false

    var afd: AssetFileDescriptor? = null
    var cache: BitmapCache? = null
    var b: Bitmap? = null
    private var i1: Int = 0
    var filePath: String? = null
    var folderPath: String? = null
    var image: File? = null

    var indexvalue: Int? = 0
    var currentIndexValue = 0

    internal var dbHelper: DatabaseHelper? = null
    var decodedImagesCount = 0
    /**
     * Maps a page key to the image names placed on that page. getSampleEmptyImageBitMap looks up
     * keys of the form "albumPage<n>". The other paths look up entries of imageNamesArrayList
     * directly.
     */
    var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()

    var imageNamesArrayListSize = 0
    private var i2 = 0
    var eventsUrl: String? = null
    var eventsType = 0
    var eventsPasscode = 0
    var bitmapImage1: Bitmap? = null
    var eventsRandomId: String? = null

    var imageDecodeImage: ImageDecodeImage? = null

    /**
     * Disk cache read by getBitmapFromIndex1. It is dereferenced with !! there, so it must be
     * assigned before any page bitmap is requested.
     */
    var imageCache1: DiskImageCache? = null
    var filePath1: String? = null
    var image1: File? = null

    var clickedPosition = 0
    var albumType: Int? = null

    var curlViewHeight: Int? = null
    var curlViewWidth: Int? = null

    var guideView: Boolean = false
    var guideView1: Int = 0
    /**
     * A value of 1 selects the landscape variant of the progress bar when there is nothing to
     * download.
     */
    var albumOrientation = 0

    /**
     * Ordered page names. Integer page indexes are resolved against this list, and size - 1 is
     * used as the last page index when mirroring pages.
     */
    var imageNamesArrayList: ArrayList<String> = ArrayList()

    /**
     * Overwritten by getSampleEmptyImageBitMap and createBitmapFromCache. Its size picks the
     * layout branch in createBitmapFromCache: exactly 2 photos, more than 2, or fewer.
     */
    var imageArrayList: ArrayList<String> = ArrayList()

    /**
     * Gate for drawing: while null, createBitmapFromCache draws nothing and getEmptyImage returns
     * null.
     */
    var bitmapImage: Bitmap? = null
    lateinit var albumSize: String
    var insufficientStorage = true

    var curlViewGoneThread: Thread? = null
    var imageNames: List<ClickedAlbumImagesList>? = null

    /**
     * Assigned by createBitmapFromCache in the layout for five or more photos, and set back to
     * null by getSampleEmptyImageBitMap before each such call.
     */
    var canvas: Canvas? = null


    /**
     * Both variants are non-cancelable and offer Retry, which reruns onStartContent.
     */
    private fun showStorageError() {
        // True means an album is already on screen, so the dialog uses the updated-album message
        // and Cancel only dismisses.
        if (isAlbumVisible) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_updated_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(
                resources.getString(R.string.retry)
            ) { _, _ -> onStartContent() }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, _ -> dialog.dismiss() }
            builder.show()
        } else {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(
                resources.getString(R.string.retry)
            ) { _, _ -> onStartContent() }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, which ->
                dialog.dismiss()
                // With no album shown there is nothing left to view, so Cancel also finishes the
                // activity.
                closeActivity()
            }
            builder.show()
        }
    }

    fun checkForExistingAlbumImages(index: Int) {
        // albumId and dbHelper are both dereferenced with !!, so either being null throws
        // NullPointerException. Without a database record for the album, the activity finishes and
        // a toast explains why.
        if (ifAlbumImageExistsOrNot(albumId!!)) {
            //Single image load
            checkImages()
        } else {
            // finish() only schedules destruction, so the toast can still use this activity as its
            // context.
            finish()
            ToastUtils.showAlertToast(this, resources.getString(R.string.no_images_available_in_album))
        }
    }

    // Start download of original album images from DB records...
    fun downloadOriginalAlbumImages() {

        // runBlocking blocks the calling thread until the suspending query returns the pending
        // original-photo records.
        val cursor: List<SingleAlbumOriginalPhotoUrl>? = runBlocking {
            downloadOriginalAlbumImagesCursor()
        }
        // An empty list means nothing is left to download, so only the progress overlay is hidden
        // and no download starts.
        if (cursor != null && cursor.size == 0) {
            if (albumOrientation == 1) {
                setInvisibleProgressBarIfLandscape()
            } else {
                setInvisibleProgressBar()
            }
        } else {
            // The progress overlay is shown right away, while the connectivity check and the
            // queuing run one second later.
            findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.VISIBLE

            // Handler() posts to the current thread's looper. Connectivity is checked when the
            // delayed block runs, not when it is posted.
            Handler().postDelayed({
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    // The progress text starts at 0% before any task reports progress through this
                    // activity as ProgressListener.
                    findViewById<TextView>(R.id.progress_textView).text = "0%"
                    // One DownloadTask2 is built per record, with the URL formed by concatenation.
                    // For example, image "abc" and image_extension ".jpg" give "abc.jpg".
                    for (url in cursor!!) {
                        val downloadTask =
                            DownloadTask(this)
                        val obj =
                            DownloadTask2(
                                url.image + url.image_extension,
                                8,
                                this,
                                downloadTask
                            )

                        // If getInstance() returns null, the safe call skips the task silently and
                        // raises no error.
                        DownloadManager.getInstance()?.execute(obj)
                    }

                } else {
                    noInternetConnection()
                }
            }, 1000)
        }
    }

    /**
     * ProgressListener callback: reruns checkImages so the pages pick up the newly stored files.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    /**
     * Sets folderPath and image to the thumb folder when a thumb file exists there, otherwise to
     * the main folder. The returned bitmap itself always comes from getBitmapFromIndex1, which
     * looks the name up in the disk cache.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap {
        var bitmap: Bitmap? = null
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inSampleSize = 2
        AppUtils.logMessage("getBitmapListener", photoUrl.toString())
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
        if (File(folderPath, imageUrl).exists()) {
            image = File(folderPath, imageUrl)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath, imageUrl)
        }

        bitmap = getBitmapFromIndex1(imageUrl)

        return bitmap
    }

    /**
     * Decodes the blank book canvas again on every call, returning a new Bitmap each time.
     */
    fun getSampleEmptyBitmap(): Bitmap {
        return BitmapFactory.decodeResource(this.resources, R.drawable.blank_canvas_for_book)
    }

    // Get sample empty placeholder images in the book for every album images first time ..
    // Here placeholder images and mapping it in hashmap according to their respective positions in album
    fun getSampleEmptyImageBitMap(index: Int, imageUrl: String): Bitmap? {
        // Any exception inside, such as a missing map key hit by !! or an index out of range, is
        // caught and reported by a toast. The method then still returns whatever bitmapHashMap
        // holds for imageUrl.
        try {
            // The placeholder is stored only once per name, so a page composed by an earlier call
            // is not replaced by a blank one here.
            if (!bitmapHashMap.containsKey(imageUrl)) {
                bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            }
            // With integer division, index / 2 == 1 for 2 and 3, so this branch takes indexes 0 to
            // 3.
            if ((index == 0) || (index == 1) || ((index / 2) == 1) || ((index * 2) == 1)) {
                // Last valid index of the name list. For example, 6 names give 5.
                val indexLength = imageNamesArrayList.size - 1

                if (albumImagesMap.containsKey("albumPage$index")) {
                    // Mirrors the page from the end. With 6 names and index 1, finalIndex is 5 - 1
                    // = 4, and "albumPage4" must also exist before anything is drawn.
                    val finalIndex = indexLength - index
                    if (albumImagesMap.containsKey("albumPage$finalIndex")) {


                        // Replaces the shared list that createBitmapFromCache reads to choose its
                        // layout.
                        imageArrayList =
                            albumImagesMap["albumPage$index"] as ArrayList<String>
                        // The loop variable is not used for indexing. i2 advances twice per pass,
                        // so from 0 the passes read elements 0, 2, 4, and its value carries over
                        // between calls.
                        for (i1 in 0 until imageArrayList.size) {
                            i2++
                            val mBitmap =
                                getBitmapIfExistOrNot(imageArrayList[(i2 - 1)])
                            val imageRatio = (BitmapFactory.decodeResource(
                                resources,
                                R.drawable.blank_canvas_for_book
                            ).height / 2)
                            i2++
                            canvas = null
                            // Receives the mirrored index, not index itself. With 5 names and
                            // index 1, 4 - 1 = 3 is passed, which takes the page-3/4 branch of
                            // createBitmapFromCache.
                            val bitmap = createBitmapFromCache(indexLength - index, mBitmap!!)

                            // Only a non-null result replaces the entry. Each pass overwrites the
                            // previous one, so the bitmap from the last pass is kept.
                            if (bitmap != null) {
                                bitmapHashMap[imageUrl] = bitmap
                            }
                        }
                    }
                }
            } else if (bitmapHashMap.containsKey(imageUrl)) {

                // Indexes 0 to 3 take the first branch, so here index is at least 4 and the
                // condition only matches index 4.
                if (index == 2 || index == 4 || (index / 2) == 1 || (index * 2) == 1) {
                    val indexLength = imageNamesArrayList.size - 1

                    // The key is the name of the next page, not an "albumPage" key. A missing
                    // entry makes !! throw, and the catch below turns that into a toast.
                    imageArrayList =
                        albumImagesMap[imageNamesArrayList[(index + 1)]]!!
                    for (i1 in 0 until imageArrayList.size) {
                        i2++
                        val mBitmap =
                            getBitmapIfExistOrNot(imageArrayList[(i2 - 1)])
                        val imageRatio = (BitmapFactory.decodeResource(
                            resources,
                            R.drawable.blank_canvas_for_book
                        ).height / 2)

                        // Same mirrored index as the first branch. For example, 7 names and index
                        // 4 pass 6 - 4 = 2, which createBitmapFromCache returns unchanged.
                        val bitmap = createBitmapFromCache(indexLength - index, mBitmap!!)
                        if (bitmap != null) {
                            bitmapHashMap[imageUrl] = bitmap
                        }
                    }
                }
            } else {
                bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            }
        } catch (e: Exception) {
            ToastUtils.getPresenter().showErrorToast(applicationContext, resources.getString(R.string.bitmap_exception))
        }
        // Returns the stored instance itself, so later calls that draw on it change what the
        // caller holds.
        return bitmapHashMap[imageUrl]
    }

    // create sample bitmap image
    private fun createBitmapFromCache(index: Int, cacheImage: Bitmap): Bitmap? {

        // Half the decoded placeholder height, used as a vertical offset of page height / 2 -
        // imageRatio. For example, a 1200-pixel-high canvas and page give 600 and an offset of 0.
        val imageRatio = (BitmapFactory.decodeResource(resources, R.drawable.blank_canvas_for_book).height / 2)
        // Index 1 resets both counters and builds the first page. Indexes 3 and 4 use the other
        // branch, and any other index returns cacheImage unchanged.
        if (index == 1) {
            i2 = 0
            i1 = 0

            // Walks every position but acts only when i1 equals index, so the drawing runs once
            // per call.
            while (i1 < imageNamesArrayList.size) {


                if (i1 == index) {
                    if (imageArrayList.size == 2) { // two image
                        // For index 1 this runs exactly once, with j = 0.
                        for (j in 0 until index) {

                            // With bitmapImage null nothing is drawn, and the method still ends by
                            // returning cacheImage.
                            if (bitmapImage != null) {
                                i2++
                                b = cacheImage
                                // The canvas wraps cacheImage itself, so drawing changes the
                                // caller's bitmap in place. Canvas needs a mutable bitmap, or its
                                // constructor throws IllegalStateException, which reaches the
                                // caller's catch.
                                val canvas = Canvas(b!!)

                                // Draws the bitmap onto itself, shifted down by imageRatio - 10
                                // pixels.
                                canvas.drawBitmap(b!!, 0f, imageRatio.toFloat() - 10, null)
                                b = getImageWithShadow2(b!!, before = false, after = true)
                                // Receives i2 - 1, the running photo position across pages, and
                                // the page name. Its result replaces b.
                                b = getMarker(
                                    canvas,
                                    i2 - 1,
                                    imageNamesArrayList[index],
                                    resources,
                                    b!!
                                )
                            }
                        }
                    } else if (imageArrayList.size > 2) {
                        for (j in 0 until imageArrayList.size) {

                            if (bitmapImage != null) {

                                b = cacheImage
                                i2++
                                if ((imageArrayList.size == 3) || (imageArrayList.size == 4)) {
                                    val canvas = Canvas(b!!)
                                    if (b != null) {
                                        // Under integer division this is true for j = 1 and j = 2,
                                        // while j = 0 and j = 3 take the else branch.
                                        if ((j + 1) / 2 == 1) {
                                            val cacheImage1 = getEmptyImage(i2 - 1)
                                            if ((cacheImage1 != null)) {
                                                // The x offset is the placeholder width / (index +
                                                // 1). For index 1 and a 1000-pixel width, that is
                                                // 500.
                                                val mBitmap1 = cacheImage1.width / (index + 1)
                                                canvas.drawBitmap(
                                                    cacheImage1,
                                                    mBitmap1.toFloat(),
                                                    (b!!.height / 2 - imageRatio).toFloat(),
                                                    null
                                                )
                                                b = getImageWithShadow2(
                                                    b!!,
                                                    before = true,
                                                    after = false
                                                )
                                            }
                                        } else {
                                            // x = width / (2 * (2 - j)). For j = 0 and a
                                            // 1000-pixel width this gives 250, and for j = 3 it
                                            // gives 1000 / -2 = -500. j = 2 never reaches this
                                            // branch, which keeps the divisor from being 0.
                                            val mBitmap1 = b!!.width / (2 * (2 - (1 * j)))
                                            canvas.drawBitmap(
                                                bitmapImage!!,
                                                mBitmap1.toFloat(),
                                                (b!!.height / 2 - imageRatio).toFloat(),
                                                null
                                            )
                                            // Whatever getMarker draws reaches b through the
                                            // canvas. The bitmap it returns is not kept here.
                                            getMarker(
                                                canvas,
                                                i2 - 1,
                                                imageNamesArrayList[index],
                                                resources,
                                                b!!
                                            )
                                            b = getImageWithShadow2(
                                                b!!,
                                                after = false,
                                                before = true
                                            )
                                        }
                                    }
                                } else {

                                    // Assigns the shared canvas field rather than a local, so the
                                    // field still refers to this canvas after the method returns.
                                    canvas = Canvas(b!!)
                                    if (b != null) {
                                        val cacheImage1 = getEmptyImage(i2 - 1)
                                        if ((cacheImage1 != null)) {

                                            // For j before the last, x = width / (2 * (size - j))
                                            // + 20. With width 1000 and 5 photos, j = 0 gives 120
                                            // and j = 1 gives 145. The y position is fixed at 3
                                            // pixels.
                                            val mBitmap1 =
                                                (b!!.width / (2 * (imageArrayList.size - (1 * j) - if (j == imageArrayList.size - 1) 1 else 0)) - if (j == imageArrayList.size - 1) 40 else 0) + 20
                                            canvas!!.drawBitmap(
                                                cacheImage1,
                                                mBitmap1.toFloat(),
                                                3f,
                                                null
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Fewer than two photos: nothing is drawn, and the page ends as
                        // cacheImage.
                        if (b != null) {
                            b = cacheImage
                        }
                    }
                }
                i1++
            }

            // The index-1 path always returns cacheImage, so only what was drawn into it through a
            // Canvas shows on the page.
            b = cacheImage
        } else {


            // Only i1 is reset here, so i2 keeps counting from earlier calls.
            i1 = 0

            // The photo list is reloaded for the name at this index. A missing entry makes !!
            // throw, which the caller's catch handles.
            if ((index == 3) || (index == 4)) {
                imageArrayList = albumImagesMap[imageNamesArrayList[index]]!!
                // Position index draws the photos, and position index - 2 just sets b to
                // cacheImage.
                while (i1 < imageNamesArrayList.size) {
                    if (i1 == index) {
                        if (imageArrayList.size == 2) {  // two image
                            for (j in imageArrayList.indices) {


                                if (bitmapImage != null) {
                                    i2++
                                    b = createBitmapFromBitmap(cacheImage)
                                    b = cacheImage
                                    if (b != null) {
                                        val canvas = Canvas(b!!)
                                        // Draws the bitmap onto itself, shifted down by imageRatio
                                        // - 10 pixels, the same as the two-photo layout of page 1.
                                        canvas.drawBitmap(
                                            b!!,
                                            0f,
                                            imageRatio.toFloat() - 10,
                                            null
                                        )
                                        b = getImageWithShadow2(
                                            b!!,
                                            after = true,
                                            before = false
                                        )
                                        b = getMarker(
                                            canvas,
                                            i2 - 1,
                                            imageNamesArrayList[index],
                                            resources,
                                            b!!
                                        )
                                    }
                                }
                            }
                        } else if (imageArrayList.size > 2) {
                            for (j in imageArrayList.indices) {
                                if (bitmapImage != null) {

                                    b = cacheImage
                                    if (b != null) {
                                        // True for j = 1 and 2, the same split as the page-1
                                        // layout.
                                        if ((j + 1) / 2 == 1) {
                                            val canvas = Canvas(b!!)
                                            b = createBitmapFromBitmap(b!!)
                                            if (imageArrayList.size % 2 == 0 && j == imageArrayList.size - 1) {
                                                i2++
                                            }
                                            val emptyImage = getEmptyImage(i2 - 1)
                                            if ((emptyImage != null)) {
                                                // x = width / (index + 1) - (index - 3) * 20 - 40,
                                                // plus 80 for index 4. With width 1000, index 3
                                                // gives 250 - 0 - 40 = 210, and index 4 gives 200 -
                                                // 20 - 40 + 80 = 220.
                                                val mBitmap1 =
                                                    (emptyImage.width / (index + 1) - (index - 3) * 20) - 40 + if (index == 4) 80 else 0


                                                canvas.drawBitmap(
                                                    emptyImage,
                                                    mBitmap1.toFloat(),
                                                    (b!!.height / 2 - imageRatio).toFloat(),
                                                    null
                                                )

                                                b = getMarker(
                                                    canvas,
                                                    i2 - 1,
                                                    imageNamesArrayList[index],
                                                    resources,
                                                    b!!
                                                )

                                                b = getImageWithShadow2(
                                                    b!!,
                                                    before = true,
                                                    after = false
                                                )
                                            }
                                        } else {

                                            // i2 is advanced before the lookup, so getEmptyImage
                                            // receives the new position minus one.
                                            i2++
                                            b = createBitmapFromBitmap(b!!)
                                            val canvas = Canvas(b!!)
                                            val emptyImage = getEmptyImage(i2 - 1)
                                            if ((emptyImage != null)) {

                                                // size / 2 == 1 here only for 3 photos, since size
                                                // is above 2. Then x = width / 2 - (index - 3) * 20,
                                                // e.g. 500 for index 3 and 480 for index 4 at width
                                                // 1000. For 4 or more photos and j before the last,
                                                // x = width / (2 * (size - j)), minus 80 on page 4.
                                                // For example, 4 photos, j = 0, width 1000 gives
                                                // 125.
                                                val mBitmap1 =
                                                    if (imageArrayList.size / 2 == 1) {
                                                        emptyImage.width / 2 * 1 - (index - 3) * 20
                                                    } else
                                                        (emptyImage.width / (2 * (imageArrayList.size - (1 * j) - if (j == imageArrayList.size - 1) 1 else 0)) - if (j == imageArrayList.size - 1) 40 else 0) - if (index == 4) 80 else 0

                                                canvas.drawBitmap(
                                                    emptyImage,
                                                    mBitmap1.toFloat(),
                                                    (b!!.height / 2 - imageRatio).toFloat(),
                                                    null
                                                )

                                                b =
                                                    getMarker(
                                                        canvas,
                                                        i2 - 1,
                                                        imageNamesArrayList[index],
                                                        resources,
                                                        b!!
                                                    )



                                                b =
                                                    getImageWithShadow2(
                                                        b!!,
                                                        before = false,
                                                        after = true
                                                    )

                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (b != null) {
                                b = cacheImage
                            }
                        }
                    } else {
                        // Two pages before the target, the page is left as the cached bitmap
                        // without drawing.
                        val position = index - 2
                        if (i1 == position) {
                            b = cacheImage
                        }
                    }
                    i1++

                }
            } else {
                // Indexes other than 1, 3 and 4 pass the cached bitmap through untouched.
                b = cacheImage
            }
        }

        return b
    }

    // create sample bitmap image
    private fun createBitmapFromBitmap(cacheImage: Bitmap): Bitmap? {
        // Returns the same object it receives, so drawing on the result also changes the original.
        val imageRatio = (BitmapFactory.decodeResource(resources, R.drawable.blank_canvas_for_book).height / 2)

        return cacheImage
    }

    // Get photo thumb if exists in storage or not?
    private fun getBitmapIfExistOrNot(imageUrl: String): Bitmap? {
        // folderPath and image are set as side effects, checking the thumb folder first. The
        // bitmap itself comes from getBitmapFromIndex1, a disk-cache lookup by name.
        var bitMap: Bitmap? = null
        if (bitMap == null) {
            folderPath = null
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
            if (File(folderPath, imageUrl).exists()) {
                image = File(folderPath, imageUrl)

            } else {
                folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
                image = File(folderPath, imageUrl)
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = 2
            bitMap = getBitmapFromIndex1(imageUrl)
        }
        return bitMap
    }

    // get empty Image...
    // Empty image are visible on the left or right side pages of the book where photos needs to fit in or
    // where photos are already fit in.
    private fun getEmptyImage(index: Int): Bitmap? {
        // initialize bitmap
        var bitmap: Bitmap? = null
        // With bitmapImage set, returns the stored page for the name at index, or a fresh
        // placeholder when none is stored. With bitmapImage null, returns null, and callers then
        // skip drawing. An index outside imageNamesArrayList throws IndexOutOfBoundsException.
        if (bitmapImage != null) {
            bitmap = bitmapHashMap[imageNamesArrayList[index]]
            if (bitmap == null) {
                bitmap = getSampleEmptyBitmap()
            }
        } else {
            bitmap = bitmapImage
        }
        return bitmap
    }


    /**
     * Reads the disk cache first. Only IllegalStateException is handled, and other exceptions
     * reach the caller. imageCache1 must be set beforehand, because !! throws NullPointerException
     * on null. On that handled failure, a second failed cache read returns the placeholder, so the
     * method never returns null.
     */
    fun getBitmapFromIndex1(imageUrl: String): Bitmap {
        var bitMap: Bitmap
        try {
            bitMap = imageCache1!!.getBitmapFromDiskCache(imageUrl)
        } catch (e: IllegalStateException) {
            // The disk cache failed: decode the stored file and put it into the cache again.
            AppUtils.logMessage("GalleryCurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")

            var bitMap1: Bitmap? = null
            // The full-size file under the main folder is preferred, and the thumb folder is the
            // fallback when it is absent.
            if (File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl).exists()) {
                val image: File = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl)
                bitMap1 = EncryptAndDecryptFiles.decodeFile2(
                    image,
                    this
                )
            } else {
                val image: File = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + imageUrl)
                bitMap1 = EncryptAndDecryptFiles.decodeFile2(
                    image,
                    this
                )
            }

            // Resets this name's page entry to a fresh placeholder, dropping any page composed
            // under it.
            bitmapHashMap[imageUrl] = getSampleEmptyBitmap()

            // The old cache entry is removed before the freshly decoded bitmap is written under
            // the same name, then read back.
            imageCache1?.removeFromDiskCache(imageUrl)
            imageCache1?.putToDiskCache(imageUrl, bitMap1)
            try {
                bitMap = imageCache1!!.getBitmapFromDiskCache(imageUrl)
            } catch (e1: IllegalStateException) {
                bitMap = getSampleEmptyBitmap()
            }
        }
        return bitMap
    }

    // Computes the placeholder position on an album page and returns the page bitmap.
    protected fun placeHolderImage(
        bitmap: Bitmap,
        placeHolder: Bitmap,
        position: Int,
        imageSize: Int
    ): Bitmap {
        val bitmap1: Bitmap
        var center = 0
        var center2 = 0

        // bitmap1 is the same object as bitmap, so the input bitmap is returned, not a copy.
        bitmap1 = bitmap
        val canvas = Canvas(bitmap1)
        val paint = Paint()

        val matrix = Matrix()
        if (position == 1) {
            // One photo centers at the page middle. Several photos use the centre of the top-left
            // quarter less margins; for a 1000 by 800 page that is (240, 195).
            if (imageSize == 1) {
                center = bitmap1.width / 2
                center2 = bitmap1.height / 2
            } else if (imageSize > 1) {
                center = (bitmap1.width / 2 - 20) / 2
                center2 = (bitmap1.height / 2 - 10) / 2
            }

            // The translation centers the placeholder on the page. For example, a 1000-pixel page
            // and a 200-pixel placeholder give an x of 400.
            matrix.postTranslate(
                (bitmap1.width / 2 - placeHolder.width / 2).toFloat(),
                (bitmap1.height / 2 - placeHolder.height / 2).toFloat()
            )
        }
        return bitmap1
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Sends the album id and the last-update value to the albums/update endpoint. The response is
     * parsed as EventAlbumImagesResult and delivered to this activity through ApiResponseListener.
     */
    fun callApiForGetAlbumImages(lastUpdatedAt: Int, showProgress: Boolean) {
        val params: HashMap<String, String> = HashMap()
        params[RequestKeys.albumId] = albumId.toString()
        params[RequestKeys.lastUpdatedAtKey] = lastUpdatedAt.toString()

        ApiRequestManager(this).request(
            "albums/update", params,
            EventAlbumImagesResult::class.java,
            this, 1, "", showProgress
        )
    }

    /**
     * Compares screen pixels. Landscape keeps the order, so 4 and 3 give "4:3", and portrait swaps
     * them to "3:4". The LayoutParams object of the curl view is changed in place.
     */
    fun calculateRatio(width: Int, height: Int) {
        val displayMetrics = resources.displayMetrics
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            val param: ConstraintLayout.LayoutParams =
                findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$width:$height"
        } else {
            val param: ConstraintLayout.LayoutParams =
                findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$height:$width"
        }
    }

    private fun noInternetConnection() {
        // Non-cancelable. OK is the only way out, and it finishes the activity.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.no_internet_connection))
            .setMessage(getString(R.string.no_internet_connection_msg))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                finish()
            }
            .show()
    }

    fun ifAlbumImageExistsOrNot(albumId: Int): Boolean {
        // The album counts as present when the database query returns at least one row.
        return if (dbHelper!!.checkForRecordExistsForGetAlbum(albumId).count != 0) {
            true

        } else {
            false
        }
    }

    /**
     * Calls showRecyclerView first, then makes the list visible.
     */
    private fun slideUp(view: RecyclerView) {
        showRecyclerView()
        view.visibility = View.VISIBLE
    }


    private fun slideDown(view: RecyclerView) {
        // INVISIBLE hides the list but keeps its layout space, unlike GONE.
        view.visibility = View.INVISIBLE
    }


    /**
     * Builds a zoom guide bubble targeting the fab2 button, with title, description, icons and
     * colors set, but does not show it. Displaying it is left to the caller.
     */
    private fun zoomImageView(dismissListener: BubbleShowCase.GuideDismissListener): GuideView{
        val guideView2 = GuideView(this);
        val title = getString(R.string.zoom_image_view_title);
        guideView2.setTitle(title);
        val description = getString(R.string.zoom_image_view_description);
        guideView2.setDescription(description);
        guideView2.setDismissListener(dismissListener);
        guideView2.setBackgroundColor(ContextCompat.getColor(this,R.color.curl_guideView_color));
        val zoomIcon = ContextCompat.getDrawable(this,R.drawable.ic_zoom)!!;
        guideView2.setIcon(zoomIcon);
        val failureIcon = ContextCompat.getDrawable(this,R.drawable.ic_failure)!!;
        guideView2.setFailureIcon(failureIcon);
        guideView2.setTextColor(ContextCompat.getColor(this,R.color.curl_guideView_text_color));
        guideView2.setTargetView(findViewById<FloatingActionButton>(R.id.fab2));
        guideView2.setDismissListener(object : BubbleShowCase.GuideDismissListener {
            override fun onDismiss() {
            }
        });
        return guideView2;
    }

    /**
     * Same zoom guide as zoomImageView, but it takes no dismiss listener from the caller and sets
     * an empty one.
     */
    private fun zoomImageViewLandscapeView(): GuideView{
        val guideView2 = GuideView(this)
         val title = getString(R.string.zoom_image_view_title)
        guideView2.setTitle(title)
         val description = getString(R.string.zoom_image_view_description)
        guideView2.setDescription(description)
        guideView2.setBackgroundColor(ContextCompat.getColor(this,R.color.curl_guideView_color))
         val zoomIcon = ContextCompat.getDrawable(this,R.drawable.ic_zoom)!!
        guideView2.setIcon(zoomIcon)
         val failureIcon = ContextCompat.getDrawable(this,R.drawable.ic_failure)!!
        guideView2.setFailureIcon(failureIcon)
        guideView2.setTextColor(ContextCompat.getColor(this,R.color.curl_guideView_text_color))
        guideView2.setTargetView(findViewById<FloatingActionButton>(R.id.fab2))
        guideView2.setDismissListener(object : BubbleShowCase.GuideDismissListener {
            override fun onDismiss() {
            }
        })
        return guideView2
    }

    /**
     * Builds a guide bubble on the back-arrow button with a title only, no description. Like the
     * other builders, it returns the view without showing it.
     */
    fun bubbleShowbackPressLandscapeView(): GuideView{
        val guideView2 = GuideView(this)
        val title = getString(R.string.back_press_title)
        guideView2.setTitle(title)
        guideView2.setBackgroundColor(ContextCompat.getColor(this,R.color.curl_guideView_color))
        val backArrowIcon = ContextCompat.getDrawable(this,R.drawable.ic_back_arrow)!!
        guideView2.setIcon(backArrowIcon)
        val failureIcon = ContextCompat.getDrawable(this,R.drawable.ic_failure)!!
        guideView2.setFailureIcon(failureIcon)
        guideView2.setTextColor(ContextCompat.getColor(this,R.color.curl_guideView_text_color))
        guideView2.setTargetView(findViewById<FloatingActionButton>(R.id.back_arrow_fab))
        guideView2.setDismissListener(object : BubbleShowCase.GuideDismissListener {
            override fun onDismiss() {
            }
        })
        return guideView2
    }
}
