package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Handler
import android.os.SystemClock
import android.text.TextPaint
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listeners.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listeners.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.io.FileNotFoundException

@Suppress("DEPRECATION")
class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener {

    lateinit var curl: CurlView
    private var dbHelper : DatabaseHelper? = null
    private var mergedImages: Bitmap?= null
    private var pageMode: Int = 1
    private var isAlbumVisible: Boolean = false
    private var isShowAlbum: Boolean = true
    private var albumId: Int? = null
    private var albumOrientation = 0
    private var currentIndex: Int = 0
    private var Clickedpositon:Int = 0
    private var imageNamesArrayListSize = 0
    private var imageNamesArrayList = ArrayList<String>()
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    private var imageArrayList = ArrayList<String>()
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()

    /**
     * Landscape shows two pages side by side with no margins. Portrait shows one page with a 10%
     * margin on each side.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        override fun onSizeChanged(width: Int, height: Int) {
            if (width > height) {
                curl.viewMode = 2
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.viewMode = 1
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    /**
     * Builds the page list before attaching the provider, because the provider's page count and
     * textures are read from mergedBitmapImageNameArrayList.
     */
    fun fillPage() {
        isAlbumVisible = true
        getMergedImageNameArrayList()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        curl.pageProvider = PageProvider()
        curl.sizeChangedObserver = SizeChangedObserver()
        /*For setting default value as previous opened page*/
        val size = Clickedpositon
        if (size == 1)
            curl.currentIndex = 0
        else if (size == 2)
            curl.currentIndex = 1
        else
        {
            if (size %2 == 0) {
                curl.currentIndex = size / 2
            } else if (size %2 !=0) {
            val size1 = size - 1
            curl.currentIndex = size1 / 2 + 1
            }else
            curl.currentIndex = 0
        }
        curl.setBackgroundColor(Color.TRANSPARENT)
    }


