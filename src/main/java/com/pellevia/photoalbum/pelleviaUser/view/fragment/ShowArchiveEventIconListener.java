package com.pellevia.photoalbum.pelleviaUser.view.fragment;

/**
 * Lets EventsShowFragment ask its activity to show the archived-events icon.
 */
public interface ShowArchiveEventIconListener {

    void showArchieveEVentIcon();
}
