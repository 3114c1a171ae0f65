/*
 * Declares two callbacks: one takes a message string, the other takes no arguments.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface SetPasswordView {

    void showToastMessage(String message);

    void callUserLoginActivity();
}
