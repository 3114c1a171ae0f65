/*
 * Supplies the pages of a horizontal album slider, where each page shows one child album's cover
 * image and opens that album when tapped. instantiateItem looks up the cover's image record
 * through the DAO, then has Picasso load it from a file under the app's external files folder when
 * that file exists, or from the record's original URL when it does not. A tap schedules openAlbum
 * for one second later, and openAlbum starts GalleryCurlActivity with the album's fields as
 * extras. The albumOpenPending flag is shared by every page of one adapter, so while one page's
 * open is pending, taps on all pages are ignored. ImageLoadCallback only logs the outcome of URL
 * loads.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryChildAlbumListModel
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * mChildCatagoryAlbumList is read when pages are built and again when a delayed tap fires, so a
 * page's captured position indexes whatever list is held at that later moment.
 */
class GalleryChildViewPagerAdapter(
    val mContext: Context,
    var mChildCatagoryAlbumList: List<GalleryChildAlbumListModel>,
    var pelleviaDao: AlbumDao,
    interactive: Boolean,
) : PagerAdapter() {
    private val context: Context
    private var layoutInflater: LayoutInflater? = null
    /**
     * Set by the first tap and cleared when the delayed open runs; there is one flag for the
     * adapter, not one per page.
     */
    private var albumOpenPending = false

    init {
        this.context = mContext
    }

    /**
     * Removes the view that instantiateItem returned as the page key, which works because
     * isViewFromObject treats the view itself as its key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mChildCatagoryAlbumList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so no layout params come from a container here; the view is
        // attached to the pager further down.
        val view = layoutInflater!!.inflate(R.layout.gallery_slider_items_layout, null)

        val mPagerImageView = view.findViewById<View>(R.id.gallery_slider_item_imageView) as ImageView

        // The calling thread waits while the cover lookup runs on the IO dispatcher, so the record
        // is ready before the file path is built.
        val albumImage =
            runBlocking {
                withContext(Dispatchers.IO) { pelleviaDao.findAlbumImage(mChildCatagoryAlbumList[position].cover_image_id) }
            }

        view.setOnClickListener {
            if (albumOpenPending) return@setOnClickListener
            albumOpenPending = true
            ToastMessages.presenter.showPlainToast(mContext, mContext.getString(R.string.preparing_your_album))
            // The album opens one second after the tap, leaving time for the "preparing" toast to
            // show; further taps within that second are ignored.
            Handler().postDelayed({
                albumOpenPending = false
                AppUtils.logMessage("mChildCatagoryAlbumList[position]", mChildCatagoryAlbumList[position].toString())
                // The position is the one captured when this page was created, so the album opened
                // is whichever sits at that index when the delayed action runs.
                openAlbum(mChildCatagoryAlbumList[position])
            }, 1000)


        }

        // The path is the external files dir, then the main folder name, then the image name
        // followed directly by imageExtension, since no separator is added between those two.
        val file = File(
            context.getExternalFilesDir(null)
                ?.toString() + "/" + context.getString(
                R.string.main_folder_name
            ) + "/", albumImage.image + albumImage.imageExtension
        )


        if (file.exists()) {
            AppUtils.logMessage("ChildAdapterGalleryHomePage: ", "onBindViewHolder() exists")
            Picasso.get().load(file).into(mPagerImageView)
        } else {
            AppUtils.logMessage("ChildAdapterGalleryHomePage: ", "onBindViewHolder() not exists")

            // Only this URL branch gets a callback, so only remote loads are logged as succeeding
            // or failing.
            Picasso.get().load(albumImage.originalUrl)
                .into(mPagerImageView, ImageLoadCallback(albumImage))
        }

        (container as ViewPager).addView(view, 0)
        // The same view is added to the container and returned as the key, which matches the
        // identity check in isViewFromObject.
        return view
    }

    /**
     * Opens the selected album
     *
     * @param data is the selected album
     */
    fun openAlbum(data: GalleryChildAlbumListModel) {
        AppUtils.logMessage("ChildAdapterGalleryHomePage: ", "onBindViewHolder() Picasso : $data")
        // Every extra comes from the tapped album model, except the three event strings passed as
        // empty values and eventType passed as the string "2".
        val intent: Intent = Intent(mContext, GalleryCurlActivity::class.java)
        intent.putExtra("album_id", data.album_id)
        intent.putExtra("album_name", data.album_name)
        intent.putExtra("music", data.music)
        intent.putExtra("album_size", data.album_image_size)
        intent.putExtra("album_type", data.album_type)
        intent.putExtra("updated_at", data.last_updated_at)
        intent.putExtra("orientation", data.album_orientation_type)
        intent.putExtra("eventsRandomId", "")
        intent.putExtra("eventsPasscode", "")
        intent.putExtra("eventsUrl", "")
        intent.putExtra("eventType", "2")
        intent.putExtra("eventId", data.event_id)
        mContext.startActivity(intent)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page matches only the exact view instance that was made for it.
        return view === `object`
    }

    /**
     * Holds the image record so that both outcomes can log its originalUrl.
     */
    class ImageLoadCallback(private val albumImage: AlbumImages2) : Callback {

        /**
         * Logs the URL together with the exception's message and the exception itself; the user is
         * shown nothing and no retry is made.
         */
        override fun onError(e: Exception?) {
            AppUtils.logMessage(
                "ChildAdapterGalleryHomePage: ",
                "onBindViewHolder() Picasso : " + albumImage.originalUrl + " : " + e!!.message + ": " + e
            )

        }

        override fun onSuccess() {
            AppUtils.logMessage("ChildAdapterGalleryHomePage: ", "onBindViewHolder() Picasso : " + albumImage.originalUrl)
        }
    }
}
