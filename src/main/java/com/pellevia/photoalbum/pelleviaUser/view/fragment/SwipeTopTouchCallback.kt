/*
 * Handles swipe gestures on the rejected-album list for RejectedAlbumFragment, working directly on
 * that fragment's view, DAO and counters. ItemTouchHelper calls onSelectedChanged when a row is
 * picked up, which shows a green overlay. onChildDraw and onChildDrawOver then move the row's
 * front and back layouts on each frame, onSwiped saves the row's image record and lowers the
 * count, and clearView restores the row. The fragment's actions and secondActions flags are shared
 * across these callbacks to decide when the overlay is hidden. Every callback casts the holder to
 * AlbumViewHolder, so this callback only works with adapters that produce that type.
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
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter.AlbumViewHolder
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.runBlocking

/**
 * dragDirs and swipeDirs go straight to SimpleCallback, and getSwipeDirs may narrow swipeDirs to 0
 * for a given row.
 */
class SwipeTopTouchCallback(
    val fragment: RejectedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int
    ) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs){

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Any drag target is accepted without moving data, and the adapter is not told of a move
        // here.
        return true
    }

        override fun getSwipeDirs(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
        AppUtils.logMessage("WaitedAlbumFragment: ", "setSwipe() LEFT " + (viewHolder as AlbumViewHolder).isSwipeable)
            // A row whose isSwipeable is false gets 0, so ItemTouchHelper ignores swipes on it;
            // every other row gets the swipeDirs passed to the constructor.
            return if( viewHolder.isSwipeable)
                super.getSwipeDirs(recyclerView, viewHolder)
            else 0
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        // onChildDrawOver sets secondActions while the row is being dragged, so the overlay shown
        // in onSelectedChanged is hidden once the swipe completes.
        if(fragment.secondActions){
            fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout).visibility = View.GONE
            fragment.secondActions = false
        }

        AppUtils.logMessage("EditPreDesignedAlbums:", "inside left 5")
        val pdAlbumImage: PreDesignedAlbumImages = (viewHolder as AlbumViewHolder).pdAlbumImages
        (runBlocking {  fragment.pelleviaDao?.updatePreDesignedAlbumImages(pdAlbumImage) })

        fragment.showNoImagesView()
        // showNoImagesView runs before this decrement, so it sees the count from before this
        // swipe.
        fragment.totalImages--

    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside left 3")
        // Because actions is set just before the check, every clearView hides the overlay and
        // leaves actions false.
        fragment.actions = true
        if(fragment.actions){
            fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout).visibility = View.GONE
            fragment.actions = false
        }
        val holder: AlbumViewHolder = viewHolder as AlbumViewHolder
        val foregroundView: View = holder.frontLayout
        // Clearing both layouts undoes the translation that onChildDraw applied to them.
        getDefaultUIUtil().clearView(foregroundView)

        val backgroundView: View = holder.backLayout
        getDefaultUIUtil().clearView(backgroundView)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside left 4")
        val holder: AlbumViewHolder = viewHolder as AlbumViewHolder
        val foregroundView: View = holder.frontLayout
        // The default UI util shifts the view by dX and dY, and the same values are used for the
        // back layout, so front and back move together.
        getDefaultUIUtil().onDraw(
            c, recyclerView,
            foregroundView, dX, dY,
            actionState, isCurrentlyActive
        )

        val backgroundView: View = holder.backLayout
        getDefaultUIUtil().onDraw(
            c, recyclerView,
            backgroundView, dX, dY,
            actionState, isCurrentlyActive
        )
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A null holder means the gesture has ended, and nothing is changed in that case.
        if (viewHolder != null) {

            fragment.requireView().findViewById<ImageView>(R.id.fragment_rejected_album_imageView).setImageResource(R.mipmap.ic_success_image)
            fragment.requireView().findViewById<TextView>(R.id.fragment_rejected_album_textView).text = fragment.getString(R.string.select)
            fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout).visibility = View.VISIBLE
            // mContext!! throws if the fragment has no context set.
            fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout).background = ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_green)

            AppUtils.logMessage("EditPreDesignedAlbums:", "inside left 1")
            val holder: AlbumViewHolder = viewHolder as AlbumViewHolder
            val foregroundView: View = holder.frontLayout
            getDefaultUIUtil().onSelected(foregroundView)

            val backgroundView: View = holder.backLayout
            getDefaultUIUtil().onSelected(backgroundView)
        }
    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // A pending actions flag hides the overlay on each draw-over pass, and secondActions
        // records that swipe drawing has started so onSwiped knows to hide the overlay.
        if(fragment.actions){
            fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout).visibility = View.GONE
            fragment.actions = false
        }
        fragment.secondActions = true
        AppUtils.logMessage("EditPreDesignedAlbums:", "inside left 2")
        val holder: AlbumViewHolder = viewHolder as AlbumViewHolder
        val foregroundView: View = holder.frontLayout
        getDefaultUIUtil().onDrawOver(
            c, recyclerView, foregroundView, dX, dY,
            actionState, isCurrentlyActive
        )

        val backgroundView: View = holder.backLayout
        getDefaultUIUtil().onDrawOver(
            c, recyclerView, backgroundView, dX, dY,
            actionState, isCurrentlyActive
        )
    }
}
