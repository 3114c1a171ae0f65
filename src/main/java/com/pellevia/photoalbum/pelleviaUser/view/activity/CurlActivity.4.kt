/*
 * Runs an album viewer built around a page-curl view. It fans out a floating-button menu with icon
 * offsets chosen by album orientation, and shows a RecyclerView slider fed from albumImagesMap. It
 * chains tutorial bubbles that point at the menu buttons and raises retry or cancel dialogs when
 * the album can't be downloaded. It turns pages by feeding synthetic touch events into the curl
 * view. The fields albumOrientation, albumImagesMap, imageNamesArrayList and isAlbumVisible carry
 * the state these paths read, and curl must be set before autoPlayPage runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageViewSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

/**
 * The activity itself implements every listener it needs, so it can pass `this` as the callback,
 * as showRecyclerView does with the slider adapter.
 */
class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener,
    ProgressListener, ApiResponseListener, PhotoMarker {

    private var pageBitmap: Bitmap? = null
    /**
     * Declared lateinit, so reading it in autoPlayPage before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    /**
     * Only showFABMenuIfLandscape sets this to true; showFABMenu leaves it unchanged.
     */
    private var isFABOpen = false
    private var currentPage = 1
    /**
     * autoPlayPage schedules one sweep per pair of names here, using integer division of the size.
     */
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    /**
     * The value 2 selects portrait offsets in showFABMenu and 1 selects a horizontal slider in
     * showRecyclerView; anything else, including the default 0, gets square offsets and a vertical
     * slider.
     */
    private var albumOrientation: Int = 0
    /**
     * Nullable, but showRecyclerView dereferences it with !!, so it must not be null when the
     * slider is built; a LinkedHashMap keeps keys in insertion order for the adapter.
     */
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>>? = LinkedHashMap()
    /**
     * Decides which dialog showStorageError raises, and whether Cancel also closes the activity.
     */
    var isAlbumVisible = false

    /**
     * Builds, but does not show, a guide bubble anchored on fab1; the caller must call show(). The
     * outer dismissListener is attached here only, and the !! on each drawable throws if that
     * resource can't be loaded.
     */
    private fun showImageViewSlider(dismissListener : BubbleShowCase.GuideDismissListener):GuideView{
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setDismissListener(dismissListener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_photo_library)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1))
            // When this guide reports through its listener, it detaches the slider image's click
            // handler, hides the slider, brings fab1 back and moves on to the zoom guide.
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<ImageView>(R.id.imageview_slider_image).setOnClickListener(null)
                slideDown(this@CurlActivity.findViewById(R.id.imageview_slider_recyclerView))
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1).show()
                // The trailing lambda becomes the zoom guide's dismiss listener, so fab2 and fab3
                // reappear only after that second bubble is dismissed.
                zoomImageView{
                    this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2).show()
                    this@CurlActivity.findViewById<LinearLayout>(R.id.navigation_layout).setOnClickListener(null)
                    this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab3).show()
                }.show()
            })
        }
        return guideView
    }
    /**
     * Landscape counterpart with no dismiss listener. Its listener opens
     * zoomImageViewLandscapeView, which reveals fab2 and fab3 from its own listener instead of on
     * dismissal.
     */
    private fun showImageViewSliderLandscapeView():GuideView{
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_photo_library)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1))
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<ImageView>(R.id.imageview_slider_image).setOnClickListener(null)
                slideDown(this@CurlActivity.findViewById(R.id.imageview_slider_recyclerView))
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1).show()
                zoomImageViewLandscapeView().show()
            })
        }
        return guideView
    }

    /**
     * Hides both studio logos and makes all eight button layouts visible before animating them, so
     * they are seen moving out. Orientation 2 reads the portrait_ dimensions and every other
     * orientation reads the square_ ones. In both, layouts 1 to 4 slide vertically and 5, 6, 7 and
     * the back arrow slide horizontally.
     */
    private fun showFABMenu() {
        val studioLogoImageView = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility=android.view.View.GONE
        val smallStudioLogoImageView = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogoImageView.visibility=android.view.View.GONE
        // album orientation 2 uses the portrait icon positions
        if (albumOrientation == 2){
            findViewById<LinearLayout>(R.id.fabLayout1).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout2).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout3).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout4).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout5).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout6).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout7).visibility=android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility=android.view.View.VISIBLE
            // rotationBy is relative to the current angle, so the end listener below pins the main
            // button at 180 degrees however many times the menu is opened.
            findViewById<FloatingActionButton>(R.id.fab)
                .animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // Worked case: opening the menu when the button already sits at 180
                        // animates it to 360, which differs from 180, so it is snapped back to
                        // 180.
                        if(findViewById<FloatingActionButton>(R.id.fab) .rotation != 180f){
                            findViewById<FloatingActionButton>(R.id.fab) .rotation  = 180f
                        }
                    }
                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
 
                     // Each ViewPropertyAnimator starts by itself on the next frame; the
                     // translation targets come from dimension resources, so the offsets can vary
                     // by screen configuration.
                     findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(resources.getDimension(R.dimen.portrait_image_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(resources.getDimension(R.dimen.portrait_zoom_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(resources.getDimension(R.dimen.portrait_right_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(resources.getDimension(R.dimen.portrait_left_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(resources.getDimension(R.dimen.portrait_music_icon_x_axis))
                     findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(resources.getDimension(R.dimen.portrait_share_icon_x_axis))
                     findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(resources.getDimension(R.dimen.portrait_help_icon_x_axis))
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(resources.getDimension(R.dimen.portrait_back_arrow_icon_x_axis))

        }else{
            // Same reveal as the portrait branch, with offsets taken from the square_ dimension
            // set.
            findViewById<LinearLayout>(R.id.fabLayout1).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout2).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout3).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout4).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout5).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout6).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout7).visibility=android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility=android.view.View.VISIBLE
            findViewById<FloatingActionButton>(R.id.fab)
                .animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        if(findViewById<FloatingActionButton>(R.id.fab) .rotation != 180f){
                            findViewById<FloatingActionButton>(R.id.fab) .rotation  = 180f
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })

                    findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(resources.getDimension(R.dimen.square_image_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(resources.getDimension(R.dimen.square_zoom_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(resources.getDimension(R.dimen.square_right_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(resources.getDimension(R.dimen.square_left_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(resources.getDimension(R.dimen.square_music_icon_x_axis))
                    findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(resources.getDimension(R.dimen.square_share_icon_x_axis))
                    findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(resources.getDimension(R.dimen.square_help_icon_x_axis))
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(resources.getDimension(R.dimen.square_back_arrow_icon_x_axis))

        }

    }

    /**
     * Landscape menu that reveals six layouts, leaving fabLayout3 and fabLayout4 untouched, and
     * marks the menu open. All six slide along X only.
     */
    private fun showFABMenuIfLandscape(){
        AppUtils.logMessage("showFABMenuIfLandscape","showFAb")
        val studioLogoImageView = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility=android.view.View.GONE
        val smallStudioLogoImageView = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogoImageView.visibility=android.view.View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(R.id.fabLayout1).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout2).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility=android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility=android.view.View.VISIBLE
        findViewById<FloatingActionButton>(R.id.fab)
            .animate()
            .rotationBy(180f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if(findViewById<FloatingActionButton>(R.id.fab) .rotation != 180f){
                        findViewById<FloatingActionButton>(R.id.fab) .rotation  = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })

                // In order, the back arrow, fabLayout1, fabLayout2, fabLayout5, fabLayout7 and
                // fabLayout6 each take the next standard_ dimension as their X offset.
                findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(resources.getDimension(R.dimen.standard_60))
                findViewById<LinearLayout>(R.id.fabLayout1).animate().translationX(resources.getDimension(R.dimen.standard_120))
                findViewById<LinearLayout>(R.id.fabLayout2).animate().translationX(resources.getDimension(R.dimen.standard_170))
                findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard_220))
                findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard_270))
                findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard_320))

    }
    /**
     * A new adapter is built from the current map on every call, so changes to albumImagesMap show
     * up the next time the slider opens.
     */
    private fun showRecyclerView(){
        // Throws NullPointerException if albumImagesMap has been set to null.
        val recyclerViewAdapter = ImageViewSliderAdapter(this,albumImagesMap!!)
        // album orientation 1 lists the slider images horizontally
        if(albumOrientation==1){
            // A horizontal list for orientation 1 and a vertical list for everything else, never
            // reversed.
            findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }else{
            findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }
        // Registering the activity lets the adapter report image choices back through
        // AlbumImageListener.
        recyclerViewAdapter.setAlbumListener(this@CurlActivity)
       findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).adapter=recyclerViewAdapter
    }
    private fun showStorageError(){
        // When an album is already on screen, a failed download leaves it in place; otherwise
        // there is nothing to show and Cancel also leaves the activity.
        if (isAlbumVisible){
            val alert= AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alert.setTitle(getString(R.string.unable_to_download_album))
            alert.setMessage(getString(R.string.unable_to_download_updated_album_message))
            // Non-cancelable, so back presses and outside taps don't close it and the user must
            // pick Retry or Cancel.
            alert.setCancelable(false)
            alert.setPositiveButton(resources.getString(R.string.retry),object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    // Retry restarts loading through onStartContent; a repeated failure can raise
                    // this dialog again.
                    onStartContent()
                }
            })
            // Cancel only closes the dialog and keeps the visible album and the activity.
            alert.setNegativeButton(resources.getString(R.string.cancel),DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
            alert.show()

        }else {
            val alert = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alert.setTitle(getString(R.string.unable_to_download_album))
            alert.setMessage(getString(R.string.unable_to_download_album_message))
            alert.setCancelable(false)
            alert.setPositiveButton(resources.getString(R.string.retry),object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    onStartContent()
                }
            })
            // With no album visible, Cancel dismisses the dialog and then calls closeActivity.
            alert.setNegativeButton(resources.getString(R.string.cancel),object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    closeActivity()
                }
            })
            alert.show()
        }
    }

    /**
     * Rebuilds the adapter before making the list visible, so the shown items match the map at
     * that moment; there is no animation, only a visibility change.
     */
    private fun slideUp(view: RecyclerView) {
        AppUtils.logMessage("slideUp","slideUp  if")
            showRecyclerView()
            view.visibility=View.VISIBLE
        }

    /**
     * INVISIBLE keeps the list's space in the layout, unlike GONE.
     */
    private fun slideDown(view :RecyclerView) {

           view.visibility=View.INVISIBLE

    }
    /**
     * Builds, but does not show, a guide anchored on fab2 and wires the caller's dismiss listener;
     * its own listener only detaches the navigation_layout click handler.
     */
    private fun zoomImageView(dismissListener: BubbleShowCase.GuideDismissListener): GuideView {
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setDismissListener(dismissListener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2))
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<LinearLayout>(R.id.navigation_layout).setOnClickListener(null)
            })
        }
        return guideView

    }
    /**
     * Landscape zoom guide with no dismiss listener, so fab2 and fab3 are revealed from its
     * listener when it reports, not on dismissal.
     */
    private fun zoomImageViewLandscapeView(): GuideView {
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2))
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2).show()
                this@CurlActivity.findViewById<LinearLayout>(R.id.navigation_layout).setOnClickListener(null)
                AppUtils.logMessage("zoomImageViewLandscapeListener","listener")
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab3).show()
            })
        }
        return guideView

    }
    /**
     * Fakes a right-to-left drag across the curl view: one ACTION_DOWN at the right edge, then
     * repeating ACTION_MOVE steps of 10 pixels and an ACTION_UP at the left edge. Every event
     * reuses the same downTime and eventTime.
     */
    fun autoPlayPage() {
        // The X position sits in a one-slot array shared by every runnable below, so all of them
        // read and decrement the same value.
        val fromXPosition = intArrayOf(0)
        // The right, top and left bounds are read once at the start; later layout changes don't
        // affect a sweep in progress.
        fromXPosition[0] = curl!!.getRight()
        val fromYPosition = curl!!.getTop()
        val toXPosition = curl!!.getLeft()
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        // Now we are creating MotionEvent object.
        var motionEventObj: MotionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
        // Dispatching down touch event.
        curl.dispatchTouchEvent(motionEventObj)

        // Worked case: 10 names give 5 runnables and 1 name gives none, in which case only the
        // ACTION_DOWN is sent.
        for (k in 0 until imageNamesArrayList.size/2) {
            AppUtils.logMessage("FAB3 current index","$k ")
            // Handler() binds to the calling thread's Looper, so this method must run on a Looper
            // thread such as the main thread.
            val handler = Handler()
                // Each runnable first runs 1 ms after posting and then reposts itself every 2 ms
                // until the shared X reaches the left edge.
                handler.postDelayed(object : Runnable {

                    override fun run() {
                        // Dispatching move touch event.
                        val motionEventObj = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_MOVE,
                            fromXPosition[0].toFloat(),
                            fromYPosition.toFloat(),
                            0
                        )
                        // Worked case for a single runnable with right 1080 and left 0: moves go
                        // at 1080, 1070 and so on down to 10, and X then becomes 0. Because 0 is
                        // not greater than 0, the up event is sent at 0 after 108 moves.
                        curl.dispatchTouchEvent(motionEventObj)
                        // With several runnables, each one subtracts 10 from the same shared X, so
                        // the sweep speeds up and each runnable sends its own ACTION_UP once X
                        // reaches the left edge.
                        fromXPosition[0] -= 10
                        // set time for next repeat as 2 milli second
                        if (fromXPosition[0] > toXPosition) {
                            //run again
                            handler.postDelayed(this, 2)

                        } else {
                            //end
                            val upEvent = MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_UP,
                                fromXPosition[0].toFloat(),
                                fromYPosition.toFloat(),
                                0
                            )

                            // Dispatching up touch event.
                            curl.dispatchTouchEvent(upEvent)
                        }
                    }
                }, 1)
            }

        // Runs right after scheduling, before any posted runnable has run, so it records the
        // starting bounds rather than the final position.
        AppUtils.logMessage("FAB3 current index","$fromXPosition $fromYPosition $toXPosition")
    }

}
