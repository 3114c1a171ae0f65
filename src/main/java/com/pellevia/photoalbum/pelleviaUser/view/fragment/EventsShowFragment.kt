/*
 * Lists event albums from the local database in a RecyclerView, either the user's single events or
 * a studio's gallery events, chosen by the integer "isGallery" argument stored in type.
 * onCreateView reads that argument and opens the disk image cache on a background task. It then
 * enqueues the update worker and either fills the list at once and starts a cover-download worker,
 * or, for a gallery page with no local events, asks the server through callUpdateEvents. onSuccess
 * stores the server's events with insertEvent and refills the page. The adapter calls back here
 * for clicks, sharing and cover bitmaps, which come from imageCache or are decrypted from files
 * under the app's external folder. dbHelper, eventShowView, mContext and type are set in onAttach
 * and onCreateView and read by the other methods, so those two callbacks must run first.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewAllEventsAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateEventsList
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent.Events
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent.UpdateEventResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.ui.ViewAllEvents
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.GotoLoginActivityDialog
import com.pellevia.photoalbum.pelleviaUser.listener.LoginRedirectListener

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.File

/**
 * Acts as the adapter's action listener and as the listener for both API request managers.
 * Requests send it a key, and onSuccess and onFailure branch on that key.
 */
class EventsShowFragment() : Fragment(), ViewAllEventsAdapter.EventActionListener, ApiResponseListener {
    /**
     * Set to true in onPause; elsewhere it is only written to the log.
     */
    var isLoaded = false
    /**
     * Codes passed as the first argument to CacheAsyncTask.execute, matched in doInBackground: 1
     * opens the cache, 0 clears it, 2 flushes it and 3 closes it.
     */
    private val MESSAGE_INIT_DISK_CACHE = 1
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    var snackbarParentView: View? = null
    var recyclerView: RecyclerView? = null

    var adapter: ViewAllEventsAdapter? = null
    /**
     * Set by casting the host activity in onCreateView, so the host must implement
     * ShowArchiveEventIconListener or that cast throws.
     */
    var showArchiveEventListener: ShowArchiveEventIconListener? = null
    /**
     * The app's external files directory plus main_folder_name; insertEvent looks for cover files
     * here to decide how to record each cover row.
     */
    var projectFolder: File? = null
    /**
     * Read from preferences in onCreateView (default false); it picks the login flag written by
     * insertEvent and whether a click opens details directly.
     */
    var isUserLogin: Boolean? = null
    var dbHelper: DatabaseHelper? = null
    var eventShowView: View? = null
    var fromSettings: Boolean? = null
    var mContext: Context? = null
    var imageCache: DiskImageCache? = null
    var mActivity: MainActivity? = null
    var apiCall: ApiRequestManager? = null
    /**
     * Page kind from the "isGallery" argument, default 0: per the branches below, 0 is single
     * events, 1 is the studio gallery's all-events page and 2 is galleries. It picks which tables
     * are queried, the page_status given to download work and which activity request code is used.
     */
    var type = 0



