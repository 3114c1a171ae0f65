package com.pellevia.photoalbum.pelleviaUser.utils.menu.listener;

/**
 * Receives clicks on the drawer menu: an option with its item, the header or the footer.
 */
public interface ResultListener {

    void onOptionClicked(int position, Object objectClicked);

    void onHeaderClicked();

    void onFooterClicked();
}
