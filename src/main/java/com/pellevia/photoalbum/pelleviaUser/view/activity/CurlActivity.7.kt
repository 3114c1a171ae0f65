/*
 * Sets up a full-screen page-curl album viewer from the values it is launched with. It reads
 * album, event and orientation extras, picks one of three layouts, sizes a disk image cache from
 * the album size in the database, and wires floating buttons to the menu, slider, page-flip,
 * music, help and share actions. The steps in onCreate depend on their order: the extras must be
 * read before the layout is chosen, the layout must be set before any findViewById call, and
 * albumSize must already hold a "WxH" string when it is split. A pre-draw listener builds a blank
 * white bitmap once the curl view has been measured, and the music button keeps its icon, the
 * player and a stored preference in step through the field i.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PreferenceUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Implements several listener interfaces, so the activity can pass itself as both context and
 * callback, as it does with ShareHelper.shareApp(this, this).
 */
class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener, PhotoMarker  {

    /**
     * Assigned in onCreate only after setContentView has run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit   var curl: CurlView

    private var pageBitmap: Bitmap? = null
    private var canvas: Canvas? = null

    /**
     * The event fields are filled from extras with fallbacks of "", 1, "" and 2; eventId falls
     * back to 0. They are used only by the share button.
     */
    var eventsRandomId: String? = null
    var eventsPasscode: Int = 0
    var eventsUrl: String? = null
    var eventId: Int? = null
    var eventsType: Int = 0

    private var dbHelper: DatabaseHelper? = null
    private var imageCache1: DiskImageCache? = null

    /**
     * True while the image slider is treated as shown; fab1 and closing the menu both flip it.
     */
    private var isUp: Boolean = false
    private var Clickedpositon = 0

    /**
     * Both stay null until the curl view's first pre-draw pass, so any code reading them with !!
     * must run after that pass.
     */
    var curlViewWidth: Int?= null
    var curlViewHeight: Int?= null

    private var albumName:String? = null
    private var albumId:Int?=null
    private var albumType:Int?=null
    /**
     * Always assigned in onCreate and expected in "WxH" form, for example "1200x800".
     */
    lateinit var albumSize: String
    /**
     * Orientation code: 1 is landscape, 2 is portrait and 3 is square, which is also the default
     * when the extra is missing.
     */
    private var albumOrientation = 0

    private var music:String? = null
    private var isMusicStopped = false
    var mPlayer: MediaPlayer? = null
    /**
     * Music toggle state: 0 means music is playing and 2 means it is stopped; no other value is
     * ever assigned.
     */
    var i:Int= 0
    private var length =0

    private var orientation:String? = null

    private var lastUpdatedAt: Int? = null

    private var projectFolder: File? = null

    internal var mContext: Context? = null

    /**
     * Message code handed to CacheAsyncTask to ask it to set up the disk cache.
     */
    private val MESSAGE_INIT_DISK_CACHE = 0

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Each extra falls back to a fixed default when its key is absent, so a bare launch still
        // gets values for these fields.
        albumName = if(intent.hasExtra("album_name")){intent.extras!!.getString("album_name")} else{""}
        eventId = if(intent.hasExtra("eventId")){intent.extras!!.getInt("eventId")} else{0}
        albumId = if(intent.hasExtra("album_id")){intent.extras!!.getInt("album_id")} else{1}
        albumType = if(intent.hasExtra("album_type")){intent.extras!!.getInt("album_type")} else{1}
        lastUpdatedAt = if(intent.hasExtra("updated_at")){intent.extras!!.getInt("updated_at")} else{1}
        music = if(intent.hasExtra("music")){intent.extras!!.getString("music")} else{""}
        albumSize = if(intent.hasExtra("album_size")){intent?.extras?.getString("album_size")!!} else{""}
        eventsRandomId = if(intent.hasExtra("eventsRandomId")){intent?.extras?.getString("eventsRandomId")} else{""}
        eventsPasscode = if(intent.hasExtra("eventsPasscode")){intent.extras!!.getInt("eventsPasscode")} else{1}
        eventsUrl = if(intent.hasExtra("eventsUrl")){intent?.extras?.getString("eventsUrl")} else{""}
        eventsType = if(intent.hasExtra("eventType")){intent.extras!!.getInt("eventType")} else{2}
        // Maps the orientation text to a code: "Landscape" gives 1, "Portrait" gives 2 and any
        // other string gives 3 with "Square". A missing extra also gives 3 but leaves orientation
        // null.
        albumOrientation = if (intent.hasExtra("orientation")) {
            when {
                intent?.extras?.getString("orientation")!! == "Landscape" -> {
                    orientation = "Landscape"
                    1
                }
                intent?.extras?.getString("orientation")!! == "Portrait" -> {
                    orientation = "Portrait"
                    2
                }
                else -> {
                    orientation = "Square"
                    3
                }
            }
        }else{
            3
        }


