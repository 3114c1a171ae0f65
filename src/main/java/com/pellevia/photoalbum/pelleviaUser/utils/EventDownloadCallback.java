/*
 * Callbacks an implementer receives for the outcome of an event download: success, nothing found,
 * failure, or a request to close its dialog.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

public interface EventDownloadCallback {
    void ableToDownloadEvents();

    void closeDialog();

    void noEventsFound();

    void notAbleToDownloadEvents();
}
