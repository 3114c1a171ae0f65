/*
 * Shows two album images in a full-screen dialog that blocks screenshots, with a swipeable pager
 * and a dot indicator. onCreateDialog builds a transparent dialog with no title bar. onCreateView
 * reads the size and screen type from the arguments, loads both image names from preferences,
 * picks the host activity by screen type and then fills the pager. The pager adapter gets this
 * fragment as its ImageBitmapProvider, so each page asks getDecryptedImageBitmap for its bitmap,
 * and that call is passed on to the host activity's getBitmapFromIndex1.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageBitmapProvider
import com.pellevia.photoalbum.pelleviaUser.adapter.InvitationImagePagerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import me.relex.circleindicator.CircleIndicator
import com.pellevia.photoalbum.pelleviaUser.utils.ExtendedViewPager
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity

import java.io.File
import java.io.FileInputStream

class ZoomImageDialogFragment : DialogFragment(), ImageBitmapProvider {


    /**
     * Set in onAttach; onCreateDialog and onCreateView dereference it with !!, relying on
     * attachment happening before both.
     */
    var mContext: Context? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var view1: View? = null
    lateinit var viewPagerAdapter: ExtendedViewPager
    var file: File? = null
    var filePath: String? = null

    /**
     * 1 selects GalleryCurlActivity only when it is 2; 1, the default 0 and any other value are
     * treated as CurlActivity.
     */
    var typeOfScreen = 0
    var secondImage: String? = null
    var firstImage: String? = null
    /**
     * Holds the first image name, then the second; the adapter receives this same list instance.
     */
    var albumImageList: ArrayList<String> = ArrayList()
    var bitmapImage: Bitmap? = null
    var albumSize: Int = 0
    var curlActivity: Activity? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: Activity? = getActivity()
        val root = RelativeLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val builder = Dialog(mContext!!)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builder.setContentView(root)
        // The transparent window background lets only the inflated layout show over the activity.
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return builder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // FLAG_SECURE keeps the dialog's content out of screenshots and non-secure displays.
        val window: Window = dialog!!.window!!
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        view1 = inflater.inflate(R.layout.zoom_image_dialog, container, false)
        val bundle = arguments
        if (bundle != null) {
            // Bundle.getInt yields 0 for a missing key, so an absent typeOfScreen falls into the
            // CurlActivity branch.
            imageWidth = bundle.getInt("width")
            imageHeight = bundle.getInt("height")
            typeOfScreen = bundle.getInt("typeOfScreen")
        }


        // The empty-string default means a missing name is still added to the list as an empty
        // entry.
        firstImage = PrefsHelper.getString2(mContext!!, "imageNameFirst", "")
        secondImage = PrefsHelper.getString2(mContext!!, "imageNameSecond", "")

        albumImageList.add(firstImage!!)
        albumImageList.add(secondImage!!)

        // The cast throws ClassCastException if the host activity does not match typeOfScreen.
        curlActivity = when (typeOfScreen) {
            1 -> {
                activity as CurlActivity
            }
            2 -> {
                activity as GalleryCurlActivity
            }
            else -> {
                activity as CurlActivity
            }
        }

        AppUtils.logMessage("First Image and Second Image", "$firstImage,$secondImage $albumSize")


        // Must follow filling albumImageList and setting curlActivity, because the adapter pulls
        // names from the list and bitmaps through getDecryptedImageBitmap.
        fillImagesInViewPager()

        view1!!.findViewById<ImageView>(R.id.zoom_image_dialog_exitImageView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@ZoomImageDialogFragment.dismiss()
                }
            })
        return view1!!
    }

    private fun createSingleImageFromMultipleImages(first: Bitmap, second: Bitmap): Bitmap {

        AppUtils.logMessage(
            "Width",
            first.width.toString() + " " + second.width + " " + first.height + " " + second.height
        )
        // The width is the sum of both widths, but the height is taken from the second image only:
        // 400x600 plus 300x500 gives 700x500, so a taller first image is cut off at the bottom.
        result = Bitmap.createBitmap(
            first.width + second.width,
            second.height,
            second.config
        )
        drawBitmap(result!!, first, second)
        return result!!
    }

    private fun createSingleImageFromMultipleImages1(atLeft: Bitmap, atRight: Bitmap): Bitmap {

        AppUtils.logMessage(
            "Width",
            atLeft.width.toString() + " " + atRight.width + " " + atLeft.height + " " + atRight.height
        )

        // The right image is scaled to the left image's exact size, so 400x600 and 200x300 give a
        // 400x600 copy and an 800x600 result.
        resized = Bitmap.createScaledBitmap(atRight, atLeft.width, atLeft.height, true)

        result = Bitmap.createBitmap(
            atLeft.width + resized!!.width,
            atLeft.height,
            atRight.config
        )

        drawBitmap(result!!, atLeft, resized!!)
        return result!!
    }

    /**
     * Draws the left bitmap at the origin and the right one starting at the left bitmap's width,
     * filling a canvas stored in the shared canvas field.
     */
    private fun drawBitmap(
        result: Bitmap,
        atLeft: Bitmap,
        atRight: Bitmap
    ) {
        val newWidth: Float = atLeft.width.toFloat()

        AppUtils.logMessage("Width", newWidth.toString())

        canvas = Canvas(result)
        canvas!!.drawBitmap(atLeft, 0f, 0f, null)
        canvas!!.drawBitmap(atRight, newWidth, 0f, null)
    }

    fun fillImagesInViewPager() {
        // Despite its name, this field holds the ExtendedViewPager view, not an adapter.
        viewPagerAdapter = view1!!.findViewById<View>(R.id.view_pager) as ExtendedViewPager
        viewPagerAdapter.setAdapter(
            InvitationImagePagerAdapter(
                mContext!!,
                albumImageList,
                this
            )
        )
        mindicator =
            view1!!.findViewById<CircleIndicator>(R.id.home_fragment_ImageSlider_Indicator)
        // Bound after the adapter is set, so the indicator shows one dot per list entry.
        mindicator?.setViewPager(viewPagerAdapter)

    }


    /**
     * Calling this before onCreateView assigns curlActivity throws; a null result from the
     * activity is passed through unchanged.
     */
    override fun getDecryptedImageBitmap(imageUrl: String): Bitmap? {
        val bitmap: Bitmap? = if (typeOfScreen == 1) {
            (curlActivity!! as CurlActivity).getBitmapFromIndex1(
                imageUrl
            )
        } else if (typeOfScreen == 2) {
            (curlActivity!! as GalleryCurlActivity).getBitmapFromIndex1(
                imageUrl
            )
        } else {
            (curlActivity!! as CurlActivity).getBitmapFromIndex1(
                imageUrl
            )
        }
        return bitmap
    }

    var canvas: Canvas? = null
    var resized: Bitmap? = null
    var mergedImages: Bitmap? = null
    var mindicator: CircleIndicator? = null
    var result: Bitmap? = null

    override fun onResume() {
        val window: Window = dialog!!.window!!
        val size = Point()
        val display = window.windowManager.defaultDisplay
        display.getSize(size)
        val width = size.x
        // Width is the display's full width and height fills the parent; because onResume runs
        // after onStart, this layout replaces the one set there.
        window.setLayout((width * 1), ViewGroup.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }


    /**
     * Forces a full-screen layout once the dialog window exists.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Decodes a file under the app's external files directory, inside the main_folder_name
     * subfolder; inSampleSize 2 halves each side, so 2000x1500 decodes to 1000x750, and a file
     * that cannot be decoded throws at the final !!.
     */
    private fun getFilePath(filePath: String): Bitmap {

        val options = BitmapFactory.Options()
        options.inSampleSize = 2
        val filePath2 = mContext!!.getExternalFilesDir(null)
        val newPath = mContext!!.getString(R.string.main_folder_name) + "/" + filePath
        file = File(filePath2, newPath)
        return BitmapFactory.decodeStream(FileInputStream(file!!), null, options)!!
    }


}
