/*
 * Handles swipes on WaitedAlbumFragment's list of AlbumAdapter3 rows. Picking up a row shows a red
 * reject banner. clearView, onChildDrawOver and onSwiped hide it, coordinated by the fragment's
 * actions and secondActions flags. Draw callbacks move the front and back layouts together through
 * the default ItemTouchHelper UI. A finished swipe sets the image's event flag to 2, records it as
 * a RecentEditedPdImage, refreshes the empty view and lowers totalImages.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter3
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SimpleItemTopTouchCallback(private val fragment: WaitedAlbumFragment,dragDirs: Int, swipeDirs: Int) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Logs and accepts any move; no item is reordered here.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        AppUtils.logMessage("EditPreDesignedAlbums:","onMove")
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // secondActions is set by onChildDrawOver, so the banner is hidden here only after the row
        // has been drawn in a gesture.
        if (fragment.secondActions){
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility = View.GONE
            fragment.secondActions = false
        }
        // A holder whose albumImage() returns null throws at albumImaged!! inside the blocking
        // block.
        val albumImaged = (viewHolder as AlbumAdapter3.AlbumViewHolder).albumImage()
        // Moves the swiped image to the rejected group (2) and records it for the status upload
        runBlocking {
            // Dispatchers.Default runs the writes, but runBlocking still keeps the calling thread
            // waiting; pelleviaDao!! throws if the DAO is null.
            withContext(Dispatchers.Default) {
                fragment.pelleviaDao!!.updateEventFlag(albumImaged!!.pdAlbumImagesId, 2)
                fragment.pelleviaDao!!.insertCategories(
                    RecentEditedPdImage(albumImaged.pdAlbumImagesId, albumImaged.pdAlbumId, 2)
                )
            }
        }
        fragment.showNoImagesView()
        // totalImages drops by one for every swipe.
        --fragment.totalImages

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A null holder arrives when the gesture goes idle, so the banner appears only for a held
        // row.
        if (null != viewHolder){
            fragment.view!!.findViewById<ImageView>(R.id.fragment_waited_album_imageView).setImageResource(R.mipmap.ic_reject_image)
            fragment.view!!.findViewById<TextView>(R.id.fragment_waited_album_textView).text = fragment.getString(R.string.reject_capital)
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility=View.VISIBLE
            // mContext!! throws if the fragment's context field is null.
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).background = ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_red)
            val foregroundView = (viewHolder as AlbumAdapter3.AlbumViewHolder).frontLayout()
            getDefaultUIUtil().onSelected(foregroundView)
            val backView = viewHolder.backLayout()
            getDefaultUIUtil().onSelected(backView)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {

        // Setting actions just before the check makes the branch run every time, so the banner is
        // always hidden and actions ends false.
        fragment.actions = true
        if (fragment.actions){
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility = View.GONE
            fragment.actions = false
        }
        val foregroundView = (viewHolder as AlbumAdapter3.AlbumViewHolder).frontLayout()
        getDefaultUIUtil().clearView(foregroundView)
        val backView = viewHolder.backLayout()
        getDefaultUIUtil().clearView(backView)

    }


    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foregroundView = (viewHolder as AlbumAdapter3.AlbumViewHolder).frontLayout()
        // Passing the same dX and dY to both layouts keeps the back layout aligned with the front.
        getDefaultUIUtil().onDraw(c, recyclerView,foregroundView, dX, dY, actionState, isCurrentlyActive)
        val backView = viewHolder.backLayout()
        getDefaultUIUtil().onDraw(c, recyclerView,backView, dX, dY, actionState, isCurrentlyActive)

    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Hides the banner only when actions is true on entry; clearView leaves it false.
        if (fragment.actions){
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility = View.GONE
            fragment.actions = false
        }
        fragment.secondActions = true
        val foregroundView = (viewHolder as AlbumAdapter3.AlbumViewHolder).frontLayout()
        getDefaultUIUtil().onDrawOver(c, recyclerView,foregroundView, dX, dY, actionState, isCurrentlyActive)
        val backView = viewHolder.backLayout()
        getDefaultUIUtil().onDrawOver(c, recyclerView,backView, dX, dY, actionState, isCurrentlyActive)


    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val flags = (viewHolder as AlbumAdapter3.AlbumViewHolder).canSwipe()
        AppUtils.logMessage("WaitedAlbumFragment: ","setSwipe() LEFT $flags")
        // Returning 0 turns off swiping for rows whose canSwipe() is false.
        return if(flags) super.getSwipeDirs(recyclerView, viewHolder) else 0

    }
}
