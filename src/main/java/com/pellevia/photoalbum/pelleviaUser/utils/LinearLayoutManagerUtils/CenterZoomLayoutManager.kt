/*
 * Scales each child of the list by its distance from the list's centre along the layout axis.
 * scaleChildren runs after every layout pass and after every scroll along that axis, so the
 * centred child stays at scale 1 and children further out shrink to 0.85.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.LinearLayoutManagerUtils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A LinearLayoutManager that shows the item in the middle at full size and shrinks the others
 * the further they are from the middle of the list.
 */
class CenterZoomLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Largest shrink: a child at or beyond fadeDistance ends at scale 1 - 0.15 = 0.85.
     */
    private val shrinkAmount = 0.15f
    /**
     * Fraction of the half-width (or half-height) over which the shrink grows from 0 to
     * shrinkAmount.
     */
    private val shrinkDistance = 0.9f

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        // A scroll along the other axis leaves the scales unchanged.
        if (orientation == HORIZONTAL) {
            scaleChildren()
        }
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        if (orientation == VERTICAL) {
            scaleChildren()
        }
        return scrolled
    }

    private fun scaleChildren() {
        val horizontal = orientation == HORIZONTAL
        val midpoint = (if (horizontal) width else height) / 2f
        val fadeDistance = shrinkDistance * midpoint
        // Skips scaling while the list has no size, which also avoids dividing by zero below.
        if (fadeDistance <= 0f) {
            return
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childMidpoint = if (horizontal) {
                (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            } else {
                (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            }
            // Example: width 1000 gives midpoint 500 and fadeDistance 450; a child centred at 275
            // is 225 away and gets 1 - 0.15 * 225 / 450 = 0.925. A child 600 away is capped at 450
            // and gets 0.85.
            val distance = min(fadeDistance, abs(midpoint - childMidpoint))
            val scale = 1f - shrinkAmount * distance / fadeDistance
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
