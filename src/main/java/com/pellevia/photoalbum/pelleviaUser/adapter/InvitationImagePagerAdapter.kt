/*
 * Shows one zoomable PhotoView page per file name in invitationImages. For each page it looks for
 * the file under the app's external files directory, in the main_folder_name subfolder. When the
 * file is there, the ImageBitmapProvider returns a decrypted bitmap for that name and it is shown;
 * otherwise the page stays empty and only a log line is written. The returned item view is the
 * page key, matched by identity.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.photoView.PhotoView
import java.io.File

class InvitationImagePagerAdapter(
    private var mContext: Context,
    private var invitationImages: ArrayList<String>,
    private var listener: ImageBitmapProvider
) :
    PagerAdapter() {

    private val inflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Both fields are overwritten by each instantiateItem call and hold only the last page's
     * values.
     */
    private var imageFile: File? = null
    private var bitmap: Bitmap? = null

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as LinearLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }

    override fun getCount(): Int {
        return invitationImages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = inflater.inflate(R.layout.pager_item, container, false)
        // For a name a.jpg this resolves to <external files dir>/<main_folder_name>/a.jpg; only
        // its existence is checked, and the listener receives the bare name.
        imageFile = File(
            mContext.getExternalFilesDir(null),
            mContext.resources.getString(R.string.main_folder_name) + "/" + invitationImages[position].toString()
        )
        if (imageFile!!.exists()) {
            bitmap =
                listener.getDecryptedImageBitmap(invitationImages[position])
            val imageView =
                itemView.findViewById<View>(R.id.pager_item_imageView) as PhotoView
            // The !! requires the listener to return a bitmap whenever the file exists.
            imageView.setImageBitmap(Bitmap.createBitmap(bitmap!!))
            AppUtils.logMessage(
                "ImageInZoomViewDialogFragment :",
                "File " + invitationImages[position] + " exists"
            )
        } else {
            AppUtils.logMessage(
                "ImageInZoomViewDialogFragment :",
                "File " + invitationImages[position] + " not exists"
            )
        }

        container.addView(itemView)
        return itemView
    }
}
