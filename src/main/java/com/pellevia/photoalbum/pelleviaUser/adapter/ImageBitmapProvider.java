/*
 * Supplies a decrypted Bitmap for an image that is looked up by its hash name.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.graphics.Bitmap;

public interface ImageBitmapProvider {
    Bitmap getDecryptedImageBitmap(String imageHashName);
}
