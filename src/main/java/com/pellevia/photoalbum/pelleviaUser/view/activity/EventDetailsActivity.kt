/*
 * Shows one stored event as a toolbar cover image above tabbed pages, and keeps its local records
 * in step with the server. onCreate reads the event row from DatabaseHelper, then
 * checkInternetConnection picks a path. When the stored last-updated value is 0 it calls the API
 * directly; otherwise it shows the pager at once and a WorkManager chain refreshes the details and
 * then the missing images. Offline, the pager opens only if invitations or albums are already
 * stored. API results go through onSuccess, which checks free storage, syncs the JSON through
 * EventRepository and may launch DownloadImagesActivity, whose result starts the background chain
 * again; the disk image cache is shared by the cover loader and CacheAsyncTask across the
 * activity's lifecycle.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateEventDetailsWorker
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.PhotoFileCleaner
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.DeleteEventListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.io.File

/**
 * Acts as the ApiResponseListener for the update request built in callApiForEventsDetails, and as
 * the DeleteEventListener through deleteEvent.
 */
class EventDetailsActivity : AppCompatActivity(), ApiResponseListener,
    DeleteEventListener {

    var events_viewPager: ViewPager? = null
    var tabLayout: TabLayout? = null
    /**
     * The four MESSAGE codes select which disk cache operation CacheAsyncTask runs; they must stay
     * distinct because doInBackground matches on them in a single when.
     */
    private var MESSAGE_CLEAR = 0;
    private val MESSAGE_INIT_DISK_CACHE = 1;
    private val MESSAGE_FLUSH = 2;
    private val MESSAGE_CLOSE = 3;
    /**
     * Shared by getDecryptedImageBitmap, which reads and fills it, and by CacheAsyncTask, which
     * initialises, flushes, clears and closes it.
     */
    var imageCache: DiskImageCache? = null
    var pelleviaDao: AlbumDao? = null
    var adapter: EventsAdapter? = null
    var eventId: Int? = null
    /**
     * Read once in onCreate; a value of 0 sends checkInternetConnection to a direct API call
     * instead of the background workers.
     */
    var lastUpdatedAt: Int? = null
    var passCode: Int? = null
    var eventUrl: String? = null
    var eventRandomId: String? = null
    /**
     * Filled by getEventDetails; types 2 and 3 hide the delete icon and make the share icon share
     * the app rather than the event.
     */
    var eventType: Int? = null
    var eventName: String? = null
    var deleteIconImageView: ImageView? = null
    var dbHelper: DatabaseHelper? = null
    var projectFolder: File? = null
    /**
     * Copied into the image worker's "storage" input each time a chain is built, so a change made
     * by the update worker's observer only affects chains started later, for example after Retry
     * in the storage dialog.
     */
    var insufficientStorage: Boolean = true
    /**
     * Tab index requested through the intent; 0 lets viewPager choose the first tab that has
     * content.
     */
    var pagePosition: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_event_details)
        tabLayout = findViewById(R.id.activity_events_tabLayout)
        events_viewPager = findViewById(R.id.activity_events_view_pager)
        setSupportActionBar(findViewById(R.id.activity_event_details_toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        dbHelper = DatabaseHelper(this)
        pelleviaDao = PelleviaDB.setAppContext(this).photoDao()
        // Building the cache object does no disk work here; the initialise request queued on the
        // next line does that off the main thread.
        imageCache = DiskImageCache(DiskImageCache.DiskImageCacheBuilder(this, ".images/ed"));

        // AsyncTask.execute queues tasks on a serial executor, so this initialisation runs before
        // any later flush, clear or close request from the lifecycle methods.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);

        // With no "eventId" extra, the event with id 1 is loaded.
        eventId = intent.getIntExtra("eventId", 1)
        pagePosition = intent.getIntExtra("position", 0)
        deleteIconImageView = findViewById(R.id.activity_event_delete_icon)
        AppUtils.logMessage("setCoverImageInToolbar : ", eventId.toString())
        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))
        setCoverImageInToolbar()
        // Read before checkInternetConnection, which decides between the API and the background
        // workers from this value.
        lastUpdatedAt = dbHelper?.getEventLastUpdatedAt(eventId!!)
        AppUtils.logMessage("EventDetailsActivity : ", "inside onCreate lastUpdatedAt: $lastUpdatedAt")
        // Must run before the title is set and before eventType is tested below, because it fills
        // eventName, eventType and the sharing fields from the database row.
        getEventDetails()
        val title: TextView = findViewById(R.id.activity_event_toolbar_title)
        title.text = eventName
        checkInternetConnection()
        AppUtils.logMessage("EventDetailsActivity-eventType", eventType.toString())
        if (eventType!! == 3 || eventType!! == 2) {
            deleteIconImageView!!.visibility = View.GONE
        }
        val shareIconImageView: ImageView = findViewById(R.id.activity_event_share_icon)
        shareIconImageView.setOnClickListener {
            if (eventType!! == 3 || eventType!! == 2) {
                ShareHelper.shareApp(this,this)
                deleteIconImageView!!.visibility = View.GONE
            } else {
                shareEvent()

            }
        }
        // Logged-in users whose event still has pending P albums see a different warning text;
        // both messages lead to the same deleteEvent call.
        deleteIconImageView!!.setOnClickListener {
            if (PrefsHelper.getPreference(this, "isUserLogin", false)) {
                if (dbHelper!!.hasPAlbumsForEvent(eventId!!)) {
                    AppUtils.logMessage("getPredesignedAlbumExistsOrNot", eventId.toString())
                    showDeleteDialog(resources.getString(R.string.are_you_sure_want_to_delete_if_predesign_pending))
                } else {
                    AppUtils.logMessage("getPredesignedAlbumExistsOrNot1", eventId.toString())
                    showDeleteDialog(resources.getString(R.string.are_you_sure_want_to_delete))
                }
            } else {
                showDeleteDialog(resources.getString(R.string.are_you_sure_want_to_delete))
            }
        }
    }

    /**
     * Shows the stored cover image in the collapsing header, but only when its file exists under
     * the main folder; otherwise the header keeps its layout default.
     */
    fun setCoverImageInToolbar() {
        setSupportActionBar(findViewById(R.id.activity_event_details_toolbar))
        val actionbar = supportActionBar!!
        actionbar.setDisplayHomeAsUpEnabled(true)
        val coverImage = dbHelper?.getEventCoverImage(eventId!!)
        val coverImageFile = File(
            getExternalFilesDir(null)?.toString(),
            "${getString(R.string.main_folder_name)}/$coverImage"
        )
        if (coverImageFile.exists()) {
            val backdrop: ImageView = findViewById(R.id.htab_header)
            var bitmap: Bitmap? = null
            // The cover file name doubles as the disk cache key, so a cached decrypted bitmap is
            // used before the encrypted file is read again.
            bitmap = getDecryptedImageBitmap(coverImage!!)
            backdrop.setImageBitmap(bitmap)
        }
    }


    /**
     * Copies the event's columns into fields; if the cursor holds several rows, the last row's
     * values win, and an empty cursor leaves the fields unchanged.
     */
    fun getEventDetails() {
        val eventDetailsCursor = dbHelper!!.getEventRecordById(eventId!!)
        AppUtils.logMessage("EventDetailsActivity: ", "getEventRandomUrl($eventId) : ${eventDetailsCursor.count}")
        if (eventDetailsCursor.count > 0) {
            eventDetailsCursor.moveToFirst()
            do {
                eventRandomId = eventDetailsCursor.getString(eventDetailsCursor.getColumnIndex("random_id"))
                passCode = eventDetailsCursor.getInt(eventDetailsCursor.getColumnIndex("passcode"))
                eventUrl = eventDetailsCursor.getString(eventDetailsCursor.getColumnIndex("url"))
                eventType = eventDetailsCursor.getInt(eventDetailsCursor.getColumnIndex("event_type"))
                eventName = eventDetailsCursor.getString(eventDetailsCursor.getColumnIndex("event_name"))

            } while (eventDetailsCursor.moveToNext())
        }
        try {
            eventDetailsCursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the values loaded by getEventDetails to ShareHelper; it relies on getEventDetails
     * having filled them first.
     */
    fun shareEvent() {

        ShareHelper.shareEventAlbum(this, this, eventRandomId!!, passCode!!, eventUrl!!, eventId!!)

    }


    /**
     * With a network and a last-updated value other than 0, the pager is shown and the worker
     * chain starts. Stored content keeps the value read in onCreate, while no content re-reads the
     * value from the database. With a value of 0 the API is called with a loading indicator.
     * Offline, stored invitations or albums open the pager, and anything else shows the offline
     * dialog.
     */
    fun checkInternetConnection() {
        if (ConnectivityChecker.isNetworkAvailable(this)) {

            if (lastUpdatedAt == null || lastUpdatedAt != 0) {
                if (lastUpdatedAt == null || lastUpdatedAt != 0) {
                    val hasContent = dbHelper?.hasEventContent(eventId!!)!!
                    if (hasContent) {
                        callBackgroundTask(lastUpdatedAt!!)
                        return
                    }
                }

                if (lastUpdatedAt == null || lastUpdatedAt != 0) {
                    val hasContent = dbHelper?.hasEventContent(eventId!!)!!
                    if (!hasContent) {
                        val timeStamp = dbHelper?.getEventLastUpdatedAt(eventId!!)!!
                        callBackgroundTask(timeStamp)
                        return
                    }
                }
                callBackgroundTask(lastUpdatedAt!!)
            } else {
                // Event never synced yet: load it through the API right away
                callApiForEventsDetails(lastUpdatedAt!!, true)
            }
        } else {
            val hasADAlbumOrInv = dbHelper?.hasInvitationOrAlbum(eventId!!)!!
            if (hasADAlbumOrInv)
                viewPager()
            else
                showNetworkError()
        }
    }

    /**
     * Shows the pager from stored data first, so the user sees content while the workers update it
     * in the background.
     */
    fun callBackgroundTask(timeStamp: Int) {
        viewPager()
        startWorkerForGetUpdatedEvents(timeStamp)
    }




    /**
     * Builds a two-step WorkManager chain for this event and observes both steps with this
     * activity as lifecycle owner, so the observers stop when the activity is destroyed.
     */
    fun startWorkerForGetUpdatedEvents(timeStamp: Int) {


        // Both values go in as strings: the event id and the last-updated value under the key from
        // RequestKeys.
        val updateEventDetails = Data.Builder().apply {
            putString("event_id", eventId.toString())
            putString(RequestKeys.instance.lastUpdatedAtValue, timeStamp.toString())
        }.build()

        // Inputs for the image worker: the event id as an int, page_status 1 and the current
        // insufficientStorage flag.
        val downloadCoverImage = Data.Builder().apply {
            putInt("id", eventId!!)
            putInt("page_status", 1)
            putBoolean("storage", insufficientStorage)
        }.build()

        val updateEventWorker = OneTimeWorkRequestBuilder<UpdateEventDetailsWorker>().apply {
            setInputData(updateEventDetails)
        }.build()

        val downloadIncompleteImages =
            OneTimeWorkRequestBuilder<GetUnDownloadedImageUrlworker>().apply {
                setInputData(downloadCoverImage)
                addTag("update_event")
            }.build()

        val workManager = WorkManager.getInstance()

        // Update the event details first, then fetch the images that are still missing
        workManager.beginWith(updateEventWorker).then(downloadIncompleteImages).enqueue()

        workManager.getWorkInfoByIdLiveData(updateEventWorker.id).observe(this, object: Observer<WorkInfo> {
            override fun onChanged(it: WorkInfo) {
                AppUtils.logMessage("EventDetailsActivity 5 ", it.toString())
                it!!.state?.let { workState ->
                    val outputData = it.outputData
                    when (workState) {
                        WorkInfo.State.SUCCEEDED -> {
                            val success = outputData.getInt(
                                "update_event",
                                0
                            )
                            // Output code 4 from the update worker sets insufficientStorage to
                            // false and opens the storage dialog; any other successful result,
                            // including a missing key read as 0, sets it back to true.
                            if (success == 4) {
                                insufficientStorage = false
                                showStorageError()
                                return
                            }else{
                                insufficientStorage = true

                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        })


        workManager.getWorkInfoByIdLiveData(downloadIncompleteImages.id).observe(this, object: Observer<WorkInfo> {
            override fun onChanged(it: WorkInfo) {
                AppUtils.logMessage("EventDetailsActivity 6 ", it.toString())
                it!!.state?.let { workState ->
                    val outputData = it.outputData
                    when (workState) {
                        WorkInfo.State.SUCCEEDED -> {
                            // Code 1 reloads the home, album and video pages through the adapter;
                            // adapter is null-checked because it only exists once viewPager has
                            // run. Codes 2 and 3, and a missing key read as 0, leave the pages as
                            // they are.
                            when (outputData.getInt("update_image", 0)) {
                                1 -> {
                                    AppUtils.logMessage("responSecondWorkManager", outputData.toString())
                                    adapter?.refreshEventHomeFragment()
                                    adapter?.refreshEventAlbumFragment()
                                    adapter?.refreshEventVideoFragment()
                                }
                                2 -> {

                                }
                                3 -> {
                                    AppUtils.logMessage("responSecondWorkManager", "NoUpdattess ")
                                }
                            }
                            return
                        }
                        else -> {

                        }
                    }
                }
            }
        })

    }


    // Runs the disk cache operations off the main thread
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {
        /**
         * Only params[0] is read, and it must be an Int matching one of the MESSAGE codes; an
         * unknown code does nothing.
         */
        override fun doInBackground(vararg params: Any?): Void? {
            when (params[0] as Int) {
                MESSAGE_CLEAR -> imageCache?.clearDiskCache()
                MESSAGE_INIT_DISK_CACHE -> imageCache?.initDiskCache()
                MESSAGE_FLUSH -> imageCache?.flushDiskCache()
                MESSAGE_CLOSE -> imageCache?.closeDiskCache()
            }
            return null
        }
    }

    /**
     * Returns the cached bitmap when the cache can serve it. When the cache throws
     * IllegalStateException, the encrypted file is decrypted, and the full-size path is tried
     * before the thumb folder. The result is then stored under the same key and read back, so the
     * cache also holds it for the next call.
     */
    fun getDecryptedImageBitmap(imageUrl: String): Bitmap {
        return try {
            imageCache!!.getBitmapFromDiskCache(imageUrl)
        } catch (e: IllegalStateException) {
            AppUtils.logMessage("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")
            val photo = if (File(
                    getExternalFilesDir(null)?.toString(),
                    getString(R.string.main_folder_name) + "/" + imageUrl
                ).exists()
            ) {

                File(
                    getExternalFilesDir(null)?.toString(),
                    getString(R.string.main_folder_name) + "/" + imageUrl
                )
            } else {

                File(
                    getExternalFilesDir(null)?.toString(),
                    "${getString(R.string.main_folder_name)}/thumb/" + imageUrl
                )
            }
            val decryptedBitmap =
                EncryptAndDecryptFiles.instance.decodeEncryptedFile(photo, this)
            // Removing the key first means an older entry under the same name is replaced rather
            // than left beside the new one.
            imageCache?.removeFromDiskCache(imageUrl)
            imageCache?.addToDiskCache(imageUrl, decryptedBitmap)
            try {
                imageCache!!.getBitmapFromDiskCache(imageUrl)
            } catch (e1: IllegalStateException) {
                // If the cache still throws, a blank 10 by 10 bitmap is returned, so callers
                // always receive a non-null bitmap.
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }
    }

    private fun deleteOriginalImages(fileName: String) {
        val file = File("${getExternalFilesDir(null)?.toString()}/${getString(R.string.main_folder_name)}", fileName)
        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                deleteFile(file.name)
                AppUtils.logMessage("SettingsFragment completed b:", " : $file original deleted")
            }
        }
    }

    fun goToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("frag", "0")
        startActivity(intent)
        finish()
    }


    /**
     * Only the album and video counts are logged; the tab choice below uses the has-content checks
     * instead.
     */
    private fun viewPager() {

        AppUtils.logMessage("EventDetailActivity :", "eventid: $eventId")
        val albumCount = dbHelper?.getType2AlbumCount(eventId!!)
        val videoCount = dbHelper?.getVideoCount(eventId!!)
        AppUtils.logMessage("EventDetailActivity: ", "$albumCount : $videoCount")

        AppUtils.logMessage("EventDetailsActivityPostion:", pagePosition.toString())
        // Without a requested tab, open the first one that has content
        if (pagePosition == 0) {
            AppUtils.logMessage(
                "EventDetailsActivityPostion1:",
                "${dbHelper!!.hasEventInvitationsOrDurations(eventId!!)} -- ${dbHelper!!.hasAlbumsForEvent(
                    eventId!!
                )} -- ${dbHelper!!.hasVideos(eventId!!)}"
            )
            // Example: with no invitations or durations, no albums and some videos, pagePosition
            // becomes 2. Albums without invitations give 1, and invitations or durations, or no
            // content at all, give 0.
            if (!dbHelper!!.hasEventInvitationsOrDurations(eventId!!)) {
                AppUtils.logMessage(
                    "EventDetailsActivityPostion2:",
                    dbHelper!!.hasEventInvitationsOrDurations(eventId!!).toString()
                )
                if (dbHelper!!.hasAlbumsForEvent(eventId!!)) {
                    pagePosition = 1
                    AppUtils.logMessage(
                        "EventDetailsActivityPostion3:",
                        dbHelper!!.hasAlbumsForEvent(eventId!!).toString()
                    )
                } else {
                    if (dbHelper!!.hasVideos(eventId!!)) {
                        AppUtils.logMessage("EventDetailsActivityPostion3:", dbHelper!!.hasVideos(
                            eventId!!
                        ).toString())
                        pagePosition = 2
                    } else {
                        if (dbHelper!!.hasAlbumsForEvent(eventId!!)) {
                            if (dbHelper!!.hasVideos(eventId!!)) {
                                AppUtils.logMessage("EventDetailsActivityPostion4:", "EventDetailsActivityPostion4")
                                pagePosition = 1

                            } else {
                                pagePosition = 0
                                AppUtils.logMessage("EventDetailsActivityPostion5:", "EventDetailsActivityPostion5")
                            }
                        } else {
                            pagePosition = 0
                            AppUtils.logMessage("EventDetailsActivityPostion5:", "EventDetailsActivityPostion5")
                        }
                    }
                }
            }else{
                pagePosition = 0
                AppUtils.logMessage("EventDetailsActivityPostion6:", "else")
            }
        }



        // A new adapter is created on every call, so a later call replaces the pages built by an
        // earlier one.
        adapter = EventsAdapter(supportFragmentManager, this, eventId!!)

        events_viewPager!!.adapter = adapter

        val tabLayout = findViewById<TabLayout>(R.id.activity_events_tabLayout)
        // The tabs are bound before currentItem is set, so the selected tab follows the chosen
        // page.
        tabLayout.setupWithViewPager(events_viewPager)
        events_viewPager!!.currentItem = pagePosition
        AppUtils.logMessage("EventDetailsActivity :", "inside viewpager 6")
    }


    /**
     * The dialog cannot be cancelled; Retry runs the whole connectivity check again, and Cancel
     * finishes the activity.
     */
    private fun showStorageError() {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download))
        builder.setMessage(getString(R.string.unable_to_download_event_message))
        builder.setCancelable(false)
        builder.setPositiveButton(
            resources.getString(R.string.retry),
            DialogInterface.OnClickListener { dialog, _ ->
                checkInternetConnection()

            }
        )

        builder.setNegativeButton(
            resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                closeActivity()
            }
        )
        builder.show()
    }

    /**
     * Events with content go through DownloadImagesActivity under request code 1, and its result
     * is handled in onActivityResult; events without content show the pager straight away.
     */
    fun downloadUnDownloadedImages() {
        val hasContent = dbHelper?.hasEventContent(eventId!!)!!
        if (hasContent) {
            AppUtils.logMessage("EventDetailsActivity :", "inside viewpager 1")
            val intent = Intent(this, DownloadImagesActivity::class.java)
            intent.putExtra("page_status", 1)
            intent.putExtra("eventId", eventId)
            startActivityForResult(intent, 1)
        } else {
            AppUtils.logMessage("EventDetailsActivity :", "inside viewpager 2")
            viewPager()
        }
    }

    fun closeActivity() {
        finish()
    }

    private fun gotoMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("frag", "2")


        startActivity(intent)
        finish()
    }

    /**
     * Only request code 1 returning RESULT_OK restarts the background chain with the freshly
     * stored last-updated value; any other code or result finishes this screen and opens
     * MainActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppUtils.logMessage("EventDetailsActivity: ", "inside onActivityResult if")
            val timeStamp = dbHelper?.getEventLastUpdatedAt(eventId!!)!!
            callBackgroundTask(timeStamp)
        } else {
            AppUtils.logMessage("EventDetailsActivity: ", "inside onActivityResult if else")
            finish()
            gotoMain()
        }

    }

    /**
     * super.onBackPressed finishes this screen, gotoMain opens MainActivity on its "2" page, and
     * the clear request is queued after any earlier cache tasks.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gotoMain()
        CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    /**
     * Returns true for every menu item, but only the home arrow has an effect, which is opening
     * MainActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id: Int? = item?.itemId
        if (id == android.R.id.home) {
            gotoMain()
        }
        return true

    }


    /**
     * Adds up the original_size of items whose update_status is 1 or 2, counting only album covers
     * and invitation images; durations and videos are read but not counted. For example, two
     * changed covers of 500 and 300 and one changed invitation image of 200 give 1000 to check
     * against free external storage.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        val responseModel = response as AlbumAndVideosResult
        val albumResult = responseModel.data.pellevia_event.data.albums
        val durationResult = responseModel.data.pellevia_event.data.durations
        val invitationResult = responseModel.data.pellevia_event.data.invitation
        val videoResult = responseModel.data.pellevia_event.data.videos
        var totalImageSize: Long = 0
        for (i in albumResult.indices) {
            // An album cover only counts when both the album and its cover have status 1 or 2.
            if (albumResult[i].update_status == 1 || albumResult[i].update_status == 2) {
                if (albumResult[i].data.cover_image.update_status == 1 || albumResult[i].data.cover_image.update_status == 2) {
                    totalImageSize += (albumResult[i].data.cover_image.data.original_size).toLong()
                }
            }
        }

        // Invitation images only count when the invitation itself has status 1 or 2.
        if (invitationResult.update_status == 1 || invitationResult.update_status == 2) {

            for (i in invitationResult.data.album_images.indices) {
                if (invitationResult.data.album_images[i].update_status == 1 || invitationResult.data.album_images[i].update_status == 2) {
                    totalImageSize += (invitationResult.data.album_images[i].data.original_size).toLong()
                }
            }
        }
        if(AppUtils.hasEnoughExternalStorage(this, totalImageSize)) {
            val gson = Gson()
            // The parsed response is serialised back to JSON because
            // EventRepository.syncEventDetails takes a JSON string.
            val json = gson.toJson(response)
            EventRepository.instance.syncEventDetails(json, dbHelper!!, projectFolder!!, this)
            // Runs after the sync, so the content checks inside downloadUnDownloadedImages see the
            // newly stored records.
            downloadUnDownloadedImages()
        }else{
            showStorageError()
        }
    }


    override fun onFailure(requestCode: Int, response: Any) {
        showNetworkError()
    }

    override fun onNetworkFailure(requestCode: Int) {
        showNetworkError()
    }

    /**
     * Clears the event's files and records through PhotoFileCleaner, marks the event deleted in
     * the SQLite helper and updates the Room album entry. It then clears the stored last-updated
     * value, shows a toast and returns to MainActivity.
     */
    override fun deleteEvent() {
        PhotoFileCleaner.deleteEvent(
            dbHelper!!, eventId!!, this, pelleviaDao!!,
            PrefsHelper.getPreference(this, "isUserLogin", false), true
        )
        dbHelper!!.updateEventDeleteStatus(eventId!!, 1)
        // runBlocking holds the calling thread until the Room update on the IO dispatcher has
        // finished, so the toast and navigation only happen after it completes.
        runBlocking {
            withContext(Dispatchers.IO) {
                AppUtils.logMessage("updatePredesignedDeletedStatus", eventId.toString())
                pelleviaDao!!.updateAlbumCoverImage(
                    eventId!!,
                    1
                )
            }
        }


        dbHelper!!.clearEventLastUpdated(eventId!!)
        ToastMessages.instance.showMessage(
            this,
            eventName + " " + resources.getString(R.string.deleted_successfully)
        )
        gotoMain()
    }

    /**
     * Builds the dialog from a custom layout so the message label can be set; touching outside
     * does not close it, and Delete dismisses it before calling deleteEvent.
     */
    fun showDeleteDialog(message: String) {

        val dialogLayout: View = layoutInflater.inflate(R.layout.delete_alert_dialog, null)
        val label = dialogLayout.findViewById<TextView>(R.id.app_event_delete_dialogbox_label2_textView)
        label.text = message
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setView(dialogLayout)

        val deleteButton: Button = dialogLayout.findViewById(R.id.app_event_delete_dialogbox_delete_Button)
        deleteButton.setOnClickListener {
            alertDialog.dismiss()
            deleteEvent()
        }

        val cancelButton: Button = dialogLayout.findViewById(R.id.app_event_delete_dialogbox_cancel_Button)
        cancelButton.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()


    }

    /**
     * Sends the event id and last-updated value to "pellevia-events/update" with request code 1.
     * The response is parsed as AlbumAndVideosResult and passed to onSuccess, onFailure or
     * onNetworkFailure, and the loading flag decides whether a progress indicator is shown.
     */
    fun callApiForEventsDetails(lastUpdatedAt: Int, loading: Boolean) {
        val mapParams = HashMap<String, String>()
        mapParams["event_id"] = eventId.toString()
        mapParams[RequestKeys.instance.lastUpdatedAtValue] = lastUpdatedAt.toString()
        val apiRequestManager = ApiRequestManager(this)
        apiRequestManager.request(
            "pellevia-events/update",
            mapParams,
            AlbumAndVideosResult::class.java,
            this as ApiResponseListener,
            1,
            "", loading
        )
    }

    fun showNetworkError() {
        val alertDialog: AlertDialog =
            AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        // AlertDialog buttons close the dialog after the click. If the device is still offline,
        // checkInternetConnection opens the pager when content is stored, or shows a new offline
        // dialog otherwise.
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { dialog, _ ->
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    alertDialog.dismiss()
                    checkInternetConnection()
                } else {
                    checkInternetConnection()
                }
            })
        alertDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued after any earlier cache task, so a pending flush or clear runs before the cache
        // is closed.
        CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    override fun onPause() {
        super.onPause()
        // Writes pending cache entries to disk each time the screen leaves the foreground.
        CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

}
