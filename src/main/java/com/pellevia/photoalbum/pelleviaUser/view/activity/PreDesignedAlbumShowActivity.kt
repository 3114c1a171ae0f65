/*
 * Shows the predesigned albums, in one of two modes chosen in onCreate by the stored "isUserLogin"
 * flag: the user's own albums (request id 1) or demo albums (request id 2). Each mode shows what
 * is already stored locally and asks the server for the album list when needed. onSuccess adds up
 * the download size, checks free storage, inserts each album, redraws the list and queues
 * background cover downloads. The fields are shared between these steps: customAdapter is rebuilt
 * by fillPage/fillDemoPage and refreshed by WorkManager observers, and insufficientStorage carries
 * one worker's result into the next worker chain. A click records the album, reloads the list and
 * opens PreDesignedAlbumActivity; storage failures close the screen through a dialog.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewPredesignedAlbumsPageAdapter as PredesignedAlbumsAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdatePredesignedAlbumWorker
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener2
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils.hasEnoughExternalStorage
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils.logMessage
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.util.Calendar
import java.util.Date

/**
 * Serves as its own callback target: ApiRequestManager reports back through
 * onSuccess/onFailure/onNetworkFailure, and the adapter reports taps through albumClickListener.
 */
class PreDesignedAlbumShowActivity : AppCompatActivity(), ApiResponseListener, AlbumClickListener2 {
    /**
     * Created in onCreate; the later `!!` uses on dbHelper depend on onCreate having run first.
     */
    var dbHelper: DatabaseHelper? = null
    var customAdapter: PredesignedAlbumsAdapter? = null
    /**
     * Read once in onCreate and never changed afterwards; albumClickListener uses it with `!!` to
     * pick which list to rebuild.
     */
    var isUserLogin: Boolean? = null
    var pelleviaDao: AlbumDao? = null
    /**
     * Starts true, is set by the first observer in startWorkerForGetUpdatedEvents, and is sent as
     * the "storage" input of the image-URL worker the next time that chain is built.
     */
    var insufficientStorage = true;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_pre_designed_album_show)
        dbHelper = DatabaseHelper(this)
        pelleviaDao = PelleviaDB.setAppContext(this).photoDao()
        setSupportActionBar(findViewById(R.id.activity_preDesing_toolbar))
        supportActionBar?.title = getString(R.string.photo_selection);
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        // Defaults to false, so a missing preference sends the screen down the demo path.
        isUserLogin = PrefsHelper.getPreference(this, "isUserLogin", false)
        if (isUserLogin!!) {
            callPredesignedAlbumApi()
        } else {
            callDemoPredesignedAlbum()
        }

    }

    /**
     * Online with nothing cached: only the network request runs, and the list appears when
     * onSuccess(2) calls fillDemoPage. Online with a cache: the cached list is drawn at once and
     * the same request still runs. Offline: only the cache is drawn.
     */
    fun callDemoPredesignedAlbum() {
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            // runBlocking holds the calling (main) thread until demoPredesignedAlbums returns, so
            // list is ready before the branch below.
            var list = runBlocking {
                demoPredesignedAlbums(this@PreDesignedAlbumShowActivity)
            }

            // A null result and an empty result both count as "nothing cached" and take the
            // network-first path.
            if (list == null || list.isEmpty()) {
                val map: HashMap<String, String> = HashMap()
                map["type"] = "1"
                val request =
                    ApiRequestManager(this@PreDesignedAlbumShowActivity)
                request.request(
                    "albums/predesigned-demo",
                    map,
                    PreAlbumResult::class.java,
                    this,
                    2,
                    ""
                )
            } else {
                fillDemoPage()
                val map: HashMap<String, String> = HashMap()
                map["type"] = "1"
                val request =
                    ApiRequestManager(this@PreDesignedAlbumShowActivity)
                // Same call as the empty-cache branch except for the trailing false argument,
                // which is passed to ApiRequestManager.
                request.request(
                    "albums/predesigned-demo",
                    map,
                    PreAlbumResult::class.java,
                    this,
                    2,
                    "",
                    false
                )
            }
        } else {
            // When offline with an empty cache, fillDemoPage falls through to its warning view.
            fillDemoPage()
        }
    }

    /**
     * Same flow as callDemoPredesignedAlbum, but it decides "nothing cached" from the row count of
     * dbHelper.getDemoPAlbums() rather than from demoPredesignedAlbums.
     */
    fun callDemoPredesignedAlbum1() {

        if (ConnectivityChecker.isNetworkAvailable(this)) {
            val cursor = dbHelper?.demoPAlbums

            if (cursor == null || cursor.count == 0) {
                val map: HashMap<String, String> = HashMap()
                map["type"] = "1"
                val request =
                    ApiRequestManager(this@PreDesignedAlbumShowActivity)
                request.request(
                    "albums/predesigned-demo",
                    map,
                    PreAlbumResult::class.java,
                    this,
                    2,
                    ""
                )
            } else {
                fillDemoPage()
                val map: HashMap<String, String> = HashMap()
                map["type"] = "1"
                val request =
                    ApiRequestManager(this@PreDesignedAlbumShowActivity)
                request.request(
                    "albums/predesigned-demo",
                    map,
                    PreAlbumResult::class.java,
                    this,
                    2,
                    "",
                    false
                )
            }
        } else {
            fillDemoPage()
        }
    }


    fun callPredesignedAlbumApi() {
        // Written before the network check, so the flag is set even when the device is offline.
        PrefsHelper.setPreference(this, PrefKeys.predesignedAlbumKey, true)
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            // This preference holds "0" until onSuccess(1) has inserted every album and stored
            // "1". So the full download runs only on the first online visit, and later visits take
            // the cached branch.
            var lastUpdatedAt = PrefsHelper.getPreference(
                this,
                "isDownloadPredesignedAlbum",
                "0"
            ).toString()
            logMessage("PreDesignedAlbumShowActivity-LASTUPDATEDAT", lastUpdatedAt)
            if (lastUpdatedAt == "0") {
                val map: HashMap<String, String> = HashMap()
                // This branch runs only when lastUpdatedAt equals "0", so the value sent here is
                // always "0".
                map[RequestKeys.lastUpdatedAtValue] =
                    lastUpdatedAt.toString()
                val request =
                    ApiRequestManager(this@PreDesignedAlbumShowActivity)
                request.request(
                    "albums/pre-designed",
                    map,
                    PreAlbumResult::class.java,
                    this,
                    1,
                    ""
                )
            } else {
                fillPage()
                // The `!!` below requires pendingPredesignedDownloadImages to return a non-null
                // list; a size above 0 triggers one cover-download worker.
                var albumImageList1 = runBlocking {
                    pendingPredesignedDownloadImages(this@PreDesignedAlbumShowActivity)
                }
                if (albumImageList1!!.size > 0) {
                    downloadPredesignedAlbumCoverImages()
                }
                // Runs on every online visit after the first download, whether or not any covers
                // were pending.
                startWorkerForGetUpdatedEvents()
            }
        } else {
            // Offline visits only redraw from storage; no workers are queued.
            fillPage()
        }
    }

    /**
     * Same flow as callPredesignedAlbumApi, except that predesignedAlbumKey is not written and
     * pending covers are detected by the row count of dbHelper.getPAlbumCoverSet().
     */
    fun callPredesignedAlbumApi1() {
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            var lastUpdatedAt = PrefsHelper.getPreference(
                this,
                "isDownloadPredesignedAlbum",
                "0"
            ).toString()
            logMessage("PreDesignedAlbumShowActivity-LASTUPDATEDAT", lastUpdatedAt)
            if (lastUpdatedAt == "0") {
                val map: HashMap<String, String> = HashMap()
                map[RequestKeys.lastUpdatedAtValue] =
                    lastUpdatedAt.toString()
                val request =
                    ApiRequestManager(this@PreDesignedAlbumShowActivity)
                request.request(
                    "albums/pre-designed",
                    map,
                    PreAlbumResult::class.java,
                    this,
                    1,
                    ""
                )
            } else {
                fillPage()
                val cursor = dbHelper?.pAlbumCoverSet
                if (cursor!!.count > 0) {
                    downloadPredesignedAlbumCoverImages()
                }
                startWorkerForGetUpdatedEvents()
            }
        } else {
            fillPage()
        }
    }


    /**
     * Nothing is reloaded on resume; the list is refreshed in albumClickListener before
     * navigating, and by worker observers.
     */
    override fun onResume() {
        super.onResume()
    }


    /**
     * Counts the stored demo albums. With any albums, it shows the RecyclerView and binds a new
     * adapter. With zero, it hides the list and shows the warning layout with the "no predesigned
     * album" message.
     */
    private fun fillDemoPage() {
        var counter: Int =
            (runBlocking {
                demoPageCursorGetAllAlbums(this@PreDesignedAlbumShowActivity)
            })
        logMessage(
            "PredesignedAlbumShowActivity: ",
            "No.of PredesignedDemoAlbums: " + counter.toString() + "."
        )
        if (counter != 0) {
            findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum).setVisibility(VISIBLE)
            findViewById<ConstraintLayout>(R.id.warning_layout).setVisibility(GONE)
            val view: RecyclerView = findViewById(R.id.rv_view_my_predesigned_lbum)
            view.layoutManager = LinearLayoutManager(this)

            // Each call replaces customAdapter, so later refresh()/addAlbums() calls from
            // observers reach the newest adapter.
            customAdapter = PredesignedAlbumsAdapter(this, fillDemoModelClass(), )
            customAdapter?.setClickListener(this)
            findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum)?.setAdapter(customAdapter)
        } else {
            findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum).setVisibility(GONE)
            findViewById<ConstraintLayout>(R.id.warning_layout).setVisibility(VISIBLE)
            findViewById<ImageView>(R.id.viewPredesignedAlbumno_images_available).setVisibility(VISIBLE)
            findViewById<TextView>(R.id.viewPredesignedAlbum_fragment_error_message).text =
                getString(R.string.you_dont_have_any_predesigned_album)
        }

    }

    /**
     * Logged-in version of fillDemoPage: same visibility rules, but rows come from fillModelClass
     * and nothing is logged.
     */
    private fun fillPage() {
        var counter: Int =
            (runBlocking {
                pageCursorGetAllAlbums(this@PreDesignedAlbumShowActivity)
            })
        if (counter != 0) {
            findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum).setVisibility(VISIBLE)
            findViewById<ConstraintLayout>(R.id.warning_layout).setVisibility(GONE)
            val view: RecyclerView = findViewById(R.id.rv_view_my_predesigned_lbum)
            view.layoutManager = LinearLayoutManager(this)
            customAdapter = PredesignedAlbumsAdapter(this, fillModelClass())
            customAdapter?.setClickListener(this)
            findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum)?.adapter = customAdapter
        } else {
            findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum).setVisibility(GONE)
            findViewById<ConstraintLayout>(R.id.warning_layout).setVisibility(VISIBLE)
            findViewById<ImageView>(R.id.viewPredesignedAlbumno_images_available).setVisibility(
                VISIBLE
            )
            findViewById<TextView>(R.id.viewPredesignedAlbum_fragment_error_message).text =
                getString(R.string.you_dont_have_any_predesigned_album)
        }

    }

    /**
     * Offline, an album that still has rows from getPAlbumNonOriginals gets the retry dialog and
     * no navigation. In every other case the album is updated in storage, the adapter list is
     * reloaded for the current mode, and the detail screen opens. Only albumId and albumName go
     * into the Intent; visibleStatus is only logged.
     */
    override fun albumClickListener(
        albumId: Int,
        albumName: String,
        albumType: Int,
        updatedAt: Int,
        visibleStatus: Int
    ) {
        if (!ConnectivityChecker.isNetworkAvailable(this)) {
            val cursor = dbHelper?.getPAlbumNonOriginals(albumId)
            val hasRows = cursor!!.count > 0
            cursor.close()
            // Example: offline with 3 matching rows gives the dialog; offline with 0 rows falls
            // through and opens the album anyway.
            if (hasRows) {
                AppUtils.logMessage(
                    "PreDesignVisibleStatusNetwork", "1  " + visibleStatus
                        .toString()
                )
                showNetworkError(albumId, albumName, albumType, updatedAt, visibleStatus)
                return
            }
        }
        AppUtils.logMessage(
            "PreDesignVisibleStatus", "1  " + visibleStatus
                .toString()
        )

        // albumClickUpdate finishes before the list is rebuilt below, so the reloaded rows read
        // storage after that update.
        runBlocking {
            albumClickUpdate(this@PreDesignedAlbumShowActivity, albumId)
        }
        // customAdapter!! holds here because clicks come only from an adapter that has this
        // activity as its listener, which fillPage/fillDemoPage set up.
        if (isUserLogin!!) {
            customAdapter!!.addAlbums(fillModelClass())
        } else {
            customAdapter!!.addAlbums(fillDemoModelClass())
        }
        val intent = Intent(this, PreDesignedAlbumActivity::class.java)
        intent.putExtra("albumId", albumId)
        intent.putExtra("albumName", albumName)
        this.startActivity(intent)

    }

    /**
     * The rows are appended by fillModelList from the cursor returned by modelCursorGetAllAlbums,
     * and then the whole list is reversed. Example: rows appended A, B, C display as C, B, A.
     */
    private fun fillModelClass(): List<ViewPredesignedAlbum> {
        val fillModelModelList: ArrayList<ViewPredesignedAlbum> = ArrayList()
        var cursor = runBlocking {
            modelCursorGetAllAlbums(this@PreDesignedAlbumShowActivity)
        }
        logMessage("Dumping Errors in ViewPredesignedAlbum", cursor.toString())
        runBlocking {
            fillModelList(this@PreDesignedAlbumShowActivity, cursor, fillModelModelList)
        }
        fillModelModelList.reverse()
        return fillModelModelList
    }

    /**
     * Builds the same logged-in list straight from dbHelper.getNonDemoPAlbums(), one
     * ViewPredesignedAlbum per row, and reverses it just as fillModelClass does.
     */
    private fun fillModelClass1(): List<ViewPredesignedAlbum> {
        val fillModelModelList: MutableList<ViewPredesignedAlbum> = ArrayList()
        val cursor = dbHelper?.nonDemoPAlbums
        val s = DatabaseUtils.dumpCursorToString(cursor)
        logMessage("Dumping Errors in ViewPredesignedAlbum", s)
        // The count check comes before moveToFirst, so an empty cursor skips the loop; do/while
        // then visits each row exactly once.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                val p_album_name = cursor.getString(cursor.getColumnIndex("p_album_name"))
                val p_album_date = cursor.getString(cursor.getColumnIndex("p_album_date"))
                val p_event_type = cursor.getString(cursor.getColumnIndex("p_event_type"))
                val p_album_type = cursor.getInt(cursor.getColumnIndex("p_album_type"))
                val p_cover_image_id = cursor.getInt(cursor.getColumnIndex("p_cover_image_id"))
                // The cover image and its extension are looked up by p_cover_image_id, and `!!`
                // requires both lookups to return a value for every row.
                val p_cover_image = dbHelper?.getPImage(
                    cursor.getInt(
                        cursor.getColumnIndex("p_cover_image_id")
                    )
                )!!
                val p_cover_image_extension = dbHelper?.getPImageExtension(
                    cursor.getInt(
                        cursor.getColumnIndex("p_cover_image_id")
                    )
                )!!
                val p_albums_id = cursor.getInt(cursor.getColumnIndex("p_albums_id"))
                val p_updated_at = cursor.getInt(cursor.getColumnIndex("p_updated_at"))
                val p_studio_id = cursor.getString(cursor.getColumnIndex("studio_id"))
                val p_studio_name = cursor.getString(cursor.getColumnIndex("p_studio_name"))
                val p_studio_district =
                    cursor.getString(cursor.getColumnIndex("p_studio_district"))
                val p_studio_logo = cursor.getString(cursor.getColumnIndex("p_studio_logo"))
                val update_status = cursor.getInt(cursor.getColumnIndex("update_status"))
                val visible_status = cursor.getInt(cursor.getColumnIndex("visible_status"))

                fillModelModelList.add(
                    ViewPredesignedAlbum(
                        p_album_name, p_album_date, p_event_type, p_album_type, p_cover_image_id,
                        p_cover_image, p_cover_image_extension, p_albums_id, p_updated_at, p_studio_id, p_studio_name,
                        p_studio_district, p_studio_logo, update_status, visible_status
                    )
                )
            } while (cursor.moveToNext())
        }

        // The close runs after the loop in both the empty and non-empty cases, and any exception
        // from it is only printed.
        try {
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fillModelModelList.reverse()
        return fillModelModelList
    }

    /**
     * Demo rows are filled by fillDemoModelList and, unlike fillModelClass, are not reversed, so
     * they keep the order that helper appends them.
     */
    private fun fillDemoModelClass(): List<ViewPredesignedAlbum> {
        val fillModelModelList: ArrayList<ViewPredesignedAlbum> = ArrayList()
        val cursor = runBlocking {
            demoCursorGetAllAlbums(this@PreDesignedAlbumShowActivity)
        }
        logMessage("Dumping Errors in ViewPredesignedAlbum", cursor.toString())
        runBlocking {
            fillDemoModelList(this@PreDesignedAlbumShowActivity, cursor, fillModelModelList)
        }
        return fillModelModelList
    }

    /**
     * Cursor-based demo counterpart of fillModelClass1 over dbHelper.getDemoPAlbums(), with the
     * same per-row lookups and no reversal.
     */
    private fun fillDemoModelClass1(): List<ViewPredesignedAlbum> {
        val fillModelModelList: MutableList<ViewPredesignedAlbum> = ArrayList()
        val cursor = dbHelper?.demoPAlbums
        val s = DatabaseUtils.dumpCursorToString(cursor)
        logMessage("Dumping Errors in ViewPredesignedAlbum", s)
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                val p_album_name = cursor.getString(cursor.getColumnIndex("p_album_name"))
                val p_album_date = cursor.getString(cursor.getColumnIndex("p_album_date"))
                val p_event_type = cursor.getString(cursor.getColumnIndex("p_event_type"))
                val p_album_type = cursor.getInt(cursor.getColumnIndex("p_album_type"))
                val p_cover_image_id = cursor.getInt(cursor.getColumnIndex("p_cover_image_id"))
                val p_cover_image = dbHelper?.getPImage(
                    cursor.getInt(
                        cursor.getColumnIndex("p_cover_image_id")
                    )
                )!!
                val p_cover_image_extension = dbHelper?.getPImageExtension(
                    cursor.getInt(
                        cursor.getColumnIndex("p_cover_image_id")
                    )
                )!!
                val p_albums_id = cursor.getInt(cursor.getColumnIndex("p_albums_id"))
                val p_updated_at = cursor.getInt(cursor.getColumnIndex("p_updated_at"))

                val p_studio_id = cursor.getString(cursor.getColumnIndex("studio_id"))
                val p_studio_name = cursor.getString(cursor.getColumnIndex("p_studio_name"))
                val p_studio_district =
                    cursor.getString(cursor.getColumnIndex("p_studio_district"))
                val p_studio_logo = cursor.getString(cursor.getColumnIndex("p_studio_logo"))
                val update_status = cursor.getInt(cursor.getColumnIndex("update_status"))
                val visible_status = cursor.getInt(cursor.getColumnIndex("visible_status"))

                fillModelModelList.add(
                    ViewPredesignedAlbum(
                        p_album_name, p_album_date, p_event_type, p_album_type, p_cover_image_id,
                        p_cover_image, p_cover_image_extension, p_albums_id, p_updated_at,
                        p_studio_id, p_studio_name, p_studio_district, p_studio_logo, update_status, visible_status
                    )
                )
            } while (cursor.moveToNext())
        }

        try {
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fillModelModelList
    }

    /**
     * Queues one GetUnDownloadedImageUrlworker (id 0, page_status 4, tag "update_album") only when
     * downloadCoverCursor returns a non-empty collection. The adapter is refreshed once that
     * worker succeeds.
     */
    private fun downloadPredesignedAlbumCoverImages() {
        var cursor = runBlocking {
            downloadCoverCursor(this@PreDesignedAlbumShowActivity)
        }
        logMessage("PreDesignedAlbumShowActivity: ", cursor.toString())
        // downloadCoverCursor must return non-null for this `!!`; an empty collection leads only
        // to the log line in the else branch.
        val counter = cursor!!.size

        if (counter != 0) {
            logMessage("PreDesignedAlbumShowActivity :", "inside downloadEventCoverImages if")
            val data = Data.Builder().putInt("id", 0)
                .putInt("page_status", 4)
                .build()

            val worker: OneTimeWorkRequest.Builder =
                OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
            worker.setInputData(data)
            worker.addTag("update_album")
            val workRequest = worker.build()

            WorkManager.getInstance().enqueue(workRequest);
            // The observer is bound to this activity's lifecycle, so it stops receiving updates
            // once the activity is destroyed.
            WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.id)
                .observe(
                    this@PreDesignedAlbumShowActivity,
                    object : Observer<WorkInfo?> {
                        override fun onChanged(workInfo: WorkInfo?) {
                            logMessage("AddAlbumFragment ", workInfo.toString())
                            // Only SUCCEEDED acts; FAILED, CANCELLED and the in-progress states
                            // leave the list untouched.
                            when (workInfo!!.state) {
                                WorkInfo.State.SUCCEEDED -> {
                                    customAdapter?.refresh()
                                }

                                else -> {}
                            }
                        }
                    }
                )

        } else {
            logMessage("EventsShowFragment :", "inside downloadEventCoverImages if else")

        }


    }

    /**
     * Both ids first add up the bytes to download. Only images with update_status 1 or 2, inside
     * albums with update_status 1 or 2, count. Example: an album with status 1 holding images of
     * 100 (status 1), 50 (status 0) and 30 (status 2) adds 130, and an album with status 0 adds
     * nothing. If there is room, each album is turned back into JSON and inserted; otherwise the
     * storage dialog ends the screen.
     */
    override fun onSuccess(requestId: Int, response: Any) {
        when (requestId) {
            // predesigned albums of the logged-in user
            1 -> {
                var albumResult: PreAlbumResult = response as PreAlbumResult
                var storage_capacity: Long = 0
                for (album in albumResult.data.albums) {
                    if (album.update_status == 1 || album.update_status == 2) {
                        for (studio_album in album.data.album_images) {
                            if (studio_album.update_status == 1 || studio_album.update_status == 2) {
                                storage_capacity =
                                    storage_capacity + studio_album.data.original_size
                            }
                        }
                    }
                }
                if (hasEnoughExternalStorage(this, storage_capacity)) {
                    var date1: Date = Calendar.getInstance().getTime()
                    logMessage("predesingAlbumInsertCountStart", date1.time.toString())
                    for (album in albumResult.data.albums) {
                        // Each album is serialised back to JSON with Gson because
                        // InsertAlbums.insertPredesignedAlbum takes the response as a string.
                        val responseString = Gson().toJson(album)
                        InsertAlbums.insertPredesignedAlbum(responseString, dbHelper!!, this)
                    }
                    var date: Date = Calendar.getInstance().getTime()
                    logMessage("predesingAlbumInsertCountEnd", date.time.toString())
                    // Written only after the insert loop has finished, so callPredesignedAlbumApi
                    // switches to its cached branch only once every album from this response is
                    // stored.
                    PrefsHelper.setPreference(this, "isDownloadPredesignedAlbum", "1")
                    fillPage()
                    downloadPredesignedAlbumCoverImages()

                } else {
                    showStorageError()

                }

            }
            // demo predesigned albums
            2 -> {
                // Same sizing and insertion as id 1, but no preference is written; the demo path
                // decides what to do from the stored demo list alone.
                var albumResult: PreAlbumResult = response as PreAlbumResult
                var storage_capacity: Long = 0
                for (album in albumResult.data.albums) {
                    if (album.update_status == 1 || album.update_status == 2) {
                        for (studio_album in album.data.album_images) {
                            if (studio_album.update_status == 1 || studio_album.update_status == 2) {
                                storage_capacity =
                                    storage_capacity + studio_album.data.original_size
                            }
                        }
                    }
                }
                if (hasEnoughExternalStorage(this, storage_capacity)) {
                    var date1: Date = Calendar.getInstance().getTime()
                    logMessage("predesingAlbumInsertCountStart", date1.time.toString())
                    for (album in albumResult.data.albums) {
                        // The albumLastUpdatedAt result is only logged; the insertion below does
                        // not receive it.
                        var p_updated_at = runBlocking {
                            albumLastUpdatedAt(this@PreDesignedAlbumShowActivity, album)
                        }

                        logMessage("PreDesignedAlbumShowActivity: ", "albumLastUpdatedAt: " + p_updated_at)
                        val responseString = Gson().toJson(album)
                        InsertAlbums.insertPredesignedAlbum(responseString, dbHelper!!, this)
                    }
                    var date: Date = Calendar.getInstance().getTime()
                    logMessage("predesingAlbumInsertCountEnd", date.time.toString())
                    fillDemoPage()
                    downloadPredesignedAlbumCoverImages()

                } else {
                    showStorageError()

                }

            }
        }
    }

    /**
     * Only id 1 is handled: the response is cast to PreAlbumResult and its error_message is shown
     * with the no-images icon. A failed demo request (id 2) leaves the screen as it was.
     */
    override fun onFailure(requestId: Int, response: Any) {
        when (requestId) {
            1 -> {
                val albumResult: PreAlbumResult = response as PreAlbumResult
                findViewById<ImageView>(R.id.viewPredesignedAlbumno_images_available).setVisibility(
                    VISIBLE
                )
                findViewById<TextView>(R.id.viewPredesignedAlbum_fragment_error_message).text =
                    albumResult.error_message

            }
        }
    }

    /**
     * Nothing is shown on a network failure for either request id.
     */
    override fun onNetworkFailure(requestId: Int) {
    }

    /**
     * Runs after DownloadImagesActivity returns OK. With no predesigned albums, or with both the
     * completed-original covers and the predesigned cover set empty, it draws the list. Otherwise
     * it reopens the download screen, so the download screen keeps coming back until both sets are
     * empty or the result is not OK.
     */
    private fun checkImagesForBothPredesignedAndCompleted() {
        val pAlbumscursor = dbHelper?.getAllPAlbums()
        if (pAlbumscursor == null || !pAlbumscursor.moveToFirst()) {
            fillPage()
        } else {
            val completedAlbum = dbHelper?.getAlbumCoverOriginals(1)
            val pAlbumging: Cursor? = dbHelper?.pAlbumCoverSet

            var strs = DatabaseUtils.dumpCursorToString(completedAlbum)
            logMessage("ViewStudioAlbumFragment (completed):", strs)
            strs = DatabaseUtils.dumpCursorToString(pAlbumging)
            logMessage("ViewStudioAlbumFragment (predesigned):", strs)
            // Example: completed count 0 and predesigned count 2 relaunch the download screen; 0
            // and 0 call fillPage.
            if ((completedAlbum!!.count <= 0) && (pAlbumging!!.count <= 0)) {
                fillPage()
            } else {
                val intent1 = Intent(this, DownloadImagesActivity::class.java)
                // page_status 4 and albumId 0 are the same values the workers in this file receive
                // as "page_status" and "id".
                intent1.putExtra("page_status", 4)
                intent1.putExtra("albumId", 0)
                startActivityForResult(intent1, 1)

            }
        }
    }

    /**
     * Chains UpdatePredesignedAlbumWorker and then GetUnDownloadedImageUrlworker; WorkManager
     * starts the second only after the first succeeds. The first observer reloads the list or
     * shows the storage error based on "update_event". The second observer refreshes the adapter
     * when "update_image" is 1.
     */
    fun startWorkerForGetUpdatedEvents() {
        val data = Data.Builder().putInt("id", 0)
            .putInt("page_status", 4)
            .putBoolean("storage", insufficientStorage)
            .build()
        val worker: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(UpdatePredesignedAlbumWorker::class.java).build()
        val worker1: OneTimeWorkRequest.Builder =
            OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
        worker1.setInputData(data)

        val worker2: OneTimeWorkRequest = worker1.build()

        val instance = WorkManager.getInstance()
        // Only the second request carries input data; the first worker is built with none.
        instance.beginWith(worker).then(worker2).enqueue()

        instance.getWorkInfoByIdLiveData(worker.id).observe(
            this,
            object : Observer<WorkInfo?> {
                override fun onChanged(workInfo: WorkInfo?) {
                    logMessage("PreDesignedAlbumShowActivity 5 ", workInfo.toString())
                    val state: WorkInfo.State = workInfo!!.state
                    val output: Data = workInfo.outputData


                    when (state) {
                        WorkInfo.State.SUCCEEDED -> {

                            // A missing "update_event" key reads as 0, which takes the reload
                            // branch; only exactly 4 takes the storage-error branch, which also
                            // closes the screen from the dialog.
                            val updated_album = output.getInt("update_event", 0)
                            if (updated_album != 4) {
                                insufficientStorage = true
                                logMessage(
                                    "PreDesignedAlbumShowActivity" + "Updated:",
                                    "inside startWorkerForGetUpdatedEvents use diffutils"
                                )
                                // Always rebuilds the logged-in list, because this chain is
                                // started only from the logged-in path.
                                customAdapter?.addAlbums(fillModelClass())

                            } else {
                                insufficientStorage = false
                                showStorageError()
                            }
                        }

                        else -> {}
                    }
                }
            }
        )

        instance.getWorkInfoByIdLiveData(worker2.id).observe(
            this,
            object : Observer<WorkInfo?> {
                override fun onChanged(workInfo: WorkInfo?) {
                    logMessage("PreDesignedAlbumShowActivity 6 ", workInfo.toString())
                    val state: WorkInfo.State = workInfo!!.state
                    val output: Data = workInfo.outputData

                    when (state) {
                        WorkInfo.State.SUCCEEDED -> {
                            val update_image =
                                output.getInt("update_image", 0)
                            // Any value other than 1, including a missing key read as 0, leaves
                            // the adapter untouched.
                            if (update_image == 1) {
                                logMessage(
                                    "responSecondWorkManager",
                                    output.toString()
                                )
                                logMessage(
                                    "PreDesignedAlbumShowActivity :",
                                    "inside startWorkerForGetUpdatedEvents use adapter restart"
                                )
                                customAdapter?.refresh()

                            } else {
                                val noupdated_album =
                                    output.getInt("update_image", 0)
                            }
                        }

                        else -> {}
                    }
                }
            }
        )

    }

    /**
     * The OK button dismisses the dialog and finishes the activity, so a storage shortage from
     * onSuccess or the worker ends this screen; leaving the dialog with Back does not finish it.
     */
    private fun showStorageError() {
        val alertDialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertDialogBuilder.setTitle(getString(R.string.unable_to_download))
        alertDialogBuilder.setMessage(getString(R.string.unable_to_download_message))

        alertDialogBuilder.setPositiveButton(
            resources.getString(R.string.ok),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
        alertDialogBuilder.show()
    }

    /**
     * Outside touches do not close this dialog. Retry calls albumClickListener again in both
     * branches: once back online it navigates, and if still offline it rechecks and can open a new
     * dialog.
     */
    fun showNetworkError(
        albumId: Int,
        albumName: String,
        albumType: Int,
        updatedAt: Int,
        visibleStatus: Int
    ) {
        val dialog: AlertDialog =
            AlertDialog.Builder(this, R.style.AlertDialogTheme).create();
        dialog.setTitle(resources.getString(R.string.you_are_offline))
        dialog.setMessage(resources.getString(R.string.check_connection));
        dialog.setCanceledOnTouchOutside(false)
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "Retry",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog2: DialogInterface, which: Int) {
                    // Only the online branch dismisses explicitly before retrying.
                    if (ConnectivityChecker.isNetworkAvailable(this@PreDesignedAlbumShowActivity)) {
                        dialog.dismiss()
                        albumClickListener(
                            albumId,
                            albumName,
                            albumType,
                            updatedAt,
                            visibleStatus
                        )
                    } else {
                        albumClickListener(
                            albumId,
                            albumName,
                            albumType,
                            updatedAt,
                            visibleStatus
                        )
                    }

                }
            })
        dialog.show()
    }

    /**
     * Request code 1 comes only from the DownloadImagesActivity launches in
     * checkImagesForBothPredesignedAndCompleted. RESULT_OK reruns that check, and any other result
     * or code finishes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkImagesForBothPredesignedAndCompleted()
        } else {
            finish()
        }
    }

    /**
     * Home/up finishes the screen; true is returned for every item, so all menu selections are
     * treated as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }


}

/*
 * Database steps of PreDesignedAlbumShowActivity. Each takes the activity first and runs its
 * query through the activity's pelleviaDao off the main thread.
 */

