/*
 * Shows a gallery screen with event albums in a vertical list and videos in a swipeable pager,
 * both filled from the local Room tables and refreshed from the server. onCreateView clears old
 * stored album images once and resets the stored sync stamp when no events are stored.
 * checkForUpdates then fills the page from the database and asks for changes since the saved
 * GLastUpdatedAt stamp, using request code 1. A successful response saves the new stamp and, on a
 * background coroutine, passes the data on and may queue a cover image download worker, while Room
 * LiveData observers redraw the page. Network changes re-run the update check, and a disk image
 * cache is opened and closed by a serial background task over the view's life.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.GalleryParentAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.GalleryVideosPagerAdapter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.DownloadGalleryCoverImagesWorker
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.HomeGalleryListModel
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils.logMessage
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.LinearLayoutManagerUtils.CenterZoomLayoutManager
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkStateLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.viewModel.GalleryViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.logging.Handler

/**
 * The fragment is its own API callback: callApiForGallery passes this, so results come back
 * through onSuccess, onFailure and onNetworkFailure.
 */
class GalleryFragment : Fragment(), ApiResponseListener{

    var galleryParentRecyclerView : RecyclerView?= null
    var videosViewPager : ViewPager?= null
    var videosRecyclerView : RecyclerView?= null
    /**
     * Root view from onCreateView; fillPage, checkAndShowGalleryAlbums and setSilderIndicator all
     * look up views through it, so none of them may run before onCreateView.
     */
    var viewFile: View?= null
    var mContext: Context?=null
    var parentGalleryadapter:GalleryParentAdapter?=null
    var galleryVideosAdapter:GalleryVideosPagerAdapter?=null
    var mainActivity: MainActivity? = null


