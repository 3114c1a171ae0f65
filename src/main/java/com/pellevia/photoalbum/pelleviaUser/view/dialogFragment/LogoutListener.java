package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

/**
 * Told by LogoutFragment whether the user confirmed or cancelled the logout.
 */
public interface LogoutListener {

    void logoutSuccessListener();

    void logoutCancelListener();
}
