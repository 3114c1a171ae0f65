/*
 * Shows one ViewPager page per GalleryVideos item. Each page inflates adapter_gallery_videos and
 * loads, through Picasso, a thumbnail URL that AppUtils.getYoutubeThumbnailUrl builds from the
 * item's video_url. It also applies the fontawesome typeface to the play icon, and a tap starts
 * ShowEventVideoActivity with the url under the "url" extra. The inflated page view is itself the
 * key object returned by instantiateItem, and isViewFromObject and destroyItem rely on that.
 * setGalleryVideos swaps the list and notifies the pager, and getCount follows whichever list is
 * current.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.ShowEventVideoActivity
import com.squareup.picasso.Picasso

class GalleryVideosPagerAdapter(
    private val mContext: Context,
    private var mGalleryVideosAdapter: List<GalleryVideos>,
    IsVideoExist: Boolean
) : PagerAdapter() {

    private var layoutInflater: LayoutInflater? = null
    /**
     * Overwritten by every instantiateItem call, so it holds the url of the last page built, which
     * need not be the page on screen.
     */
    var videoUrl: String? = null
        private set
    private val appContext: Context = mContext

    /**
     * Refresh the collection of data being managed by this
     * adapter.
     *
     * @param parentCatagoryAlbumList The new collection of items to be displayed.
     */
    fun setGalleryVideos(parentCatagoryAlbumList: List<GalleryVideos>) {
        mGalleryVideosAdapter = parentCatagoryAlbumList
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // An identity check works because instantiateItem returns the page view itself as the key.
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mGalleryVideosAdapter.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        layoutInflater =
            appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater!!.inflate(R.layout.adapter_gallery_videos, null)
        val thumbnailImageView =
            view.findViewById<View>(R.id.adapter_gallery_video_cover_imageView) as ImageView
        videoUrl = mGalleryVideosAdapter[position].video_url
        // The !! requires each item's video_url to be non-null; a null one throws while the page
        // is being built.
        val storiesThumbnailUrl = AppUtils.getYoutubeThumbnailUrl(videoUrl!!)
        Picasso.get().load(storiesThumbnailUrl).into(thumbnailImageView)
        // The font is read from assets again for every page built.
        val font = Typeface.createFromAsset(appContext.assets, "fonts/fontawesome.ttf")
        val playIcon: TextView = view.findViewById(R.id.adapter_gallery_video_play_icon)
        playIcon.typeface = font
        // keep this page's url, neighbouring pages are instantiated ahead of time
        val itemVideoUrl = videoUrl
        view.setOnClickListener {
            val intent = Intent(appContext, ShowEventVideoActivity::class.java)
            intent.putExtra("url", itemVideoUrl)
            appContext.startActivity(intent)
        }

        container.addView(view, 0)
        return view
    }
}
