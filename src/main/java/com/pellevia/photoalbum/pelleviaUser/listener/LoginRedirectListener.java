/*
 * Declares one no-argument callback, gotoLoginAcitivity, for implementers to supply.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface LoginRedirectListener {

    void gotoLoginAcitivity();
}
