/*
 * Shows one photo album as a page-curl book, with the layout, page shape and controls chosen from
 * the launching intent's extras. onCreate reads those extras, picks a landscape, portrait or
 * square layout, opens the database helpers and the disk image cache, and wires the floating
 * buttons to the menu, slider, guide, page flips, music and sharing. A one-shot pre-draw listener
 * measures the curl view and builds a blank white page bitmap at half its width. Music state is
 * kept both in the field i and in a preference, so the choice outlasts the screen; onDestroy
 * releases the player and sends the close message to the cache task.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import kotlinx.android.synthetic.main.activity_curl_landscape.*
import kotlinx.coroutines.runBlocking
import java.io.File

class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener,
    ProgressListener , ApiResponseListener, PhotoMarker {

    internal var mContext: Context? = null

    private var dbHelper: DatabaseHelper? = null
    lateinit var curl: CurlView
    /**
     * Set to 1 in onCreate before any page is shown.
     */
    private var Clickedpositon = 0

    private var albumId: Int? = null
    private var eventId: Int? = null

    private var albumName: String? = null
    private var albumType: Int? = null
    private var lastUpdatedAt: Int? = null
    lateinit var albumSize: String
    private var music: String? = null
    private var pelleviaDao: AlbumDao? = null

    private var imageCache1: DiskImageCache? = null

    private var eventsRandomId: String? = null
    private var eventsPasscode: Int = 0
    private var eventsUrl: String? = null
    private var eventsType: Int = 0
    private var bitmap: Bitmap? = null
    private var projectFolder: File? = null
    private var canvas: Canvas? = null

    /**
     * Both curl view sizes stay null until the first pre-draw pass fills them; the width is half
     * the measured view width.
     */
    var curlViewWidth: Int? = null

    var curlViewHeight: Int? = null

    /**
     * Layout code: 1 landscape, 2 portrait, 3 square or any unknown value.
     */
    var albumOrientation: Int = 0
    private var orientation: String? = null
    /**
     * Released in onDestroy; the music button pauses and resumes it only when it is non-null.
     */
    var mPlayer: MediaPlayer? = null

    /**
     * Music button state: 0 means playing, 2 means stopped; any other value makes the button do
     * nothing.
     */
    var i = 0
    private var k = 0
    private var length: Int = 0
    private var a = 1

    private var isMusicStopped: Boolean = false
    /**
     * Tracks whether the thumbnail slider is shown; it starts false to match the slider being made
     * invisible in onCreate.
     */
    private var isUp: Boolean = false

    private val MESSAGE_INIT_DISK_CACHE = 0
    private val MESSAGE_CLOSE = 0


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // FLAG_SECURE keeps album pages out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Each missing extra falls back to a fixed default: empty strings for text, 0 for eventId,
        // 2 for eventType and 1 for the other numbers.
        albumName = if (intent.hasExtra("album_name")) {
            intent.extras!!.getString("album_name")
        } else {
            ""
        }

        eventId = if (intent.hasExtra("eventId")) {
            intent.extras!!.getInt("eventId")
        } else {
            0
        }


        albumId = if (intent.hasExtra("album_id")) {
            intent.extras!!.getInt("album_id")
        } else {
            1
        }

        albumType = if (intent.hasExtra("album_type")) {
            intent.extras!!.getInt("album_type")
        } else {
            1
        }

        lastUpdatedAt = if (intent.hasExtra("updated_at")) {
            intent.extras!!.getInt("updated_at")
        } else {
            1
        }

        music = if (intent.hasExtra("music")) {
            intent.extras!!.getString("music")
        } else {
            ""
        }

        // A present extra with a null value throws here through the !! operator.
        albumSize = if (intent.hasExtra("album_size")) {
            intent?.extras?.getString("album_size")!!
        } else {
            ""
        }


        eventsRandomId = if (intent.hasExtra("eventsRandomId")) {
            intent?.extras?.getString("eventsRandomId")
        } else {
            ""
        }

        eventsPasscode = if (intent.hasExtra("eventsPasscode")) {
            intent.extras!!.getInt("eventsPasscode")
        } else {
            1
        }

        eventsUrl = if (intent.hasExtra("eventsUrl")) {
            intent?.extras?.getString("eventsUrl")
        } else {
            ""
        }

        eventsType = if (intent.hasExtra("eventType")) {
            intent.extras!!.getInt("eventType")
        } else {
            2
        }

        // 1 = landscape, 2 = portrait, 3 = square
        albumOrientation = if (intent.hasExtra("orientation")) {
            // Only the exact strings "Landscape" and "Portrait" match; any other value, such as
            // "landscape", falls to square. When the extra is absent, the code is 3 but
            // orientation stays null.
            if (intent?.extras?.getString("orientation")!! == "Landscape") {
                orientation = "Landscape"
                1
            } else if (intent?.extras?.getString("orientation")!! == "Portrait") {
                orientation = "Portrait"
                2
            } else {
                orientation = "Square"
                3
            }
        } else {
            3
        }

        // The layout must be set before any synthetic view reference such as progressBar or fab is
        // used below.
        when (albumOrientation) {
            1 -> setContentView(R.layout.activity_curl_landscape)
            2 -> setContentView(R.layout.activity_curl_portrait)
            else -> setContentView(R.layout.activity_curl_square)
        }

        mContext = this

        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getInstance(this).photoDao()


        val cacheParams: DiskImageCache.DiskImageCacheBuilder =
            DiskImageCache.DiskImageCacheBuilder(this, ".images/ai")
        // runBlocking stalls the main thread until each suspend call returns. The size limit is
        // applied only when the reported max memory is non-zero; otherwise the builder keeps its
        // own default.
        if (runBlocking { DiskImageCache.getMaxMemory(this@GalleryCurlActivity) } != 0)
            cacheParams.setMaxSize(runBlocking { DiskImageCache.getMaximumCacheSize1(this@GalleryCurlActivity) })

        imageCache1 = DiskImageCache(cacheParams)
        // The cache is built before the init message is sent, so the task works on a ready
        // DiskImageCache.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        // The music preference is read before the music button icon and state are set further
        // down.
        isMusicStopped = PrefsHelper.getBoolean(mContext!!, PrefKeys.instance.getMusicStoppedKey(), false)

        saveWidthAndHeightInPreference()

        // Every layout uses the same curl_view id, so each branch finds the same kind of view.
        when (albumOrientation) {
            1 -> {
                curl = findViewById(R.id.curl_view)
            }
            2 -> {
                curl = findViewById(R.id.curl_view)
            }
            else -> {
                curl = findViewById(R.id.curl_view)
            }
        }

        projectFolder = File(
            getExternalFilesDir(null)?.absolutePath,
            getString(R.string.main_folder_name)
        )

        // SRC_IN tints the progress drawable plain white while keeping its shape.
        progressBar!!.progressDrawable.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_IN
        )

        // album_size must look like "WxH" with integer parts. For "12x8", firstSize is 12 and
        // secondSize is 8. An empty or one-part value makes toInt or the index [1] throw.
        val sizeOfAlbum = albumSize.split("x").toTypedArray()
        AppUtils.logMessage("ratio", sizeOfAlbum.size.toString() + " " + sizeOfAlbum[0] + " ")

        val firstSize = sizeOfAlbum[0].toInt()
        val secondSize = sizeOfAlbum[1].toInt()


        calculateRatio(firstSize, secondSize)

        AppUtils.logMessage("ratio", "$firstSize,$secondSize")

        Clickedpositon = 1
        curl.currentIndex = 0
        // An empty listener still makes the curl view clickable.
        curl.setOnClickListener { }
        isUp = false
        imageview_slider_recyclerView.visibility = View.INVISIBLE

        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isFABOpen) {
                    AppUtils.logMessage("is album opened", "opened $albumOrientation")
                    if (albumOrientation == 1) {
                        showFABMenuIfLandscape()
                    } else {
                        showFABMenu()
                    }
                    // The guide runs once: it plays only while the stored flag is 1, then the flag
                    // becomes 2 so later menu openings skip it.
                    if (PrefsHelper.getInt2(
                            this@GalleryCurlActivity,
                            "guideView_completed_album_bottom"
                        ) == 1
                    ) {
                        sequence.start()
                        PrefsHelper.putInt2(
                            this@GalleryCurlActivity,
                            "guideView_completed_album_bottom",
                            2
                        )
                    }
                    fab.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_close_menu_24dp
                        )
                    )
                } else {
                    AppUtils.logMessage("is album opened", "closed")
                    // Closing the menu also hides the thumbnail slider.
                    slideDown(imageview_slider_recyclerView)
                    isUp = !isUp
                    if (albumOrientation == 1) {
                        closeFABMenuIfLandscape()
                    } else {
                        closeFABMenu()
                    }
                    fab.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_menu
                        )
                    )
                }
            }
        })
        back_arrow_fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        fab1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isUp) {
                    slideDown(imageview_slider_recyclerView)
                } else {
                    slideUp(imageview_slider_recyclerView)
                }
                isUp = !isUp
            }
        })

        // Sizes are only known after layout, so they are read just before the first draw. The
        // listener removes itself first, so this block runs once.
        curl_view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                curl_view.viewTreeObserver.removeOnPreDrawListener(this)
                curlViewHeight = curl_view.measuredHeight
                curlViewWidth = (curl_view.measuredWidth / 2)
                AppUtils.logMessage(
                    "CurlActivity :",
                    "addOnPreDrawListener() CURL: W : " + (curlViewWidth!! / 2) + " : " + curlViewHeight
                )

                // For a 1080 by 720 view, the bitmap is 540 by 720, half the width at the full
                // height.
                sampleBitmap = Bitmap.createBitmap(
                    curlViewWidth!!,
                    curlViewHeight!!,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(sampleBitmap)

                val paint = Paint()
                // -0x1 sets every bit of the ARGB value, which is opaque white, so the blank page
                // is filled solid white.
                paint.color = -0x1
                canvas.drawRect(
                    0f,
                    0f,
                    curlViewWidth!!.toFloat(),
                    curlViewHeight!!.toFloat(),
                    paint
                )


                // Returning true lets the pending draw go ahead.
                return true
            }
        })

        // fab2 and fab6 start the same guide, passing 1 in landscape and 2 otherwise.
        fab2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (albumOrientation == 1) {
                    getSequence2(1).start()
                } else {
                    getSequence2(2).start()
                }
            }
        })
        fab3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadNextPageWithFlipAnimationRightToLeft()
            }
        })
        fab4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadNextPageWithFlipAnimationLeftToRight()
            }
        })
        // The button's icon and the value of i start from the saved music preference, so the first
        // tap toggles the right way.
        if (isMusicStopped) {
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)

            i = 2
        } else {
            fab5.setImageResource(R.drawable.ic_music_note_black_24dp)

            i = 0
        }
        fab5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The icon, i and the saved preference change together on each tap. Any exception
                // is swallowed, so a failing player leaves the state it had when it failed.
                try {
                    AppUtils.logMessage("setOnClickListener", i.toString())
                    if (i == 0) {
                        fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)

                        AppUtils.logMessage(
                            "CurlActivitysetOnClickListener",
                            "MusicStopped"
                        )
                        mPlayer?.pause()
                        i = 2

                        // stop
                        PrefsHelper.putBoolean(mContext!!, PrefKeys.instance.getMusicStoppedKey(), true)
                    } else if (i == 2) {
                        fab5.setImageResource(R.drawable.ic_music_note_black_24dp)

                        AppUtils.logMessage("CurlActivitysetOnClickListener", "MusicOn")
                        mPlayer?.start()
                        i = 0

                        // play
                        PrefsHelper.putBoolean(mContext!!, PrefKeys.instance.getMusicStoppedKey(), false)
                    }
                } catch (e: Exception) {

                }
            }
        })
        fab6.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (albumOrientation == 1) {
                    getSequence2(1).start()
                } else {
                    getSequence2(2).start()
                }
            }
        })
        fab7.setOnClickListener {
            ShareHelper.shareApp(this, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is freed before the cache close message is queued.
        if (mPlayer != null)
            mPlayer!!.release()

        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

}
