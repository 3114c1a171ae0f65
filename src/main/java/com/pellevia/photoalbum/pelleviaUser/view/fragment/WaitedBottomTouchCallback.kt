/*
 * Handles swipe gestures on the waited-album list. While a row is held, it shows a green "select"
 * overlay in the fragment and moves the holder's left and right layouts instead of the whole row.
 * A finished swipe stores event flag 1 and a recent-edit record for the row's image. The
 * fragment's actions and secondActions flags carry state between the callbacks, so the overlay is
 * hidden when dragging draws, when the gesture clears and when the swipe lands. Holders must be
 * AlbumAdapter3.AlbumViewHolder instances, or the casts throw.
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
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WaitedBottomTouchCallback internal constructor(
    private val fragment: WaitedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Accepts every move without changing any data, so drags have no effect on the list order.
     */
    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = true

    /**
     * Also fires with a null holder when the selection ends; only a non-null holder shows the
     * overlay and marks both inner layouts as selected.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        viewHolder?.let {
            fragment.view!!
                .findViewById<ImageView>(R.id.fragment_waited_album_imageView).apply {
                    setImageResource(R.mipmap.ic_success_image)
                }

            fragment.view!!
                .findViewById<TextView>(R.id.fragment_waited_album_textView).apply {
                    text = fragment.getString(R.string.select)
                }

            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).apply {
                    visibility = View.VISIBLE
                }

            // mContext must be set by now, or this !! throws.
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                .background = ContextCompat.getDrawable(
                fragment.mContext!!,
                R.drawable.background_color_green
            )

            (it as AlbumAdapter3.AlbumViewHolder).let { holder ->
                getDefaultUIUtil().onSelected(holder.leftLayout())
                getDefaultUIUtil().onSelected(holder.rightLayout())
            }
        }
    }

    /**
     * Called when a gesture ends or is cancelled. Setting actions first makes the check pass, so
     * the overlay is hidden and actions is left false every time.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        fragment.actions = true
        if(fragment.actions){
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).apply {
                    visibility = View.GONE
                }
            fragment.actions = false
        }
        (viewHolder as AlbumAdapter3.AlbumViewHolder).let { holder ->
            getDefaultUIUtil().clearView(holder.leftLayout())
            getDefaultUIUtil().clearView(holder.rightLayout())
        }
    }

    /**
     * Draws the left and right layouts shifted by dX and dY, rather than the whole item view, so
     * only those two parts slide with the finger.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        (viewHolder as AlbumAdapter3.AlbumViewHolder).let { holder ->
            getDefaultUIUtil().onDraw(
                c, recyclerView, holder.leftLayout(), dX, dY,
                actionState, isCurrentlyActive
            )
            getDefaultUIUtil().onDraw(
                c, recyclerView, holder.rightLayout(), dX, dY,
                actionState, isCurrentlyActive
            )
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
        // Hides the overlay only while actions is true, then clears the flag so later frames skip
        // this.
        if(fragment.actions){
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).apply {
                    visibility = View.GONE
                }
            fragment.actions = false
        }
        // Set on every draw-over frame, so once a drag has been drawn, onSwiped knows to hide the
        // overlay.
        fragment.secondActions = true
        (viewHolder as AlbumAdapter3.AlbumViewHolder).let { holder ->
            getDefaultUIUtil().onDrawOver(
                c, recyclerView, holder.leftLayout(), dX, dY,
                actionState, isCurrentlyActive
            )
            getDefaultUIUtil().onDrawOver(
                c, recyclerView, holder.rightLayout(), dX, dY,
                actionState, isCurrentlyActive
            )
        }
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val holder = (viewHolder as AlbumAdapter3.AlbumViewHolder)
        AppUtils.logMessage("WaitedAlbumFragment: ", "setSwipe() RIGHT ${holder.isSwipeEnabled}")
        // Returning 0 makes the helper ignore swipes on this row; otherwise the swipe directions
        // given to the constructor apply.
        return if(holder.isSwipeEnabled) super.getSwipeDirs(recyclerView,viewHolder) else 0
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // True only if onChildDrawOver ran during this gesture; the overlay is hidden once and the
        // flag is reset.
        if(fragment.secondActions){
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).apply {
                    visibility = View.GONE
                }
            fragment.secondActions = false
        }
        (viewHolder as AlbumAdapter3.AlbumViewHolder).let { holder->
            holder.pdImage().also { image->
                // Flags the swiped image and records it in the database, then updates the view
                CoroutineScope(Dispatchers.Main).launch {
                    // The event flag update and the recent-edit record run on a background
                    // dispatcher; the view is updated on the UI thread after both writes finish, so
                    // the counts below see the stored state.
                    withContext(Dispatchers.Default) {
                        // Writes event flag 1, where TopSwipeTask writes 2; with a null DAO both
                        // writes are skipped.
                        fragment.pelleviaDao?.updateEventFlag(
                            image!!.pdAlbumImagesId, 1)
                        fragment.pelleviaDao?.insertCategories(
                            RecentEditedPdImage(
                                image!!.pdAlbumImagesId, image.pdAlbumId, 1
                            )
                        )
                    }

                    // The fragment's view may be gone by the time the writes finish, and then the
                    // showNoImagesView refresh is skipped.
                    if (fragment.view != null) {
                        fragment.showNoImagesView()
                    }
                    // Runs after the refresh whether or not the view exists, so one swipe turns 5
                    // images into 4.
                    fragment.totalImages -= 1
                }
            }
        }
    }
}
