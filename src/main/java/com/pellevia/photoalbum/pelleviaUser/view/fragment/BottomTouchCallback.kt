/*
 * Drives swipe gestures on album image rows in SelectedAlbumFragment's list, and shows or hides
 * the fragment's banner layout as a gesture moves. When a swipe completes, it writes event flag 0
 * and a RecentEditedPdImage row with 0 through the fragment's DAO. During a gesture it moves only
 * the holder's left and right layouts, not the whole row. The fragment's actions and secondActions
 * flags pass state between callbacks: onSelectedChanged shows the banner, onChildDrawOver sets
 * secondActions, and onSwiped or clearView hides the banner again.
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
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * dragdir and swipeDir are handed to SimpleCallback as the default directions, and getSwipeDirs
 * falls back to swipeDir.
 */
class BottomTouchCallback(private val fragment: SelectedAlbumFragment, dragdir: Int, swipeDir: Int) :
    ItemTouchHelper.SimpleCallback(dragdir, swipeDir) {
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // secondActions is set true on every onChildDrawOver frame, so after any drawn swipe this
        // branch hides the banner and resets the flag.
        if (fragment.secondActions) {
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.secondActions = false
        }

        AppUtils.logMessage("SelectAlbumFragment:", "inside right , select wait 1")

        // The holder must be an AlbumItemViewHolder, or the cast throws. A null item() throws at
        // the !! below.
        val curItem = (viewHolder as AlbumAdapter2.AlbumItemViewHolder).item()
        // runBlocking holds the calling thread until both writes finish on IO. The flag update
        // runs before the insert, and both are skipped if pelleviaDao is null.
        runBlocking {
            withContext(Dispatchers.IO) {
                fragment.pelleviaDao?.updateEventFlag(
                    curItem!!.pdAlbumImagesId,
                    0
                )
                fragment.pelleviaDao?.insertCategories(
                    RecentEditedPdImage(
                        curItem!!.pdAlbumImagesId, curItem.pdAlbumId, 0
                    )
                )
            }
        }
        // These run only after the database writes have returned, so the empty-state check follows
        // the update.
        fragment.showNoImagesView()
        fragment.totalImages -= 1
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        AppUtils.logMessage(
            "WaitedAlbumFragment: ",
            "setSwipe() LEFT " + (viewHolder as AlbumAdapter2.AlbumItemViewHolder).isSwipeable()
        )

        // Returning 0 turns off swiping for rows whose holder says it is not swipeable. Other rows
        // use the swipeDir given to the constructor.
        return if (viewHolder.isSwipeable()) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else 0
    }

    override fun onChildDraw(
        canvas: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        AppUtils.logMessage("SelectAlbumFragment:", "inside right , select wait 1")

        // Only leftLayout and rightLayout are translated by dX and dY, so any other children of
        // the row stay where they are.
        getDefaultUIUtil().onDraw(
            canvas, recyclerView, (viewHolder as AlbumAdapter2.AlbumItemViewHolder).leftLayout(), dX, dY,
            actionState, isCurrentlyActive
        )
        getDefaultUIUtil().onDraw(
            canvas, recyclerView, viewHolder.rightLayout(), dX, dY,
            actionState, isCurrentlyActive
        )
    }

    override fun onChildDrawOver(
        canvas: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // This runs on every draw frame. The banner is hidden only while actions is true, and
        // actions is then cleared so this happens once.
        if (fragment.actions) {
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.actions = false
        }
        fragment.secondActions = true

        AppUtils.logMessage("SelectAlbumFragment:", "inside right , select wait 1")

        getDefaultUIUtil().onDrawOver(
            canvas, recyclerView, (viewHolder as AlbumAdapter2.AlbumItemViewHolder).leftLayout(), dX, dY,
            actionState, isCurrentlyActive
        )
        getDefaultUIUtil().onDrawOver(
            canvas, recyclerView, viewHolder.rightLayout(), dX, dY,
            actionState, isCurrentlyActive
        )
    }

    /**
     * viewHolder is null when the gesture ends, so the banner is set up only when a row is picked
     * up.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null) {
            val imageView =
                fragment.view!!.findViewById<ImageView>(R.id.fragment_selected_album_imageView)
            imageView.setImageResource(R.mipmap.ic_wait_list)
            val textView =
                fragment.view!!.findViewById<TextView>(R.id.fragment_selected_album_textView)
            textView.text = fragment.getString(R.string.wait_list_capital)
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.VISIBLE
            // mContext must be non-null here, or the !! throws before the yellow background is
            // applied.
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
                .background =
                ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_yellow)

            AppUtils.logMessage("SelectAlbumFragment:", "inside right , select wait 1")

            getDefaultUIUtil().onSelected((viewHolder as AlbumAdapter2.AlbumItemViewHolder).leftLayout())
            getDefaultUIUtil().onSelected(viewHolder.rightLayout())
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // actions is set true and then tested at once, so this branch always runs: clearView
        // always hides the banner and leaves actions false.
        fragment.actions = true
        if (fragment.actions) {
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.actions = false
        }
        AppUtils.logMessage("SelectAlbumFragment:", "inside right , select wait 1")

        // Resets the translation of both layouts, matching the onDraw and onSelected calls made on
        // the same two views.
        getDefaultUIUtil().clearView((viewHolder as AlbumAdapter2.AlbumItemViewHolder).leftLayout())
        getDefaultUIUtil().clearView(viewHolder.rightLayout())

    }
}
