/*
 * A Runnable that hands its stored URL and bitmap to a ProgressListener, on whichever thread runs
 * it. If setData has not supplied a URL, run does nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import android.graphics.Bitmap;

public final class DownloadTask implements Runnable {

    private Bitmap bitmap;
    private String imageUrl;
    private ProgressListener listener;

    public DownloadTask(ProgressListener listener) {
        this.listener = listener;
    }

    public void setData(String url, Bitmap bmp) {
        imageUrl = url;
        bitmap = bmp;
    }

    @Override
    public void run() {
        if (listener != null && imageUrl != null) {
            listener.setPercent(imageUrl, bitmap);
        }
    }
}
