/*
 * Declares one callback that takes a position, a status string and three ints.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface AlbumClickListener2 {

    void albumClickListener(int position, String activityStatus, int album_id, int size, int product_id);
}
