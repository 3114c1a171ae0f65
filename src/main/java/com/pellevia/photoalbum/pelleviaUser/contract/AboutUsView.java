/*
 * Declares one no-argument method, getAboutUsDetails, that implementers must supply.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface AboutUsView {

    void getAboutUsDetails();
}
