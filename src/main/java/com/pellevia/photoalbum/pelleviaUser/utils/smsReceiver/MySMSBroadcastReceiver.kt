/*
 * Receives SMS Retriever broadcasts and, on a successful result, takes the first six-digit run
 * from the message and passes it to whichever listener was last set. A code is delivered only if a
 * listener is set before the broadcast arrives; otherwise it is dropped.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.util.regex.Pattern

class MySMSBroadcastReceiver : BroadcastReceiver() {
    /**
     * Stays null until setOtpListener or initOTPListener runs, and a null listener makes onReceive
     * skip delivery.
     */
    private var otpListener: OtpReceivedListener? = null
    fun setOtpListener(listener: OtpReceivedListener?) {
        otpListener = listener
        AppUtils.logMessage("onOTPReceived", listener.toString())

    }
    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras!!.get(SmsRetriever.EXTRA_STATUS) as Status
            // Only SUCCESS is handled, and any other status code leaves the receiver doing
            // nothing.
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String

                    // The message carries the one-time code, so only its length is logged
                    AppUtils.logMessage("onReceiveSUCCESSMessage", message.length.toString())

                    // The one-time code is the first run of six digits in the message
                    val pattern = Pattern.compile("\\d{6}")
                    AppUtils.logMessage("onReceiveSUCCESSPattern", pattern.toString())

                    val matcher = pattern.matcher(message)
                    AppUtils.logMessage("onReceiveSUCCESSMatcher", matcher.toString())
                    // find scans from the start of the message, so "Code 1234567" yields "123456",
                    // the first six digits of a longer run.
                    if (matcher.find() && otpListener != null) {
                        otpListener!!.onOTPReceived(matcher.group(0))
                    }
                }
            }
        }
    }

    /**
     * Does the same as setOtpListener, including logging the listener.
     */
    fun initOTPListener(listener: OtpReceivedListener?) = setOtpListener(listener)

    interface OtpReceivedListener {
        fun onOTPReceived(otp: String)

        fun onOTPTimeOut()
    }
}
