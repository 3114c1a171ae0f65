/*
 * Turns raw touches on a RecyclerView into item-level single and double taps. The constructor
 * registers an item touch listener that passes every intercepted event to a GestureDetector and
 * never claims the event. The detector's callbacks find the child view under the touch point and
 * its adapter position, then pass both to the ItemClickListener that was set last. Each companion
 * function builds a new instance, so each call adds another touch listener to the same
 * RecyclerView.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.recycler

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports single and double taps on the items of a RecyclerView, with the adapter position and
 * the item's view. Touches still reach the item views themselves.
 */
class RecyclerClickSupport private constructor(private val recyclerView: RecyclerView) {

    interface ItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)

        fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    private var itemClickListener: ItemClickListener? = null

    private val gestureDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        // Runs only after the double-tap timeout passes without a second tap, so the first tap of
        // a double tap never produces a single-tap callback.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val position = recyclerView.getChildAdapterPosition(child)
            // A child with no adapter position, such as one being removed, gets no callback.
            if (position == RecyclerView.NO_POSITION) {
                return false
            }
            itemClickListener?.onItemClicked(recyclerView, position, child)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                return false
            }
            itemClickListener?.onItemDoubleClicked(recyclerView, position, child)
            return true
        }
    })

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Returning false below keeps the RecyclerView from taking over the gesture, so
                // scrolling still works.
                gestureDetector.onTouchEvent(e)
                return false
            }
        })
    }

    fun setItemClickListener(listener: ItemClickListener): RecyclerClickSupport {
        itemClickListener = listener
        return this
    }

    fun setOnItemClickListener(listener: ItemClickListener): RecyclerClickSupport = setItemClickListener(listener)

    companion object {
        fun attachTo(recyclerView: RecyclerView): RecyclerClickSupport = RecyclerClickSupport(recyclerView)

        fun addTo(recyclerView: RecyclerView): RecyclerClickSupport = attachTo(recyclerView)

        fun from(recyclerView: RecyclerView): RecyclerClickSupport = attachTo(recyclerView)
    }
}