    /**
     * Builds one ViewAllEvents per row of getEventsOfTypeOneOrThree. Each row's cover name and
     * extension come from two more lookups by cover_image_id. With no rows it shows the
     * no_events_added warning and returns an empty list, which the caller still hands to the
     * adapter. dbHelper must be set, because the cursor is unwrapped with !!.
     */
    private val allEventsData: ArrayList<ViewAllEvents> get() {
        val allEventsDetails: ArrayList<ViewAllEvents> = ArrayList()
        val eventCursor: Cursor? = dbHelper?.getEventsOfTypeOneOrThree()
        AppUtils.logMessage("Dumping Errors in ViewAllEvents", "${eventCursor?.count}")
        // Only a non-empty cursor is walked. moveToFirst followed by do/while visits every row
        // exactly once.
        if(eventCursor!!.count.toInt() > 0)
        {
            eventCursor.moveToFirst()
            do {
                val eventId: Int = eventCursor.getInt(eventCursor.getColumnIndex("id"))
                val eventName: String = eventCursor.getString(eventCursor.getColumnIndex("event_name"))
                val eventCategoryName: String = eventCursor.getString(
                        eventCursor.getColumnIndex("event_category_name"))
                val coverImageId: Int = eventCursor.getInt(eventCursor.getColumnIndex("cover_image_id"))
                // Both lookups are unwrapped with !!, so every cover_image_id needs a matching
                // image row, including id 0, which insertEvent writes for events without a cover.
                val coverImageName: String = dbHelper?.getImageName(eventCursor.getInt(
                        eventCursor.getColumnIndex("cover_image_id")))!!

                val coverImageExtension: String = dbHelper?.getImageExtension(eventCursor.getInt(
                        eventCursor.getColumnIndex("cover_image_id")))!!

                val eventRandom: String = eventCursor.getString(eventCursor.getColumnIndex("random_id"))
                val eventPasscode: Int = eventCursor.getInt(eventCursor.getColumnIndex("passcode"))
                val eventUrl: String = eventCursor.getString(eventCursor.getColumnIndex("url"))
                val lastUpdatedAt: Int = eventCursor.getInt(eventCursor.getColumnIndex("last_updated_at"))
                // studio event details
                val studioName: String = eventCursor.getString(eventCursor.getColumnIndex("events_studio_id"))

                val studioName1: String = eventCursor.getString(eventCursor.getColumnIndex("studio_name"))

                val studioCity: String = eventCursor.getString(eventCursor.getColumnIndex("studio_city"))
                val studioDistrict: String = eventCursor.getString(eventCursor.getColumnIndex(
                        "studio_district"))
                val studioLogo: String = eventCursor.getString(eventCursor.getColumnIndex("studio_logo"))
                val requiredForShare: Int = eventCursor.getInt(eventCursor.getColumnIndex(
                        "required_for_share"))
                val eventType: Int = eventCursor.getInt(eventCursor.getColumnIndex("event_type"))

                val visibleStatus: Int = eventCursor.getInt(eventCursor.getColumnIndex("events_visible_status"))

                val viewAllEvents = ViewAllEvents(eventId, eventName, eventCategoryName, coverImageId,
                                                   coverImageName,
                                                   coverImageExtension, eventRandom, eventPasscode,
                                                   eventUrl, lastUpdatedAt, studioName, studioName1,
                                                   studioCity, studioDistrict, studioLogo,
                                                   requiredForShare, eventType, visibleStatus)

                allEventsDetails.add(viewAllEvents)
            } while (eventCursor.moveToNext())
        }
        else
        {
            // showWarningLayout hides the RecyclerView and sets the message text. It does not
            // change the message view's own visibility.
            val resources: Resources = resources
            val errorStatus: String = resources.getString(R.string.no_events_added)
            showWarningLayout(errorStatus)
        }

        // The cursor is closed on both branches. A failure while closing is only printed, so the
        // list is still returned.
        try {
            eventCursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return allEventsDetails
    }

    /**
     * Same mapping as allEventsData, but over type2Events. Gallery rows carry no studio id column,
     * so "" takes that slot. The empty case shows no_events_to_show instead.
     */
    private val studioGalleryEvents: ArrayList<ViewAllEvents> get() {
        val allEventsDetails: ArrayList<ViewAllEvents> = ArrayList()
        val eventCursor: Cursor? = dbHelper?.type2Events

        AppUtils.logMessage("Dumping Errors in ViewAllEvents", "${eventCursor?.count}")
        if(eventCursor!!.count.toInt() > 0)
        {
            eventCursor.moveToFirst()
            do {
                val eventId: Int = eventCursor.getInt(eventCursor.getColumnIndex("id"))
                val eventName: String = eventCursor.getString(eventCursor.getColumnIndex("event_name"))
                val eventCategoryName: String = eventCursor.getString(
                    eventCursor.getColumnIndex("event_category_name"))
                val coverImageId: Int = eventCursor.getInt(eventCursor.getColumnIndex("cover_image_id"))
                val coverImageName: String = dbHelper?.getImageName(eventCursor.getInt(
                    eventCursor.getColumnIndex("cover_image_id")))!!

                val coverImageExtension: String = dbHelper?.getImageExtension(eventCursor.getInt(
                    eventCursor.getColumnIndex("cover_image_id")))!!

                val eventRandom: String = eventCursor.getString(eventCursor.getColumnIndex("random_id"))
                val eventPasscode: Int = eventCursor.getInt(eventCursor.getColumnIndex("passcode"))
                val eventUrl: String = eventCursor.getString(eventCursor.getColumnIndex("url"))
                val lastUpdatedAt: Int = eventCursor.getInt(eventCursor.getColumnIndex("last_updated_at"))
                val studioName: String = eventCursor.getString(
                    eventCursor.getColumnIndex("studio_name"))
                val studioCity: String = eventCursor.getString(eventCursor.getColumnIndex("studio_city"))
                val studioDistrict: String = eventCursor.getString(eventCursor.getColumnIndex(
                    "studio_district"))
                val studioLogo: String = eventCursor.getString(eventCursor.getColumnIndex("studio_logo"))
                val requiredForShare: Int = eventCursor.getInt(eventCursor.getColumnIndex(
                    "required_for_share"))
                    val eventType: Int = eventCursor.getInt(eventCursor.getColumnIndex("event_type"))
                val visibleStatus: Int = eventCursor.getInt(eventCursor.getColumnIndex("events_visible_status"))
                val viewAllEvents = ViewAllEvents(eventId, eventName, eventCategoryName, coverImageId,
                                                   coverImageName,
                                                   coverImageExtension, eventRandom, eventPasscode,
                                                   eventUrl, lastUpdatedAt,  "",studioName, studioCity, studioDistrict, studioLogo,
                                                   requiredForShare, eventType, visibleStatus)

                allEventsDetails.add(viewAllEvents)
            } while (eventCursor.moveToNext())
        }
        else
        {
            val resources: Resources = resources
            val errorStatus: String = resources.getString(R.string.no_events_to_show)
            showWarningLayout(errorStatus)
        }
        try {
            eventCursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return allEventsDetails
    }

    /**
     * A non-cancelable dialog shown by onSuccess when the storage check fails. Retry sends
     * callUpdateEvents again, and Cancel sends the host to the add-event fragment, so the user
     * must pick one.
     */
    private fun showStorageError()
    {
        val builder = AlertDialog.Builder(mContext!!,R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download_album))
        builder.setMessage(getString(R.string.unable_to_download_studio_gallery_event_message))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.retry)){
                dialog, which ->
            callUpdateEvents()

        }
        builder.setNegativeButton(resources.getString(R.string.cancel)){
                dialog, which ->
            dialog.dismiss()
            mActivity?.goToAddEventFragment()

        }
        builder.show()

    }

    /**
     * Sends the studio-album request with response key 2. When type-2 events already exist
     * locally, it first runs checkImages and passes false as the extra request argument; otherwise
     * it leaves that argument at its default.
     */
    private fun callGalleryApi()
    {
        val params = HashMap<String, String>()
        params["df"] = "df"

        val eventCursor: Cursor? = dbHelper?.type2Events
        if(eventCursor!!.count.toInt() > 0)
        {
            checkImages()
            apiCall?.request("studio-album/show",params,GalleryResult::class.java,this,2,"",false)
        }
        else
        {
            apiCall?.request("studio-album/show",params,GalleryResult::class.java,this,2,"")
        }

    }

    /**
     * Acts only on the gallery page (type 1). It posts
     * {"events":[{"id":0,"last_updated_at":0}],"type":2} with key 1, and the result comes back to
     * onSuccess or onFailure. For any other type the call does nothing.
     */
    fun callUpdateEvents()
    {
        val jsonObject = JsonObject()
        val jsonArray = JsonArray()
        if(type == 1)
        {
            val jsonData = JsonObject()
            jsonData.addProperty("id", 0)
            jsonData.addProperty("last_updated_at", 0)
            jsonArray.add(jsonData)
            jsonObject.add("events", jsonArray)
            jsonObject.addProperty("type", 2)

            JsonRequestManager(mContext!!).request("pellevia-events/index", jsonObject, UpdateEventResult::class.java, this, 1,false)

        }
    }

    /**
     * Enqueues a one-off UpdateEventsList worker and observes it while this fragment's lifecycle
     * is active. Only a success whose output has update_del_events equal to 1 reloads the list and
     * starts cover downloads, the gallery page (type 1) as onCreateView does with page status 6,
     * the other pages with page status 0. Every other outcome leaves the page unchanged.
     */
    fun checkForUpdates()
    {
        val workerUpdateEvents = OneTimeWorkRequest.Builder(UpdateEventsList::class.java).build()
        val mFetchUserDataRequest: OneTimeWorkRequest = workerUpdateEvents
        val eventsRequest = WorkManager.getInstance()
        // Scheduling and observing use the same WorkManager instance. Observing by request id with
        // this fragment as lifecycle owner means callbacks stop once the fragment is destroyed.
        eventsRequest.beginWith(mFetchUserDataRequest).enqueue()
        AppUtils.logMessage("EventsShowFragment 5 ","EventsShowFragment")

        eventsRequest.getWorkInfoByIdLiveData(mFetchUserDataRequest.id)
                .observe(this, object: Observer<WorkInfo>
                {
                    override fun onChanged(workInfo: WorkInfo) {
                        AppUtils.logMessage("EventsShowFragment 5 ","$workInfo")

                        // Intermediate states (enqueued, running) also reach onChanged and fall
                        // through to the empty else branch.
                        val workInfoState: WorkInfo.State = workInfo!!.state
                        if(workInfoState == null)
                            return
                        val workOutputData: Data = workInfo.outputData
                        when (workInfoState)
                        {
                            WorkInfo.State.SUCCEEDED -> {

                                if (workOutputData.getInt("update_del_events",0) == 1) {   //if any events deleted refresh recyclerview and proceed
                                    AppUtils.logMessage("EventsShowFragment if","$workInfoState  eventssupdate")
                                    if(type == 1){
                                        fillGalleryPage()
                                        downloadEventCoverImages(6)
                                    }
                                    else
                                    {
                                        fillPage()
                                        downloadEventCoverImages(0)
                                    }
                                }
                                else
                                {
                                    AppUtils.logMessage("EventsShowFragment else","$workInfoState")

                                }

                            }

                            WorkInfo.State.FAILED -> {
                            }

                            else -> {
                            }
                        }
                    }
                })
    }

    /**
     * Runs only when at least one type 1 or 3 event exists. Online, it hides the warning and, if
     * cover rows still need downloading, opens DownloadImagesActivity with page_status 0 and
     * request code 1; if none do, it fills the list. Offline, it shows the stored events.
     */
    private fun checkImages (){

        val eventCursor: Cursor? = dbHelper?.getEventsOfTypeOneOrThree()
        if(eventCursor != null && eventCursor.moveToFirst()) {                      //if there is atleast 1 event, then we must check for images to be downloaded!
        if(ConnectivityChecker.isNetworkAvailable(mContext!!)){
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.GONE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.GONE
            val cursor: Cursor? = dbHelper?.getCoverImagesType13NonOriginal()
            AppUtils.logMessage("EventsShowFragment(Events) :", DatabaseUtils.dumpCursorToString(cursor))
            // Request code 1 matters: onActivityResult restarts MainActivity with frag "2" only
            // for code 1 with RESULT_OK.
            if (cursor!!.count > 0) {
                val intent = Intent(mContext, DownloadImagesActivity::class.java)
                intent.putExtra("page_status",0)
                startActivityForResult(intent,1)

            } else
            {
                fillPage()
            }
        }
        else
        {
            fillPage()      //if not connected to network, show events (last cached)
        }
        }
        else{                                                       //if there are no events, update error layout
            // Empty case: shows the warning layout, the no-images icon and the
            // no_album_available_for_your_account text.
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            eventShowView!!.findViewById<ImageView>(R.id.no_images_available).visibility = View.VISIBLE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text = mContext!!.resources.getString(R.string.no_album_available_for_your_account)
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.VISIBLE
        }
    }

    /**
     * Gallery counterpart of checkImages. It checks type2Events and getDownloadableImagesType2,
     * and uses page_status 6 with request code 13, which onActivityResult maps to frag "3"
     * whatever the result code.
     */
    private fun checkImagesForGallery(){

        val eventCursor: Cursor? = dbHelper?.type2Events
        AppUtils.logMessage("EvensShowFragment : ","inside checkImagesForGallery() ${eventCursor?.count}")

        if(eventCursor != null && eventCursor.moveToFirst()) {                         //if there is atleast type2 event, then we must check for images to be downloaded!
            if(ConnectivityChecker.isNetworkAvailable(mContext!!)){
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.GONE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.GONE
            val cursor: Cursor? = dbHelper?.getDownloadableImagesType2()
            AppUtils.logMessage("EventsShowFragment(Gallery) :", DatabaseUtils.dumpCursorToString(cursor))
            if (cursor!!.count > 0) {
                val intent = Intent(mContext, DownloadImagesActivity::class.java)
                intent.putExtra("page_status",6)
                startActivityForResult(intent,13)

            } else
            {
                AppUtils.logMessage("EventsShowFragment(Gallery) :", "inside checkImagesForGallery 1")
                fillGalleryPage()
            }
            }
            else
            {
                fillGalleryPage()      //if not connected to network, show events (last cached)
            }
        }
        else{                                                       //if there are no events, update error layout
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            eventShowView!!.findViewById<ImageView>(R.id.no_images_available).visibility = View.VISIBLE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text =getString(R.string.gallery_not_yet_added)
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.VISIBLE
        }
    }

    /**
     * Picks the pending-image query by type: type-2 downloadable images on the gallery page,
     * otherwise non-original type 1/3 covers. Only when that query has rows does it enqueue
     * GetUnDownloadedImageUrlworker with id 0 and the given page_status. The callers here pass 0
     * for event pages and 6 for the gallery page.
     */
    private fun downloadEventCoverImages(status: Int){
        var cursor: Cursor? = null
        if(type == 1){
            AppUtils.logMessage("EventsShowFragment :", "inside downloadEventCoverImages cursor if")

            cursor = dbHelper?.getDownloadableImagesType2()
        }
        else
            {
                cursor = dbHelper?.getCoverImagesType13NonOriginal()
            }

        if(cursor!!.count > 0) {
            AppUtils.logMessage("EventsShowFragment :", "inside downloadEventCoverImages if")
            // The worker reads "id" and "page_status" from its input. The "update_event" tag is
            // added so the work can also be found by tag.
            val mSourceImageData = Data.Builder().putInt("id", 0).putInt("page_status",status).build()

            val mSourceImageConstraints = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
                    .setInputData(mSourceImageData)
                    .addTag("update_event")
                    .build()
            val mGetSourceImageRequest: OneTimeWorkRequest = mSourceImageConstraints
            WorkManager.getInstance().enqueue(mGetSourceImageRequest)
            WorkManager.getInstance().getWorkInfoByIdLiveData(mGetSourceImageRequest.id)
                    .observe(this, object : Observer<WorkInfo> {
                        override fun onChanged(workInfo: WorkInfo) {
                            AppUtils.logMessage("AddAlbumFragment ", "$workInfo")
                            val workInfoState = workInfo!!.state

                            when (workInfoState) {

                                WorkInfo.State.SUCCEEDED -> {
                                    // Refreshes whichever adapter is current when the work
                                    // succeeds. That may be a newer one if fillPage or
                                    // fillGalleryPage ran in the meantime.
                                    adapter?.refresh()
                                }
                                WorkInfo.State.FAILED -> {
                                }
                                else -> {
                                }
                            }
                        }
                    })
        }
        else
        {
            AppUtils.logMessage("EventsShowFragment :", "inside downloadEventCoverImages if else")

        }
    }

    /**
     * Writes each server event into the local database: first its cover image row, then the event
     * row that points at that cover's id. The same list can be passed again; what happens to
     * existing rows depends on DatabaseHelper's insert methods.
     */
    fun insertEvent(result: List<Events>)
    {
        for (events in result)
        {
            val coverImageId: Int
            var eventType: Int? = null
            // On the gallery page every event is stored as type 2. Other pages keep the type
            // already recorded for that id, and the !! at insert time requires that lookup to
            // return a value.
            if(type == 1){                                                  //type = 1 when isGallery = True i.e All Events(Studio Gallery)
                eventType = 2
            }
            else
            {
                eventType =   dbHelper?.getEventType(events.id)
            }

            // An event without a cover gets a placeholder image row with id 0 and image "default",
            // and the event points at cover id 0.
            if (events.cover_image.isEmpty())
            {
                dbHelper?.insertAlbumImage(0, events.id, "", "default", "", 1, 1, 0)
                coverImageId = 0
            }
            else
            {
                coverImageId = events.cover_image[0].id
                AppUtils.logMessage("AddAlbumFragment :", "step 24")
                // Only the first cover_image entry is used. The file name is its image string plus
                // the extension InsertAlbums derives from that same string, inside projectFolder.
                val coverImage = File(projectFolder, (events.cover_image[0].image +
                        InsertAlbums.getImageExtension(events.cover_image[0].image)))
                // If the file is already on disk the two flags after the extension are written as
                // 1, 1; otherwise they are 0, 0. Everything else in the row is the same.
                if (coverImage.exists()) {
                    dbHelper?.insertAlbumImage(events.cover_image[0].id, events.id,
                                               events.cover_image[0].name,
                                               events.cover_image[0].image,
                                               InsertAlbums.getImageExtension(events.cover_image[0].image),
                                               1, 1, 0)
                } else {
                    dbHelper?.insertAlbumImage(events.cover_image[0].id, events.id,
                                               events.cover_image[0].name,
                                               events.cover_image[0].image,
                                               InsertAlbums.getImageExtension(events.cover_image[0].image),
                                               0, 0, 0)

                }
            }
            // The two inserts differ only in the second-to-last argument: 1 when the user is
            // logged in, 0 otherwise. Studio fields are written as 0 and empty strings in both.
            if (isUserLogin!!)
            {
                dbHelper?.insertEventRecord(events.id, events.name,
                                            events.event_category_name,
                                            coverImageId, eventType!!,
                                            events.url_protection.pellevia_event_random_id,
                                            events.url_protection.passcode,
                                            events.url_protection.url,
                                            events.studio.studio_random_id, 0,
                                            "", "", "", "",
                                            events.login_required,
                                            events.visibility_count,
                                            1, 0)
            }
            else
            {
                dbHelper?.insertEventRecord(events.id, events.name,
                                            events.event_category_name,
                                            coverImageId, eventType!!,
                                            events.url_protection.pellevia_event_random_id,
                                            events.url_protection.passcode,
                                            events.url_protection.url,
                                            events.studio.studio_random_id, 0,"","","","",
                                            events.login_required,
                                            events.visibility_count,
                                            0, 0)
            }

        }

    }
    private fun getAvailableEventsId(): JsonArray {
        val data = JsonObject()
        val cursor: Cursor? = dbHelper?.activeType1EventIds
        if (cursor!!.count > 0)
        {
            cursor.moveToFirst()
            data.addProperty("id", cursor.getInt(cursor.getColumnIndex("id")))
        }
        val result: JsonArray? = null
        return result!!
    }

    /**
     * Used for empty lists. It shows the warning container, hides the RecyclerView and sets the
     * text, but leaves the no-images icon and the message view's visibility as they were.
     */
    fun showWarningLayout(errorMessage: String)
    {
        eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
        eventShowView!!.findViewById<RecyclerView>(R.id.rv_view_my_album).visibility = View.GONE
        eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text = errorMessage
    }

    /**
     * Each call installs a new LinearLayoutManager and a new adapter, replacing the old ones. The
     * rows are read from the database on the calling thread. The fragment must be attached,
     * because activity is unwrapped with !!.
     */
    private fun fillPage()
    {
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)

        val datas = allEventsData
            adapter = ViewAllEventsAdapter(mContext!!, datas,this,type,activity!!)
            recyclerView!!.adapter = adapter

    }

    /**
     * mContext is captured here, before onCreateView and every later method that unwraps it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // FLAG_SECURE is set on the host activity's window, not just this view. The window content
        // is then treated as secure, which blocks screenshots and non-secure displays. Nothing in
        // this class clears the flag.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        eventShowView = inflater.inflate(R.layout.fragment_events_show, container, false)
        val bundle = arguments
        if(bundle!=null)
        {
            // Reads the page type from the arguments. Missing arguments or a missing key both
            // leave type at 0.
            type = bundle.getInt("isGallery",0)
            AppUtils.logMessage("page type","${type}")
        }
        recyclerView = eventShowView!!.findViewById(R.id.rv_view_my_album)
        showArchiveEventListener = activity as ShowArchiveEventIconListener
        apiCall = ApiRequestManager(context!!)
        // dbHelper must exist before any fill or download call below, since those unwrap it or its
        // cursors.
        dbHelper = DatabaseHelper(mContext)
        mActivity =activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.GONE
        // getExternalFilesDir can return null. java.io.File treats a null parent path as absent,
        // so the folder would then resolve relative to the working directory.
        projectFolder = File(mContext!!.getExternalFilesDir(null)?.absolutePath, mContext!!.getString(R.string.main_folder_name))

        isUserLogin = PrefsHelper.getBoolean(mContext!!, "isUserLogin", false)

        val cacheParams :DiskImageCache.DiskImageCacheBuilder =  DiskImageCache.DiskImageCacheBuilder(mContext!!,".images/el")        //.images is to hide the cache folder
        imageCache = DiskImageCache(cacheParams)

        //Opens Disk Cache in background
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        AppUtils.logMessage("page type","${type}")
        // The update worker runs alongside the immediate fill below. Its observer refills the list
        // only if the worker reports that events were deleted.
        checkForUpdates()

        if(type == 0)     //for single events
        {
            fillPage()
            downloadEventCoverImages(0)

        }
        else if(type == 1){     //for galleries all events page

            // A gallery with local type-2 events is shown at once, and covers are downloaded only
            // if any are pending. With no local events, the server is asked and onSuccess does the
            // insert and fill. A type other than 0, 1 or 2 fills nothing.
            if(dbHelper!!.hasType2Events())
            {
                fillGalleryPage()
                if(dbHelper!!.getDownloadableImagesType2().count > 0)
                {
                    downloadEventCoverImages(6)
                }
            }
            else{
                callUpdateEvents()
            }

        }
        else if(type == 2){     //for galleries

            fillPage()
            downloadEventCoverImages(0)

        }


        AppUtils.logMessage("EventsShowFragment : ", "inside onCreateView $isLoaded")

        return eventShowView
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.logMessage("EventsShowFragment : ", "inside onDestroy $isLoaded")
        // AsyncTask.execute runs tasks one after another on its default serial executor, so this
        // clear runs after any earlier open or flush sent by this class.
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    /**
     * The view must be focusable and focused to receive the back key through setOnKeyListener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?)  {
        super.onActivityCreated(savedInstanceState)
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        if(type == 2)
        {
            view!!.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named
                    // "EventShowFragment" is popped too. That name must match the one given when
                    // the transaction was added to the back stack. Returning true consumes the key
                    // so the activity does not also handle it.
                    fragmentManager?.popBackStack("EventShowFragment",1)

                    return@setOnKeyListener true
                } else false
            }
        }

    }

    override fun onPause() {
        super.onPause()
        AppUtils.logMessage("EventsShowFragment : ", "inside onPause $isLoaded")
        // Every pause marks the page as loaded and flushes pending cache writes to disk in the
        // background.
        isLoaded = true
        CacheAsyncTask().execute(MESSAGE_FLUSH)
        AppUtils.logMessage("EventsShowFragment : ", "inside onPause $isLoaded")

    }

    /**
     * Request 1 with RESULT_OK (event covers downloaded) restarts MainActivity with frag "2" and
     * finishes this activity. Request 13 does the same with frag "3" for any result code. Anything
     * else, including request 1 cancelled, goes to the add-event fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("frag", "2")
            startActivity(intent)
            activity?.finish()
        }
        else if(requestCode == 13){
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("frag", "3")
            startActivity(intent)
            activity?.finish()
        }
        else
        {
           mActivity?.goToAddEventFragment()
        }

    }
    /**
     * Same as fillPage but built from studioGalleryEvents. It is called again after each
     * successful gallery update.
     */
    private fun fillGalleryPage()
    {
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)

        val datas = studioGalleryEvents
        adapter = ViewAllEventsAdapter(mContext!!, datas,this,type,activity!!)               // type = 1 for all events
        recyclerView!!.adapter = adapter

    }


    /**
     * A logged-in user always opens the details. Otherwise isEventRequiredForShareById is checked
     * with the position argument: if it returns true the details open, and if not a dialog offers
     * to go to the login screen, which opens UserLoginActivity and finishes the host.
     */
    override fun eventClickListener(position: Int, eventName: String, eventId: Int, eventRandomId: String, coverImageId: Int) {
        if(isUserLogin!!)
        goToEventDetailsActivity(position,eventId)
        else{
            if(dbHelper?.isEventRequiredForShareById(position)!!)
                goToEventDetailsActivity(position,eventId)
            else{
                val gotoLoginActivityDialog = GotoLoginActivityDialog()
                gotoLoginActivityDialog.moveToLoginListener( object : LoginRedirectListener{
                    override fun gotoLoginAcitivity(){
                        val intent = Intent(mContext,UserLoginActivity::class.java)
                        startActivity(intent)
                        activity!!.finish()
                    }

                })
                gotoLoginActivityDialog.show(fragmentManager!!,"fragment")
            }
        }
    }

    fun deleteEvent(position: Int, eventName: String, id: Int){

    }

    /**
     * Only key 1 (callUpdateEvents) is handled. The original_size of every cover image in the
     * response is summed before anything is stored. For example, two events with covers of 1000
     * and 2500 bytes check for 3500 bytes of free external storage.
     */
    override fun onSuccess(key: Int, response: Any) {

        if (key == 1) {                                                                                 // 1-update event
            val updateEventResult: UpdateEventResult = response as UpdateEventResult
            val updatedEvents: List<Events> = updateEventResult.data.pellevia_events
            var totalOriginalSize: Long  =0
            for (events in updatedEvents)
            {
                for(images in events.cover_image)
                {
                    totalOriginalSize= totalOriginalSize.plus(images.original_size)
                }
            }
            // On the gallery page the events are stored and shown only if storage suffices,
            // followed by cover download with page_status 6. Otherwise the storage dialog offers a
            // retry.
            if(type == 1)                                                   //for galleries insert to database and show
            {
                 if(AppUtils.hasEnoughExternalStorage(mContext!!,totalOriginalSize))
                {

                    insertEvent(updatedEvents)
                    fillGalleryPage()
                    downloadEventCoverImages(6)
                }
                else
                {
                    showStorageError()
                }
            }
            else
            {
                // Other pages only store the events here. The list is not refilled in this branch.
                insertEvent(updatedEvents)           //for single events 
            }
        }
    }

    /**
     * A failed update request (key 1) shows the gallery_not_yet_added message with the no-images
     * icon. The RecyclerView's visibility is not touched.
     */
    override fun onFailure(key: Int, response: Any) {
        if(key == 1) {
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            eventShowView!!.findViewById<ImageView>(R.id.no_images_available).visibility = View.VISIBLE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text =getString(R.string.gallery_not_yet_added)
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.VISIBLE
        }
    }

    override fun onNetworkFailure(key: Int) {
    }

    override fun shareAlbum(eventRandomId: String, passcode: Int, eventUrl: String, requiredForShare: Int) {
        ShareHelper.shareEvent(activity!!, mContext!!, eventRandomId, passcode, eventUrl, requiredForShare)
    }

    /**
     * Returns a cover bitmap for the adapter. It reads the cache first; on IllegalStateException
     * it decrypts the file from the main folder, or from its thumb subfolder when the main file is
     * missing. It replaces the cache entry with the result and reads it back, and if that read
     * also fails it returns a blank 10x10 ARGB_8888 bitmap so the adapter always receives one.
     * Other exception types are not caught.
     */
    override fun getDecryptedImage(imageUrl: String): Bitmap {
        var image: Bitmap
        try {
            image= imageCache!!.getBitmap(imageUrl)         //from cache
            return image
        } catch (e: IllegalStateException) {
            AppUtils.logMessage("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")
            val encodedFile :File
            if (File(mContext!!.getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+"/"+imageUrl).exists()) {
                encodedFile = File(mContext!!.getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+"/"+imageUrl)
            }
            else{
                encodedFile = File(mContext!!.getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+"/thumb/"+imageUrl)
            }
            image = EncryptAndDecryptFiles.decodeEncryptedFile(encodedFile, mContext!!)//get original image and store it in cache
            // The old entry is removed before putting, so a file downloaded again under the same
            // name replaces the stale cached bitmap.
            imageCache?.removeBitmap(imageUrl)                                                             //in case if file is downloaded newly with same name, we should update cache
            imageCache?.putBitmap(imageUrl, image)                                                        //get original image and store it in cache

            try {
                image = imageCache!!.getBitmap(imageUrl)                //get new file from cache
                return image
            }
            catch (e1: IllegalStateException) {                                 //incase to prevent app from crashing
                image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
                return image
            }
        }
    }

    /**
     * Deletes originalFileName from the external main folder through its canonical path. If the
     * file still exists afterwards, it calls Context.deleteFile with the bare name, which acts on
     * the app's private internal files directory.
     */
    private fun deleteOriginalImages(originalFileName: String) {

        // delete the original from the main folder if it exists
        val file = File(mContext!!.getExternalFilesDir(null)?.toString() + "/" + mContext?.getString(R.string.main_folder_name),
                        originalFileName)

        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                mContext!!.deleteFile(file.name)
                AppUtils.logMessage("SettingsFragment completed b:", " : $file original deleted")
            }
        }

    }

    /**
     * Runs disk-cache operations off the main thread, one code per execute call. An unknown code
     * does nothing. As an inner class it holds a reference to this fragment until the task
     * finishes.
     */
    inner class CacheAsyncTask: AsyncTask<Any, Void, Void>() {

        protected override fun doInBackground(vararg params: Any): Void? {
            when((params[0] as Int)) {
                MESSAGE_CLEAR->                     // Clears the cache
                imageCache?.clear()
                MESSAGE_INIT_DISK_CACHE-> {          // Initializes the disk cache
                    imageCache?.open()
                }
                MESSAGE_FLUSH-> {
                    imageCache?.flush()
                }
                MESSAGE_CLOSE-> {
                    imageCache?.close()
                }
            }
            return null
        }
    }
    /**
     * Opens EventDetailsActivity. The position argument is sent under the extra key "eventId" and
     * the id argument under "lastUpdatedAt".
     */
    fun goToEventDetailsActivity(position: Int, id: Int) {

        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", position)
        intent.putExtra("lastUpdatedAt", id)
        startActivity(intent)
    }

}
