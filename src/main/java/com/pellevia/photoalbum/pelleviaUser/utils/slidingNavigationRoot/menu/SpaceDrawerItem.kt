/*
 * Adds blank vertical space between drawer rows. Its holder is a plain View sized from the dp
 * value, truncated to whole pixels, and selectItem ignores taps on it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.view.View
import android.view.ViewGroup

/**
 * An empty drawer row of the given height in dp that cannot be selected.
 */
class SpaceDrawerItem(private val heightDp: Int) : DrawerItem<DrawerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): DrawerAdapter.ViewHolder {
        val height = (heightDp * parent.resources.displayMetrics.density).toInt()
        val view = View(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        return DrawerAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: DrawerAdapter.ViewHolder) {
        // All SpaceDrawerItems share one view type, so a recycled holder may have been built for
        // another height; the height is set again here.
        holder.itemView.layoutParams.height = (heightDp * holder.itemView.resources.displayMetrics.density).toInt()
    }

    override fun isSelectable(): Boolean = false
}