/**
 * Runs on Dispatchers.IO so the database write stays off the main thread; when pelleviaDao is
 * null the call is skipped and the result is null.
 */
suspend fun albumClickUpdate(activity: PreDesignedAlbumShowActivity, albumId: Int) = withContext(Dispatchers.IO) {
    activity.pelleviaDao?.updateAlbumVisibility(albumId, 1)
}

suspend fun demoPredesignedAlbums(activity: PreDesignedAlbumShowActivity) = withContext(Dispatchers.IO) {
    activity.pelleviaDao?.findAllAlbumGroups()
}

suspend fun pendingPredesignedDownloadImages(activity: PreDesignedAlbumShowActivity) = withContext(Dispatchers.IO) {
    activity.pelleviaDao?.findAllPreDesignedAlbumImages()
}

/**
 * Same query as pendingPredesignedDownloadImages.
 */
suspend fun downloadCoverCursor(activity: PreDesignedAlbumShowActivity) = withContext(Dispatchers.IO) {
    activity.pelleviaDao?.findAllPreDesignedAlbumImages()
}

suspend fun modelCursorGetAllAlbums(activity: PreDesignedAlbumShowActivity): List<com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum>? {
    // Runs the DAO query on the IO dispatcher, so callers on the main thread are not blocked.
    return withContext(Dispatchers.IO) {
        activity.pelleviaDao?.findAlbumsByTriple(1, 0, 0)
    }
}

