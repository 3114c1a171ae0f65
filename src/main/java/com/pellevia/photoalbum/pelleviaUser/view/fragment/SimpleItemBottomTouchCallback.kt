/*
 * Drives swipe gestures on RejectedAlbumFragment's list of AlbumAdapter rows. While a row is held,
 * onSelectedChanged shows a yellow wait-list banner. clearView, onChildDrawOver and onSwiped hide
 * it again, coordinating through the fragment's shared actions and secondActions flags. Every draw
 * callback applies the default ItemTouchHelper UI to both the front and back layouts so they move
 * as one. A completed swipe writes event flag 0 and a RecentEditedPdImage for the image, then
 * refreshes the fragment's empty view and decrements its totalImages.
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
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SimpleItemBottomTouchCallback(private val fragment: RejectedAlbumFragment, dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Accepts any move without reordering the data; whether dragging happens at all depends on the
     * dragDirs given to the constructor.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = true

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        // ItemTouchHelper passes a null holder when the gesture goes idle, so the banner is shown
        // only when a row is picked up.
        if (viewHolder != null) {
            val thumbImage = fragment.requireView().findViewById<ImageView>(R.id.fragment_rejected_album_imageView)
            thumbImage
                    .setImageResource(R.mipmap.ic_wait_list)
            val thumbText = fragment.requireView().findViewById<TextView>(R.id.fragment_rejected_album_textView)
            thumbText
                    .text = fragment.getString(R.string.wait_list_capital)
            val constraintLayout = fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
            constraintLayout.visibility = View.VISIBLE
            val constraintLayout1 = fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
            // Throws if the fragment's mContext is null.
            constraintLayout1.background = ContextCompat.getDrawable(
                    fragment.mContext!!, R.drawable.background_color_yellow)
            AppUtils.logMessage("EditPreDesignedAlbums:", "inside right 1")
            // Every override casts to AlbumAdapter.AlbumViewHolder, so the list must use that
            // adapter or a ClassCastException follows.
            val holder = viewHolder as AlbumAdapter.AlbumViewHolder
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(holder.getFrontLayout())
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(holder.getBackLayout())

        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Because actions is set just before the check, the branch runs on every call: the banner
        // is hidden and actions always ends false.
        fragment.actions = true
        if (fragment.actions) {
            val constraintLayout = fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.actions = false
        }
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside right 3")
        val holder = viewHolder as AlbumAdapter.AlbumViewHolder
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(holder.getFrontLayout())
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(holder.getBackLayout())
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val holder = viewHolder as AlbumAdapter.AlbumViewHolder
        AppUtils.logMessage("WaitedAlbumFragment: ", "setSwipe() LEFT " + holder.isSwipeable())
        // Returning 0 disables swiping for that row; swipeable rows get the directions passed to
        // the constructor.
        return if (holder.isSwipeable()) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else 0
    }


    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside right 4")
        val holder = viewHolder as AlbumAdapter.AlbumViewHolder
        // Both layouts receive the same dX and dY, so the back layout follows the front one across
        // the swipe.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, holder.getFrontLayout(), dX, dY, actionState, isCurrentlyActive)
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, holder.getBackLayout(), dX, dY, actionState, isCurrentlyActive)

    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // clearView leaves actions false, so this branch runs only when actions is true on entry.
        if (fragment.actions) {
            val constraintLayout = fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.actions = false
        }

        // Marks that the row has been drawn during a gesture, which tells onSwiped to hide the
        // banner.
        fragment.secondActions = true
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside right 2")
        val holder = viewHolder as AlbumAdapter.AlbumViewHolder
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, holder.getFrontLayout(), dX, dY, actionState, isCurrentlyActive)
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, holder.getBackLayout(), dX, dY, actionState, isCurrentlyActive)

    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (fragment.secondActions) {
            val constraintLayout = fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.secondActions = false
        }
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside right 5")

        // get the image that was swiped
        val mesImage = (viewHolder as AlbumAdapter.AlbumViewHolder?)!!.getPdAlbumImage()


        // runBlocking holds the calling thread until both writes finish, so the empty-view refresh
        // and the count change happen after the database is updated.
        runBlocking {
            // A null pelleviaDao skips the writes through the safe calls, while a holder without
            // an image throws at mesImage!!.
            withContext(Dispatchers.IO) {
                // set imageEventFlag to 0
                fragment.pelleviaDao?.updateEventFlag(mesImage!!.pdAlbumImagesId,
                        0)


                // save last edited image
                fragment.pelleviaDao?.insertCategories(RecentEditedPdImage(
                        mesImage!!.pdAlbumImagesId,
                        mesImage.pdAlbumId,
                        0
                ))
            }
        }

        fragment.showNoImagesView()
        // For example, with 5 images a swipe leaves totalImages at 4.
        fragment.totalImages -= 1

    }
}
