/*
 * Handles swipe gestures on the selected-album list: a swiped item is rejected, and a red reject
 * banner in the fragment's layout shows during the gesture. ItemTouchHelper drives the calls.
 * onSelectedChanged fills in and shows the banner, onChildDraw and onChildDrawOver move each
 * item's front and back layers by the swipe offset, and onSwiped or clearView end the gesture. The
 * fragment's actions and secondActions flags are shared across these callbacks and decide when the
 * banner is hidden again. Each callback casts the holder to AlbumAdapter2.AlbumItemViewHolder and
 * needs the fragment's view to exist.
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
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.runBlocking

/**
 * dragDirs and swipeDirs pass straight to SimpleCallback, and getSwipeDirs can narrow swiping to
 * nothing for a single item.
 */
class SelectedTopTouchCallback(
    private val fragment: SelectedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int,
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Runs once an item leaves the list. It hides the banner if onChildDrawOver has set
     * secondActions, rejects the image, refreshes the empty-state view and lowers the count.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        if (fragment.secondActions) {
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.secondActions = false
        }

        AppUtils.logMessage("SelectAlbumFragment:", "inside left , reject 1")


        val albumImage = (viewHolder as AlbumAdapter2.AlbumItemViewHolder).getAlbumImage()

        // Blocks the calling thread until the suspend markTopSwipe finishes, so the refresh and
        // counter update below see the result of the reject.
        runBlocking {
            fragment.markTopSwipe(albumImage)
        }
        fragment.showNoImagesView()
        // One swipe removes one image from the count, so 5 becomes 4.
        fragment.totalImages--
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Returning true accepts every drag move, though no item is reordered here.
        return true
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        AppUtils.logMessage(
            "WaitedAlbumFragment: ",
            "setSwipe() LEFT " + (viewHolder as AlbumAdapter2.AlbumItemViewHolder).isSwipeable()
        )
        // A holder that isn't swipeable gets 0, meaning no swipe direction, so ItemTouchHelper
        // won't let it move. Other holders use the directions given to the constructor.
        return if (viewHolder.isSwipeable()) super.getSwipeDirs(
            recyclerView,
            viewHolder
        ) else 0
    }


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {

        // actions is set true right before the check, so every ended gesture hides the banner and
        // leaves actions false.
        fragment.actions = true

        if (fragment.actions) {
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.actions = false
        }

        AppUtils.logMessage("SelectAlbumFragment:", "inside left , reject 1")
        val itemViewHolder = viewHolder as AlbumAdapter2.AlbumItemViewHolder
        // Tell the view holder it's time to restore the idle state
        val foregroundView: View = itemViewHolder.getFrontLayout()
        // Resets the offset that onChildDraw put on each layer, so a recycled holder starts back
        // in place.
        getDefaultUIUtil().clearView(foregroundView)

        val backgroundView: View = itemViewHolder.getBackLayout()
        getDefaultUIUtil().clearView(backgroundView)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        AppUtils.logMessage("SelectAlbumFragment:", "inside left , reject 1")
        val itemViewHolder = viewHolder as AlbumAdapter2.AlbumItemViewHolder
        val backgroundView: View = itemViewHolder.getFrontLayout()
        // Both layers get the same dX and dY, so the front and back slide together.
        getDefaultUIUtil().onDraw(
            c,
            recyclerView,
            backgroundView,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )

        val frontView: View = itemViewHolder.getBackLayout()
        getDefaultUIUtil().onDraw(c, recyclerView, frontView, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {

        // Runs on every frame of the gesture. If actions is still set, the banner is hidden once
        // and the flag is cleared.
        if (fragment.actions) {
            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.GONE
            fragment.actions = false
        }

        // Lets the coming onSwiped know that drawing has happened, so that it hides the banner
        // too.
        fragment.secondActions = true

        AppUtils.logMessage("SelectAlbumFragment:", "inside left , reject 1")
        val itemViewHolder = viewHolder as AlbumAdapter2.AlbumItemViewHolder
        val backgroundView: View = itemViewHolder.getFrontLayout()
        getDefaultUIUtil().onDrawOver(c, recyclerView, backgroundView, dX, dY, actionState, isCurrentlyActive)

        val frontView: View = itemViewHolder.getBackLayout()
        getDefaultUIUtil().onDrawOver(c, recyclerView, frontView, dX, dY, actionState, isCurrentlyActive)
    }


    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        // ItemTouchHelper passes null when the selection clears, so only a newly picked item fills
        // in and shows the banner.
        viewHolder?.let {
            val imageview =
                fragment.view!!.findViewById<ImageView>(R.id.fragment_selected_album_imageView)
            imageview.setImageResource(R.mipmap.ic_reject_image)

            val textView =
                fragment.view!!.findViewById<TextView>(R.id.fragment_selected_album_textView)
            textView.text = fragment.getString(R.string.reject_capital)


            val constraintLayout =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            constraintLayout.visibility = View.VISIBLE

            val constraintLayout2 =
                fragment.view!!
                    .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            // The red background, together with the reject icon and text, marks the gesture as a
            // reject.
            constraintLayout2.background = ContextCompat.getDrawable(
                fragment.mContext!!,
                R.drawable.background_color_red
            )



            AppUtils.logMessage("SelectAlbumFragment:", "inside left , reject 1")
            val itemViewHolder = viewHolder as AlbumAdapter2.AlbumItemViewHolder
            val backgroundView: View = itemViewHolder.getFrontLayout()
            // Both layers are told they are selected, matching how they are drawn and cleared
            // together.
            getDefaultUIUtil().onSelected(backgroundView)

            val frontView: View = itemViewHolder.getBackLayout()
            getDefaultUIUtil().onSelected(frontView)
        }
    }


}
