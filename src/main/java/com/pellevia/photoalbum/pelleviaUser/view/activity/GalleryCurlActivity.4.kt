/*
 * Shows an album as a page-curl style viewer with a floating action menu and one-time guide
 * bubbles that point at the menu buttons. The albumOrientation field drives every layout choice: 1
 * uses the landscape variants (horizontal slider, landscape guide sequence), 2 uses portrait
 * offsets, and any other value falls into the square branch. Once loading ends, one of the
 * setInvisibleProgressBar methods hides the progress overlay, reveals the logo and menu layouts
 * and calls playMusic. The showFABMenu methods then fan the menu out, and the guide builders
 * return unstarted GuideView bubbles anchored on specific buttons. When offline,
 * noInternetConnection offers a dialog whose Retry button restarts downloadOriginalAlbumImages.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.GuideViewListener
import kotlinx.coroutines.runBlocking

/**
 * Implements several listener interfaces so that helpers can call back into the activity. In the
 * code shown, only the slider adapter is handed the activity itself, as an AlbumImageListener.
 */
class GalleryCurlActivity : AppCompatActivity(), ActivityCallback,
    AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    /**
     * Set to true by both menu-opening methods. Nothing in the code shown sets it back to false.
     */
    private var isFABOpen: Boolean = false

    private var currentPage = 1

    /**
     * A LinkedHashMap keeps insertion order, so the slider adapter sees the album entries in the
     * order they were added. The adapter gets this same map instance, not a copy made here.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()

    /**
     * Read as 1 for landscape and 2 for portrait. Any other value, including the default 0, takes
     * the square branch in showFABMenu and the vertical slider in showRecyclerView.
     */
    private var albumOrientation = 0
    /**
     * Declared lateinit, so reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bitmap: Bitmap
    /**
     * Holds the stored flag for the bottom-menu guide. A value of 0 means that guide has not been
     * marked as done yet.
     */
    private var guideView1 = 0


    /**
     * Builds, but does not start, a guide bubble on fab3. The dismiss listener lets the caller
     * chain this bubble into a sequence and react when the user closes it.
     */
    private fun moveRightAlbumViewPage(guideDismissListener: BubbleShowCase.GuideDismissListener): GuideView {
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.move_right_album_view_page_title))
        guideView.setContentText(getString(R.string.move_right_album_view_page_description))
        guideView.setDismissListener(guideDismissListener)
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        // The !! operator throws a NullPointerException if ContextCompat cannot resolve the
        // drawable, so both icons must exist as resources.
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        val guideView3: FloatingActionButton = findViewById(R.id.fab3)
        guideView.setTarget(guideView3)
        // The object overrides nothing, which compiles only because every GuideViewListener member
        // has a default body.
        guideView.setListener(object : GuideViewListener {})

        return guideView
    }

    /**
     * runBlocking holds the calling thread until the connectivity check returns. When the device
     * is online, the method does nothing at all.
     */
    private fun noInternetConnection() {
        // check for the internet connection
        if (runBlocking { !ConnectivityChecker.isNetworkAvailable(this@GalleryCurlActivity) }) {
            val alertDialog: AlertDialog =
                AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Keeps the dialog on screen until one of its buttons is pressed, rather than letting
            // an outside tap close it silently.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "Retry",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Checks the network again at the moment of the click. The download
                        // restarts only when that check passes.
                        if (ConnectivityChecker.isNetworkAvailable(this@GalleryCurlActivity)) {
                            alertDialog.dismiss()
                            downloadOriginalAlbumImages()
                        }

                    }
                })


            // Cancel only closes the dialog, so no download is retried on that path.
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                "Cancel",
                DialogInterface.OnClickListener { _, _ -> alertDialog.dismiss() }
            )
            alertDialog.show()
        }
    }

    /**
     * Used for the non-landscape layout: it reveals only the main fab_layout, not the extra button
     * rows. Unlike the landscape variant, it never starts a guide sequence.
     */
    private fun setInvisibleProgressBar() {
        val constraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        constraint.visibility = View.GONE
        val studioIconImageView: ImageView =
            findViewById(R.id.activity_curl_studioLogo_imageView)
        studioIconImageView.visibility = View.VISIBLE

        val fabLayoutPortrait: LinearLayout = findViewById(R.id.fab_layout)
        fabLayoutPortrait.visibility = View.VISIBLE
        playMusic()

    }

    /**
     * The landscape variant also reveals fabLayout3 through fabLayout7, because
     * showFABMenuIfLandscape never makes fabLayout3 or fabLayout4 visible itself.
     */
    private fun setInvisibleProgressBarIfLandscape() {
        val constraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        constraint.visibility = View.GONE
        val studioIconImageView: ImageView =
            findViewById(R.id.activity_curl_studioLogo_imageView)
        studioIconImageView.visibility = View.VISIBLE
        val fabLayoutSquare1: LinearLayout = findViewById(R.id.fab_layout)
        fabLayoutSquare1.visibility = View.VISIBLE
        val fabLayoutSquare2: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayoutSquare2.visibility = View.VISIBLE
        val fabLayoutSquare3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayoutSquare3.visibility = View.VISIBLE
        val fabLayoutSquare4: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayoutSquare4.visibility = View.VISIBLE
        val fabLayoutSquare5: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayoutSquare5.visibility = View.VISIBLE
        val fabLayoutSquare6: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayoutSquare6.visibility = View.VISIBLE
        playMusic()
        // The guide runs at most once per stored flag. The flag is read here and then written as 1
        // whenever it was 0, whatever the orientation.
        guideView1 = PrefsHelper.getInt(this, "guideView_completed_album_bottom")
        if (guideView1 == 0) {
            // The sequence starts only for orientation 1. Example: on a first run with orientation
            // 2, the flag is 0, so no sequence starts, but the flag still becomes 1. A later
            // landscape album then reads 1 and skips the guide.
            if (albumOrientation == 1) {
                getSequence1().start()
            }
            PrefsHelper.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * Builds an unstarted bubble on fab7. Like the other landscape builder, it takes no dismiss
     * listener, so the caller cannot react to its closing through this method.
     */
    private fun shareEventLandscapeView(): GuideView {
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.share_event_title))
        guideView.setContentText(getString(R.string.share_event_description))
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        val guideView7: FloatingActionButton = findViewById(R.id.fab7)
        guideView.setTarget(guideView7)
        guideView.setListener(object : GuideViewListener {})
        return guideView
    }

    // showing the FloatingActionButton Menu for portrait and square albums
    private fun showFABMenu() {
        // The large logo is removed from layout with GONE. The small logo is set to INVISIBLE, so
        // it keeps its space while the menu is open.
        val constraint: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        constraint.visibility = View.GONE
        val constraintSmall: ImageView =
            findViewById(R.id.activity_curl_small_studioLogo_imageView)
        constraintSmall.visibility = View.INVISIBLE
        isFABOpen = true
        // All eight layouts are made visible before their translations start, so the slide-out
        // animations below can be seen.
        val fabLayoutSquare1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayoutSquare1.visibility = View.VISIBLE
        val fabLayoutSquare2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayoutSquare2.visibility = View.VISIBLE
        val fabLayoutSquare3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayoutSquare3.visibility = View.VISIBLE
        val fabLayoutSquare4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayoutSquare4.visibility = View.VISIBLE
        val fabLayoutSquare5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayoutSquare5.visibility = View.VISIBLE
        val fabLayoutSquare6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayoutSquare6.visibility = View.VISIBLE
        val fabLayoutSquare7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayoutSquare7.visibility = View.VISIBLE
        val fabLayoutSquareBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        fabLayoutSquareBackArrow.visibility = View.VISIBLE
        val fab: FloatingActionButton = findViewById(R.id.fab)
        // rotationBy adds to the current rotation. Opening from 0 ends at 180, but opening again
        // from 180 would end at 360. The end callback snaps the angle back to exactly 180 in that
        // case, and also after a cancelled run.
        fab.animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val fab: FloatingActionButton = findViewById(R.id.fab)
                if (fab.rotation != 180f) {
                    val fab: FloatingActionButton = findViewById(R.id.fab)
                    fab.rotation = 180f
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // check the orientation of the image
        if (albumOrientation == 2) {
            // portrait mode
            val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
            // translationY and translationX set absolute offsets from each view's layout position
            // rather than adding to them. Opening the menu twice therefore lands the buttons in
            // the same places. Here four buttons move vertically and four move horizontally.
            fabLayout1.animate()
                .translationY(resources.getDimension(R.dimen.portrait_image_icon_y_axis))
            val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
            fabLayout2.animate()
                .translationY(resources.getDimension(R.dimen.portrait_zoom_icon_y_axis))
            val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
            fabLayout3.animate()
                .translationY(resources.getDimension(R.dimen.portrait_right_icon_y_axis))
            val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
            fabLayout4.animate()
                .translationY(resources.getDimension(R.dimen.portrait_left_icon_y_axis))
            val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)

            fabLayout5.animate()
                .translationX(resources.getDimension(R.dimen.portrait_music_icon_x_axis))
            val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
            fabLayout7.animate()
                .translationX(resources.getDimension(R.dimen.portrait_share_icon_x_axis))
            val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
            fabLayout6.animate()
                .translationX(resources.getDimension(R.dimen.portrait_help_icon_x_axis))

            val fabLayoutBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
            fabLayoutBackArrow.animate()
                .translationX(resources.getDimension(R.dimen.portrait_back_arrow_icon_x_axis))
        } else {
            // square mode
            val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
            // Every orientation other than 2 lands here. The same eight layouts move the same way
            // as in portrait, using the square dimension resources instead.
            fabLayout1.animate()
                .translationY(resources.getDimension(R.dimen.square_image_icon_y_axis))
            val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
            fabLayout2.animate()
                .translationY(resources.getDimension(R.dimen.square_zoom_icon_y_axis))
            val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
            fabLayout3.animate()
                .translationY(resources.getDimension(R.dimen.square_right_icon_y_axis))
            val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
            fabLayout4.animate()
                .translationY(resources.getDimension(R.dimen.square_left_icon_y_axis))

            val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)

            fabLayout5.animate()
                .translationX(resources.getDimension(R.dimen.square_music_icon_x_axis))
            val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
            fabLayout7.animate()
                .translationX(resources.getDimension(R.dimen.square_share_icon_x_axis))
            val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
            fabLayout6.animate()
                .translationX(resources.getDimension(R.dimen.square_help_icon_x_axis))
            val fabLayoutBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
            fabLayoutBackArrow.animate()
                .translationX(resources.getDimension(R.dimen.square_back_arrow_icon_x_axis))
        }
    }

    // showing the FloatingActionButton Menu
    private fun showFABMenuIfLandscape() {
        // Unlike the portrait and square menu, both logos become GONE. Only six layouts are shown,
        // because fabLayout3 and fabLayout4 are handled by setInvisibleProgressBarIfLandscape.
        val constraint: ImageView =
            findViewById(R.id.activity_curl_studioLogo_imageView)
        constraint.visibility = View.GONE
        val constraintSmall: ImageView =
            findViewById(R.id.activity_curl_small_studioLogo_imageView)
        constraintSmall.visibility = View.GONE
        isFABOpen = true
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.visibility = View.VISIBLE
        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.visibility = View.VISIBLE

        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE
        val fabLayoutBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        fabLayoutBackArrow.visibility = View.VISIBLE
        val fab: FloatingActionButton = findViewById(R.id.fab)
        // This is the same rotation guard as in showFABMenu: the arrow is forced to end at exactly
        // 180 degrees.
        fab.animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val fab: FloatingActionButton = findViewById(R.id.fab)
                if (fab.rotation != 180f) {
                    val fab: FloatingActionButton = findViewById(R.id.fab)
                    fab.rotation = 180f
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // All six layouts slide along the X axis only, each to the offset given by its own
        // standard dimension resource, forming a single row.
        val fabLayoutBackArrow2: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        fabLayoutBackArrow2.animate()
            .translationX(resources.getDimension(R.dimen.standard_60))
        val fabLayout11: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout11.animate()
            .translationX(resources.getDimension(R.dimen.standard_120))
        val fabLayout21: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout21.animate()
            .translationX(resources.getDimension(R.dimen.standard_170))

        val fabLayout51: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout51.animate()
            .translationX(resources.getDimension(R.dimen.standard_220))
        val fabLayout71: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout71.animate()
            .translationX(resources.getDimension(R.dimen.standard_270))
        val fabLayout61: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout61.animate()
            .translationX(resources.getDimension(R.dimen.standard_320))

    }
    // guide view for the image slider button
    private fun showImageViewSlider(guideDismissListener: BubbleShowCase.GuideDismissListener): GuideView {
        // Builds an unstarted bubble on fab1. It accepts a dismiss listener, so it can hand off to
        // the next bubble in a chained guide.
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.show_image_view_slider_title))
        guideView.setContentText(getString(R.string.show_image_view_slider_description))
        guideView.setDismissListener(guideDismissListener)
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        // This local name shadows the Int field guideView1 inside this method. The field keeps its
        // stored value.
        val guideView1: FloatingActionButton = findViewById(R.id.fab1)
        guideView.setTarget(guideView1)
        guideView.setListener(object : GuideViewListener {})

        return guideView
    }

    /**
     * This is the landscape twin of showImageViewSlider, aimed at the same fab1 button but without
     * a dismiss listener.
     */
    private fun showImageViewSliderLandscapeView(): GuideView {
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.show_image_view_slider_title))
        guideView.setContentText(getString(R.string.show_image_view_slider_description))
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        val guideView2: FloatingActionButton = findViewById(R.id.fab1)
        guideView.setTarget(guideView2)
        guideView.setListener(object : GuideViewListener {})

        return guideView
    }


    // this function shows the recycler view
    private fun showRecyclerView() {
        // now set the adapter we have to connect to the Recyclerview
        val imageViewSliderAdapter =
            ImageViewSliderAdapter(this, albumImagesMap)
        // A new adapter is built on every call and fed the shared albumImagesMap. Orientation 1
        // scrolls horizontally, and every other value scrolls vertically.
        if (albumOrientation == 1) {
            val imageviewSliderRecyclerView: RecyclerView =
                findViewById(R.id.imageview_slider_recyclerView)
            imageviewSliderRecyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        } else {
            val imageviewSliderRecyclerView: RecyclerView =
                findViewById(R.id.imageview_slider_recyclerView)
            imageviewSliderRecyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        // The listener is registered before the adapter is attached, so the adapter's album
        // callbacks reach this activity from its first bind.
        imageViewSliderAdapter.setAlbumListener(this)
        val imageviewSliderRecyclerView: RecyclerView =
            findViewById(R.id.imageview_slider_recyclerView)
        // Attaching replaces any adapter set by an earlier call. The new adapter reads the map as
        // it stands at bind time.
        imageviewSliderRecyclerView.setAdapter(imageViewSliderAdapter)
    }

}