        AppUtils.logMessage("CurlActivity :","randomId:"+eventsRandomId+" : pass:"+eventsPasscode+" "+eventsUrl+" , ori:"+orientation+" : ")
            // Chooses the layout from the code, so each orientation has its own view hierarchy;
            // any code other than 1 or 2 gets the square layout.
            when (albumOrientation) {
                1 -> {
                    setContentView(R.layout.activity_curl_landscape)
                }
                2 -> {
                    setContentView(R.layout.activity_curl_portrait)
                }
                else -> {
                    setContentView(R.layout.activity_curl_square)
                }
            }



        mContext = this
        dbHelper = DatabaseHelper(mContext!!)

        val folderName = ".images/ai"
        val diskImageCacheBuilder = DiskImageCache.DiskImageCacheBuilder(this, folderName)

        // A non-zero album size from the database doubles into the cache size, for example 50
        // becomes 100; a size of 0 leaves the builder's own default.
        if((dbHelper!!.getAlbumSize(albumId!!))!=0){
            diskImageCacheBuilder.setSize(((dbHelper!!.getAlbumSize(albumId!!))!!)*2)
        }
        imageCache1 = DiskImageCache(diskImageCacheBuilder)

        val messageCreateDiskCache = MESSAGE_INIT_DISK_CACHE
        // Starts CacheAsyncTask with the init message, so the cache is set up away from this call.
        CacheAsyncTask().execute(messageCreateDiskCache)

        saveWidthAndHeightInPreference()
        curl = findViewById(R.id.curl_view)

        // Reads the stored music-stopped flag, false by default, which later picks the fab5 icon
        // and the starting value of i.
        isMusicStopped = PreferenceUtils.getBoolean(mContext!!, PrefKeys.instance.musicStoppedKey(),false)

        val externalStoragePath = getExternalFilesDir(null)?.absolutePath
        val folderStoragePath = getString(R.string.main_folder_name)
        // getExternalFilesDir is app-specific storage and needs no storage permission; if it
        // returns null, File(null, name) gives a path made of the folder name alone.
        projectFolder =  File(externalStoragePath, folderStoragePath)

