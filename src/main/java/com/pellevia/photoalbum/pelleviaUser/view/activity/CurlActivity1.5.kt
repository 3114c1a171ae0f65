package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.interfaces.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.interfaces.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import e.a.h_2
import e.a.n
import e.a.y.b_2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.LinkedHashMap

class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener {

    lateinit var curl: CurlView
    private var dbHelper: DatabaseHelper? = null
    private var mContext: Context? = null
    lateinit var size:String
    var isAlbumVisible = false
    private var onBackPressedValue = false
    private var orientation: String? = null
    private var imageNamesArrayList = ArrayList<String>()
    private var albumId: Int? = null
    private var projectFolder: File? = null
    private var mPlayer: MediaPlayer? = null
    internal var viewPager: ViewPager? = null
    private var isUp = false
    internal var isFABOpen = false
    private var downloadedBitmap: Bitmap? = null
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    private var columnCount = 1
    private var length = 0
    var isShowAlbum = true
    private var Clickedpositon = 0
    private var eventId: Int? = null
    private var eventsRandomId: String? = null
    private var eventsPasscode: Int = 0
    private var eventsUrl: String? = null
    private var albumOrientation = 0

    var totalDownloadedImages : Int?=null

    var totalUndownloadedImages : Int?=1

    fun method1() {
        for ((count,i) in imageNamesArrayList.withIndex()) {
            AppUtils.logMessage("CurlActivity:","inside getModelList1: ${imageNamesArrayList.get(count)}")
            val imageUri = imageNamesArrayList.get(count)
            val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
            val options = BitmapFactory.Options()
            // inSampleSize 2 halves width and height, so each bitmap holds a quarter of the
            // pixels, e.g. 4000x3000 decodes as 2000x1500.
            options.inSampleSize = 2
            val bitmap = BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
            bitmapHashMap.put(imageUri,getResizedBitmap(bitmap))
        }
        fillPage()
    }

    fun method2() {
        for ((count,i) in imageNamesArrayList.withIndex()) {
            AppUtils.logMessage("CurlActivty:","inside getModelList1: ${imageNamesArrayList.get(count)}")
            val imageUri = imageNamesArrayList.get(count)
            // Albums may hold both full images and thumbnails; the thumb subfolder is read only
            // when the database does not mark the image as original.
            val imgFile = when(dbHelper!!.isOriginalImage(imageUri)){
                true -> File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
                else -> File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/thumb/$imageUri")
            }
            var bitmap : Bitmap? = null
            // Files larger than the limit are decoded scaled down to keep memory use bounded;
            // smaller ones are decoded at full size.
            when(BitmapUtils.getFileSize(imgFile) > BitmapUtils.getMaxFileSize()) {
                true -> bitmap = BitmapUtils.decodeScaledBitmap(32, imgFile)
                else -> bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
            }
            // decodeFile returns null for a missing or unreadable file, and this then throws.
            bitmapHashMap.put(imageUri,bitmap!!)
        }
        fillPage()
    }

