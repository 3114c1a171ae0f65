/*
 * Shows the images of one predesigned album from a paged Room query, either as a swipeable
 * single-column list or as a three-column grid, and refreshes their image URLs from the server.
 * onCreateView reads the fragment arguments, counts the images, builds the adapter, observes the
 * paged list and starts watching network state. Every reconnect, and the first refreshImageUrl
 * call, runs setPages to cut the album's images into pages of ten and then starts a request chain.
 * Each page is posted by getTemporaryUrlFromApi, and onSuccess updates or deletes rows, may queue
 * downloads, and moves to the next page. The shared fields hashMap, page and isCallTemporaryUrl
 * hold the chain's state, so setPages must run before the first getTemporaryUrlFromApi.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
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
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ImageUrlRefresher
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel.PDImageResponse
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel
import com.pellevia.photoalbum.pelleviaUser.preDesignedPaging.PDImageStore
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter3 as PDWaitImagesAdapter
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
import com.pellevia.photoalbum.pelleviaUser.utils.recycler.RecyclerClickSupport
import com.pellevia.photoalbum.pelleviaUser.utils.showcase.ShowcaseBuilder
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment
import kotlinx.android.synthetic.main.fragment_waited_album.view.*
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking

/**
 * The fragment passes itself as the listener for URL refreshes, for API responses and for download
 * progress, so those callbacks arrive on the methods below.
 */
class WaitedAlbumFragment : Fragment(), ImageUrlRefresher, ApiResponseListener, ProgressListener {

    var pdImagesAdapter: PDWaitImagesAdapter? = null
    var dbHelper: DatabaseHelper? = null
    /**
     * Holds the root view inflated in onCreateView, and every view lookup goes through it with !!,
     * so those methods only work once onCreateView has run.
     */
    var view1: View? = null
    /**
     * Set in onAttach and dereferenced with !! throughout, so calls made before attachment fail.
     */
    var mContext: Context? = null
    var albumId: Int? = null
    var album_moved_status: Int? = null
    var albumName:String? = null
    var isAbleToDownload:Boolean? = null
    var isPartiallyDownload:Boolean? = null
    var showCaseView = 0
    var actions: Boolean = false
    var secondActions: Boolean = false
    var apiCallForJson: JsonRequestManager? = null
    var currentViewHolder: RecyclerView.ViewHolder? = null
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums? = null

    var viewSingleAlbumActivityModelList: ArrayList<ViewSingleAlbumActivityModel>? = null

    var pelleviaDao: AlbumDao? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Reads and writes go through WaitedAlbumCountDelegate. onCreateView assigns it the size of
     * the first blocking image query.
     */
    var totalImages: Int by WaitedAlbumCountDelegate(1, this)
    var isShowSnackbar: Boolean = false
    /**
     * Maps a page number, starting at 1, to at most ten images. setPages builds it and
     * getTemporaryUrlFromApi reads it. It stays null until setPages first runs.
     */
    var hashMap: HashMap<Int, ArrayList<PreDesignedAlbumImages>>? = null
    /**
     * Index of the page that the next URL request sends. setPages resets it to 1 and onSuccess
     * increments it.
     */
    var page = 1
    var imageIdList: ArrayList<PreDesignedAlbumImages>? = null
    var viewModel: PDImagesViewModel? = null
    var isNetworkAvailable: Boolean? = null
    /**
     * Lets refreshImageUrl start a chain only while true. It is cleared when a chain starts and
     * set again by onFailure or onNetworkFailure.
     */
    var isCallTemporaryUrl:Boolean = true

