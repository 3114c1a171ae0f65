package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

/**
 * Called when the user confirms deleting the shown event.
 */
public interface DeleteEventListener {

    void deleteEvent();
}
