/*
 * Shows one album's images from the Room database in a RecyclerView and keeps their temporary
 * download URLs fresh. The layout depends on album_moved_status: zero gives a swipeable vertical
 * list with a first-run tutorial, and any other value gives a three-column grid. Both layouts feed
 * the adapter from a PagedList LiveData. URL refresh is a chain: setPages splits the album's
 * refreshable image ids into pages of ten in hashMap and resets page to 1. getTemporaryUrlFromApi
 * sends the current page, and onSuccess stores the results and advances page until no page is
 * left. The chain starts from refreshImageUrl (guarded by isCallTemporaryUrl) and again on every
 * reconnect seen by listenNetworkState.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2 as DownloadRequest
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ImageUrlRefresher
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter2 as PDSelectImagesAdapter
import com.pellevia.photoalbum.pelleviaUser.startup.PDImagesViewModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkStateLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.showcase.ShowcaseBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.recycler.RecyclerClickSupport
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment

import kotlinx.android.synthetic.main.fragment_selected_album.view.*
import kotlinx.coroutines.runBlocking
import kotlin.properties.Delegates

class SelectedAlbumFragment : Fragment(),ImageUrlRefresher, ApiResponseListener, ProgressListener {
    /**
     * Page number to the images in that page, rebuilt by each setPages call; must be non-null
     * before getTemporaryUrlFromApi runs.
     */
    var hashMap:HashMap<Int,ArrayList<PreDesignedAlbumImages>>? = null
    var imageIdList:ArrayList<PreDesignedAlbumImages>? = null
    var mContext: Context? = null
    var view1: View? = null
    var albumId: Int? = null
    var albumName: String? = null
    var dbHelper: DatabaseHelper? = null
    var actions = false
    var secondActions = false
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums? = null
    var album_moved_status: Int? = null
    var viewSingleAlbumActivityModelList: ArrayList<ViewSingleAlbumActivityModel>? = null
    var showCaseView: Int = 0
    var isAbleToDownload: Boolean? = null
    var isPartiallyDownload: Boolean? = null
    var pdImagesAdapter: PDSelectImagesAdapter? = null
    var pelleviaDao: AlbumDao? = null
    var viewModel: PDImagesViewModel? = null
    var isNetworkAvailable : Boolean? = null
    var isShowSnackbar : Boolean = false
    var currentViewHolder : RecyclerView.ViewHolder? = null
    var imageView1 : ImageView? = null
    private lateinit var scaleGestureDetector:ScaleGestureDetector

    /**
     * The setter pushes each new count to the host activity's counter view; the initial value 1
     * does not run the callback.
     */
    var totalImages:Int by Delegates.observable(1) { _, _, newValue ->
        mEditPredesignedAlbumActivity?.getCountTextView()?.text = newValue.toString()
    }

    /**
     * Page of hashMap to send next; shared by setPages (resets to 1), getTemporaryUrlFromApi
     * (reads) and onSuccess (advances).
     */
    var page:Int = 1

    /**
     * Guard for refreshImageUrl: cleared when a refresh starts and set again only by onFailure or
     * onNetworkFailure, so after a fully successful chain later refreshImageUrl calls do nothing.
     */
    var isCallTemporaryUrl = true

    /**
     * Only installed in list mode (album_moved_status 0); the grid gets no swipe handling.
     */
    private fun setSwipe() {
        // Swipe left on an item rejects it, swipe right puts it back on the wait list
        ItemTouchHelper(SelectedTopTouchCallback(this, ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT))
            .attachToRecyclerView(view1!!.fragment_selected_album_recyclerView)
        ItemTouchHelper(BottomTouchCallback(this, ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.RIGHT))
            .attachToRecyclerView(view1!!.fragment_selected_album_recyclerView)
    }
    fun displayTuto() {
        // Chains a left-swipe demo and a right-swipe demo on R.id.swipable, each delayed 1000 ms
        // and skippable, then a non-skippable highlight step on R.id.swipable1.
        val showcaseBuilder = ShowcaseBuilder.create(activity!!)
        showcaseBuilder.setContent(R.layout.tuto_showcase_tuto_sample, getString(R.string.swipe_left_to_reject), getString(R.string.swipe_right_wait_image))
        showcaseBuilder.setCancelable(true)
        showcaseBuilder
            .target(R.id.swipable)
            .swipeLeft()
            .apply {
                setDelay(1000)
                setSkippable(true)
            }
            .done()
            .apply { setDisplay(R.id.display) }
            .target(R.id.swipable)
            .next()
            .apply { setDisplay(R.id.drawer_layout, null) }
            .target(R.id.swipable)
            .swipeRight()
            .apply {
                setDelay(1000)
                setSkippable(true)
            }
            .done()
            .target(R.id.swipable1)
            .highlight()
            .apply { setSkippable(false) }
                .done()
                .target(R.id.nav_album)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the later mContext!! uses, so every method here assumes the fragment has been
        // attached.
        this.mContext = context
    }

    /**
     * Rebuilds viewSingleAlbumActivityModelList from scratch on each call; an empty cursor gives
     * an empty list, not null.
     */
    fun getModelList(): ArrayList<ViewSingleAlbumActivityModel>? {
        val databaseHelper = DatabaseHelper(mContext!!)
        viewSingleAlbumActivityModelList = ArrayList()
        val imagesInfoCursor = databaseHelper.getCompletedPAlbumImages(albumId!!)
        AppUtils.logMessage("SelectedAlbumFragment:", DatabaseUtils.dumpCursorToString(imagesInfoCursor))
        if (imagesInfoCursor!!.moveToFirst()) {
            do {
                viewSingleAlbumActivityModelList?.add(
                    ViewSingleAlbumActivityModel(
                        albumName!!,
                        imagesInfoCursor.getString(imagesInfoCursor.getColumnIndex("p_image")),
                        databaseHelper.getPImageExtension(imagesInfoCursor.getInt(imagesInfoCursor.getColumnIndex("p_image_id"))),
                        imagesInfoCursor.getInt(imagesInfoCursor.getColumnIndex("p_image_id"))
                    )
                )
            } while (imagesInfoCursor.moveToNext())
        }
        imagesInfoCursor.close()
        return viewSingleAlbumActivityModelList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays; it is set on the activity's window, so it outlasts this fragment.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        view1 = inflater.inflate(R.layout.fragment_selected_album, container, false)
        // Bundle getInt and getBoolean return 0 and false for missing keys, so a missing
        // album_moved_status selects the list layout.
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        this.album_moved_status = arguments!!.getInt("album_moved_status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")

        this.showCaseView = PrefsHelper.getInt(mContext!!, "intro_showcaseview_in_select_album_fragment")
        // The tutorial runs only once, and only for list-mode albums: the preference is set to 1
        // right after it is shown, while the help icon below can replay it at any time.
        if (showCaseView == 0) {
            if (this.album_moved_status == 0) {
                displayTuto()
                PrefsHelper.putInt(
                    mContext!!,
                    "intro_showcaseview_in_select_album_fragment",
                    1
                )
            }
        }
        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).photoDao()
        mEditPredesignedAlbumActivity = activity as EditPredesignedAlbums

        totalImages = runBlocking { pelleviaDao!!.getImages(albumId!!) }.size
        mEditPredesignedAlbumActivity?.getCountTextView()?.text = totalImages.toString()


        isNetworkAvailable = ConnectivityChecker.isNetworkAvailable(mContext!!)
        val mDisplayMetrics = mContext!!.resources.displayMetrics
        // Screen height in dp, passed to the adapter; for example 1920 px at density 3 gives 640
        // dp.
        val dpHeight = mDisplayMetrics.heightPixels / mDisplayMetrics.density

        val dpWidth = mDisplayMetrics.widthPixels / mDisplayMetrics.density
        val width = Math.round(dpWidth * mDisplayMetrics.density)

        val imageList = runBlocking { pelleviaDao!!.getImages(albumId!!) }

        // The adapter exists only when the album has images; otherwise it stays null, the
        // no-images view is shown, and the later submitList calls do nothing through the safe
        // call.
        if (!imageList.isEmpty()) {
            pdImagesAdapter =
                PDSelectImagesAdapter(
                    mContext!!,
                    this@SelectedAlbumFragment,
                    isAbleToDownload!!,
                    isPartiallyDownload!!,
                    isNetworkAvailable!!,
                    album_moved_status!!,
                    dpHeight
                )
        }
        else
            showNoImagesView()


        viewModel = ViewModelProviders.of(this).get(PDImagesViewModel::class.java)
        if (album_moved_status != 0) {
            view1!!.fragment_selected_album_recyclerView.layoutManager = GridLayoutManager(mContext, 3)

            view1!!.fragment_selected_album_recyclerView?.adapter = pdImagesAdapter

            // Each new PagedList from the view model replaces the adapter's list, scoped to the
            // view's lifecycle.
            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 1).observe(viewLifecycleOwner, Observer<PagedList<PreDesignedAlbumImages>> {
                pdImagesAdapter?.submitList(it)
            })

        } else {
            view1!!.fragment_selected_album_recyclerView.layoutManager = LinearLayoutManager(mContext)
            view1!!.fragment_selected_album_recyclerView.itemAnimator = DefaultItemAnimator()
            view1!!.fragment_selected_album_recyclerView?.adapter = pdImagesAdapter

            setSwipe()

            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 1).observe(viewLifecycleOwner, Observer<PagedList<PreDesignedAlbumImages>> {
                pdImagesAdapter?.submitList(it)
            })

        }

        RecyclerClickSupport.addTo(view1!!.fragment_selected_album_recyclerView).setItemClickListener(object : RecyclerClickSupport.ItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView,
                                       position: Int, v: View) {
                AppUtils.logMessage("ITEM CLICK", "Item single clicked " + position)
            }

            // A double tap opens the zoom dialog for the tapped holder's image; showZoomDialog
            // ignores images that are not yet downloaded.
            override fun onItemDoubleClicked(recyclerView: RecyclerView,
                                             position: Int, v: View) {

                val viewHolder = view1!!.fragment_selected_album_recyclerView.getChildViewHolder(v) as PDSelectImagesAdapter.ViewHolder
                showZoomDialog(viewHolder.getPreDesignedImage()!!, viewHolder.isDownloaded())

            }
        })


        mEditPredesignedAlbumActivity?.getHelpImageView()!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                displayTuto()
            }
        })

        listenNetworkState()
        return view1
    }

    /**
     * Sends the images of hashMap[page] as {"image_ids":[{"id":…, "type":5}, …]} to "albums/image"
     * with tag 1. The reply is parsed as RefreshImageUrl and arrives in onSuccess or onFailure. A
     * missing or empty page sends nothing, which is how the chain started by onSuccess ends.
     */
    fun getTemporaryUrlFromApi(){

        val imageIdsArray = JsonArray()
        val userData = JsonObject()

        if(hashMap!!.containsKey(page)){
            val pageImages = hashMap!![page]
            if(!pageImages!!.isEmpty()) {
                for (image in pageImages!!) {
                    val myCustomObject = JsonObject()
                    myCustomObject.addProperty("id", image.pdAlbumImagesId)
                    myCustomObject.addProperty("type", 5)
                    imageIdsArray.add(myCustomObject)

                }
                userData.add("image_ids", imageIdsArray)
                JsonRequestManager(mContext!!).request(
                    "albums/image",
                    userData,
                    com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl::class.java,
                    this,
                    1,
                    false
                )
            }
        }
    }

    override fun invalidateDataSource(){

        AppUtils.logMessage("WaitedAlbumFragment: ", "invalidateDataSource()")

    }

    fun listenNetworkState(){
        NetworkStateLiveData(activity!!.applicationContext).observe(viewLifecycleOwner,
            object : Observer<ConnectionModel> {
                // Each connectivity change is forwarded to the adapter. On a connected state the
                // pages are rebuilt from the database and the refresh restarts at page 1, whatever
                // isCallTemporaryUrl holds.
                override fun onChanged(connectionModel: ConnectionModel) {
                    pdImagesAdapter?.setConnected(connectionModel.isConnected)
                    if(connectionModel.isConnected){
                        // The "Back to online" snackbar appears only after a disconnected state
                        // was seen first.
                        if(isShowSnackbar){
                            isShowSnackbar = false
                            AppUtils.showSnackbar(mContext!!,"Back to online")
                        }
                        setPages()
                        getTemporaryUrlFromApi()
                    }
                    else
                        isShowSnackbar = true
                }
            })

    }

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {}

    override fun onSuccess(tag: Int, result: Any) {
        val getImageUrlResponse = result as RefreshImageUrl

        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")

        // Each returned image is handled on its own: success stores original_url and type as the
        // temporary URL, and any other status marks the image as failed.
        for(image in getImageUrlResponse.data.images)
        {

            AppUtils.logMessage("USER_ALBUMS :", " " + image.id + " " + image.type + " " + image.status + " " + image.detail.original_url)

            if(image.status == "success"){

                runBlocking { pelleviaDao!!.updateImageTemporaryUrl(image.id, image.detail.original_url, image.type) }

                // When downloading is allowed, the stored row is reloaded and a download is queued
                // for its image name plus extension, reporting progress to this fragment's
                // setPercent.
                if(isAbleToDownload!!){
                    val pdAlbumEntity = runBlocking { pelleviaDao!!.getDownloadImage(image.id) }
                    val downloadTask = DownloadTask(this)
                    val downloadTaskRequest = DownloadRequest(pdAlbumEntity?.pdAlbumImagesImage + pdAlbumEntity?.pdAlbumImagesExtension, 5, mContext!!, downloadTask)
                    DownloadManager.getInstance()?.execute(downloadTaskRequest)
                }
            }
            else{
                runBlocking { pelleviaDao!!.updateImageFailedStatus(image.id) }
            }
        }

        // Moving to the next page and requesting it at once keeps one request in flight. With 25
        // ids, pages 1, 2 and 3 are sent in turn; after page 3, page becomes 4, which is not in
        // hashMap, so nothing is sent.
        page += 1
        getTemporaryUrlFromApi()
    }

    /**
     * The chain stops at the failing page and the guard is reopened, so the next refreshImageUrl
     * starts over from page 1.
     */
    override fun onFailure(tag: Int, error: Any) {
        AppUtils.logMessage("SelectedAlbumFragment: ", "onFailure: $error")
        isCallTemporaryUrl = true
    }

    override fun onNetworkFailure(tag: Int) {
        isCallTemporaryUrl = true
    }

    override fun refreshImageUrl() {

        // Only the first call refreshes the URLs
        if (isCallTemporaryUrl) {
            isCallTemporaryUrl = false
            setPages()
            getTemporaryUrlFromApi()
        }
    }

    // Splits the image ids into pages of ten, keyed from page 1
    fun setPages(){

        // Reloads the ids still needing a URL refresh, so each call reflects the database's
        // current state.
        imageIdList = runBlocking { pelleviaDao!!.getImageIDToRefreshURL(albumId!!) } as ArrayList<PreDesignedAlbumImages>
        hashMap = HashMap()
        var i = 0
        page = 1

        while (true){
            var arrayList = ArrayList<PreDesignedAlbumImages>()
            // Takes up to ten items; running past the end throws IndexOutOfBoundsException, which
            // ends this page early.
            for(j in 1..10){
                try {
                    arrayList.add(imageIdList!![i])
                    i++
                }
                catch (e: IndexOutOfBoundsException){

                    break
                }
            }

            hashMap!![page] = arrayList
            page += 1
            // Trace with 25 ids: pages 1 and 2 get ten each, page 3 gets five and i reaches 25, so
            // the loop stops. Exactly ten ids give one full page and no empty one. No ids give a
            // single empty page 1, which getTemporaryUrlFromApi skips.
            if(imageIdList!!.size <= i)
                break
        }

        // The loop leaves page one past the last filled page, so it is reset for
        // getTemporaryUrlFromApi.
        page =1

        for((k,v) in hashMap!!){

            for(image in v){
                AppUtils.logMessage("WaitedAlbumFragment: ", "map: $k : ${image.pdAlbumImagesId}")
            }
        }
    }

    /**
     * Rechecks the database instead of the adapter. It only ever hides the list and shows the
     * message, and never switches them back.
     */
    override fun showNoImagesView() {
        if (runBlocking { pelleviaDao!!.getImages(albumId!!) }.isEmpty()) {
            view1!!.fragment_selected_album_no_images_textview.visibility = View.VISIBLE
            view1!!.fragment_selected_album_recyclerView.visibility = View.GONE
        }
    }

    fun showZoomDialog(preDesignedAlbumImages: PreDesignedAlbumImages, isDownloaded: Boolean){
        // Nothing opens for images not yet downloaded.
        if(isDownloaded) {
            PDImageInZoomViewDialogFragment().apply {
                setImageInBitmap(preDesignedAlbumImages, isDownloaded)
            }.show(fragmentManager!!, "image")
        }
    }

    override fun imageClickListener(photoUrl: String){

    }

}