suspend fun pageCursorGetAllAlbums(activity: PreDesignedAlbumShowActivity): Int {
    return withContext(Dispatchers.IO) {
        // Throws NullPointerException when pelleviaDao is null, unlike modelCursorGetAllAlbums,
        // which returns null in that case.
        activity.pelleviaDao?.findAlbumsByTriple(1, 0, 0)!!.size
    }
}

suspend fun albumLastUpdatedAt(activity: PreDesignedAlbumShowActivity, album: Album): Int = withContext(Dispatchers.IO) {
    // Returns the event count for album.id.
    activity.pelleviaDao!!.countEvents(album.id)
}

suspend fun fillModelList(activity: PreDesignedAlbumShowActivity, cursor: List<PreDesignedAlbum>?,
                          albumNames: ArrayList<ViewPredesignedAlbum>) =
    activity.fillModelClass(cursor?.toMutableList(), albumNames)

suspend fun demoCursorGetAllAlbums(activity: PreDesignedAlbumShowActivity) = activity.fetchAlbumGroups()

suspend fun demoPageCursorGetAllAlbums(activity: PreDesignedAlbumShowActivity): Int = activity.countAlbumGroups()

suspend fun fillDemoModelList(activity: PreDesignedAlbumShowActivity, cursor: List<PreDesignedAlbum?>?,
                              albumNames: ArrayList<ViewPredesignedAlbum>) =
    activity.fillDemoModelClass(cursor?.filterNotNull()?.toMutableList(), albumNames)
