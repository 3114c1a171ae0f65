/*
 * Shows a downloaded photo album as a page-curl flip book with optional background music, and
 * keeps both in step with the activity lifecycle. onStart decides whether to load a stored album
 * or ask the server for one. onSuccess stores the server's response and then shows its images.
 * onPause and onResume save and restore the page index and the music state through a shared pair
 * of flags. Music comes from a file under the app's external files folder when present, otherwise
 * from a bundled asset.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils.logMessage
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.LinkedHashMap

class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener, PhotoMarker {

    // album data
    var currentPage = 1
    lateinit var albumSize: String
    var albumId: Int? = null
    var albumType: Int? = null
    var albumOrientation = 0
    /**
     * Keyed map from a string to a list of strings; LinkedHashMap keeps keys in insertion order
     * when iterated.
     */
    var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    internal var albumName: String? = null
    private var mContext: Context? = null

    // music
    var mPlayer: MediaPlayer? = null
    var music: String? = null
    var afd: AssetFileDescriptor? = null
    var isMusicStopped = false
    /**
     * Holds MUSIC_PLAY (0) or MUSIC_STOP (2) and starts as MUSIC_PLAY; onPause and onResume use it
     * together with musicPlay.
     */
    var musicState = 0
    private var isFABOpen = false
    /**
     * Playback position in milliseconds, saved by onPause and used by onResume to seek back.
     */
    var length = 0
    /**
     * Set to true when onPause pauses playing music; onResume only changes playback while this is
     * true.
     */
    private var musicPlay = false
    /**
     * When true, onPause stores index 0 instead of currentIndexValue, so the next onResume opens
     * at the first page.
     */
    private var onBackPressedValue = false

    lateinit var curl: CurlView
    var bitmap: Bitmap? = null
    var isAlbumVisible = false
    private var currentIndexValue = 0
    var isActivityForeground = true
    private val MESSAGE_FLUSH = 0

    /**
     * Stops background image work, saves the page index, and pauses music. curl.onPause runs
     * before super.onPause, and the cache flush task is queued last.
     */
    public override fun onPause() {
        isActivityForeground = false
        if (imageDecodeImage != null) {
            imageDecodeImage!!.cancel(true)
        }
        InvitationConfig.instance.setInvitationShown(true)
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 1")
        logMessage("CurlActivity: ", InvitationConfig.instance.getInvitationEnabled().toString())
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 2")
        // The stored "currentIndex" is read back by onResume into curl.setCurrentIndex.
        if (onBackPressedValue)
            PrefsHelper.putInt2(mContext!!, "currentIndex", 0)
        else
            PrefsHelper.putInt2(mContext!!, "currentIndex", currentIndexValue)
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 3")
        logMessage("On pause", "on pause " + mPlayer)
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 4")
        try {
            if (mPlayer != null) {
                logMessage("CurlActivity: ", "AlbumMusic onPause() step 5")
                // Flips the state as a marker for onResume. Example: music playing gives state
                // STOP with musicPlay set, so onResume seeks to length and restarts it. Music
                // already stopped gives state PLAY, so onResume pauses again and sets STOP, and
                // the music stays off.
                when (musicState) {
                    MUSIC_PLAY -> {
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 6")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        musicState = MUSIC_STOP
                        mPlayer!!.pause()
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 7")
                        // Saved after pause() so the position is where playback actually stopped.
                        length = mPlayer!!.currentPosition
                        musicPlay = true
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 8")
                    }
                    MUSIC_STOP -> {
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 9")
                        musicState = MUSIC_PLAY
                    }
                }
            }
        } catch (ex: Exception) {
        }
        curl.onPause()
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 10")
        super.onPause()
        // Sends MESSAGE_FLUSH (0) to the cache task after the activity has finished pausing.
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    /**
     * Restores the page index saved by onPause, sets the logo and menu icon from isFABOpen, and
     * resumes music according to the state left by onPause. super.onResume runs before
     * curl.onResume.
     */
    public override fun onResume() {
        isActivityForeground = true
        logMessage("CurlActivity: ", "AlbumMusic onResume() step 1")
        curl.setCurrentIndex(PrefsHelper.getInt2(mContext!!, "currentIndex"))
        // With the menu open, both logos are hidden and the button shows the close icon. With it
        // closed, the large logo is visible only once all images of albumId are downloaded.
        if (isFABOpen) {
            logMessage("CurlActivitysetImageDrawable: ", "AlbumMusic onResume() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
                View.GONE
            findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_close_menu_24dp
                )
            )
        } else {
            logMessage("CurlActivitysetImageDrawable: ", "AlbumMusic onResume() step 3")
            if (isAllImagesDownloaded(albumId!!)) {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.INVISIBLE
            }
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
                View.GONE
            findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_menu
                )
            )
        }
        logMessage("CurlActivity: ", "AlbumMusic onResume() step 4")
        if (mPlayer != null) {
            logMessage("CurlActivity: ", "AlbumMusic onResume() step 5")
            logMessage("Onresume", "onresume")
            // musicPlay stays false if music was never playing at a pause, so playback is not
            // touched here.
            if (musicPlay) {
                logMessage("CurlActivity: ", "AlbumMusic onResume() step 6")
                logMessage("musicPlay", "true")
                if (musicState == MUSIC_STOP) {
                    logMessage("CurlActivity: ", "AlbumMusic onResume() step 7")
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                    mPlayer!!.seekTo(length)
                    mPlayer!!.start()
                    musicState = MUSIC_PLAY
                } else if (musicState == MUSIC_PLAY) {
                    logMessage("CurlActivity: ", "AlbumMusic onResume() step 8")
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    // A state of MUSIC_PLAY here means onPause found the music already stopped, so
                    // it is paused again rather than started.
                    mPlayer?.pause()
                    musicState = MUSIC_STOP
                }
                logMessage("CurlActivity: ", "AlbumMusic onResume() step 9")
            }
            logMessage("CurlActivity: ", "AlbumMusic onResume() step 10")
        }
        logMessage("CurlActivity: ", "AlbumMusic onResume() step 11")
        super.onResume()
        curl.onResume()
    }

    private var imageDecodeImage: ImageDecodeImage? = null

    override fun onStart() {
        super.onStart()
        logMessage("On Start", "On start")
        onStartContent()
    }

    /**
     * runBlocking waits for loadLastUpdatedAt on the calling thread before the branch below is
     * chosen. A value of 0 takes the server branch. Null or any other value takes the stored-album
     * path, split by whether every image of albumId is downloaded.
     */
    fun onStartContent() {
        var lastUpdatedAt: Int? = runBlocking { loadLastUpdatedAt(this@GalleryCurlActivity) }
        if (lastUpdatedAt != null) {
            logMessage("GalleryCurlActivity getLastUpdatedAtInAlbum: ", lastUpdatedAt.toString())
        } else {
            logMessage("GalleryCurlActivity getLastUpdatedAtInAlbum: ", lastUpdatedAt.toString())
        }
        if (lastUpdatedAt == null || lastUpdatedAt != 0) {
            logMessage("GalleryCurlActivity: ", "onStartContent() step 1")
            if (isAllImagesDownloaded(albumId!!)) {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 2")
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.VISIBLE
                // The update worker starts only when online, but the existing images are checked
                // either way.
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 21")
                    startAlbumUpdateWorker(lastUpdatedAt!!)
                }
                checkForExistingAlbumImages(lastUpdatedAt!!)
                logMessage("GalleryCurlActivity: ", "onStartContent() step 3")
            } else {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 4")
                // checkImages runs whether or not the device is online. When offline, it also
                // starts listening for network changes and shows a snackbar asking the user to
                // connect.
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 5")
                    checkImages()
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 6")
                } else {
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 7")
                    checkImages()
                    listenNetworkState()
                    AppUtils.showSnackbar(this, this.getString(R.string.try_to_connect))
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 8")
                }
                logMessage("GalleryCurlActivity: ", "onStartContent() step 9")
            }
            logMessage("GalleryCurlActivity: ", "onStartContent() step 10")
        } else {
            // no album stored yet: load it from the server
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 11")
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                    View.GONE
                callApiForGetAlbumImages(lastUpdatedAt, true)
            } else {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 12")
                checkInternet()
            }
        }
    }

    /**
     * Handles only GET_ALBUM_IMAGES_REQUEST_CODE; other codes are ignored.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            GET_ALBUM_IMAGES_REQUEST_CODE -> {
                logMessage("GalleryCurlActivity Reponse", response.toString())
                // The album size is read from the response after it is serialized to JSON with
                // Gson, and compared with free external storage before anything is saved.
                if (AppUtils.hasEnoughExternalStorage(
                        this,
                        InsertAlbums.getEventAlbumSize(Gson().toJson(response))
                    )
                ) {
                    logMessage("GalleryCurlActivity Reponse1", response.toString())
                    // runBlocking makes loadAlbumOnSuccess finish before checkImages runs, so
                    // checkImages sees the newly stored album.
                    runBlocking {
                        loadAlbumOnSuccess(
                            this@GalleryCurlActivity, response
                        )
                    }
                    checkImages()
                } else {
                    logMessage("GalleryCurlActivity showStorageError", response.toString())
                    showStorageError()
                }
            }
        }
    }

    /**
     * Plays the bundled "default_music.mp3". The player must already exist and have no data
     * source, which playMusic sets up.
     */
    fun playFromAsset() {
        afd = assets.openFd("default_music.mp3")
        // An asset descriptor points into the packaged app file, so the start offset and length
        // must be passed, not the descriptor alone.
        mPlayer?.setDataSource(
            afd!!.fileDescriptor,
            afd!!.startOffset, afd!!.length
        )
        // prepare() is synchronous, so start can follow at once. The prepared listener below is
        // attached afterwards and only covers a later prepare.
        mPlayer?.prepare()
        // isMusicStopped blocks every automatic start in this file.
        if (!isMusicStopped) {
            mPlayer?.start()
        }
        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                if (!isMusicStopped) {
                    mPlayer?.start()
                }
            }
        })
        // On completion the music button shows the stopped icon and the state becomes MUSIC_STOP,
        // so onPause and onResume treat the music as stopped.
        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                musicState = MUSIC_STOP
            }
        })
    }

    /**
     * Plays an audio file from the given path through its file descriptor. The same isMusicStopped
     * rule as playFromAsset applies. An IllegalStateException from the player ends the method
     * without playback.
     */
    fun playFromLocale(musicFilePath: String) {
        try {
            val fis = FileInputStream(File(musicFilePath))
            mPlayer?.setDataSource(fis.fd)
            mPlayer?.prepare()
            if (!isMusicStopped) mPlayer?.start()
            // nothing to do when local playback completes
            mPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { })
            mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    if (!isMusicStopped) {
                        mPlayer?.start()
                    }
                }
            })
        } catch (ex: IllegalStateException) {
        }
    }

    /**
     * Creates the looping player once and reuses it on later calls. It then picks the source: a
     * non-empty music name whose file exists under externalFilesDir/main_folder_name plays
     * locally. A missing file triggers DownloadAlbumMusic when online with at least 1 MiB free.
     * Otherwise, or for an empty name, the bundled asset plays.
     */
    fun playMusic() {
        logMessage("CurlActivity: ", "playMusic() step 1 $music")
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                mPlayer!!.setLooping(true)
            }
            // AudioAttributes exist from API 21; older devices fall back to the legacy music
            // stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                logMessage("CurlActivity: ", "playMusic() step 1")
                val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                logMessage("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(audioAttributes)
                logMessage("CurlActivity: ", "playMusic() step 3")
            } else {
                logMessage("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            if (music != "") {
                val filepath = getExternalFilesDir(null)?.absolutePath
                val musicFilePath =
                    filepath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
                // Example: music "song.mp3" gives <externalFilesDir>/<main_folder_name>/song.mp3.
                val file = File(musicFilePath)
                if (file.exists()) {
                    playFromLocale(musicFilePath)
                } else {
                    if (ConnectivityChecker.isNetworkAvailable(this)) {
                        // storage = 1 MB
                        if (AppUtils.hasEnoughExternalStorage(this, 1L * 1024 * 1024)) {
                            DownloadAlbumMusic().execute()
                        } else {
                            // Storage problem
                            logMessage("CurlActivity: ", "playMusic() step 5")
                            playFromAsset()
                        }
                        // Returns early so nothing plays until DownloadAlbumMusic's onPostExecute
                        // picks the source.
                        return
                    } else {
                        logMessage("CurlActivity: ", "playMusic() step 5")
                        playFromAsset()
                    }
                }
            } else {
                logMessage("CurlActivity: ", "playMusic() step 6")
                playFromAsset()
            }
        } catch (e: IllegalStateException) {
        }
    }

    inner class DownloadAlbumMusic : AsyncTask<String?, Int, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            return false
        }

        /**
         * Runs on the main thread and rebuilds the same path as playMusic. A true result plays the
         * local file, false plays the bundled asset. A null result throws here.
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            val filepath = getExternalFilesDir(null)?.absolutePath
            val musicFilePath =
                filepath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
            if (result!!) {
                playFromLocale(musicFilePath)
            } else {
                playFromAsset()
            }
        }
    }

    /**
     * Saves the curl view's current pixel size under the keys from PrefKeys. Before layout, both
     * values are 0, so this must run after the view has been measured.
     */
    fun saveWidthAndHeightInPreference() {
        PrefsHelper.putInt2(
            this,
            PrefKeys.instance.curlViewWidthKey(),
            findViewById<CurlView>(R.id.curl_view).width
        )
        PrefsHelper.putInt2(
            this,
            PrefKeys.instance.curlViewHeightKey(),
            findViewById<CurlView>(R.id.curl_view).height
        )
    }

    companion object {
        /**
         * The two music states used by musicState, onPause, onResume and the completion listener.
         */
        private const val MUSIC_PLAY = 0
        private const val MUSIC_STOP = 2
        /**
         * Request code matched in onSuccess for the album images response.
         */
        private const val GET_ALBUM_IMAGES_REQUEST_CODE = 1
    }
}
