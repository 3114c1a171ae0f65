package com.pellevia.photoalbum.pelleviaUser.listener;

/**
 * AlbumAdapter calls this once for each row whose image fails to load.
 */
public interface ImageUrlRefresher {

    // Called from the adapter when an image fails to load so that its URL can be refreshed
    void refreshImageUrl();
}
