package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.interfaces.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.interfaces.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File

class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener {

    internal var dbHelper: DatabaseHelper? = null

    private var length: Int = 0
    private var mPlayer: MediaPlayer? = null
    private var music: String? = null
    private var musicPlay: Boolean = false
    private var onBackPressedValue:Boolean=false


    private var projectFolder: File? = null

    var albumId: Int? = null
    var eventId: Int? = null
    var albumOrientation: Int = 0
    internal var albumName: String? = null
    var eventsRandomId: String? = null
    var eventsPasscode: Int = 0
    var filePath1: String? = null
    var albumType: Int? = null

    var filePath: String? = null
    var guideView1: Int = 0
    var guideView: Boolean = false
    var a: Int = 1

    var i: Int = 0 //music button state: 0 playing, 2 stopped
    var currentIndexValue: Int = 0

    var clickedPosition: Int = 0

    var isAlbumVisible = false

    var eventsType: Int = 0
    private var mContext: Context? = null
    lateinit var curl: CurlView

    internal var isFABOpen: Boolean = false



    var eventsUrl: String? = null



    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
    }

    override fun onPause() {
        if (onBackPressedValue){
            // Leaving by back resets the saved page to 0 so the album reopens at the start; any
            // other pause saves the page on top so onResume can restore it.
            PrefsStore.putInt2(mContext!!, "currentIndex",
                    0)
        }else{
            PrefsStore.putInt2(mContext!!, "currentIndex",
                    currentIndexValue)

        }
        AppUtils.logMessage("On pause", "on pause $mPlayer")

        try {
            // The empty apply leaves mPlayer unchanged, so this is only a null check.
            if (mPlayer?.apply {  }!=null) {
                // i encodes the music button: 0 playing, 2 stopped. Playing music is paused, its
                // position kept in length, and musicPlay set so onResume knows to act.
                if (i == 0) {
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    i = 2
                    mPlayer!!.pause()
                    length = mPlayer!!.currentPosition
                    musicPlay = true

                }else if (i == 2){
                    i = 0
                }
            }
        } catch (e1: Exception) { }


        curl.onPause()
        super.onPause()
    }

    override fun onResume() {
        // The page index is restored before curl.onResume, so the view resumes on the page saved
        // in onPause.
        curl.setCurrentIndex(PrefsStore.getInt2(mContext!!, "currentIndex"))
        if (isFABOpen) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.VISIBLE

        } else {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.INVISIBLE
        }

        if (mPlayer?.apply {  } != null) {
            AppUtils.logMessage("Onresume", "onresume")
            // musicPlay is set only by onPause, so nothing here runs before the first pause.
            if (musicPlay){
                AppUtils.logMessage("musicPlay", "true")
                if (i == 2){
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                    // Resume from the position saved in onPause, not from the start.
                    mPlayer!!.seekTo(length)
                    mPlayer!!.start()
                    i = 0
                }else if (i == 0){
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    mPlayer?.pause()
                    i = 2
                }

            }

        }
        super.onResume()

        curl.onResume()
    }

    /**
     * The index of the page on top is carried across a configuration change.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        // Return an Index of the CurlView
        // that is on top as a result.
        return curl.getCurrentIndex()
    }

    override fun onStart() {
        super.onStart()
        onStartContent()
    }





    var imageNamesArrayList: ArrayList<String> = ArrayList()
    var imageNamesArrayListSize: Int = 0
    var folderPath: String? = null

    var bitmapHashMap: LinkedHashMap<String, Bitmap?> = LinkedHashMap()

    var imageArrayList: ArrayList<String> = ArrayList()

    var canvas:Canvas?=null


    var imageNames:Cursor?=null

    var image: File? = null
    var image1: File? = null

    fun onStartContent(){

        if (ConnectivityChecker.isNetworkAvailable(this)) {
            // An update stamp of 0 means the album has never been fetched, so all images are
            // requested; any other value checks the stored images against the server. If dbHelper
            // or albumId is null, the !! operators throw.
            val albumUpdatedAt = dbHelper?.getAlbumUpdatedAt2(albumId!!)
            if (albumUpdatedAt==0){
                callApiForGetAlbumImages(albumUpdatedAt, true)
            }else if (albumUpdatedAt != 0 && dbHelper?.areAllImagesOriginal2(albumId!!)!!){
                checkImages()
                checkForExistingAlbumImages(albumUpdatedAt!!)
            }else if (albumUpdatedAt != 0 && !dbHelper?.areAllImagesOriginal2(albumId!!)!!){
                checkForExistingAlbumImages(albumUpdatedAt!!)
            }else{
                checkForExistingAlbumImages(albumUpdatedAt!!)
            }

        }else{
            // Offline, the album opens only if stored data allows it; otherwise the connectivity
            // prompt is shown.
            if (dbHelper?.isEligibleForViewAlbum2(albumId!!)!!){
                checkImages()
            }else{
                checkInternet()
            }
        }
    }

    var bitmapImage:Bitmap?=null
    var bitmapImage1:Bitmap?=null



    override fun onSuccess(i: Int, response: Any) {
        val result = Gson().toJson(response)
        // Free external storage is checked against the total original size in the response before
        // anything is written, so no partial album is stored when space runs short.
        if (AppUtils.hasEnoughExternalStorage(this, InsertAlbums.getOriginalSizeTotal(result))){
            AppUtils.logMessage("CurlActivityResult", "$result")
            InsertAlbums.updateAlbumImages2(result, dbHelper!!, projectFolder!!)
            checkImages()
        }else{
            showStorageError()
        }



    }



    var afd: AssetFileDescriptor? = null
    fun playMusic() {
        AppUtils.logMessage("mPlayer", "$mPlayer")
        // One player is reused across calls; onDestroy releases it.
        if(mPlayer == null) {
            mPlayer = MediaPlayer()
        }
        AppUtils.logMessage("mPlayer11", "$mPlayer")
        mPlayer?.apply {
            try {
                AppUtils.logMessage("mPlayer112",""+mPlayer)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppUtils.logMessage("mPlayer1121",""+mPlayer)
                    val audioAttributes: AudioAttributes? = AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    AppUtils.logMessage("mPlayer1121i",""+mPlayer)

                    mPlayer?.setAudioAttributes(audioAttributes)
                    AppUtils.logMessage("mPlayer1121i",""+mPlayer)
                } else {
                    AppUtils.logMessage("mPlayer1122",""+mPlayer)
                    mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                // A non-empty music name is streamed from the image base URL; an empty one plays
                // the bundled default_music.mp3.
                if (music != ""){
                    AppUtils.logMessage("Music if condition", InvitationConfig.instance.getImageBaseUrl() + music)
                    mPlayer?.setDataSource(InvitationConfig.instance.getImageBaseUrl() + music)

                    // prepare() is synchronous and blocks the calling thread until the source is
                    // ready.
                    mPlayer?.prepare() // might take long! (for buffering, etc)
                    mPlayer?.start()
                    mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer) {
                            // On completion the button shows the stopped icon and i becomes 2,
                            // matching a user stop for the pause and resume logic.
                            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                            i = 2
                        }
                    })

                    mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer) {
                            getMPlayer()?.start()
                        }
                    })
                }else{
                    AppUtils.logMessage("Else condition", "default_music.mp3")
                    afd = assets.openFd("default_music.mp3")
                    mPlayer?.apply {
                        setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
                    }

                    mPlayer?.prepare() // might take long! (for buffering, etc)
                    mPlayer?.start()

                    mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer) {
                            getMPlayer()?.start()
                        }
                    })

                    mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer) {
                            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                            i = 2
                        }
                    })
                }
            } catch (e: IllegalStateException) {
            }


        }
    }




    /**
     * Width and height read 0 if the view has not been laid out yet.
     */
    fun saveWidthAndHeightInPreference() {
        PrefsStore.putInt2(
            this,
            PrefKeys.instance.getWidthInCurlView(),
            findViewById<CurlView>(R.id.curl_view).width
        )
        PrefsStore.putInt2(
            this,
            PrefKeys.instance.getHeightInCurlView(),
            findViewById<CurlView>(R.id.curl_view).height
        )
    }

    /**
     * Scales by the smaller of the two ratios so the larger side becomes maxImageSize and the
     * aspect ratio is kept. For a 2000x1000 image with maxImageSize 500, the ratio is min(0.25,
     * 0.5) = 0.25, giving 500x250. A smaller image gets a ratio above 1 and is enlarged.
     */
    fun scaleDown(realImage: Bitmap, maxImageSize: Float,
                  filter: Boolean): Bitmap {
        val ratio = Math.min(
            maxImageSize / realImage.width,
            maxImageSize / realImage.height
        )
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)

        return Bitmap.createScaledBitmap(realImage, width,
            height, filter)
    }




}
