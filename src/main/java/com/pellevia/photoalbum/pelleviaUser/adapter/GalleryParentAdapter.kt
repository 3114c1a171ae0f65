/*
 * Shows the gallery home list as rows, one per category, each with an uppercased event name, a
 * horizontal ViewPager of that category's child albums and a row of page dots. Binding a row
 * queries the DAO for the category's child albums and waits for the IO lookup, then builds a fresh
 * GalleryChildViewPagerAdapter for the pager and redraws the dots. The dots follow the pager
 * through a page-change listener that swaps the selected and unselected drawables. updateData
 * swaps the whole category list and setInteractive changes the flag handed to each child adapter,
 * and both rebind every row through notifyDataSetChanged.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryChildAlbumListModel
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.viewModel.GalleryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * interactive is stored here and handed to each child adapter only at bind time, so a change
 * reaches a row only when that row is rebound.
 */
class GalleryParentAdapter(
    mContext: Context,
    mParentCatagoryAlbumList: List<GalleryParentCatagoryAlbumList>,
    viewModel: GalleryViewModel,
    var pelleviaDao: AlbumDao,
    private var interactive: Boolean
) :
    RecyclerView.Adapter<GalleryParentAdapter.ViewHolder>() {
    val context: Context = mContext
    /**
     * Held by reference and replaced wholesale by updateData.
     */
    private var parentCatagoryAlbumList: List<GalleryParentCatagoryAlbumList>

    init {
        this.parentCatagoryAlbumList = mParentCatagoryAlbumList
    }


    override fun getItemCount(): Int {
        return parentCatagoryAlbumList.size

    }

    /**
     * There is no diffing, so every row rebinds, which means each row runs its DAO query and
     * builds a new child adapter again.
     */
    fun updateData(parentCatagoryAlbumList: List<GalleryParentCatagoryAlbumList>) {
        this.parentCatagoryAlbumList = parentCatagoryAlbumList
        AppUtils.logMessage("ParentAdapterGalleryHomePage: ", "getNewData() new data : ${this.parentCatagoryAlbumList}")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView does the attaching.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gallery_album_slider, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The adapter's current interactive value is passed in at bind time rather than read later
        // by the holder.
        holder.bind(parentCatagoryAlbumList[position], interactive)

    }

    fun setInteractive(value: Boolean) {
        interactive = value
        notifyDataSetChanged()
    }

    /**
     * Holds one category row with its album slider and page indicator dots
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Album count from the last bind; onPageSelected reads it to know how many dots to reset.
         */
        private var indicatorCount: Int = 0
        /**
         * Looked up again on every bind and kept so that setSliderIndicator can reach the same
         * pager.
         */
        private var viewPager: ViewPager? = null
        /**
         * Replaced by a new instance on each bind that has albums; the previous one is dropped
         * when the pager's adapter is reassigned.
         */
        private var childAdapter: GalleryChildViewPagerAdapter? = null

        /**
         * Binds the category and its child albums to this row
         */
        fun bind(
            galleryParentCatagoryAlbumList: GalleryParentCatagoryAlbumList,
            interactive: Boolean
        ) {
            AppUtils.logMessage("galleryParentCatagoryAlbumList", galleryParentCatagoryAlbumList.id.toString())

            viewPager = itemView.findViewById(R.id.album_image_viewPager)

            // The category's child-album query runs on the IO dispatcher while the binding thread
            // waits for the list.
            val childAlbumsList =
                runBlocking {
                    withContext(Dispatchers.IO) { pelleviaDao.findGalleryChildAlbums(galleryParentCatagoryAlbumList.id) }
                }

            // The forward arrow hides for zero or one album and shows again for more.
            if (childAlbumsList.size == 1 || childAlbumsList.isEmpty())
                itemView.findViewById<ImageView>(R.id.adapter_gallery_slider_list_forward_arrow_imageView).visibility =
                    View.GONE
            else
                itemView.findViewById<ImageView>(R.id.adapter_gallery_slider_list_forward_arrow_imageView).visibility =
                    View.VISIBLE

            // With no albums the pager and title are hidden and the dots are cleared, because a
            // recycled holder may still show an earlier category's content.
            if (childAlbumsList.isEmpty()) {
                viewPager!!.visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.sliderDots).removeAllViews()
                itemView.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).visibility = View.GONE

            } else {
                itemView.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).visibility = View.VISIBLE

                viewPager!!.visibility = View.VISIBLE
                // A new child adapter on every bind rebuilds all pages from scratch; for example,
                // 3 albums give 3 pages, and each page does its own cover lookup.
                childAdapter =
                    GalleryChildViewPagerAdapter(
                        context,
                        childAlbumsList,
                        pelleviaDao,
                        interactive
                    )
                viewPager!!.adapter = childAdapter
                // The dots are drawn after the pager gets its adapter, and setSliderIndicator also
                // replaces the pager's page-change listeners.
                setSliderIndicator(childAlbumsList)

                // toUpperCase uses the default locale.
                itemView.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).text =
                    galleryParentCatagoryAlbumList.event_name.toUpperCase()
            }
        }

        /**
         * Rebuilds the dots for the given albums and ties them to the pager; for example, 3 albums
         * add 3 unselected dots with dot 0 marked selected, and selecting page 2 resets all 3 and
         * then marks dot 2.
         */
        fun setSliderIndicator(childAlbumsList: List<GalleryChildAlbumListModel>) {
            indicatorCount = childAlbumsList.size

            // Sized to the album count, but its entries are filled only when more than one album
            // exists.
            val dots: Array<ImageView?> = arrayOfNulls(indicatorCount)

            AppUtils.logMessage("setSilderIndicator", indicatorCount.toString())

            // Old dots are cleared on every bind before any new ones are drawn.
            itemView.findViewById<LinearLayout>(R.id.sliderDots).removeAllViews()

            // A single album gets no dots, which matches the hidden forward arrow for that case.
            if (indicatorCount > 1) {
                AppUtils.logMessage("setSilderIndicator6", indicatorCount.toString())

                for (i in 0 until indicatorCount) {
                    AppUtils.logMessage("dotscount", "$indicatorCount -- $i")

                    dots[i] = ImageView(context)
                    dots[i]!!.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.unselected_dots
                        )
                    )
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // These margins are attached to each dot when it is added.
                    params.setMargins(8, 0, 8, 0)
                    AppUtils.logMessage("setImageDrawable", dots[i].toString())

                    // Dots are appended in order, so dot i sits at child index i of the container.
                    itemView.findViewById<LinearLayout>(R.id.sliderDots).addView(dots[i], params)
                }
                // A freshly set adapter starts on the first page, so dot 0 starts selected.
                dots[0]!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.selected_dots
                    )
                )
            }

            // The listeners of earlier binds are removed first, so only this bind's dots array is
            // read.
            viewPager!!.clearOnPageChangeListeners()
            // Only onPageSelected acts; scroll progress and scroll state changes are ignored.
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // Every dot is reset before the new one is marked, so when all dots exist
                    // exactly one of them is selected.
                    for (i in 0 until indicatorCount) {

                        dots[i]!!.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.unselected_dots
                            )
                        )
                    }
                    dots[position]!!.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.selected_dots
                        )
                    )

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })

        }
    }
}
