package com.pellevia.photoalbum.pelleviaUser.utils.drawer;

import android.view.View;

/**
 * Receives the drawer row the user selected.
 */
public interface DrawerItemListener {

    void onDrawerItemSelected(View view, int position);
}
