/*
 * Shows how many of one album's pre-designed images are selected, waiting or rejected, and lets
 * the user open each group or confirm the album for design. It reads these from a Room DAO through
 * blocking coroutine calls. onCreate reads the album id from the intent and fills the counts from
 * local data. It then either asks the server for the full image list (when the stored last-update
 * value is 0) or enqueues a worker that fetches changes. Server replies arrive through
 * ApiResponseListener and are routed by request code: 1 stores images, 2 marks the album moved, 3
 * resets statuses and then confirms, and 4 clears edited statuses. While the album is unmoved,
 * leaving the screen first uploads unsent image statuses; albumId and album_moved_status, set in
 * onCreate, are shared by almost every method.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.Intent
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetTemporaryUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.PdAlbumUpdateWorker
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.MoveToCompletedAlbumResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.runBlocking

class PreDesignedAlbumActivity : AppCompatActivity(), ApiResponseListener {
    var dbHelper: DatabaseHelper? = null
    var pelleviaDao: AlbumDao? = null

    /**
     * Set once in onCreate from the intent; every DAO call dereferences it with !!, so no method
     * here may run before onCreate.
     */
    var albumId: Int? = null
    var albumName: String? = null
    var select = 1
    var wait = 1
    var reject = 1
    /**
     * Stays null until checkAbleToDownloadOrNot runs, which happens offline, after a request 1
     * reply or after a request 1 network failure; it is passed on to the edit screen as it stands.
     */
    var isAbleToDownload: Boolean? = null
    var isUserLogin: Boolean? = null
    /**
     * 0 keeps the confirm button and the status upload on back navigation active; a successful
     * request 2 sets it to 1 locally and in the DAO.
     */
    var album_moved_status: Int? = null
    /**
     * True only when the album has both downloaded and undownloaded images.
     */
    var isPartiallyDownload: Boolean? = null

    //album folder directory
    var projectFolder: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_pre_designed_album)

        dbHelper = DatabaseHelper(this)
        pelleviaDao = PelleviaDB.getInstance(this).photoDao()

        setSupportActionBar(findViewById<Toolbar>(R.id.activity_pre_designed_album_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)

        // The extras must be present or !! throws; getInt returns 0 when the key is absent.
        albumId = intent.extras!!.getInt("albumId")
        albumName = intent.extras!!.getString("albumName")
        // Read once here; later code only changes it in onSuccess for request 2, and recreate()
        // then reads it again.
        album_moved_status = runBlocking { pelleviaDao!!.getAlbumMovedStatus(albumId!!) }
        findViewById<TextView>(R.id.activity_pre_designed_album_toolbar_title).text =
            albumName
        AppUtils.logMessage("ALBumIdValue", "" + albumId)

        // Local image files live here as name plus extension; deleteImage and insert build their
        // paths from this folder.
        projectFolder = File(
            getExternalFilesDir(null)?.absolutePath,
            getString(R.string.main_folder_name)
        )

        isUserLogin = PrefsStore.getBoolean(this, "isUserLogin", false)

        // Fills counts and click handlers from local data before any network refresh, so the
        // screen is usable offline.
        getData()

        val unDownloaded = runBlocking { pelleviaDao!!.getUnDownloadedPdImages(albumId!!) }
        val partiallyDownloaded = runBlocking { pelleviaDao!!.getDownloadedPdImages(albumId!!) }
        // Example: 3 undownloaded and 5 downloaded gives true; 0 downloaded gives false even with
        // 3 pending.
        isPartiallyDownload =
            unDownloaded!!.isNotEmpty() && partiallyDownloaded!!.isNotEmpty()

        checkPreDesignedAlbumsUpdate()
    }

    /**
     * Picks between a full server fetch and an incremental worker update, based on the album's
     * stored last-updated value.
     */
    private fun checkPreDesignedAlbumsUpdate() {

        if (ConnectivityChecker.isNetworkAvailable(this)) {
            val update = runBlocking { pelleviaDao!!.getLastUpdatedAt(albumId!!) }

            AppUtils.logMessage(
                "checkPreDesignedAlbumsUpdate -LastUpdateAt",
                update.toString()
            )

            // A value of 0 triggers the full fetch with request code 1; that same 0 is also sent
            // in the albumMovedStatus field.
            if (update != null && update == 0) {
                val map = HashMap<String, String>()
                map[RequestKeys.albumId] = albumId.toString()
                map[RequestKeys.albumMovedStatus] = update.toString()

                ApiRequestManager(this).request(
                    "albums/update",
                    map,
                    EventAlbumImagesResult::class.java,
                    this, 1, "", true
                )
            } else {
                // Any nonzero value goes to the worker so it fetches only changes since then.
                // While the album is unmoved, temporary URLs for waiting images are also
                // requested.
                update?.let { startPdAlbumUpdateWorker(it) }
                album_moved_status?.let {
                    if (album_moved_status == 0) {
                        getFirst4WaitedAlbumImagesTemporaryUrl()
                    }
                }
            }
        } else {
            // Offline, only the storage check and the view refresh run; no request is made.
            checkAbleToDownloadOrNot()
            getData()
        }

    }

    /**
     * Runs PdAlbumUpdateWorker with the album id and last-updated value, and refreshes the counts
     * once it succeeds.
     */
    private fun startPdAlbumUpdateWorker(lastUpdate: Int) {
        val inputData = Data.Builder()
            .putInt(RequestKeys.albumId, albumId!!)
            .putInt(RequestKeys.lastUpdatedAt, lastUpdate)
            .build()

        //for image update
        val photoWorkRequest =
            OneTimeWorkRequest.Builder(PdAlbumUpdateWorker::class.java).run {
                setInputData(inputData)
                addTag("update_event")
                build()
            }

        WorkManager.getInstance().enqueue(photoWorkRequest)
        // Observing with this activity as lifecycle owner ties the observer to the screen's
        // lifetime. PdAlbumUpdateWorker ends as FAILED with its code, so both end states react.
        WorkManager.getInstance().getWorkInfoByIdLiveData(photoWorkRequest.id)
            .observe(this, Observer {
                AppUtils.logMessage("PreDesignedAlbumActivity ", it.toString())

                it!!.state?.let { workInfoState ->
                    val outputData = it.outputData

                    when (workInfoState) {
                        WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED -> {
                            // 4 marks a full storage
                            val errorCode =
                                outputData.getInt("update_album", 0)
                            if (errorCode != 4) {
                                setCountInTextView()
                            } else {
                                showStorageError()
                            }
                        }

                        else -> {

                        }
                    }
                }
            })
    }

    /**
     * Refreshes the counts and wires the three cards. If the album status is 1, the confirm button
     * only shows a toast instead of confirming again.
     */
    fun getData() {
        setCountInTextView()
        val status = checkForAlbumStatus()
        if (status == 1) {
            (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).text =
                getString(
                    R.string.moved_to_album_design
                )
            findViewById<TextView>(R.id.note_textview).text =
                getString(
                    R.string.photos_you_selected_were_moved_to_album_design
                )
            (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).setOnClickListener(
                View.OnClickListener {
                    ToastMessages.showMessage(
                        this,
                        getString(
                            R.string.photos_you_selected_were_moved_to_album_design
                        )
                    )
                })
        }

        // Each card opens the edit screen with "selected", "waited" or "rejected" as the group name.
        findViewById<CardView>(R.id.selected_album_cardView)
            .setOnClickListener { goToEditPredesignedAlbumActivity("selected") }
        findViewById<CardView>(R.id.waited_album_cardView)
            .setOnClickListener { goToEditPredesignedAlbumActivity("waited") }
        findViewById<CardView>(R.id.rejected_album_cardView)
            .setOnClickListener { goToEditPredesignedAlbumActivity("rejected") }
    }

    /**
     * Handles back navigation while the album is unmoved. When offline, a retry dialog replaces
     * the upload; when online, sendImagesStatus uploads and then leaves.
     */
    fun setImagesStatus() {
        if (!ConnectivityChecker.isNetworkAvailable(this)) {
            showAlertDialog()

        } else {
            sendImagesStatus()
        }
    }

    /**
     * Sums pImageSize over undownloaded images and asks AppUtils whether external storage can hold
     * that total. Example: sizes 1500 and 2500 give 4000; an empty list gives 0.
     */
    fun checkAbleToDownloadOrNot() {
        val unDownload = runBlocking { pelleviaDao!!.getUnDownloadedPdImages(albumId!!) }

        var totalSize = 0L
        for (item in unDownload!!) {
            totalSize += item.pdAlbumImagesSize
        }
        AppUtils.logMessage("PreDesignedAlbumActivity: ", "ALBUM SIZE: $totalSize")
        isAbleToDownload = AppUtils.hasEnoughExternalStorage(this, totalSize)
        AppUtils.logMessage(
            "PreDesignedAlbumActivity: ",
            "isAbleToDownload: $isAbleToDownload"
        )
        return
    }

    /**
     * A null status from the DAO is treated as 0.
     */
    fun checkForAlbumStatus(): Int {
        val status: Int = runBlocking { pelleviaDao!!.getAlbumStatus(albumId!!) } ?: 0
        AppUtils.logMessage(
            "checkForAlbumStatus",
            status.toString()
        )
        return status
    }

    fun checkStoragePermission() {
        checkImages()
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Checks whether the current user or guest has any album list. If the list is null, a warning
     * replaces the content. Otherwise, if this album has pending downloads, DownloadImagesActivity
     * opens with request code 1, and its result is handled in onActivityResult.
     */
    private fun checkImages() {

        val list = if (isUserLogin!!) {
            runBlocking { pelleviaDao!!.getAllAlbumsForUser() }
        } else {
            runBlocking { pelleviaDao!!.getAllAlbumsForGuest() }
        }

        if (list == null) {
            findViewById<ScrollView>(R.id.activity_pre_designed_album_scrollView).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.activity_pre_design_warning_layout).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.activity_pre_design_no_permission_gave).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.activity_pre_design_error_message).text =
                resources.getString(R.string.no_album_available_for_your_account)
            findViewById<TextView>(R.id.activity_pre_design_error_message).visibility =
                View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.activity_pre_design_warning_layout).visibility =
                View.GONE
            findViewById<TextView>(R.id.activity_pre_design_error_message).visibility =
                View.GONE

            val notDownload = runBlocking { pelleviaDao!!.getPendingDownloadImages(albumId!!) }
            AppUtils.logMessage("PreDesignedAlbumActivity(Not Downloaded) :", "$notDownload")

            // A list with one or more entries starts the download screen; an empty list leaves the
            // screen as it is.
            if (notDownload?.size!! > 0) {
                val intent = Intent(this, DownloadImagesActivity::class.java).apply {
                    putExtra("page_status", 5)
                    putExtra("albumId", albumId)
                }
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * Removes the local file first and then the database row. getPdImageById is called directly,
     * outside runBlocking. A missing row does nothing.
     */
    fun delete(imageId: Int) {

        val deletable = pelleviaDao!!.getPdImageById(imageId)

        deletable?.let {
            deleteImage(it.pdAlbumImagesImage, it.pdAlbumImagesExtension)
            runBlocking { pelleviaDao!!.deletePdImage(imageId) }
        }

        return
    }

    /**
     * The existence check makes deleting a file that was never downloaded a no-op.
     */
    fun deleteImage(imageUrl: String, imageExtension: String) {
        if (File(projectFolder, "$imageUrl$imageExtension").exists()) {
            File(projectFolder, "$imageUrl$imageExtension").delete()
        }
    }

    /**
     * Adds an image row. If the file is already on disk, the local-insert DAO method is used;
     * otherwise the remote one is used.
     */
    fun insert(
        helperId: Int, albumId: Int, pImageId: Int, name: String,
        imageUrl: String, imageExtension: String, p_isselect: Int,
        pImageSize: Long
    ) {
        val image = runBlocking { pelleviaDao!!.getPdImagesForAlbum(pImageId) }
        // An image row that is already stored is not inserted again.
        if (image.size == 1) return

        if (File(projectFolder, "$imageUrl$imageExtension").exists()) {
            runBlocking {
                pelleviaDao!!.insertEventAlbumImage(
                    albumId, pImageId, name,
                    imageUrl, imageExtension, p_isselect, pImageSize
                )
            }
        } else {
            runBlocking {
                pelleviaDao!!.insertEventAlbumImageFromRemote(
                    albumId, pImageId, name,
                    imageUrl, imageExtension, p_isselect, pImageSize
                )
            }
        }
    }

    /**
     * Deletes the current local file before rewriting the row, so the updated row is never paired
     * with the old file on disk.
     */
    fun update(
        helperId: Int, pImageId: Int, name: String,
        image_url: String, imageExtension: String, p_isselect: Int,
        pImageSize: Long
    ) {
        deleteImage(image_url, imageExtension)
        runBlocking {
            pelleviaDao!!.updateEventAlbumImage(
                helperId, pImageId, name,
                image_url, imageExtension, p_isselect, pImageSize
            )
        }
    }

    /**
     * Only request 1 returning RESULT_OK shows the content again. Any other outcome, including a
     * cancelled download, closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            findViewById<ScrollView>(R.id.activity_pre_designed_album_scrollView).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.activity_pre_design_warning_layout).visibility =
                View.GONE
        } else {
            finish()
        }
    }

    /**
     * While the album is unmoved, back first uploads statuses, or shows the offline dialog, before
     * leaving.
     */
    override fun onBackPressed() {
        if (album_moved_status != null && album_moved_status == 0) {
            setImagesStatus()
        } else {
            super.onBackPressed()
        }
    }

    private fun removeAllPredesignedAlbums() {
    }

    /**
     * The toolbar home button follows the same rule as back. Returning true marks every menu item
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                if (album_moved_status != null && album_moved_status == 0) {
                    setImagesStatus()
                } else {
                    super.onBackPressed()
                }
            }
        }
        return true
    }

    /**
     * Every time the screen is paused while online, a logged-in user's unsent statuses are
     * uploaded with request 4. On success, onSuccess clears their edited marks.
     */
    override fun onPause() {
        super.onPause()
        AppUtils.logMessage("PredesignedAlbumActivity: ", "onPause()")
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            if (isUserLogin!! && runBlocking { pelleviaDao!!.getUnsentImages(albumId!!) }.isNotEmpty()) {
                JsonRequestManager(this).request(
                    "albums/pre-designed/edit",
                    getImageStatus(),
                    LoginResults::class.java,
                    this, 4, false
                )
            }
        }
    }

    /**
     * Refreshes the counts after returning from the edit screen, where statuses may have changed.
     */
    override fun onResume() {
        super.onResume()
        setCountInTextView()
    }

    /**
     * Writes the three counts and sets the confirm button's behaviour from the album status and
     * the number of waiting images.
     */
    private fun setCountInTextView() {
        findViewById<TextView>(R.id.activity_pre_designed_album_total_select_images_count).text =
            "${runBlocking { pelleviaDao!!.getSelectedImageCount(albumId!!) }}"
        findViewById<TextView>(R.id.activity_pre_designed_album_total_wait_images_count).text =
            "${runBlocking { pelleviaDao!!.getWaitImageCount(albumId!!) }}"
        findViewById<TextView>(R.id.activity_pre_designed_album_total_reject_images_count).text =
            "${runBlocking { pelleviaDao!!.getRejectImageCount(albumId!!) }}"
        // Decides the confirm flow. Example: 0 waiting images lets the button open the
        // confirmation dialog; 2 waiting makes the button only repeat the note as a toast.
        val totalWaitCount = runBlocking { pelleviaDao!!.getTotalWaitCount(albumId!!) }
        val status = checkForAlbumStatus()
        if (status == 1) {
            (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).text =
                getString(
                    R.string.moved_to_album_design
                )
            findViewById<TextView>(R.id.note_textview).text =
                getString(
                    R.string.photos_you_selected_were_moved_to_album_design
                )
            (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).setOnClickListener(
                View.OnClickListener {
                    ToastMessages.showMessage(
                        this,
                        getString(
                            R.string.photos_you_selected_were_moved_to_album_design
                        )
                    )
                })
        } else {
            if (album_moved_status != null && album_moved_status == 0) {

                if (totalWaitCount == 0) {
                    findViewById<TextView>(R.id.note_textview).text =
                        getString(
                            R.string.note_text_in_predesign_album
                        )

                    (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).setOnClickListener(
                        View.OnClickListener {
                            completedAlbumConfirmation()
                        })
                } else {
                    findViewById<TextView>(R.id.note_textview).text =
                        getString(
                            R.string.note_text_in_predesign_album
                        )

                    (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).setOnClickListener(
                        View.OnClickListener {
                            ToastMessages.showMessage(
                                this,
                                getString(
                                    R.string.note_text_in_predesign_album
                                )
                            )
                            AppUtils.logMessage("wait count", totalWaitCount.toString())
                        })
                }
            }
        }

    }

    /**
     * Asks for confirmation before moving the album to design. Agree sends albums/confirm as
     * request 2, but only for logged-in users. The dialog is not cancelable, so a button must be
     * chosen.
     */
    private fun completedAlbumConfirmation() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(resources.getString(R.string.album_design_confirmation_title))
        builder.setMessage(resources.getString(R.string.album_design_confirmation_message))
        builder.setPositiveButton(resources.getString(R.string.agree)) { _, _ ->
            if (isUserLogin!!) {
                //moved image to printOut
                JsonRequestManager(this@PreDesignedAlbumActivity).request(
                    "albums/confirm",
                    getImageStatus(),
                    MoveToCompletedAlbumResult::class.java,
                    this@PreDesignedAlbumActivity, 2
                )
            }
        }
        builder.setNegativeButton(
            resources.getString(R.string.capital_cancel)
        ) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Routes server replies by the request code each call was sent with.
     */
    override fun onSuccess(reqCode: Int, response: Any) {
        when (reqCode) {
            // Stores the fetched images through InsertAlbums, recomputes the storage check and the
            // counts, and requests temporary URLs while the album is unmoved.
            1 -> {
                //inserting into database
                InsertAlbums.insertPredesignedAlbumImages(response, pelleviaDao!!, projectFolder!!)

                checkAbleToDownloadOrNot()
                setCountInTextView()

                album_moved_status?.let {
                    if (album_moved_status == 0) {
                        getFirst4WaitedAlbumImagesTemporaryUrl()
                    }
                }
            }
            // Marks the album moved in the DAO and in memory. recreate() then rebuilds the screen,
            // which reads the new status in onCreate.
            2 -> {
                findViewById<TextView>(R.id.note_textview).text =
                    getString(R.string.your_album_move_to_design)

                (findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)).text =
                    getString(R.string.moved_to_album_design)

                runBlocking { pelleviaDao!!.markAlbumMoved(albumId!!) }
                album_moved_status = 1
                ToastMessages.showMessage(
                    this,
                    getString(
                        R.string.your_album_moved_to_design_successfully
                    )
                )

                recreate()
            }
            // Resets the local image statuses and then sends the confirmation as request 2.
            3 -> {
                runBlocking { pelleviaDao!!.resetImageStatus(albumId!!) }
                callConfirmationApi()

            }
            // After a successful status upload, clears the edited marks so the same statuses are
            // not reported as unsent again.
            4 -> {
                runBlocking { pelleviaDao!!.clearEditedImageStatus(albumId!!) }
            }
            else -> {

            }
        }
    }

    /**
     * Only confirmation failures are shown. The error body is cast to MoveToCompletedAlbumResult,
     * so request 2 must use that result type.
     */
    override fun onFailure(reqCode: Int, errorResponse: Any) {
        if (reqCode == 2) {
            val result = errorResponse as MoveToCompletedAlbumResult
            ToastMessages.showError(this, result.error_message)
        }
    }

    /**
     * Even when the fetch fails, the storage check still runs, so isAbleToDownload gets a value.
     */
    override fun onNetworkFailure(reqCode: Int) {
        if (reqCode == 1) {
            checkAbleToDownloadOrNot()
        }
    }

    /**
     * Sends the same request as the initial fetch, but with a caller-chosen moved-status value and
     * partial-download flag.
     */
    private fun callUpdateApi(result: Int, isPartiallyDownload: Boolean) {
        val map = HashMap<String, String>()
        map[RequestKeys.albumId] = albumId.toString()
        map[RequestKeys.albumMovedStatus] = result.toString()

        //call api
        ApiRequestManager(this).request(
            "albums/update",
            map, EventAlbumImagesResult::class.java,
            this, 1, "", isPartiallyDownload
        )
    }

    /**
     * Confirms the album for logged-in users only; guests send nothing.
     */
    private fun callConfirmationApi() {
        if (isUserLogin!!) {
            JsonRequestManager(this).request(
                "albums/confirm",
                getImageStatus(),
                MoveToCompletedAlbumResult::class.java,
                this, 2
            )
        }
    }

    /**
     * Uploads only when logged in and unsent images exist. super.onBackPressed runs right after
     * the request is made, without waiting for its reply.
     */
    private fun sendImagesStatus() {
        if (isUserLogin!! && runBlocking { pelleviaDao!!.getUnsentImages(albumId!!) }.isNotEmpty()) {
            JsonRequestManager(this@PreDesignedAlbumActivity).request(
                "albums/pre-designed/edit",
                getImageStatus(),
                LoginResults::class.java,
                this@PreDesignedAlbumActivity, 4, false
            )
        }
        super.onBackPressed()
    }

    /**
     * Passes the group name and the album's current state to the edit screen; album_moved_status
     * must be non-null here.
     */
    fun goToEditPredesignedAlbumActivity(fragmentName: String) {
        val intent = Intent(this, EditPredesignedAlbums::class.java).apply {
            putExtra("name", fragmentName)
            putExtra("albumId", albumId!!)
            putExtra("albumName", albumName)
            putExtra("album_moved_status", album_moved_status!!)
            putExtra("isAbleToDownload", isAbleToDownload)
            putExtra("isPartiallyDownload", isPartiallyDownload)
        }
        startActivity(intent)
    }

    /**
     * Runs GetTemporaryUrlWorker with only the album id as input; its result is not observed here.
     */
    fun getFirst4WaitedAlbumImagesTemporaryUrl() {
        val workerData = Data.Builder()
            .putInt(RequestKeys.albumId, albumId!!)
            .build()

        val urlWorkRequest = OneTimeWorkRequest.Builder(GetTemporaryUrlWorker::class.java)
            .setInputData(workerData)

        WorkManager.getInstance().enqueue(urlWorkRequest.build())
    }

    /**
     * Builds {"album_id": id, "album_images_status": [{"id": ..., "status": ...}]} from the DAO.
     * Example: two rows give a two-item array, and no rows still adds an empty array.
     */
    fun getImageStatus(): JsonObject {
        val unsentImages = runBlocking { pelleviaDao!!.getImageStatusList(albumId!!) }
        AppUtils.logMessage("PreDesignedAlbumActivity:", "$unsentImages")

        val rootObject = JsonObject().apply {
            addProperty("album_id", albumId)
        }

        val jsonArray = JsonArray()
        if (unsentImages!!.isNotEmpty()) {
            for (status in unsentImages) {
                val item = JsonObject().apply {
                    addProperty("id", status.pdImageId)
                    addProperty("status", status.pdImageStatus)
                }
                jsonArray.add(item)
            }
        }
        rootObject.add("album_images_status", jsonArray)
        AppUtils.logMessage("PreDesignedAlbumActivity:", "$rootObject")
        return rootObject
    }

    /**
     * Builds the same shape from DatabaseHelper's cursor, but the album_images_status key is added
     * only when the cursor has rows, so an empty result has just album_id.
     */
    fun getImageStatus1(): JsonObject {
        val cursor = dbHelper!!.getPAlbumImageStatus(albumId!!)
        AppUtils.logMessage(
            "PreDesignedAlbumActivity:",
            "${DatabaseUtils.dumpCursorToString(cursor)}"
        )

        val jsonObj = JsonObject().apply {
            addProperty("album_id", albumId)
        }

        val jsonArray = JsonArray()
        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                val cI = cursor.getString(cursor.getColumnIndex("p_image_id"))
                val cIS = cursor.getString(cursor.getColumnIndex("update_status"))

                val jsonObj1 = JsonObject()
                jsonObj1.addProperty("id", cI)
                jsonObj1.addProperty("status", cIS)

                jsonArray.add(jsonObj1)
            } while (cursor.moveToNext())
            jsonObj.add("album_images_status", jsonArray)
        }

        AppUtils.logMessage("PreDesignedAlbumActivity:", jsonObj.toString())
        return jsonObj
    }

    /**
     * Sets the isSelected preference to true if it is false; later calls change nothing.
     */
    fun showToast() {
        if (!PrefsStore.getBoolean(
                this,
                "isSelected",
                false
            )
        ) {
            PrefsStore.setBoolean(this, "isSelected", true)
        }
    }

    /**
     * Offline prompt for back navigation. Retry checks connectivity again, and either uploads and
     * leaves or shows a new dialog. OK leaves the screen without uploading.
     */
    private fun showAlertDialog() {

        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)

        alertDialog.setTitle(getString(R.string.app_name))
        alertDialog.setMessage(getString(R.string.no_internet_connection))
        alertDialog.setPositiveButton(
            R.string.retry
        ) { dialog, _ ->
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                dialog.dismiss()
                sendImagesStatus()
            } else {
                showAlertDialog()
            }
        }
        alertDialog.setNegativeButton(
            R.string.ok
        ) { dialog, _ ->
            dialog.dismiss()
            super.onBackPressed()
        }


        alertDialog.show()

    }

    private fun showStorageError() {
    }
}
