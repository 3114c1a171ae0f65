/*
 * Declares two callbacks: getAlbum receives a list of AlbumsList together with a UserEvent, and
 * cancelAlbum takes no arguments.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;

import java.util.ArrayList;

public interface AlbumSelectionListener {

    void getAlbum(ArrayList<AlbumsList> album, UserEvent userEvent);

    void cancelAlbum();
}