    /**
     * Produces the page layout the provider expects. The first two images stay single, each inner
     * pair is merged into one spread, and the last two stay single. With 8 names the result is 0,
     * 1, (2+3), (4+5), 6, 7, which is 6 entries. At least two names are needed for the trailing
     * entries.
     */
    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        // Cleared first so repeated calls do not append a second copy of the pages.
        mergedBitmapImageNameArrayList.clear()
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(0))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(1))

        // Inner pages are merged pairwise into one spread bitmap
        var index = 2
        // Stops two short of the end so the final two images are left for the single trailing
        // entries added below.
        while (index >= 2 && index < imageNamesArrayListSize - 2) {
            AppUtils.logMessage("CurlActivity :", "$index : ${index + 1}")
            mergedImages = createSingleImageFromMultipleImages(convertFileToBitmap(index), convertFileToBitmap(index + 1))

            mergedBitmapImageNameArrayList.add(mergedImages!!)
            index += 2
        }

        mergedBitmapImageNameArrayList.add(convertFileToBitmap(imageNamesArrayListSize -2))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(imageNamesArrayListSize -1))

        return mergedBitmapImageNameArrayList
    }

    private fun getModelList(){
        try{
            // isShowAlbum is cleared before the work starts, so the body runs only once per
            // activity instance, including the retry made from the NullPointerException handler.
            if (isShowAlbum) {
                isShowAlbum = false
                imageArrayList.clear()
                val sizeInt = imageNamesArrayList.size
                for (j in 0 until sizeInt) {
                    AppUtils.logMessage("CurlActivty:", "inside getModelList: ${imageNamesArrayList[j]}")

                    val s = imageNamesArrayList[j]

                    // Prefers the full-size file in the main folder and falls back to the copy in
                    // its thumb subfolder when the full file is absent.
                    val fileExist = if (File(getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + s).exists()) {
                        File(getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + s)
                    } else {
                        File(getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/thumb" + "/" + s)
                    }



                    val imageBitmap = BitmapFactory.decodeFile(fileExist.absolutePath)
                    // Keyed by file name, so duplicate names keep only the last decoded bitmap.
                    bitmapHashMap[s] = Bitmap.createBitmap(imageBitmap)

                }
                AppUtils.logMessage("Step", "4")
                // Runs only after every bitmap has been decoded into bitmapHashMap.
                fillPage()
                AppUtils.logMessage("Step", "7")
            }
        }
        catch (e: OutOfMemoryError) {
            AppUtils.logMessage("CurlActivity : ", "error : ${e.message}")
        }
        catch (e : NullPointerException){
            AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")
            getModelList()
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getModelList1(){
        try{
            if (isShowAlbum) {
                isShowAlbum = false
                imageArrayList.clear()
                method1()
                AppUtils.logMessage("Step", "4")
                AppUtils.logMessage("Step", "7")
            }
        }
        catch (e: OutOfMemoryError) {
            AppUtils.logMessage("CurlActivity : ", "error : ${e.message}")
        }
        catch (e : NullPointerException){
            AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")
        }
    }

    private fun getSequence(): GuideSequence {
        AppUtils.logMessage("Success", "Ok1")
        // albumOrientation 1 selects the landscape guide steps; any other value falls through to
        // the portrait steps.
        return if (albumOrientation == 1)
        {// landscape
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        showImageViewSliderLandscapeView(),
                        zoomImageViewLandscapeView(),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
        else
        {// portrait
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                        zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
    }

    private fun getSequence1(): GuideSequence {
        return GuideSequence().apply {
            setGuideViews(listOf<GuideView>(
                    moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                    moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT)))
        }
    }

    private fun getSequence2(sequence: Int): GuideSequence {
        AppUtils.logMessage("Success", "Ok1")
        return if (sequence == 1)
        {// landscape
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                        showImageViewSliderLandscapeView(),
                        zoomImageViewLandscapeView(),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
        else
        {// portrait
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                        zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
    }

    private fun getUndownloadedUrls() {
        // Each row's first column is a URL. A cursor with no rows, or a null cursor, goes to the
        // branch that hides the progress bar.
        val cursor: Cursor? = dbHelper!!.getUndownloadedImageUrls(albumId!!,)
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            if (cursor != null && cursor.count > 0) {
                // The progress text is reset before any download is queued, so progress starts
                // from 0% for this batch.
                findViewById<TextView>(R.id.progress_textView).text = "0%"
                cursor.moveToFirst()
                AppUtils.logMessage("DownloadImages in CL: ", "${cursor.getString(0)}")
                do {
                    AppUtils.logMessage("CurlActivity: inside do while", "${cursor.getString(0)}")
                    // Each URL gets its own DownloadTask and request, all submitted to the shared
                    // DownloadManager.
                    val downloadTask = DownloadTask(this)
                    val downloadRequest = DownloadTask2(cursor.getString(0), 3,this,
                            downloadTask)
                    DownloadManager.getInstance()?.execute(downloadRequest)
                } while (cursor.moveToNext())
            }
            else {
                AppUtils.logMessage("DownloadImages :", "inside if else")
                // The landscape and portrait layouts each have their own way of hiding the
                // progress bar.
                if (albumOrientation == 1){
                    setInvisibleProgressBarIfLandscape()
                }
                else{
                    setInvisibleProgressBar()
                }
            }
        }
        else{
            noInternetConnection()
        }
    }

    private fun listenMusic(align: BubbleShowCase.GuideDismissListener) : GuideView
    {
        return GuideView(this).apply {
            title = getString(R.string.listen_music_title)
            description = getString(R.string.listen_music_description)
            direction = align
            circleColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_color)
            icon = ContextCompat.getDrawable(this@CurlActivity1,
                    R.drawable.ic_music_note_black_24dp)!!
            secondaryIcon = ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!
            textColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_text_color)
            targetView = this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab5)
            listener = object : GuideListener {}
        }
    }

    private fun listenMusicLandcapeView() : GuideView
    {
        return GuideView(this).apply {
            title = getString(R.string.listen_music_title)
            description = getString(R.string.listen_music_description)
            circleColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_color)
            icon = ContextCompat.getDrawable(this@CurlActivity1,
                    R.drawable.ic_music_note_black_24dp)!!
            secondaryIcon = ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!
            textColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_text_color)
            targetView = this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab5)
            listener = object : GuideListener {}
        }
    }


    /**
     * Simulates a finger drag across the bottom edge of the view from left to right, so the curl
     * view plays its normal page-turn animation.
     */
    private fun loadNextPageWithFlipAnimationLeftToRight(){

        val curlViewCurrentIndexCl: ImageButton = findViewById<FloatingActionButton>(R.id.fab4)
        // Disabled until the ACTION_UP is sent, so a second tap cannot start an overlapping drag.
        curlViewCurrentIndexCl.isClickable = false
        // Kept in an array so the repeating runnable can advance the same position on every run.
        val startX = IntArray(1)
        startX[0] = curl.left
        val touchY = curl.bottom
        val stopX = curl.right

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        AppUtils.logMessage("FAB4 current index", "$startX $touchY $stopX")
        val events = arrayOf<MotionEvent>(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, startX[0].toFloat(), touchY.toFloat(), 0))

        curl.dispatchTouchEvent(events[0])

        //Here we Moving the finger
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, startX[0].toFloat(), touchY.toFloat(), 0)
                curl.dispatchTouchEvent(event)
                // Moves 10 px on each step, with a step about every 2 ms. A view 1000 px wide
                // takes about 100 steps.
                startX[0] += 10

                if (startX[0] < stopX) {
                    handler.postDelayed(this, 2L)
                } else {
                    // Here we finger at the end like end up of right screen or here end of page or stopx
                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, startX[0].toFloat(), touchY.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)
                    val curlViewCurrentIndexCl: ImageButton = findViewById<FloatingActionButton>(R.id.fab4)
                    curlViewCurrentIndexCl.isClickable = true
                }
            }
        }, 1)
    }

    /**
     * The mirror of the left-to-right drag. It runs along the top edge from right to left,
     * stepping 10 px down to the left edge.
     */
    private fun loadNextPageWithFlipAnimationRightToLeft() {
        val curlViewPreviousIndex: ImageButton = findViewById<FloatingActionButton>(R.id.fab3)
        // Re-enabled only in the final step after ACTION_UP has been dispatched.
        curlViewPreviousIndex.isClickable = false
        val startX = IntArray(1)
        startX[0] = curl.right
        val touchY = curl.top
        val stopX = curl.left

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        //Here we Put the finger at the end of the screen or page
        val events = arrayOf<MotionEvent>(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, startX[0].toFloat(), touchY.toFloat(), 0))
        AppUtils.logMessage("FAB3 current index", "$startX $touchY $stopX")
        curl.dispatchTouchEvent(events[0])
        //Here we Moving the finger
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, startX[0].toFloat(), touchY.toFloat(), 0)
                curl.dispatchTouchEvent(event)
                startX[0] -= 10
                if (startX[0] > stopX) {
                    handler.postDelayed(this, 2)
                    AppUtils.logMessage("inside if", "inside")
                } else {
                    // Here we finger at the end like end up of right screen or here end of page or stopx
                    AppUtils.logMessage("inside else", "else")
                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, startX[0].toFloat(), touchY.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)
                    val curlViewPreviousIndex: ImageButton = findViewById<FloatingActionButton>(R.id.fab3)
                    curlViewPreviousIndex.isClickable = true
                }
                AppUtils.logMessage("delay mills", "delay")
            }
        }, 1)
    }

    private fun reloadView(){
        // The toast is shown from the instance being recreated, right after recreate() is
        // requested.
        recreate()
        toastLong("Shared successfully")
    }

    private inner class PageProvider : CurlView.CurlPageProvider {

        /**
         * One page for each entry of the merged list, built by getMergedImageNameArrayList.
         */
        override fun getPageCount(): Int{
            val size = mergedBitmapImageNameArrayList.size
            return size
        }

        override fun onImageProcess(imageName:String): Bitmap{
            val bitmap = convertFileToBitmap(0)
            return bitmap
        }

        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int){
            // The fixed branches 0 and 1 are checked before the count-based ones, so with very few
            // pages index 0 or 1 takes the first two branches.
            when (index) {
                //First case is image on the left page (front left of the book).
                0 -> {

                    val front = convertFileToBitmap(index)

                    // eraseColor fills the whole bitmap, so the front of the first page shows
                    // plain white rather than the decoded image.
                    front.eraseColor(0xffffffff.toInt())
                    val frontTex = TextPaint()
                    frontTex.textSize = 32f
                    frontTex.color = -0x1000000
                    RadialGradient(0f, 0f, 1f, -0x33333334, 0x111111, Shader.TileMode.CLAMP)

                    //IMPORTANT: Each bitmap can be only maped to one page. If front and back
                    // textures of the page are using the same bitmap the rendering does not
                    // work as expected. For this reason we need to create new bitmap for the
                    // back of the page.
                    val back = convertFileToBitmap(1)

                    page.setTexture(front, CurlPage.SIDE_FRONT)
                    page.setTexture(back, CurlPage.SIDE_BACK)
                }


                1 -> {

                    // Index 1 holds a side-by-side spread. Its left half becomes the front and its
                    // right half the back. A 1000 px wide bitmap splits into 0..500 and 500..1000.
                    val splitBitmap = mergedBitmapImageNameArrayList[index]

                    //Allocate new bitmap..
                    val left = Bitmap.createBitmap(splitBitmap, 0, 0, (splitBitmap.width)/2, splitBitmap.height)
                    val right = Bitmap.createBitmap(splitBitmap, (splitBitmap.width)/2 , 0, (splitBitmap.width)/2, splitBitmap.height)


                    page.setTexture(left, CurlPage.SIDE_FRONT)
                        page.setTexture(right, CurlPage.SIDE_BACK)
                }
                getPageCount()-2 -> {

                    val splitBitmap = mergedBitmapImageNameArrayList[index]

                    //Allocate new bitmap..
                    val left = Bitmap.createBitmap(splitBitmap, 0, 0, (splitBitmap.width), splitBitmap.height)
                    val right = Bitmap.createBitmap(splitBitmap, (splitBitmap.width)/2 , 0, (splitBitmap.width), splitBitmap.height)

                    page.setTexture(left, CurlPage.SIDE_FRONT)
                    page.setTexture(right, CurlPage.SIDE_BACK)
                }

                // The last page uses one bitmap for both sides.
                getPageCount()-1 -> {

                    val front = convertFileToBitmap(index )

                    page.setTexture(front, CurlPage.SIDE_FRONT)
                    page.setTexture(front, CurlPage.SIDE_BACK)
                }

                else -> {
                    val left = convertFileToBitmap(index)
                    AppUtils.logMessage("In PageProvider ", "Update page else w h i $width $height $index")
                    val leftTex = TextPaint()
                    leftTex.textSize = 32f
                    leftTex.color = -0x1

                    // Other indices map one bitmap onto both sides of the page.
                    page.setTexture(left, CurlPage.SIDE_BOTH)
                }
            }
        }

    }


}
