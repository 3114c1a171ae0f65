package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.view.ViewGroup

/**
 * One row of the drawer menu. It makes and fills its own view holder and remembers whether it is
 * the selected row.
 */
abstract class DrawerItem<T : DrawerAdapter.ViewHolder> {

    private var checked = false

    abstract fun onCreateViewHolder(parent: ViewGroup): T

    abstract fun onBindViewHolder(holder: T)

    fun setChecked(checked: Boolean): DrawerItem<T> {
        this.checked = checked
        return this
    }

    fun isSelected(): Boolean = checked

    /**
     * Whether a tap can select this row.
     */
    open fun isSelectable(): Boolean = true
}
