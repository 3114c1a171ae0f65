/*
 * Declares two callbacks: one receives a phone number string, the other takes no arguments.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface OtpView {

    void getPhoneNumber(String phoneNumber);

    void getPhoneNumberResponse();
}
