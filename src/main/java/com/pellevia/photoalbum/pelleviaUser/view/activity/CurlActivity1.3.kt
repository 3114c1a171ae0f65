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
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.interfaces.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.interfaces.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase.GuideDismissListener
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import java.util.ArrayList

class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener,
    ApiResponseListener, ProgressListener {

    private var columnCount = 1
    /**
     * Starts at 1 rather than 0 so any percentage derived from it before setCustomProgressBar runs
     * does not divide by zero.
     */
    private var totalUndownloadedImages: Int? = 1
    private var dbHelper: DatabaseHelper? = null
    private var albumId: Int? = null
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var isFABOpen = false
    private var albumOrientation = 0
    /**
     * Builds one guide step pointing at fab4; the dismiss listener passed in chains it to the next
     * step in a sequence.
     */
    private fun moveLeftAlbumViewPage(dismissListener: GuideDismissListener): GuideView {
        val guideView = GuideView(this)
        guideView.title = getString(R.string.move_left_album_view_page_title)
        guideView.description = getString(R.string.move_left_album_view_page_description)
        guideView.dismissListener = dismissListener
        guideView.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        // The !! assumes the drawable resource exists; a missing drawable throws here while the
        // guide is being built.
        guideView.icon = ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!
        guideView.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideView.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab4: FloatingActionButton = findViewById(R.id.fab4)
        guideView.targetView = fab4
        guideView.showCaseListener = MoveLeftAlbumViewPage1()

        return guideView
    }

    private var guideView1 = 0
    private fun moveRightAlbumViewPage(dismissListener: GuideDismissListener): GuideView {
        val guideView = GuideView(this)
        guideView.title = getString(R.string.move_right_album_view_page_title)
        guideView.description = getString(R.string.move_right_album_view_page_description)
        guideView.dismissListener = dismissListener
        guideView.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideView.icon = ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!
        guideView.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideView.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab3: FloatingActionButton = findViewById(R.id.fab3)
        guideView.targetView = fab3
        guideView.showCaseListener = MoveRightAlbumViewPage1()
        return guideView
    }

    private fun noInternetConnection() {
        // The dialog is shown only while the album still has images without originals; once
        // hasNoOriginalImages is true, going offline raises nothing here.
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {
            val alertDialog =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .create()

            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Touching outside must not close the dialog, because Retry is its only exit path.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, "Retry"
            ) { _, _ ->
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    alertDialog.dismiss()
                    getUndownloadedUrls()
                } else {
                    getUndownloadedUrls()
                }
            }
            alertDialog.show()
        }
    }


    private fun setCustomProgressBar() {
        // With undownloaded images and a connection, progress starts from the album's image id
        // count; with no connection the check is handed to checkInternet; with nothing left to
        // download the progress bar is hidden at once and music starts.
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                // The count is taken from getAlbumImageIds, so it covers every image id of the
                // album, and setPercent reads it after this assignment, so the order matters.
                totalUndownloadedImages = dbHelper!!.getAlbumImageIds(albumId!!).count
                AppUtils.logMessage("notdownloaded", dbHelper!!.getNonOriginalImages().toString())
                setPercent()
            } else {
                checkInternet()
            }
        } else {
            AppUtils.logMessage("notdownloaded", "not ")
            // An albumOrientation of 1 takes the landscape layout, which also reveals fabLayout3
            // to fabLayout7 and may start the guide sequence.
            if (albumOrientation == 1) setInvisibleProgressBarIfLandscape() else setInvisibleProgressBar()
        }

    }

    private fun setInvisibleProgressBar() {

        val progressBarConstraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        progressBarConstraint.visibility = View.GONE
        val brandLogoImageView: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        brandLogoImageView.visibility = View.VISIBLE
        val fabLayout: LinearLayout = findViewById(R.id.fab_layout)
        fabLayout.visibility = View.VISIBLE
        // Music starts only once the progress bar is gone, so it never plays while downloads are
        // still shown.
        playMusic()
    }

    private fun setInvisibleProgressBarIfLandscape() {

        val progressBarConstraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        progressBarConstraint.visibility = View.GONE
        val brandLogoImageView: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        brandLogoImageView.visibility = View.VISIBLE
        val fabLayout: LinearLayout = findViewById(R.id.fab_layout)
        fabLayout.visibility = View.VISIBLE
        val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayout4.visibility = View.VISIBLE
        val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayout3.visibility = View.VISIBLE
        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE
        playMusic()
        guideView1 = PrefsStore.getInt(this, "guideView_completed_album_bottom")
        // The prefs flag is written even when albumOrientation is not 1 and no guide runs, so the
        // bottom guide sequence shows at most once per install and never on a later landscape
        // visit if the first call came another way.
        if (guideView1 == 0) {
            run {
                // albumOrientation is always 1 on the path that calls this method, so the inner
                // check only matters for other callers.
                if (albumOrientation == 1) {
                    getSequence1().start()
                }
            }
            PrefsStore.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * This step takes no dismiss listener, so it is meant to end a sequence.
     */
    private fun shareEventLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.title = getString(R.string.share_event_title)
        guideView.description = getString(R.string.share_event_description)
        guideView.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideView.icon = ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!
        guideView.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideView.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab7: FloatingActionButton = findViewById(R.id.fab7)
        guideView.targetView = fab7
        guideView.showCaseListener = ShareEventLandscapeView1()
        return guideView
    }

    private fun showFABMenu() {
        val studioLogo: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        studioLogo.visibility = View.GONE
        val studioSmallLogo: ImageView = findViewById(R.id.activity_curl_small_studioLogo_imageView)
        studioSmallLogo.visibility = View.VISIBLE
        isFABOpen = true
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.visibility = View.VISIBLE
        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.visibility = View.VISIBLE
        val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayout3.visibility = View.VISIBLE
        val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayout4.visibility = View.VISIBLE
        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE


        // rotationBy adds to the current angle, so a second open during an unfinished close could
        // overshoot; the end listener pins the final angle to 180.
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Make sure the button ends up rotated by 180 degrees.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

            })

        // Portrait opens the menu downward along Y for fabLayout1 to fabLayout4 and sideways along
        // X for 5, 7 and 6; the dimension names set the spacing, so changing one can make buttons
        // overlap.
        findViewById<LinearLayout>(R.id.fabLayout1).animate()
            .translationY(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(R.id.fabLayout2).animate()
            .translationY(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(R.id.fabLayout3).animate()
            .translationY(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(R.id.fabLayout4).animate()
            .translationY(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(R.id.fabLayout5).animate()
            .translationX(resources.getDimension(R.dimen.standard))
        findViewById<LinearLayout>(R.id.fabLayout7).animate()
            .translationX(resources.getDimension(R.dimen.standard1))
        findViewById<LinearLayout>(R.id.fabLayout6).animate()
            .translationX(resources.getDimension(R.dimen.standard2))
    }

    /**
     * Landscape hides both logos and spreads every visible layout along X only; fabLayout3 and
     * fabLayout4 are not touched here because setInvisibleProgressBarIfLandscape has already shown
     * them.
     */
    private fun showFABMenuIfLandscape() {
        val studioLogo: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        studioLogo.visibility = View.GONE
        val studioSmallLogo: ImageView = findViewById(R.id.activity_curl_small_studioLogo_imageView)
        studioSmallLogo.visibility = View.GONE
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

        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Make sure the button ends up rotated by 180 degrees.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

            })

        // Offsets grow in the order 1, 2, 5, 7, 6 so the buttons line up from nearest to farthest;
        // reordering the dimensions reorders the row.
        findViewById<LinearLayout>(R.id.fabLayout1).animate()
            .translationX(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(R.id.fabLayout2).animate()
            .translationX(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(R.id.fabLayout5).animate()
            .translationX(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(R.id.fabLayout7).animate()
            .translationX(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(R.id.fabLayout6).animate()
            .translationX(resources.getDimension(R.dimen.standard_300))
    }

    private fun showImageViewSlider(dismissListener: GuideDismissListener): GuideView {
        val guideview = GuideView(this)
        guideview.title = getString(R.string.show_image_view_slider_title)
        guideview.description = getString(R.string.show_image_view_slider_description)
        guideview.dismissListener = dismissListener
        guideview.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideview.icon = ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!
        guideview.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideview.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab1: FloatingActionButton = findViewById(R.id.fab1)
        guideview.targetView = fab1
        guideview.showCaseListener = ShowImageViewSlider1()
        return guideview
    }

    /**
     * Same content as showImageViewSlider but without a dismiss listener and with a landscape show
     * listener, so it does not chain onward.
     */
    private fun showImageViewSliderLandscapeView(): GuideView {
        val guideview = GuideView(this)
        guideview.title = getString(R.string.show_image_view_slider_title)
        guideview.description = getString(R.string.show_image_view_slider_description)
        guideview.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideview.icon = ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!
        guideview.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideview.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab1: FloatingActionButton = findViewById(R.id.fab1)
        guideview.targetView = fab1
        guideview.showCaseListener = ShowImageViewSliderLandscapeView1()
        return guideview
    }

    private fun showRecyclerView() {
        // The adapter holds the merged bitmap list given here, so the slider shows whatever is in
        // mergedBitmapImageNameArrayList when it binds.
        val imageSliderAdapter = ImageSliderAdapter(
            this,
            mergedBitmapImageNameArrayList
        )
        // Landscape albums scroll the slider horizontally and all others vertically, matching
        // where the menu buttons sit.
        if (albumOrientation == 1) {
            val recyclerView: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        } else {
            val recyclerView: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        // The listener is set before the adapter is attached, so item callbacks are wired before
        // the first bind.
        imageSliderAdapter.setAlbumImageListener(this)
        val recyclerView: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
        recyclerView.adapter = imageSliderAdapter

    }

}
