package com.pellevia.photoalbum.pelleviaUser.listener;

/**
 * AlbumAdapter calls refreshImageUrl once for each row whose image fails to load.
 */
public interface ImageUrlRefresher {

    // Called from the adapter when an image fails to load so that its URL can be refreshed
    void refreshImageUrl();

    void imageClickListener(String photoUrl);

    // Reloads the paged list after its rows changed
    void invalidateDataSource();

    // Shows the "no images" text when the list is empty
    void showNoImagesView();
}
