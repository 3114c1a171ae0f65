package com.pellevia.photoalbum.pelleviaUser.utils.drawer

import android.view.View

/**
 * Told which drawer row view was picked.
 */
interface DrawerItemListener {
    fun onDrawerItemSelected(view: View, position: Int)
}
