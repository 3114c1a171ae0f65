package com.pellevia.photoalbum.pelleviaUser.listener;

/**
 * Implemented by the album screens.
 */
public interface ActivityCallback {

    // Called when the album images have finished downloading
    void downloadCompleteListener();
}
