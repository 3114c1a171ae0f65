/*
 * Callback carrying mobile number, message and OTP outcome when a dialog closes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

public interface LoginDialogListener {

    void closeDialog(final String mobileNumber, final String message, final boolean otpGeneratedOrNot);
}