    private fun setSwipe() {

        // Two helpers are attached to the same RecyclerView, one built with LEFT and one with
        // RIGHT. Both get ACTION_STATE_IDLE (0) as their first flag argument. This is only called
        // for the list layout (album_moved_status == 0).
        var mSimpleItemTouchCallback: ItemTouchHelper.SimpleCallback = SimpleItemTopTouchCallback(
            this,
            ItemTouchHelper.ACTION_STATE_IDLE,
            ItemTouchHelper.LEFT
        )
        var touchHelper = ItemTouchHelper(mSimpleItemTouchCallback)
        touchHelper.attachToRecyclerView(view1!!.fragment_waited_album_recyclerView)

        var mSimpleItemBottomTouchCallback: ItemTouchHelper.SimpleCallback =
            WaitedBottomTouchCallback(
                this,
                ItemTouchHelper.ACTION_STATE_IDLE,
                ItemTouchHelper.RIGHT
            )
        var touchHelper1 = ItemTouchHelper(mSimpleItemBottomTouchCallback)
        touchHelper1.attachToRecyclerView(view1!!.fragment_waited_album_recyclerView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE stops the window content from showing in screenshots and on non-secure
        // displays.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        view1 = inflater.inflate(R.layout.fragment_waited_album, container, false)
        // Bundle getInt and getBoolean return 0 or false when a key is missing, so an absent
        // album_moved_status behaves like 0.
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        album_moved_status = arguments!!.getInt("album_moved_status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")
        AppUtils.logMessage("WaitedAlbumFragment: ", "isAbleToDownload: " + isAbleToDownload)
        AppUtils.logMessage("WaitedAlbumFragment: ", "onCreateView() " + "isAbleToDownload:" + isAbleToDownload + " :: isPartiallyDownload:" + isPartiallyDownload)

        // The tutorial is shown at most once per stored preference value, and only for the list
        // layout. The flag is written as soon as displayTuto has queued it.
        showCaseView = PrefsHelper.getInt(mContext!!, "intro_showcaseview_in_wait_album_fragment")
        if (showCaseView == 0 && album_moved_status == 0) {
            displayTuto()
            PrefsHelper.putInt(mContext!!, "intro_showcaseview_in_wait_album_fragment", 1)
        }
        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).photoDao()
        apiCallForJson = JsonRequestManager(mContext!!)
        lifecycleOwner = this
        mEditPredesignedAlbumActivity = (activity as EditPredesignedAlbums)
        // runBlocking holds the calling thread until the query finishes. Here that is the main
        // thread, during view creation.
        totalImages = runBlocking { loadWaitedAlbumImages1() }.size
        AppUtils.logMessage("WaitedAlbumFragment: ", "totalImages: " + totalImages)
        if (mEditPredesignedAlbumActivity != null && mEditPredesignedAlbumActivity!!.countTextView != null)
            mEditPredesignedAlbumActivity!!.countTextView!!.text = "" + totalImages

        isNetworkAvailable = ConnectivityChecker.isNetworkAvailable(mContext!!)
        val displayMetrics = mContext!!.resources.displayMetrics
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        Math.round(dpWidth * displayMetrics.density)

        // The adapter is created only when this query returns rows. Otherwise pdImagesAdapter
        // stays null, the RecyclerView gets a null adapter, and the later ?. calls on it do
        // nothing.
        if (!runBlocking { loadWaitedAlbumImages2() }.isEmpty()) {
            pdImagesAdapter = PDWaitImagesAdapter(
                mContext!!,
                this,
                isAbleToDownload!!,
                isPartiallyDownload!!,
                isNetworkAvailable!!,
                album_moved_status!!,
                dpHeight.toFloat()
            )
        } else
            showNoImagesView()


        viewModel = ViewModelProviders.of(this)[PDImagesViewModel::class.java]
        // Status 0 gives a vertical list with swipe handling. Any other value gives a three-column
        // grid without swipes. Both observe the same paged query for this album and pass each new
        // PagedList to the adapter.
        if (album_moved_status == 0) {
            view1!!.fragment_waited_album_recyclerView.layoutManager = LinearLayoutManager(mContext)
            view1!!.fragment_waited_album_recyclerView.itemAnimator = DefaultItemAnimator()
            view1!!.fragment_waited_album_recyclerView?.adapter = pdImagesAdapter

            setSwipe()
            // Observing with viewLifecycleOwner drops this observer when the view is destroyed, so
            // a recreated view does not collect duplicate observers.
            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 0).observe(viewLifecycleOwner, object : Observer<PagedList<PreDesignedAlbumImages>> {
                override fun onChanged(dataList: PagedList<PreDesignedAlbumImages>) {
                    pdImagesAdapter?.submitList(dataList)
                }
            })
        } else {
            view1!!.fragment_waited_album_recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            view1!!.fragment_waited_album_recyclerView?.adapter = pdImagesAdapter
            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 0).observe(viewLifecycleOwner, object : Observer<PagedList<PreDesignedAlbumImages>> {
                override fun onChanged(dataList: PagedList<PreDesignedAlbumImages>) {
                    pdImagesAdapter?.submitList(dataList)
                }
            })
        }
        // A single tap is only logged. A double tap reads the tapped holder's item and its
        // isOriginal flag, and passes both to showZoomDialog.
        RecyclerClickSupport.from(view1!!.fragment_waited_album_recyclerView)
            .setOnItemClickListener(object : RecyclerClickSupport.ItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    AppUtils.logMessage("ITEM CLICK", "Item single clicked " + position)
                }

                override fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    AppUtils.logMessage("ITEM CLICK", "Item double clicked " + position)
                    val holder = view1!!.fragment_waited_album_recyclerView.getChildViewHolder(v) as PDWaitImagesAdapter.ViewHolder
                    showZoomDialog(holder.getItem()!!, holder.isOriginal())
                }
            })
        listenNetworkState()
        return view1
    }

    @SuppressLint("ResourceType")
    fun displayTuto() {
        // The tutorial steps are chained in order: a skippable swipe-left demo on R.id.swipable, a
        // next step, a skippable swipe-right demo, a non-skippable highlight of R.id.swipable1,
        // and finally R.id.item_parent_rv.
        val builder = ShowcaseBuilder.create(activity!!)
        builder.setContent(R.layout.tuto_showcase_tuto_sample, getString(R.string.swipe_left_reject), getString(R.string.swipe_right_select))
        builder.setCancelable(true)
        val picker1 = builder.target(R.id.swipable).swipeLeft()
        picker1.setDelay(1000)
        picker1.setSkippable(true)
        val step1 = picker1.done()
        step1.setDisplay(R.id.display)
        val step2 = step1.target(R.id.swipable).next()
        step2.setDisplay(R.id.drawer_layout, null)
        val picker2 = step2.target(R.id.swipable).swipeRight()
        picker2.setDelay(1000)
        picker2.setSkippable(true)
        val picker3 = picker2.done().target(R.id.swipable1).highlight()
        picker3.setSkippable(false)
        picker3.done().target(R.id.item_parent_rv)
    }

    fun listenNetworkState() {
        // Observed with the view's lifecycle as owner, so callbacks stop when the view is destroyed. On every
        // reconnect the pages are rebuilt from page 1 and the URL refresh chain starts again.
        NetworkStateLiveData(activity!!.applicationContext).observe(viewLifecycleOwner, object : Observer<ConnectionModel> {
            override fun onChanged(it: ConnectionModel) {
                // The adapter is told the connection state before anything else, so item rendering
                // can follow it.
                pdImagesAdapter?.setConnected(it.isConnected)
                if (it.isConnected) {
                    // The "Back to online" snackbar appears only after a disconnect event set
                    // isShowSnackbar. A first event that is already connected shows nothing.
                    if (isShowSnackbar) {
                        isShowSnackbar = false
                        AppUtils.showSnackbar(mContext!!, "Back to online")
                    }
                    setPages()
                    getTemporaryUrlFromApi()
                } else {
                    isShowSnackbar = true
                }
            }
        })
    }

    /**
     * The no-images text replaces the list only when a second query also comes back empty. Nothing
     * here turns the list back on.
     */
    override fun showNoImagesView() {
        if (runBlocking { checkNoImagesAlbumImages() }.isEmpty()) {
            view1!!.fragment_waited_album_no_images_textview.visibility = View.VISIBLE
            view1!!.fragment_waited_album_recyclerView.visibility = View.GONE
        }
    }

    fun setPdImagesInConst() {
        // Reads the rows whose update status is 0 into the shared PDImageStore list. The list is
        // cleared first, so an empty cursor leaves the store empty.
        val cursor = dbHelper?.getPAlbumImagesByUpdateStatus(albumId!!, 0)!!

        PDImageStore.getImages().clear()
        AppUtils.logMessage("WaitedAlbumFragment: ", "setPdImagesInConst() " + DatabaseUtils.dumpCursorToString(cursor))
        if (cursor.getCount() != 0) {
            cursor!!.moveToFirst()
            do {
                // Each row becomes one PDImageResponse.Image, with arguments in this order: album
                // id, image id, image name, extension and original URL.
                PDImageStore.getImages().add(PDImageResponse.Image(cursor!!.getInt(cursor!!.getColumnIndex("p_album_id")), cursor!!.getInt(cursor!!.getColumnIndex("p_image_id")), cursor!!.getString(cursor!!.getColumnIndex("p_image")), cursor!!.getString(cursor!!.getColumnIndex("p_image_extension")), cursor!!.getString(cursor!!.getColumnIndex("original_url"))))
            } while (cursor!!.moveToNext())
        }
        cursor.close()

        AppUtils.logMessage("WaitedAlbumFragment: ", "setPdImagesInConst() " + PDImageStore.getImages().toString())
    }

    fun getModelList(): ArrayList<ViewSingleAlbumActivityModel>?
    {
        // Uses its own DatabaseHelper rather than dbHelper. Each call replaces
        // viewSingleAlbumActivityModelList with a newly built list.
        val local = DatabaseHelper(mContext!!)
        viewSingleAlbumActivityModelList = ArrayList()
        val listOfData = local.getPendingPAlbumImages(albumId!!)

        var dump = DatabaseUtils.dumpCursorToString(listOfData)
        AppUtils.logMessage("WaitAlbumFragment:", dump)
        // An empty cursor skips the loop and returns an empty list. Each row's extension comes
        // from a separate getPImageExtension lookup by image id.
        if (listOfData.moveToFirst()) {
            do {
                if (viewSingleAlbumActivityModelList != null)
                    viewSingleAlbumActivityModelList!!.add(
                        ViewSingleAlbumActivityModel(
                            "Sample", listOfData!!.getString(listOfData.getColumnIndex("p_image")),
                            local.getPImageExtension(listOfData!!.getInt(listOfData!!.getColumnIndex("p_image_id"))),
                            listOfData.getInt(listOfData.getColumnIndex("p_image_id"))
                        ))
            } while (listOfData.moveToNext())
        }
        listOfData.close()
        return viewSingleAlbumActivityModelList
    }

    fun showZoomDialog(preDesignedAlbumImages: PreDesignedAlbumImages, downloadStatus: Boolean) {
        // The zoom dialog opens only when the item is marked original and has a non-empty original
        // URL. Otherwise the double tap has no visible effect.
        if (downloadStatus && preDesignedAlbumImages.pdAlbumImagesOriginalUrl != null && preDesignedAlbumImages.pdAlbumImagesOriginalUrl!!.isNotEmpty()) {
            val addCartDialogFragment = PDImageInZoomViewDialogFragment()
            addCartDialogFragment.setImageInBitmap(preDesignedAlbumImages, downloadStatus)
            addCartDialogFragment.show(fragmentManager!!, "image")
        }
    }

    override fun refreshImageUrl() {
        AppUtils.logMessage("WaitedAlbumFragment: ", "refreshImageUrl()")
        // The refresh runs once for this fragment instance, or again after a request fails. Reconnect
        // events go through listenNetworkState instead and are not limited by the flag.
        if(isCallTemporaryUrl) {
            AppUtils.logMessage("WaitedAlbumFragment: ", "refreshImageUrl() if")
            isCallTemporaryUrl = false
            setPages()
            getTemporaryUrlFromApi()
        }
        else
        {
            AppUtils.logMessage("WaitedAlbumFragment: ", "refreshImageUrl() if else")
        }
    }

    /**
     * Only logs. The paged data source is not invalidated from here.
     */
    override fun invalidateDataSource() {
        AppUtils.logMessage("WaitedAlbumFragment: ", "invalidateDataSource()")
    }

    fun getTemporaryUrlFromApi() {
        val m = JsonObject()
        val array = JsonArray()
        // A page that is missing or empty sends no request, and that is what ends the chain. With
        // 23 images, pages 1, 2 and 3 hold 10, 10 and 3 images, and page 4 is absent.
        if (hashMap!!.containsKey(page) && hashMap!!.get(page)!!.isNotEmpty()) {
            for (image in hashMap!!.get(page)!!) {
                val json = JsonObject()
                json.addProperty("id", image.pdAlbumImagesId)
                // The body sent is {"image_ids":[{"id":<image id>,"type":5},...]}, with one entry
                // per image on the current page. A new JsonRequestManager is made for each
                // request, with request code 1.
                json.addProperty("type", 5)
                array.add(json)
            }
            m.add("image_ids", array)
            JsonRequestManager(mContext!!).request("albums/image", m, RefreshImageUrl::class.java, this, 1, false)
        }
    }


    override fun onSuccess(requestCode: Int, response: Any) {
        // The response is cast to RefreshImageUrl without checking requestCode. This listener only
        // issues requests with code 1.
        val refreshImageUrl = response as RefreshImageUrl
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")

        for (imageData in refreshImageUrl.data.images) {
            AppUtils.logMessage("USER_ALBUMS :", " " + imageData.id + " " + imageData.type + " " + imageData.status + " " + imageData.detail.original_url)
            // An image reported as "success" has its stored URLs updated. If the album may be
            // downloaded, a DownloadTask2 is also queued for the file name built from the image
            // name plus its extension. Any other status deletes the image from the local database.
            if (imageData.status == "success") {
                runBlocking { updateImageUrls(imageData) }
                if(isAbleToDownload!!)
                {
                    var findImage = runBlocking { findImage(imageData) }
                    val downloadTask = DownloadTask2(findImage?.pdAlbumImagesImage + findImage?.pdAlbumImagesExtension, 5, mContext!!, DownloadTask(this))
                    DownloadManager.getInstance()?.execute(downloadTask)
                }
            } else {
                runBlocking { deleteImage(imageData) }
            }
        }
        // page advances on success only; a failed request ends the chain at that page and lets
        // refreshImageUrl start it again.
        page++
        getTemporaryUrlFromApi()
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // Re-arms refreshImageUrl. Its next call runs setPages, which resets page to 1, so the
        // chain restarts from the first page rather than from the page that failed.
        isCallTemporaryUrl = true
    }

    override fun onNetworkFailure(requestCode: Int) {
        isCallTemporaryUrl = true
    }

    // Splits the album's images into pages of ten, keyed by page number starting at 1
    fun setPages() {
        // Trace for 23 images. Page 1 takes indices 0 to 9 and page 2 takes 10 to 19. Page 3 takes
        // 20 to 22, then index 23 throws and ends the inner loop. Page becomes 4, 23 <= 23 resets
        // it to 1, and the outer loop stops.
        imageIdList = runBlocking { PagesLoader(this@WaitedAlbumFragment).load() } as ArrayList<PreDesignedAlbumImages>
        hashMap = HashMap()
        page = 1
        var listIndex = 0
        // An empty album still stores page 1 with an empty list, which getTemporaryUrlFromApi
        // skips. With exactly 20 images the loop stops after page 2, so no empty page 3 is stored.
        while (true) {
            val list = ArrayList<PreDesignedAlbumImages>()
            // Running past the end of imageIdList throws IndexOutOfBoundsException, and that
            // exception is what ends a short last page.
            for (index in 1..10) {
                try {
                    list.add(imageIdList!!.get(listIndex))
                    listIndex++;
                } catch (e: IndexOutOfBoundsException) {
                    break
                }
            }
            hashMap!!.put(page, list)
            page++
            if (imageIdList!!.size <= listIndex) {
                page = 1
                break
            }
        }
        for (eachMap in hashMap!!) {
            for (eachList in eachMap.value) {
                AppUtils.logMessage("WaitedAlbumFragment: ", "map: " + eachMap.key + " : " + eachList.pdAlbumImagesId)
            }
        }
    }

    override fun imageClickListener(photoUrl: String) {
    }

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {

    }

}
