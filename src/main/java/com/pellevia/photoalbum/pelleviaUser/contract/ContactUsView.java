/*
 * Declares one no-argument method, getContactUsDetails, that implementers must provide.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface ContactUsView {

    void getContactUsDetails();
}
