/*
 * Declares a click callback taking an id and a string list, and a Bitmap lookup by image URL.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface AlbumImageListener {

    void singleImageClickListener(int imageId, ArrayList<String> subImages);

    Bitmap getBitmapListener(String imageUrl);
}
