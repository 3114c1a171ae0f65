/*
 * Declares one callback that receives a message string.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface ForgetPasswordListener {

    void sendResponseFromForgetPassword(String message);
}