        val pb  = findViewById<ProgressBar>(R.id.progressBar)
        // Tints the progress drawable white with SRC_IN, so only its shape takes the new color.
        pb.progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_IN)

        // Splitting "1200x800" on "x" gives w = 1200 and h = 800, which go to calculateRatio.
        val ratioSplit=albumSize.split("x").toTypedArray()
        AppUtils.logMessage("ratio",ratioSplit.size.toString()+" "+ratioSplit[0]+" ")
        val w = ratioSplit[0].toInt()
        val h = ratioSplit[1].toInt()
        calculateRatio(w,h)
        AppUtils.logMessage("ratio",w.toString()+","+h)



        // Starting state: the curl shows index 0, clicks on it do nothing, and the slider is
        // treated as hidden, which matches the INVISIBLE slider set just after.
        Clickedpositon = 1
        curl.setCurrentIndex(0)
        curl.setOnClickListener { }
        isUp = false


        findViewById<ViewGroup>(R.id.imageview_slider_recyclerView).visibility =View.INVISIBLE

        AppUtils.logMessage("imageview_slider_recyclerView :",(dbHelper!!.hasNoOriginalImages(albumId!!)).toString())

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View) {

                // One button opens and closes the menu, tracked by isFABOpen; landscape albums use
                // separate show and close routines.
                if(!isFABOpen){
                    AppUtils.logMessage("is album opened","opened")
                    isFABOpen = true
                    if (albumOrientation == 1){
                        showFABMenuIfLandscape()
                    }else{
                        showFABMenu()
                    }
                    // The guide runs only when the stored value is 1; writing 2 afterwards keeps
                    // it from running again.
                    if (PreferenceUtils.getInt2(this@CurlActivity, "guideView_completed_album_bottom") ==1){
                        getSequence().start()
                        PreferenceUtils.putInt2(this@CurlActivity, "guideView_completed_album_bottom", 2)
                    }

                    findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_close_menu_24dp))

                }else{
                    AppUtils.logMessage("is album opened","closed")
                    // Closing the menu also slides the slider down and flips isUp, so the slider
                    // does not stay visible once the menu is gone.
                    slideDown(findViewById(R.id.imageview_slider_recyclerView))
                    isUp=!isUp
                    isFABOpen = false
                    if (albumOrientation == 1){
                        closeFABMenuIfLandscape()
                    }else{
                        closeFABMenu()
                    }
                    findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_menu))

                }
            }
        })

        findViewById<FloatingActionButton>(R.id.back_arrow_fab).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View) {
                finish()
            }
        })

        findViewById<FloatingActionButton>(R.id.fab1).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View?) {
                AppUtils.logMessage("isUpzzz", isUp.toString())

                // Slides the slider toward whichever state isUp says it is not in, then flips isUp
                // to record the change.
                if (isUp) {
                    AppUtils.logMessage("isUp","onPause  if")
                    slideDown(findViewById(R.id.imageview_slider_recyclerView))
                } else {
                    AppUtils.logMessage("isDown","onPause  else")
                    slideUp(findViewById(R.id.imageview_slider_recyclerView))
                }
                isUp=!isUp
            }
        })


        findViewById<CurlView>(R.id.curl_view).viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // Removes itself first, so the measuring and bitmap work run once, on the first
                // frame only.
                findViewById<CurlView>(R.id.curl_view).viewTreeObserver.removeOnPreDrawListener(this)

                curlViewHeight = findViewById<CurlView>(R.id.curl_view).measuredHeight
                // Stores half the measured width, for example a 1080-pixel view gives 540, so the
                // bitmap below covers half the view.
                curlViewWidth = findViewById<CurlView>(R.id.curl_view).measuredWidth/2
                AppUtils.logMessage("CurlActivity :","addOnPreDrawListener() CURL: W : "+curlViewWidth!!/2+" : "+curlViewHeight)

                // Fills a white ARGB_8888 bitmap of that half width and the full height.
                sampleBitmap = Bitmap.createBitmap(curlViewWidth!!, curlViewHeight!!, Bitmap.Config.ARGB_8888 )
                val canvas = Canvas(sampleBitmap)
                val color = Color.WHITE
                val paint = Paint()
                paint.color = color
                canvas.drawRect(0f,0f,curlViewWidth!!.toFloat(), curlViewHeight!!.toFloat(), paint)

                // Returning true lets the current frame go on drawing.
                return true
            }
        })

        findViewById<FloatingActionButton>(R.id.fab2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                AppUtils.logMessage("fab2", "")

                // Posts an EventBus message carrying this activity's name, so subscribers can tell
                // which screen sent the button click.
                val message = AlbumActivityMessage(getString(R.string.bottom_layout_button_click))
                message.fromClassName = getString(R.string.curl_activity_name)
                EventBus.getDefault().post(message)
            }
        })

        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // fab3 flips from right to left and fab4 from left to right.
                loadNextPageWithFlipAnimationRightToLeft()
            }
        })

        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                loadNextPageWithFlipAnimationLeftToRight()
            }
        })

        // Sets the icon and i from the stored flag, so the button shows the state saved in the
        // last session.
        if (isMusicStopped){
            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i=2
        }else{
            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
            i=0
        }

        findViewById<FloatingActionButton>(R.id.fab5).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    AppUtils.logMessage("setOnClickListener", i.toString())

                    // Switches i between 0 and 2, pausing or starting the player to match, and
                    // saves the new state so it carries over to the next launch.
                    if(i==0){
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        AppUtils.logMessage("CurlActivitysetOnClickListener","MusicStopped")
                        mPlayer?.pause()
                        i=2
                        mContext?.let { PreferenceUtils.putBoolean(it, PrefKeys.instance.musicStoppedKey(),true) }
                    }else if(i==2){
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        AppUtils.logMessage("CurlActivitysetOnClickListener","MusicOn")
                        mPlayer?.start()
                        i=0
                        mContext?.let { PreferenceUtils.putBoolean(it, PrefKeys.instance.musicStoppedKey(),false)  }
                    }
                }catch (e:Exception){

                }

            }

        })

        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener {
            AppUtils.logMessage("ShowHelpInCur", getAlbumOrientation().toString())

            // Code 1 (landscape) runs help sequence 1; portrait and square albums both run
            // sequence 2.
            if(getAlbumOrientation() == 1){
                getSequence2(1).start()
            }else{
                getSequence2(2).start()
            }
        }

        // on share button
        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener {
            // Event types 2 and 3, including the default of 2, share the app itself; any other
            // type shares this event album using its random id, passcode, url and id.
            if(eventsType == 3 || eventsType == 2) {
                ShareHelper.shareApp(this@CurlActivity, this@CurlActivity)
            } else {
                ShareHelper.shareEventAlbum(this@CurlActivity, this@CurlActivity, eventsRandomId!!, eventsPasscode, eventsUrl!!, eventId!!)
            }
        }

        AppUtils.logMessage("CurlActivity : ", "end of the onCreate()")
    }
}