    fun method3() {
        for ((count, i) in imageNamesArrayList.withIndex()) {
            AppUtils.logMessage("CurlActivty:", "inside getModelList1: ${imageNamesArrayList.get(count)}")
            val imageUri = imageNamesArrayList.get(count)
            val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
            // Loads complete asynchronously, so fillPage below runs before any bitmap has been
            // stored; images missing at that point appear only on a later fill.
            Picasso.get().load(imgFile).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    // A copy is stored because Picasso may reuse or recycle the bitmap it hands
                    // over.
                    val bitmapCopy = Bitmap.createBitmap(bitmap)
                    getBitmapHashMap().put(imageUri,bitmapCopy)
                }

                // Failed images are skipped and never enter the map.
                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {}

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            })
        }
        fillPage()
    }


    fun method4() {
        try {
            // Decoding runs off the main thread and fillPage is delivered on the main thread after
            // completion or error.
            h_2.a<Bitmap> { it ->
                for (imageUri in getImageNamesArrayList()) {
                    val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2
                        val bitmap = BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
                        getBitmapHashMap().put(imageUri, bitmap)
                    } catch (e: OutOfMemoryError) {
                        // An OutOfMemoryError reports an error but the loop continues, so later
                        // images may still be decoded and stored.
                        it.onError(e)
                    }
                }
                // Completion is signalled only after every name has been tried, so fillPage sees
                // the full map.
                it.onComplete()
            }.b(b_2.b())
                .a(AndroidSchedulers.mainThread())
                .b { }
                .a { fillPage() }
                .a { fillPage() }
                .a { }
        } catch (ex: Exception) {
            AppUtils.logMessage("CurlActivty :", "inside catch method 4 : " + ex.message)
        }
    }

    fun method5() {
        try {
            // Unlike method4, this emitter never signals completion; fillPage runs only from the
            // error path.
            n.a<Bitmap> { it ->
                for (imageUri in getImageNamesArrayList()) {
                    val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2
                        val bitmap = BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
                        getBitmapHashMap().put(imageUri,bitmap)
                    } catch (e: OutOfMemoryError) {
                        it.onError(e)
                    }
                }
            }.b(b_2.a())
                .a(AndroidSchedulers.mainThread())
                .a { fillPage() }
                .b { fillPage() }
                .a { }
        } catch (ex: Exception) {
            AppUtils.logMessage("CurlActivty :", "inside catch method 4 : " + ex.message)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 with RESULT_OK reopens the album in CurlActivity when it still has
        // images; every other result closes this screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 1")
            AppUtils.logMessage("CurlActivityAlbumID : ", "$albumId")
            if(dbHelper!!.hasAlbumImages(albumId!!)){
                val intent = Intent(mContext, CurlActivity::class.java)
                intent.putExtra("album_id", albumId!!)
                startActivity(intent)
                finish()
            }else{
                // finish is called first but the toast still shows because it uses the application
                // window, not this activity's.
                finish()
                ToastMessages.showAlertToast(this, resources.getString(R.string.no_images_available_in_album))
            }
        } else {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 2")
            finish()
        }
    }

    public override fun onBackPressed() {
        // The player is released after the back navigation begins; release on a player in a bad
        // state throws IllegalStateException, which is ignored.
        super.onBackPressed()
        onBackPressedValue = true

        if (mPlayer != null) {
            try {
                mPlayer!!.release()
            } catch (e: IllegalStateException) {

            }

        }

    }

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // FLAG_SECURE blocks screenshots and hides the content in the recent apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        mContext = this

        dbHelper = DatabaseHelper(mContext!!)

        // When the intent carries no "album_id", album 1 is used; every later database lookup keys
        // on this value.
        albumId = if(intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1

        getCurlActivityData()

        // Any orientation other than the three known strings leaves albumOrientation at 0, which
        // falls to the square layout below.
        if(orientation.equals("Landscape"))
            albumOrientation = 1
        else if(orientation.equals("Portrait"))
            albumOrientation = 2
        else if(orientation.equals("Square"))
            albumOrientation = 3

        // Layout is chosen before any findViewById call, so the view ids below must exist in all
        // three layouts.
        when(albumOrientation){
            1 -> setContentView(R.layout.activity_curl_landscape)
            2 -> setContentView(R.layout.activity_curl_portrait)
            else -> setContentView(R.layout.activity_curl_square)
        }

        // Runs after setContentView, so the stored sizes come from the chosen layout.
        saveWidthAndHeightInPreference()
        curl = findViewById<View>(R.id.curl_view) as CurlView

        projectFolder = File(this.getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        var progress = findViewById<ProgressBar>(R.id.progressBar)
        // Tints the progress drawable white using SRC_IN, so only its shape is kept.
        progress!!.progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!,R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        // Album size is stored as "<width>x<height>"
        val newValue = size.split("x").toTypedArray()
        AppUtils.logMessage("ratio",newValue.size.toString() + " " + newValue[0] + " ")
        val width = newValue[0].toInt()
        val height = newValue[1].toInt()
        calculateRatio(width, height)
        AppUtils.logMessage("ratio","${width},${height}")

        // Page position starts at 1 while the curl view index starts at 0.
        Clickedpositon = 1
        curl.currentIndex = 0

        curl.setOnClickListener { }


        isUp = false
        var imageview = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView);
        // The image slider starts hidden and isUp false, matching the closed state the FAB toggles
        // from.
        imageview.visibility = View.INVISIBLE
        AppUtils.logMessage("imageview_slider_recyclerView :",dbHelper!!.hasNoOriginalImages(albumId!!).toString())

        val fab: FloatingActionButton
        val fabImageSlider: FloatingActionButton
        val fabSlideRightToleft : FloatingActionButton
        val fabSlideLeftToRight: FloatingActionButton
        val fabSound: FloatingActionButton
        val fabGuide: FloatingActionButton
        val fabShare : FloatingActionButton

        // Floating button
        fab = findViewById(R.id.fab) as FloatingActionButton
        fab.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 if (!isFABOpen) {
                     AppUtils.logMessage("is album opened","opened")
                     if(getAlbumOrientation() == 1)
                         showFABMenuIfLandscape()
                     else
                         showFABMenu()

                    // The guide sequence shows once: preference value 1 triggers it and it is then
                    // set to 2 so later openings skip it.
                    if(PrefsHelper.getPref(this@CurlActivity1,"guideView_completed_album_bottom") == 1) {
                        getSequence().start()
                        PrefsHelper.setPref(this@CurlActivity1,"guideView_completed_album_bottom", 2)
                    }

                } else {
                     AppUtils.logMessage("is album opened","closed")
                     // Closing the menu always slides the slider down and flips isUp, which
                     // mirrors the state kept by fab1.
                     slideDown(findViewById(R.id.imageview_slider_recyclerView))
                     isUp = !isUp
                     if(getAlbumOrientation() == 1)
                         closeFABMenuIfLandscape()
                     else
                         closeFABMenu()
                }
            }
        })

        fabImageSlider = findViewById(R.id.fab1) as FloatingActionButton
        fabImageSlider.setOnClickListener {

            AppUtils.logMessage("isUpzzz",isUp.toString())
            if (isUp) {
                AppUtils.logMessage("isUp", "onPause  if")
                slideDown(findViewById(R.id.imageview_slider_recyclerView))
            } else {
                AppUtils.logMessage("isDown", "onPause  else")
                slideUp(findViewById(R.id.imageview_slider_recyclerView))
            }
            isUp = !isUp
        }

        (findViewById(R.id.fab2) as FloatingActionButton).setOnClickListener { }

        fabSlideRightToleft = findViewById(R.id.fab3) as FloatingActionButton
        fabSlideRightToleft.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 loadNextPageWithFlipAnimationRightToLeft()
            }
        })

        fabSlideLeftToRight = findViewById(R.id.fab4) as FloatingActionButton
        fabSlideLeftToRight.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 loadNextPageWithFlipAnimationLeftToRight()
            }
        })


        fabSound = findViewById(R.id.fab5) as FloatingActionButton
        fabSound.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View)
            {
                try{
                    AppUtils.logMessage("setOnClickListener",getI().toString())
                    // Play state toggles between 0 (playing) and 2 (paused); any other value
                    // leaves the button unchanged.
                    if (getI() == 0) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        getMPlayer()?.pause()
                        setI(2)

                    } else if (getI() == 2) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        getMPlayer()?.start()
                        setI(0)

                    }

                }catch (e:Exception){

                }

            }
        })

         fabGuide = findViewById(R.id.fab6) as FloatingActionButton
         fabGuide.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 if(getAlbumOrientation() == 1)
                     getSequence2(1).start()
                 else
                     getSequence2(2).start()
             }
         })

        fabShare = findViewById(R.id.fab7) as FloatingActionButton
        fabShare.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 // Event types 2 and 3 share the app itself; other types share the event album and
                 // require its random id, url and event id to be non-null.
                 if(getEventsType() == 3 || getEventsType() == 2){
                     ShareHelper.shareApp(this@CurlActivity1, this@CurlActivity1)
                 }else{
                     ShareHelper.shareEventAlbum(this@CurlActivity1,this@CurlActivity1, getEventsRandomId()!!, getEventsPasscode(), getEventsUrl()!!, getEventId()!!)
                 }
            }
        })

        AppUtils.logMessage("CurlActivity : ", "end of the onCreate()")
    }

}