    /**
     * Reloaded from the "isApicalled" preference on each checkForUpdates; onFailure sets that
     * preference to true, so a later first-load request runs without the progress dialog.
     */
    var isApiCalled = false
    /**
     * Set while offline, so the next reconnect shows the "Back to online" snackbar once and then
     * clears it.
     */
    var isShowSnackbar = false
    var pelleviaDao: AlbumDao? = null
    var linearLayoutManager: CenterZoomLayoutManager? = null
    var viewModel: GalleryViewModel? = null
    /**
     * Sync stamp read from the "GLastUpdatedAt" preference; "0" means a full load, either on first
     * run or after setLastUpdatedValueOnRoomDbUpgrade found no stored events.
     */
    var lastUpdatedAt = "0"
    var isUserLogin : Boolean?= null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is captured here, before onCreateView, which dereferences mContext with !!
        // throughout.
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // FLAG_SECURE on the host activity's window keeps screenshots and non-secure displays from
        // showing the gallery.
        activity!!.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        viewFile = inflater.inflate(R.layout.fragment_studio_gallery_view, container, false)
        // The cache object is built first so that the init task queued on the next line has
        // something to act on; the disk setup itself runs off the main thread.
        imageCache = DiskImageCache(DiskImageCache.DiskImageCacheBuilder(mContext!!, ".images/ed"))
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        mainActivity = activity as MainActivity
        mainActivity!!.showIndicatorIfPhotoSelectionAvailable()
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).photoDao()
        viewModel = ViewModelProviders.of(this).get(GalleryViewModel::class.java)
        galleryParentRecyclerView = viewFile!!.findViewById(R.id.gallery_eventCatagory_album_list_recyclerView)
        videosViewPager = viewFile!!.findViewById(R.id.album_video_viewPager)
        linearLayoutManager = CenterZoomLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        isUserLogin = PrefsHelper.getBoolean(mContext!!, "isUserLogin", false)

        // Both adapters must exist before deleteGalleryAlbumImages2 and checkForUpdates run,
        // because fillPage pushes database rows into them. They start empty and receive the
        // connectivity state as it is at creation time.
        parentGalleryadapter = GalleryParentAdapter(mContext!!, arrayListOf(), viewModel!!, pelleviaDao!!, ConnectivityChecker.isNetworkAvailable(mContext!!))
        galleryVideosAdapter = GalleryVideosPagerAdapter(mContext!!, arrayListOf(), ConnectivityChecker.isNetworkAvailable(mContext!!))
        // Order matters here: old stored images are cleared once, then an empty events table
        // resets the stamp to "0", and only then does checkForUpdates read that stamp to choose
        // between a full load and an incremental one.
        deleteGalleryAlbumImages2()
        setLastUpdatedValueOnRoomDbUpgrade()
        checkForUpdates()
        initRecyclerView()

        listenNetworkState()

        return viewFile!!
    }

    override fun onDestroyView() {
        // Queued the same way as the init; AsyncTask.execute runs tasks one at a time in
        // submission order, so the close runs after the init queued in onCreateView.
        CacheAsyncTask().execute(MESSAGE_CLOSE)
        super.onDestroyView()
    }

    fun listenNetworkState() {
        val networkStateLiveData = NetworkStateLiveData(activity!!.applicationContext)
        // Bound to viewLifecycleOwner, so updates stop with the view. Each change passes the
        // connection state to the album adapter, and every connected event calls checkForUpdates.
        // That call refills the page from the database and sends another request.
        networkStateLiveData.observe(viewLifecycleOwner, Observer { connectivity ->
            parentGalleryadapter?.setInteractive(connectivity.isConnected)
            // Example: going offline sets isShowSnackbar; the next connected event shows the
            // snackbar, clears the flag and checks for updates. A second connected event with no
            // offline event in between shows no snackbar.
            if (connectivity.isConnected) {
                if (isShowSnackbar) {
                    isShowSnackbar = false
                    AppUtils.showSnackbar(mContext!!, "Back to online")
                }
                checkForUpdates()
            } else {
                isShowSnackbar = true
            }
        })
    }

    fun initRecyclerView() {
        galleryParentRecyclerView!!.setHasFixedSize(true)
        galleryParentRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        galleryParentRecyclerView!!.adapter = parentGalleryadapter!!
        videosViewPager!!.adapter = galleryVideosAdapter

        // Builds dots for the videos already stored at this point.
        setSilderIndicator()
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        // Only code 1, the gallery request from callApiForGallery, is handled; responses with
        // other codes are ignored.
        if (requestCode == 1) {
            logMessage("GalleryFragmentResponse", response.toString())
            val galleryResponse = response as HomeGalleryListModel
            val folder = File(mContext!!.getExternalFilesDir(null)?.absolutePath, mContext!!.getString(R.string.main_folder_name))
            // The stamp is saved before the background work starts, so the next checkForUpdates
            // asks only for changes after this response, even while the coroutine is still
            // running.
            PrefsHelper.putString2(mContext!!, "GLastUpdatedAt", galleryResponse.last_updated_at.toString())
            // GlobalScope is not tied to the fragment's lifecycle. Both calls run in the same
            // coroutine, so the cover download check starts only after the two-argument onSuccess
            // returns.
            GlobalScope.launch {
                onSuccess(galleryResponse, folder)
                downloadGalleryAlbumCoverImages()
            }
            logMessage("GAlleryREsponse", "insert 3 : $galleryResponse")
        }
    }

    override fun onFailure(requestCode: Int, response: Any) {
        if (requestCode == 1) {
            // The failure payload is cast to HomeGalleryListModel to read error_message. Setting
            // "isApicalled" makes a later request from stamp "0" run silently.
            with(response as HomeGalleryListModel) {
                logMessage("onFailure", error_message.toString())
                PrefsHelper.putBoolean(mContext!!, "isApicalled", true)
            }
        }
    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    fun setLastUpdatedValueOnRoomDbUpgrade() {
        // runBlocking waits for the DAO query on the calling thread, which here is the main
        // thread.
        if (runBlocking { pelleviaDao!!.getGalleryEvents() }.isEmpty()) {
            logMessage("GalleryFragment: ", "setSharedPreference() if")
            PrefsHelper.putString2(mContext!!, "GLastUpdatedAt", "0")
        } else {
            logMessage("GalleryFragment: ", "setSharedPreference() if else")
        }
    }

    /**
     * Called by checkForUpdates before the request is sent, so stored data shows at once. Each
     * getInitial call runs a fresh blocking query. No videos hides the video block. No albums and
     * no videos shows the warning layout, hides the main layout and leaves the adapters untouched.
     */
    fun fillPage() {
        logMessage("getInitialDataList", "${getInitialDataList()} ${getInitialVideoList()}")
        if (getInitialVideoList().isEmpty()) {
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout).visibility =
                    View.GONE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility =
                    View.GONE
        } else {
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout).visibility =
                    View.VISIBLE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility =
                    View.VISIBLE
        }


        if (getInitialDataList().isEmpty() && getInitialVideoList().isEmpty()) {
            logMessage(
                    "getInitialDataList",
                    "if ${getInitialDataList()} ${getInitialVideoList()}"
            )
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility =
                    View.VISIBLE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility =
                    View.GONE
        } else {
            logMessage(
                    "getInitialDataList",
                    " else ${getInitialDataList()} ${getInitialVideoList()}"
            )
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility =
                    View.GONE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility =
                    View.VISIBLE

            parentGalleryadapter!!.updateData(getInitialDataList())
            galleryVideosAdapter!!.setGalleryVideos(getInitialVideoList())
        }

        // Each fillPage call removes the fragment's earlier observers before adding a new pair,
        // so repeated checkForUpdates calls do not stack them.
        viewModel!!.galleryEvents.removeObservers(this)
        viewModel!!.galleryVideos.removeObservers(this)
        // Each emission first re-runs the visibility check, which loads both adapters from a
        // blocking query. The emitted list then overwrites the album adapter. These observers are
        // tied to the fragment, not to viewLifecycleOwner.
        viewModel!!.galleryEvents.observe(this, Observer {
            checkAndShowGalleryAlbums()
            logMessage("galleryEvents: ", "events: $it")
            parentGalleryadapter!!.updateData(it)
        })
        viewModel!!.galleryVideos.observe(this, Observer {
            checkAndShowGalleryAlbums()
            logMessage("GalleryFragment: ", "VIDEOS: $it")
            galleryVideosAdapter!!.setGalleryVideos(it)
        })

    }

    /**
     * Makes the same two visibility decisions as fillPage, and also toggles the video title and
     * its spacing layout. It is called from the LiveData observers after every emission.
     */
    fun checkAndShowGalleryAlbums() {
        if (getInitialVideoList().isEmpty()) {
            viewFile!!.findViewById<TextView>(R.id.fragment_studio_gallery_view_videos_textView).visibility =
                    View.GONE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility =
                    View.GONE
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout_space).visibility =
                    View.GONE
        } else {
            logMessage(
                    "checkAndShowGalleryAlbums",
                    "if ${getInitialDataList()} ${getInitialVideoList()}"
            )
            // fillPage, and this check, hid the strip, its title and its spacing when the first
            // fetch had not yet stored any video
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout).visibility =
                    View.VISIBLE
            viewFile!!.findViewById<TextView>(R.id.fragment_studio_gallery_view_videos_textView).visibility =
                    View.VISIBLE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility =
                    View.VISIBLE
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout_space).visibility =
                    View.VISIBLE
        }

        if (getInitialDataList().isEmpty() && getInitialVideoList().isEmpty()) {
            logMessage(
                    "checkAndShowGalleryAlbums",
                    "if ${getInitialDataList()} ${getInitialVideoList()}"
            )
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility =
                    View.VISIBLE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility =
                    View.GONE
        } else {
            logMessage(
                    "checkAndShowGalleryAlbums",
                    " else ${getInitialDataList()} ${getInitialVideoList()}"
            )
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility =
                    View.GONE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility =
                    View.VISIBLE
        }
        // Unlike fillPage, both adapters are refreshed and the dots rebuilt whichever branch ran,
        // including when the warning layout is shown.
        parentGalleryadapter!!.updateData(getInitialDataList())
        galleryVideosAdapter!!.setGalleryVideos(getInitialVideoList())
        setSilderIndicator()
    }

    fun checkForUpdates() {
        lastUpdatedAt = PrefsHelper.getString2(mContext!!, "GLastUpdatedAt", "0")!!
        isApiCalled = PrefsHelper.getBoolean(mContext!!, "isApicalled", false)
        fillPage()
        logMessage("checkForUpdates", isApiCalled.toString())
        // Stamp "0" with the flag false gives a full load with the dialog. Stamp "0" with the flag
        // true, after a failure, sends the same "0" request silently. Any other stamp, such as
        // "12345", sends a silent incremental request from that value.
        if ((lastUpdatedAt == "0" && !isApiCalled)) {
            logMessage("checkForUpdates", "inside else")
            callApiForGallery("0", true)
        } else {
            logMessage("checkForUpdates", "inside if")
            callApiForGallery(lastUpdatedAt, false)
        }
    }

    fun callApiForGallery(lastUpdatedAt: String, showDialog: Boolean) {
        val params = HashMap<String, String>()
        // "type" is "2" in every request from here. Request code 1 is what onSuccess and onFailure
        // match on, and the fetching_images text appears only when showDialog is true.
        params["type"] = "2"
        params[RequestKeys.lastUpdatedAtValue] = lastUpdatedAt
        val apiRequestManager = ApiRequestManager(mContext!!)
        apiRequestManager.request(
            "pellevia-events/index",
            params, HomeGalleryListModel::class.java, this, 1,
            resources.getString(R.string.fetching_images), showDialog
        )
    }

    suspend fun insertGalleryData(){}


    /**
     * Adds up imageSize over every stored album image; sizes 200, 300 and 500 give 1000. The
     * worker is queued only for a positive total that AppUtils.hasEnoughExternalStorage accepts.
     * No images or all-zero sizes queue nothing.
     */
    suspend fun downloadGalleryAlbumCoverImages() {
        try {
            var totalImagesSize: Long = 0
            pelleviaDao?.findAllAlbumImages()!!.forEach {
                totalImagesSize += it.imageSize
                logMessage("GalleryFragment: ", "downloadGalleryAlbumCoverImages() ${it.imageId} : ${it.image} : ${it.imageExtension}")
            }
            if (totalImagesSize > 0 && AppUtils.hasEnoughExternalStorage(mContext!!, totalImagesSize)) {
                val downLoadGalleryCoverImagesWorker = OneTimeWorkRequest.Builder(DownloadGalleryCoverImagesWorker::class.java)
                        .build()
                // getInstance() without arguments returns the default WorkManager instance; the
                // request has no constraints or input data.
                WorkManager.getInstance().enqueue(downLoadGalleryCoverImagesWorker)
            }
        } catch (e: NullPointerException) {
            // dao or context not available yet: nothing to download
        }
    }

    /**
     * Runs the DAO query directly on the calling thread. For each image of the album, it builds
     * the file name from image plus image_extension in the main folder. Files that do not exist
     * are skipped. For an existing file it deletes the canonical path and, if the file is still
     * there, calls Context.deleteFile with the bare name.
     */
    fun deleteAlbumImagesFromLocalStorage(albumId: Int) {
        for (albumImage in pelleviaDao!!.getAlbumImages(albumId)) {
            val fileName = albumImage.image + albumImage.image_extension
            val folderPath = "${context?.getExternalFilesDir(null)?.toString()}" + "/" + context?.getString(R.string.main_folder_name)
            val mFile = File(folderPath, fileName)
            if (mFile.exists()) {
                mFile.canonicalFile.delete()
                if (mFile.exists()) {
                    context?.deleteFile(mFile.name)
                }
            }
        }
    }

    /**
     * One-time cleanup guarded by "isRemoveGalleryAlbumImages". The flag is set after the pass
     * even when no images were stored, so later views skip it.
     */
    fun deleteGalleryAlbumImages2() {
        if (!PrefsHelper.getBoolean(mContext!!, "isRemoveGalleryAlbumImages", false)) {
            // The list is read once before the loop, so every stored file is visited even though
            // the four tables are emptied inside it.
            val albumImagesList = runBlocking { pelleviaDao!!.findAllAlbumImages() }
            if (albumImagesList.isNotEmpty()) {
                for (albumImage in albumImagesList) {
                    logMessage("MainActivity: ", "AI deleteGalleryAlbumImages2(): ${albumImage.image}")
                    val fRoot = File("${mContext!!.getExternalFilesDir(null)?.toString()}" + "/" + getString(R.string.main_folder_name))
                    val mFile = File(fRoot, albumImage.image + albumImage.imageExtension)

                    // Deletion is tried up to three ways: the plain path, then the canonical path,
                    // then Context.deleteFile by name.
                    val deleteOriginal = mFile.delete()
                    if (deleteOriginal) {
                        logMessage("MainActivity :", "AI deleteGalleryAlbumImages2(): ${albumImage.image} original deleted")
                    }
                    if (mFile.exists()) {
                        mFile.canonicalFile.delete()
                        if (mFile.exists()) {
                            mContext!!.deleteFile(mFile.name)
                        }
                    }
                    runBlocking { pelleviaDao!!.deleteAlbumImages() }
                    runBlocking { pelleviaDao!!.deleteGalleryAlbums() }
                    runBlocking { pelleviaDao!!.deleteGalleryEvents() }
                    runBlocking { pelleviaDao!!.deleteGalleryVideos() }
                }
            }
            PrefsHelper.putBoolean(mContext!!, "isRemoveGalleryAlbumImages", true)
        }
    }

    fun moveToScroll() {
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        val lm = videosRecyclerView!!.layoutManager as LinearLayoutManager
        // The target is one past the last visible item: with item 3 the last visible, the scroll
        // aims at 4 and snaps it to the start edge.
        smoothScroller.targetPosition = lm.findLastVisibleItemPosition() + 1
        linearLayoutManager!!.startSmoothScroll(smoothScroller)
    }

    /**
     * Reads the bitmap from the disk cache. If the read throws IllegalStateException, it decrypts
     * the stored file, replaces the cache entry and reads again.
     */
    fun getDecryptedImageBitmap(imageUrl: String): Bitmap {
        try {
            return imageCache!!.getBitmapFromDiskCache(imageUrl)
        } catch (e: IllegalStateException) {
            logMessage("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")
            // Prefers the full-size file in the main folder and falls back to the same name under
            // its thumb subfolder.
            val decryptedFilePath = if (File(mContext!!.getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUrl").exists()) {
                File(mContext!!.getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUrl")
            } else {
                File(mContext!!.getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/thumb/$imageUrl")
            }
            val decryptedImageBitmaps = EncryptAndDecryptFiles.decodeEncryptedFile(decryptedFilePath, mContext!!)
            // Any old entry is removed before the decrypted bitmap is stored under the same key.
            imageCache?.remove(imageUrl)
            imageCache?.putBitmap(imageUrl, decryptedImageBitmaps)
            return try {
                imageCache!!.getBitmapFromDiskCache(imageUrl)
            } catch (e: IllegalStateException) {
                // If the second read also fails, a blank 10x10 ARGB_8888 bitmap is returned, so
                // callers always get a non-null Bitmap.
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }
    }

    /**
     * One dot per stored video, created only for two or more videos; the container is emptied
     * first, so repeated calls do not pile up dots. With 3 videos: three dots, and the first
     * marked selected.
     */
    fun setSilderIndicator() {
        val dotscount = getInitialVideoList().size
        val dots = arrayOfNulls<ImageView>(dotscount)
        logMessage("dotscount", dotscount.toString())
        viewFile!!.findViewById<LinearLayout>(R.id.videosSliderDots).removeAllViews()
        if (dotscount > 1) {
            for (i in 0 until dotscount) {
                try {
                    logMessage("dotscount", "$dotscount -- $i")
                    dots[i] = ImageView(mContext)
                    dots[i]!!.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.unselected_dots))
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(50, 0, 50, 0)
                    logMessage("setImageDrawable", dots[i].toString())
                    viewFile!!.findViewById<LinearLayout>(R.id.videosSliderDots).addView(dots[i])
                } catch (e: Exception) {
                    logMessage("setImageDrawable", dots.size.toString())
                    // Any failure stops adding dots. Later slots stay null, and onPageSelected
                    // skips them through ?.
                    break
                }
            }
        }
        try {
            dots[0]!!.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.selected_dots))
        } catch (e: Exception) {
            // fewer than two videos: no dots were created
        }
        // The page listener from the previous call is removed before a new one is added.
        videosPageListener?.let { videosViewPager!!.removeOnPageChangeListener(it) }
        videosPageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // the listener uses the dots array built by this call
                for (i in 0 until dotscount) {
                    dots[i]?.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.unselected_dots))
                }
                // With 3 dots and page 2 selected, dots 0 and 1 are reset and dot 2 is marked;
                // getOrNull ignores a page with no matching dot.
                dots.getOrNull(position)?.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.selected_dots))
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }
        videosViewPager!!.addOnPageChangeListener(videosPageListener!!)
    }

    var imageCache: DiskImageCache? = null
    /**
     * Operation codes passed as the first argument to CacheAsyncTask.
     */
    private val MESSAGE_INIT_DISK_CACHE = 1
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    inner class CacheAsyncTask : AsyncTask<Any, Void, Void?>() {
        override fun doInBackground(vararg params: Any): Void? {
            // The first argument picks the cache operation. Any code outside the four is ignored,
            // and the task always returns null.
            when (params[0] as Int) {
                MESSAGE_CLEAR -> {
                    imageCache?.clear()
                }
                MESSAGE_INIT_DISK_CACHE -> {
                    imageCache?.initDiskCache()
                }
                MESSAGE_FLUSH -> {
                    imageCache?.flush()
                }
                MESSAGE_CLOSE -> imageCache?.close()
            }
            return null
        }
    }

    var mHandler: Handler? = null

    /**
     * Kept so that setSilderIndicator can detach the previous listener, whose dots array belongs
     * to an older call.
     */
    private var videosPageListener: ViewPager.OnPageChangeListener? = null

    fun getInitialDataList(): List<GalleryParentCatagoryAlbumList> {
        // Blocks the caller until the DAO returns; a single refresh runs this several times.
        return runBlocking { pelleviaDao!!.getGalleryEventAlbumList() }
    }
    fun getInitialVideoList(): List<GalleryVideos> {
        return runBlocking {
            pelleviaDao!!.getGalleryVideos()
        }
    }

    /**
     * Two integer divisions by 1024 truncate: 5,242,880 gives 5,120 and then 5, while 1,048,575
     * gives 1,023 and then 0.
     */
    fun calculateAlbumSize(totalImages: Long): Int {
        val oneKB = 1024//bytes
        return (((totalImages / oneKB) / oneKB)).toInt()
    }

}
