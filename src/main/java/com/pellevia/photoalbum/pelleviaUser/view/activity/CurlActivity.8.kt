/*
 * Shows an album as a page-curl book with looping background music, and decides on each start
 * where the album's images come from. onStart calls onStartContent, which reads the album's stored
 * updated-at value and whether all images are originals, then either checks local images
 * (optionally starting an update worker) or requests the images from the API. API results come
 * back through onSuccess. Key 1 stores image data and reloads, while key 2 refreshes URLs and
 * relaunches the activity with the same extras. onPause and onResume share musicState, length and
 * musicPlay to pause and resume the player, and persist the page index under "currentIndex".
 * playFromAsset and playFromLocale attach a data source to mPlayer and make it loop.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.io.FileInputStream

// This excerpt holds part of the CurlActivity class: its lifecycle callbacks, the background
// music playback, and the loading of album images with their database updates.
// Members used here but declared in other parts of the class:
//   fun checkImages()
//   fun checkInternet()
//   fun showStorageError()
//   fun callApiForGetAlbumImages(i: Int, z: Boolean)
//   fun checkForExistingAlbumImages(i: Int)
//   fun getLength(): Int
//   fun getMPlayer(): MediaPlayer?
//   fun isMusicStopped(): Boolean
//   fun listenNetworkState()
//   fun startAlbumUpdateWorker(i: Int)
class CurlActivity : AppCompatActivity(),  ActivityCallback , AlbumImageListener , ProgressListener , ApiResponseListener , PhotoMarker {




    // References to the main UI elements in the layout
    lateinit var curl: CurlView

    /**
     * Set to true by onPause when it paused playing music; onResume touches the player only while
     * this is true.
     */
    private var musicPlay: Boolean = false
    /**
     * Read with !! in onResume, onStartContent and onSuccess, so it must be assigned before
     * onStart runs or those calls throw NullPointerException.
     */
    private var albumId: Int? = null
    private var albumName: String? = null
    private var music: String? = null
    /**
     * Read by onSuccess key 2 when rebuilding the launch intent; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var albumSize: String
    private var albumType: Int? = null
    /**
     * Stored under "currentIndex" by onPause unless back was pressed, and restored into curl by
     * onResume.
     */
    var currentIndexValue: Int = 0
    /**
     * When true, onPause stores index 0 instead, so the next opening starts at the first page.
     */
    private var onBackPressedValue: Boolean = false


    /**
     * Only the values 0 and 2 are used: onPause treats 0 as playing and 2 as stopped, and onResume
     * flips them back. Example: music playing (0) → onPause pauses it, saves the position and sets
     * 2 → onResume sees 2, seeks, starts and sets 0 again.
     */
    private var musicState: Int = 0

    private var eventsUrl: String?=null
    /**
     * Playback position in milliseconds, taken from currentPosition in onPause and passed to
     * seekTo in onResume.
     */
    private var length: Int = 0
    /**
     * Dereferenced with !! for every PrefsHelper call, so it must be set before the first onPause
     * or onResume.
     */
    private var mContext: Context? = null
    private var dbHelper: DatabaseHelper? = null

    private var imageDecodeImage: ImageDecodeImage? = null
    /**
     * Holds the bundled asset's descriptor; its startOffset and length bound the track inside the
     * package file it points into.
     */
    private var afd: AssetFileDescriptor? = null
    /**
     * Nullable; every play call goes through ?. and onDestroy releases it.
     */
    private var mPlayer: MediaPlayer? = null

    var isFABOpen: Boolean = false
    private var orientation: String?=null


    /**
     * Passed to CacheAsyncTask from onDestroy; MESSAGE_FLUSH plays the same role from onPause.
     */
    private val MESSAGE_CLOSE = 0x60000
    private var projectFolder: File? = null


    private var image: File? = null
    private var b: Bitmap? = null
    private var a = 1
    /**
     * Set to false at the start of onPause and back to true at the start of onResume.
     */
    private var isActivityForeground = true

    private var eventsType:Int = 0
    private var eventsPasscode = 0
    private var eventsRandomId: String? = null
    /**
     * Forwarded as the "updated_at" extra when onSuccess relaunches the activity.
     */
    private var albumUpdatedAt: Int? = null
    /**
     * When true, the play methods still set up and prepare the player but do not start it.
     */
    private var isMusicStopped = false
    private var eventId: Int? =null
    private val MESSAGE_FLUSH = 0x30000

    /**
     * The player is released after super.onDestroy and before the close message is queued.
     */
    override fun onDestroy() {
        super.onDestroy()

        mPlayer?.release()
        CacheAsyncTask().execute(MESSAGE_CLOSE)

    }

    override fun onPause() {
       isActivityForeground = false
            // Cancels the pending image decode when the activity leaves the foreground; true
            // allows interrupting a running task.
            imageDecodeImage?.cancel(true)

            // Set to true on every pause regardless of the music state.
            InvitationConfig.invitationEnabled = true


        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 1")

        AppUtils.logMessage("CurlActivity: ", InvitationConfig.invitationEnabled.toString())
        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 2")


        // The saved index is what onResume feeds back into curl.setCurrentIndex.
        if(onBackPressedValue) PrefsHelper.putInt(mContext!!, "currentIndex",  0)
        else PrefsHelper.putInt(mContext!!, "currentIndex",  currentIndexValue)
        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 3")
        AppUtils.logMessage("On pause","on pause ${mPlayer}")

        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 4")


        // Any exception from the player or the FAB lookup is swallowed, so the rest of onPause
        // (curl.onPause, super.onPause, the flush) always runs.
        try {
            if (mPlayer != null) {
                AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 5")
                if (musicState == 0) {
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 6")
                    // The stop icon shows that music is paused while the activity is away.
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    musicState = 2
                    mPlayer!!.pause()
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 7")
                    // The position is read after pausing, so onResume continues from the exact
                    // point where playback stopped.
                    length = mPlayer!!.currentPosition
                    musicPlay = true
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 8")

                } else if (musicState == 2) {
                AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 9")
                    musicState = 0
                }

            }
        } catch (e: Exception) {
            // Player errors while pausing are ignored
        }

        // The curl view is paused before super.onPause and before the flush message is queued.
        curl.onPause()
        AppUtils. logMessage("CurlActivity: ", "AlbumMusic onPause() step 10")
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)

    }

    override fun onResume() {
        isActivityForeground = true

        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 1")

        // Restores the page saved by onPause, so rotation or returning from another screen reopens
        // the same page.
        curl.setCurrentIndex(PrefsHelper.getInt(mContext!!, "currentIndex"))
        AppUtils.logMessage("CurlActivity: ", "isFABOpen: $isFABOpen")

        // With the FAB menu open, both logos are hidden. Otherwise the large logo shows only when
        // every image is an original.
        if (isFABOpen) {
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        } else {
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 3")
            // Both dbHelper and albumId are force-unwrapped here, so either being null throws.
            if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        }
        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 4")
        if (mPlayer != null) {
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 5")
            AppUtils.logMessage("Onresume","onresume")
            if (musicPlay) {
               AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 6")
               AppUtils.logMessage("musicPlay","true")
                // Resume path for music that onPause paused while it was playing.
                if (musicState == 2) {
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 7")
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                    // Seeking before start makes playback continue from the saved position rather
                    // than from the start of the track.
                    mPlayer!!.seekTo(length)
                    mPlayer!!.start()
                    musicState = 0
                } else if (musicState == 0) {
                   AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 8")
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    mPlayer?.pause()
                    musicState = 2
                }
                AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 9")
            }
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 10")

        }

        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 11")
        // super.onResume runs before curl.onResume, mirroring onPause, which pauses curl before
        // super.onPause.
        super.onResume()
        curl.onResume()

    }

    // Retains the current page index across configuration changes (like rotation)
    override fun onRetainCustomNonConfigurationInstance(): Any {
        // The current page index is returned as the retained object, so it survives a
        // configuration change.
        return curl.getCurrentIndex()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.logMessage("On Start","On start")
        // Runs on every start, so image sources are re-checked each time the activity becomes
        // visible again.
        onStartContent()
    }

    // Called from onStart when the activity becomes visible
    fun onStartContent() {

        // A null result (dbHelper null or no stored value) also takes the local branch. Only an
        // exact 0 goes to the API branch. Example: updatedAt 5 → local images; updatedAt 0 →
        // callApiForGetAlbumImages(0, true).
        val updatedAt = dbHelper?.getAlbumUpdatedAt(albumId!!)
        if (updatedAt == null || updatedAt != 0) {
            AppUtils.logMessage("CurlActivity: ", "onStartContent() step 1")
            if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 2")
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE

                // Check for network connectivity
                if (ConnectivityChecker.isNetworkAvailable(this)) {

                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 21")
                    // The update worker starts only with network, but existing images are checked
                    // either way on the next step.
                    startAlbumUpdateWorker(updatedAt!!)
                }

                checkForExistingAlbumImages(updatedAt!!)
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 3")
            } else {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 4")
                // Images are checked in both cases; offline, the activity also listens for the
                // network coming back and shows a snackbar.
                if (ConnectivityChecker.isNetworkAvailable(this)) {

                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 5")
                    checkImages()
                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 6")
                } else {

                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 7")
                    checkImages()
                    listenNetworkState()
                   AppUtils. showSnackbar(this, getString(R.string.try_to_connect))
                   AppUtils. logMessage("CurlActivity: ", "onStartContent() step 8")
                }
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 9")
            }
            AppUtils.logMessage("CurlActivity: ", "onStartContent() step 10")

        }
        else {
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 11")
                // The progress overlay is hidden before the API call, and the call receives
                // updatedAt, which is 0 on this branch.
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(updatedAt, true)
            } else {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 12")
                checkInternet()
            }
        }
    }

    /**
     * Orders the checks the other way round: network first, then the updated-at value. Offline,
     * isEligibleForViewAlbum2 chooses between showing local images and checkInternet.
     */
    fun onStartContent1() {

        // Check for network connectivity
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            val updatedAt = dbHelper?.getAlbumUpdatedAt(albumId!!)
            if (updatedAt == null || updatedAt  != 0) {
                if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                    findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
                    checkForExistingAlbumImages(updatedAt!!)
                } else {
                    findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.GONE
                    checkImages()
                }
            } else {
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(updatedAt, true)
            }
        } else {
            if (dbHelper?.isEligibleForViewAlbum2(albumId!!)!!) {
               checkImages()

            } else {
                checkInternet()
            }
        }

    }


    /**
     * Dispatches on the request key: 1 carries album images, and 2 carries refreshed image URLs as
     * a RefreshImageUrl.
     */
    override fun onSuccess(key: Int, response: Any) {
        when(key) {
           // Album images response
           1 -> {
                Gson().toJson(response)
                // The response is serialised to JSON so its total original size can be checked
                // against free external storage before anything is written.
                if(AppUtils.hasEnoughExternalStorage(this , InsertAlbums.getOriginalSizeTotal(Gson().toJson(response))))
                {
                    // The images are written through dbHelper into projectFolder, then checkImages
                    // reloads the view from the stored data; both values are force-unwrapped.
                    InsertAlbums.updateAlbumImages2(Gson().toJson(response) , dbHelper!!, projectFolder!!)
                    checkImages()
                } else {
                    showStorageError()
                }
            }
            // Refreshed image URLs response
            2 -> {
                // The cast throws ClassCastException if the response for key 2 is any other type.
                val refreshImage = response as RefreshImageUrl
                AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")
                for (image in refreshImage.data.images) {
                    // Successful images of types 12, 0, 2, 6 or AppConfig.pageStatus get new
                    // original and thumb URLs. Failed images of types 12 or 2 are removed, and
                    // other failures stay untouched.
                    if (image.status == "success") {

                        AppUtils.logMessage("USER_ALBUMS :", " ${image.id} ${image.type}")
                        if (image.type == 12 || image.type == 0
                            || image.type == 2 || image.type == 6 || image.type == AppConfig.pageStatus){
                            dbHelper?.updateOriginalAndThumbUrl(image.id ,image.detail.original_url , image.detail.thumb_url)
                        }
                    } else {
                        if (image.type == 12 || image.type == 2) {
                            dbHelper?.removeAlbumImage(image.id)
                        }

                    }
                }
                // A fresh instance is started with the same extras and this one finishes, so the
                // album is rebuilt from the updated database rows.
                val intent = Intent(mContext, CurlActivity::class.java)
                intent.putExtra("album_id", albumId!!)
                intent.putExtra("album_name", albumName)
                intent.putExtra("music",music)
                intent.putExtra("album_size", albumSize)
                intent.putExtra("album_type", albumType)
                intent.putExtra("updated_at", albumUpdatedAt)
                intent.putExtra("orientation",orientation)
                intent.putExtra("eventsRandomId" ,eventsRandomId)
                intent.putExtra("eventsPasscode",eventsPasscode)
                intent.putExtra("eventsUrl",eventsUrl)
                intent.putExtra("eventType", eventsType)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The player is prepared synchronously, then started unless music is stopped; the completion
     * listener restarts the same player, so the track loops.
     */
    fun playFromAsset() {
        afd = assets.openFd("default_music.mp3")
        // Offset and length restrict the player to this asset's bytes within the descriptor.
        mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
        mPlayer?.prepare()
        if (!isMusicStopped)mPlayer?.start()
        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp : MediaPlayer) {

                if (!isMusicStopped())getMPlayer()?.start()

            }
        })
        mPlayer?.setOnCompletionListener { player -> player.start() }
    }

   /**
    * Plays a music file from a path with the same start and loop rules as playFromAsset. The path
    * must name a readable file, because FileInputStream's FileNotFoundException is not handled by
    * this catch.
    */
   fun playFromLocale(musicFilePath: String) {
        try {
            val file = File(musicFilePath)
            val fileInputStream = FileInputStream(file)
            // The player reads through the stream's file descriptor rather than taking the path
            // directly.
            mPlayer?.setDataSource(fileInputStream.fd)
            mPlayer?.prepare()
            if (!isMusicStopped)mPlayer?.start()
            mPlayer?.setOnCompletionListener { player -> player.start() }
            mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp : MediaPlayer) {
                    if (!isMusicStopped())getMPlayer()?.start()

                }
            })
        } catch (e: IllegalStateException) {
            // A player in the wrong state leaves the music off
        }
    }
}
