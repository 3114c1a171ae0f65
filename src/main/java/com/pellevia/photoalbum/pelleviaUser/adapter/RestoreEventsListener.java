package com.pellevia.photoalbum.pelleviaUser.adapter;

/**
 * Interface to send all the Restore Events Ids.
 */
public interface RestoreEventsListener {

    /**
    * Method to Add The Restore events on the checked list.
    *
     * @param eventId of the Restore Events.
    */
    void addedToCheckedListForRestoreEvents(int eventId);

    /**
     * Method to remove The Restore events from the checked list.
     *
     * @param eventId of the Restore Events.
     */
    void removeUnCheckedRestoreDeletedEvents(int eventId);
}
