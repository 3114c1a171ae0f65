/*
 * Declares one callback, closeDialog, which receives a message string from its caller.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface ForgetPasswordView {

    void closeDialog(String message);
}
