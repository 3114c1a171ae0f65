package com.pellevia.photoalbum.pelleviaUser.callback;

/**
 * Tags the OTP check screen; its calls come through OtpView and SetPasswordView.
 */
public interface OtpCheckCallback {
}
