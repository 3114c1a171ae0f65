/*
 * Shows an album's rejected images, read through the Room DAO, and keeps their image URLs current.
 * onCreateView reads the fragment arguments and counts the rejected images. It builds an
 * AlbumAdapter and feeds it paged lists from PDImagesViewModel, as a swipeable list when
 * album_moved_status is 0 and as a three-column grid otherwise. Each reconnect and each allowed
 * refreshImageUrl call runs setPages, which splits the images into pages of ten, and then
 * getTemporaryUrlFromApi, which sends one page. onSuccess stores the returned URLs, may queue
 * downloads and requests the next page, so the chain runs until a page number has no entry.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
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
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter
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
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking

class RejectedAlbumFragment : Fragment(), ImageUrlRefresher, ApiResponseListener, ProgressListener {

    /**
     * Set in onCreateView by casting the host activity; used for the count label and the help
     * icon.
     */
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums? = null
    var albumId: Int? = null
    var viewSingleAlbumActivityModelList: ArrayList<ViewSingleAlbumActivityModel>? = null
    var albumName: String? = null
    /**
     * 0 selects the swipeable list and allows the tutorial; any other value selects the grid
     * without swipes.
     */
    var album_moved_status: Int? = null
    var viewModel: PDImagesViewModel? = null
    var view1: View? = null
    var mContext: Context? = null
    var dbHelper: DatabaseHelper? = null
    var pelleviaDao: AlbumDao? = null
    /**
     * isAbleToDownload also decides whether onSuccess queues downloads; both flags are handed to
     * AlbumAdapter.
     */
    var isAbleToDownload: Boolean? = null
    var isPartiallyDownload: Boolean? = null
    var pdImagesAdapter: AlbumAdapter? = null
    var actions = false
    var showCaseView: Int = 0
    /**
     * Only a snapshot taken at creation for the adapter; later changes reach it through
     * setConnected.
     */
    var isNetworkAvailable: Boolean? = null
    /**
     * Set while offline so "Back to online" shows once on the next connected event.
     */
    var isShowSnackbar = false
    var adapter: Int = 0
    var secondActions = false

    var currentViewHolder: RecyclerView.ViewHolder? = null
    var imageIdList: ArrayList<PreDesignedAlbumImages>? = null
    /**
     * Page number to up to ten images, rebuilt from scratch by every setPages call.
     */
    var hashMap: HashMap<Int, ArrayList<PreDesignedAlbumImages>>? = null
    /**
     * Delegated property, so every read and write goes through RejectedAlbumCountObserver.
     */
    var totalImages:Int by RejectedAlbumCountObserver(1, this)
    /**
     * 1-based page that getTemporaryUrlFromApi sends next; setPages resets it and onSuccess
     * advances it.
     */
    var page = 1
    /**
     * Gate for refreshImageUrl: cleared when a round starts, set again by onFailure and
     * onNetworkFailure.
     */
    var isCallTemporaryUrl = true
    /**
     * Replaces the field with a fresh list built from DatabaseHelper rows, looking up each row's
     * extension by its p_image_id.
     */
    fun getModelList(): ArrayList<ViewSingleAlbumActivityModel>? {
        val mDatabaseHelper = DatabaseHelper(mContext!!)
        viewSingleAlbumActivityModelList = ArrayList()
        val cursor = mDatabaseHelper.getSignedPAlbumImages(
            albumId!!
        )
        // Logging only; moveToFirst below repositions the cursor wherever the dump left it.
        val dump = DatabaseUtils.dumpCursorToString(cursor)
        AppUtils.logMessage(
            "RejectedAlbumFragment:",
            dump
        )
        // On an empty cursor moveToFirst is false, so an empty but non-null list is returned.
        if (cursor!!.moveToFirst()) {
            do {
                viewSingleAlbumActivityModelList?.add(
                    ViewSingleAlbumActivityModel(
                        "Sample",
                        cursor.getString(cursor.getColumnIndex("p_image")),
                        mDatabaseHelper.getPImageExtension(
                            cursor.getInt(
                                cursor.getColumnIndex("p_image_id")
                            )
                        ),
                        cursor.getInt(cursor.getColumnIndex("p_image_id"))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return viewSingleAlbumActivityModelList
    }

    /**
     * Queues a swipe-left demo and a swipe-right demo on R.id.swipable, then a highlight of
     * R.id.swipable1.
     */
    fun displayTuto() {
        ShowcaseBuilder.create(activity!!).setContent(R.layout.tuto_showcase_tuto_sample,
            getString(R.string.swipe_left_select_image),
            getString(R.string.swipe_right_wait_image)
        ).setCancelable(true).target(R.id.swipable)
            .swipeLeft().setDelay(1000).setAnimated(true)
            .done()
            .setDisplay(R.id.display)
            .target(R.id.swipable)
            .next().setDisplay(R.id.drawer_layout, null)
            .target(R.id.swipable)
            .swipeRight().setDelay(1000).setAnimated(true)
            .done()
            .target(R.id.swipable1)
            .highlight().setAnimated(false)
            .done().target(R.id.cosmos)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Secure flag on the host window blocks screenshots while these images are shown.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        view1 = inflater.inflate(
            R.layout.fragment_rejected_album, container, false
        )
        // arguments!! throws if the fragment was created without a bundle; a missing int key reads
        // as 0.
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        album_moved_status = arguments!!.getInt("album_moved_status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")
        //check the value of show case in shared pref
        showCaseView = PrefsHelper.getInt(mContext!!, "intro_showcaseview_in_reject_album_fragment")
        // The pref is written as 1 right after, so the automatic tutorial appears once, and only
        // in list mode.
        if (showCaseView == 0 && album_moved_status == 0) {
            displayTuto()
            PrefsHelper.putInt(mContext!!, "intro_showcaseview_in_reject_album_fragment", 1)
        }
        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).photoDao()
        // Throws ClassCastException if hosted by any other activity.
        mEditPredesignedAlbumActivity = activity as EditPredesignedAlbums
        // runBlocking waits on the DAO query on the calling thread; only the list size is kept.
        totalImages = runBlocking {
            pelleviaDao!!.getRejectedAlbumImages(albumId!!)
        }.size
        mEditPredesignedAlbumActivity?.countTextView?.text = totalImages.toString()
        isNetworkAvailable = ConnectivityChecker.isNetworkAvailable(mContext!!)
        // Example: 1920 px tall at density 3.0 gives dpHeight 640, which the adapter receives.
        val displayMetrics = mContext!!.resources.displayMetrics
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        // Round trip back to pixels, e.g. 1080 / 3.0 = 360 dp, then 360 × 3.0 = 1080.
        val widthInPixels = Math.round(dpWidth * displayMetrics.density)
        // With no rejected images the adapter stays null, every pdImagesAdapter?. call is skipped
        // and the empty-state view is shown.
        if (runBlocking{pelleviaDao!!.getRejectedAlbumImages(albumId!!)}.isNotEmpty()) {

            pdImagesAdapter =
                AlbumAdapter(mContext!!, this@RejectedAlbumFragment,
                    isAbleToDownload!!, isPartiallyDownload!!, isNetworkAvailable!!, album_moved_status!!, dpHeight)
        } else {
            showNoImagesView()
        }

        // Scoped to this fragment, so the view model lives as long as the fragment.
        viewModel =
            ViewModelProviders.of(this).get(PDImagesViewModel::class.java)
        if (album_moved_status == 0) {
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(mContext)
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).itemAnimator =
                DefaultItemAnimator()

            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView)?.adapter = pdImagesAdapter

            // Both branches observe the same paged query with 2 and pass each new list to the
            // adapter. The observer is tied to this fragment's view lifecycle.
            viewModel!!.pdImages(pelleviaDao!!,albumId!!, 2)
                .observe(viewLifecycleOwner, Observer<androidx.paging.PagedList<PreDesignedAlbumImages>> { pagedList ->
                    pdImagesAdapter?.submitList(pagedList)
                })
            // Swipe actions exist only in list mode.
            setSwipe()
        } else {
            // Grid mode has no item animator and no swipe helpers.
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).layoutManager =
                GridLayoutManager(mContext, 3)
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView)?.adapter = pdImagesAdapter

            viewModel!!.pdImages(pelleviaDao!!,albumId!!,2)
                .observe(viewLifecycleOwner, Observer<androidx.paging.PagedList<PreDesignedAlbumImages>> { pagedList ->
                    pdImagesAdapter?.submitList(pagedList)
                })
        }

        // A single tap only logs; a double tap opens the zoom dialog.
        RecyclerClickSupport
            .attachTo(view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView))
            .setItemClickListener(object : RecyclerClickSupport.ItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    AppUtils.logMessage("ITEM CLICK","Item single clicked $position")
                }

                override fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    val viewHolderItem = view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).findContainingViewHolder(v)
                    // item!! throws if the holder was bound without an item.
                    val myViewHolder: AlbumAdapter.AlbumViewHolder = viewHolderItem as AlbumAdapter.AlbumViewHolder
                    showZoomDialog(myViewHolder.item!!, myViewHolder.isDownloaded)
                }
            })
        // The help icon replays the tutorial regardless of mode or the stored pref.
        mEditPredesignedAlbumActivity?.helpImageView!!.setOnClickListener {
            displayTuto()
        }
        // Registered after the adapter exists so setConnected reaches it.
        listenNetworkState()
        return view1
    }

    /**
     * Only logs; no data source is invalidated here.
     */
    override fun invalidateDataSource() {
        AppUtils.logMessage(
            "WaitedAlbumFragment: ",
            "invalidateDataSource()"
        )
    }
    fun showZoomDialog(preDesignedAlbumImages: PreDesignedAlbumImages, isDownloaded: Boolean) {

                // Images not yet downloaded do not open on double tap.
                if(isDownloaded) {
                    val fragment = PDImageInZoomViewDialogFragment()
                    fragment.setImageInBitmap(preDesignedAlbumImages, isDownloaded)
                    fragment.show(fragmentManager!!, "image")
                }
    }

    /**
     * Attaches two separate ItemTouchHelpers: a left swipe selects the image, a right swipe puts
     * it back on the wait list.
     */
    private fun setSwipe() {
        // Two helpers on one RecyclerView, each handling one swipe direction with its own
        // callback.
        ItemTouchHelper(RejectedTopTouchCallback(this, ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT))
            .attachToRecyclerView(view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView))
        ItemTouchHelper(SimpleItemBottomTouchCallback(this, ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.RIGHT))
            .attachToRecyclerView(view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView))
    }

    fun listenNetworkState() {
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed.
        val connectionLiveData = NetworkStateLiveData(activity!!.applicationContext)
        connectionLiveData.observe(
            viewLifecycleOwner,
            object : Observer<ConnectionModel> {
                override fun onChanged(connection: ConnectionModel) {
                    pdImagesAdapter?.setConnected(connection.isConnected)
                    if (connection.isConnected) {
                        if (isShowSnackbar){
                            isShowSnackbar = false
                            AppUtils.showSnackbar(mContext!!, "Back to online")
                        }
                        // A connected event restarts paging from page 1 without checking or
                        // changing isCallTemporaryUrl.
                        setPages()
                        getTemporaryUrlFromApi()
                    } else {
                        isShowSnackbar = true
                    }
                }
            })
    }


    /**
     * Sends the current page as {"id", "type": 5} entries under "image_ids" with request code 1. A
     * missing or empty page sends nothing, which ends the chain. hashMap!! throws if setPages has
     * not run.
     */
    fun getTemporaryUrlFromApi() {
        val imageIds = JsonArray()
        val parameter = JsonObject()
        if (hashMap!!.containsKey(page)) {
            if (hashMap!![page]!!.isNotEmpty()) {
                for (obj in hashMap!![page]!!) {
                    val inner: JsonObject = JsonObject()
                    inner.addProperty("id", obj.pdAlbumImagesId)
                    inner.addProperty("type", 5)
                    imageIds.add(inner)
                }
                parameter.add("image_ids", imageIds)
                JsonRequestManager(mContext!!).request(
                    "albums/image",
                    parameter,
                    RefreshImageUrl::class.java, this, 1, false
                )
            }
        }
    }

    /**
     * Re-queries the DAO and only hides the list when it is empty; it never makes the list visible
     * again.
     */
    override fun showNoImagesView() {
        if (runBlocking {
                pelleviaDao!!.getRejectedAlbumImages(albumId!!)
            }.isEmpty()) {
            view1!!.findViewById<TextView>(R.id.fragment_rejected_album_no_images_textview).visibility =
                View.VISIBLE
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).visibility =
                View.GONE
        }
    }

    /**
     * Example: 23 images make pages 1–3 holding 10, 10 and 3. After the third success page becomes
     * 4, which has no key, so nothing more is sent.
     */
    override fun onSuccess(requestCode: Int, response: Any) {

        val refreshImageUrlResponse = response as RefreshImageUrl
        AppUtils.logMessage(
            "DownloadImagesActivity :",
            "inside onSuccess 1"
        )
        for (image: Image in refreshImageUrlResponse.data.images) {
            AppUtils.logMessage(
                "USER_ALBUMS :",
                " ${image.id}" + " ${image.type}" + " ${image.status}" + " ${image.detail.original_url}"
            )
            // Only successful entries get their stored URL replaced and, if allowed, a download.
            if (image.status == "success") {
                runBlocking {
                    pelleviaDao!!.updatePdImageUrl(image.detail.original_url, image.id)
                }
                if (isAbleToDownload!!) {
                    val preDesignedAlbumImages = runBlocking {
                        pelleviaDao?.getDownloadedPDAlbumImage(image.id)
                    }
                    val downloadTask = DownloadTask(this@RejectedAlbumFragment)
                    // The file name is the stored image name followed by its extension, with type
                    // 5 and this fragment's DownloadTask.
                    val downloadRequest = DownloadRequest(preDesignedAlbumImages?.pdAlbumImagesImage + preDesignedAlbumImages?.pdAlbumImagesExtension, 5, mContext!!, downloadTask)
                    val instance = DownloadManager.getInstance()
                    instance?.execute(downloadRequest)
                }
            } else {
                runBlocking {
                    val image2 = pelleviaDao?.getDownloadedPDAlbumImage(image.id)
                }
            }
        }
        // Advances only after a success; a failure leaves page where it was.
        page++
        getTemporaryUrlFromApi()
    }

    /**
     * Failures only reopen the gate; paging resumes on the next refreshImageUrl or reconnect from
     * page 1.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        isCallTemporaryUrl = true
    }

    override fun onNetworkFailure(requestCode: Int) {
        isCallTemporaryUrl = true
    }


    /**
     * The flag allows this to run once per fragment instance, or again after a request fails.
     * Other later refresh requests are ignored even if the first round is still in progress.
     */
    override fun refreshImageUrl() {
        if(isCallTemporaryUrl) {
            isCallTemporaryUrl = false
            setPages()
            getTemporaryUrlFromApi()
        }
    }

    /**
     * as ArrayList throws ClassCastException if the DAO returns null or another List type.
     */
    fun setPages() {
        imageIdList =
            runBlocking {
                pelleviaDao?.getRejectedAlbumImages(albumId
                    ?: 0)
            } as ArrayList<PreDesignedAlbumImages>
        hashMap = HashMap()
        page = 1
        // group the images into pages of up to ten, keyed by page number
        var i1 = 0
        // Example with 23 items: page 1 takes indexes 0–9 and page 2 takes 10–19. Page 3 takes
        // 20–22, then index 23 throws and ends the inner loop; 23 <= 23 stops. With exactly 20
        // items no empty third page is made. With none, page 1 maps to an empty list.
        while (true) {
            val obj: ArrayList<PreDesignedAlbumImages> = ArrayList()
            for (i in 1..10) {
                try {
                    obj.add(imageIdList!![i1])
                    i1++
                } catch (e: IndexOutOfBoundsException) {
                    break
                }
            }
            hashMap!![page] = obj
            page++
            if (imageIdList!!.size <= i1) {
                break
            }
        }

        // The loop leaves page one past the last page, so it is reset before requests start.
        page = 1
        // Logging only; the map is not changed here.
        for ((key, value) in hashMap!!) {
            for (itemValue in value) {

                AppUtils.logMessage(
                    "WaitedAlbumFragment: ",
                    "map: $key : ${itemValue.pdAlbumImagesId}"
                )
            }
        }
    }

    /**
     * Required by the listener interface; clicks on an image URL are ignored.
     */
    override fun imageClickListener(photoUrl: String) {

    }

    /**
     * Download progress callbacks are accepted and ignored.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {

    }
}
