package com.pellevia.photoalbum.pelleviaUser.marker;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Implemented by the page-curl book screens.
 */
public interface PhotoMarker {

    // Hands a decoded page image to the book under its image name
    void setDecodedImageInBitmap(String imageName, Bitmap bitmap);

    void deleteImageListener(int currentPosition, View view);
}
