/*
 * Declares two callbacks: one for a row click with its position, status, ids and names, one for
 * sharing a file.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface AlbumClickListener {

    void albumClickListener(int position, String activityStatus, int size, int product_id, String thumb, String original, String productName, String storeName, String orderNumber);

    void shareAlbum(String filePath, String fileName);
}
