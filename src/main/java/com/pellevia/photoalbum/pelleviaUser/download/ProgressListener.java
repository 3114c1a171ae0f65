/*
 * A callback that receives a path string and a bitmap.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import android.graphics.Bitmap;

public interface ProgressListener {
    public void setPercent(String path, Bitmap bitmap);
}
