/*
 * Verifies a one-time code for a request another screen has already sent, then logs the user in.
 * The request name and parameters sit in the companion object, which every instance shares, and
 * the caller must set them before starting this screen for Resend to appear. onCreate reads the
 * intent, starts the SMS retriever and starts the resend countdown. A typed or received code goes
 * through callOtpApi as request 1, and Resend repeats the stored request as request 2. onSuccess
 * routes by request code: request 1 stores the tokens and hands over to UserEventSyncer, which
 * opens MainActivity; request 2 takes the new random id and restarts the countdown.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.UserEventSyncer
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver

/**
 * The OTP screen after register, login-with-otp and booking. The caller stores the request that
 * sent the code (setApiName/setHashMap) and starts this screen with user_random_id, the phone
 * number (or email) and isPhoneNumber. The typed code goes to the `otp` token grant with the random
 * id as the password; Resend repeats the stored request, which sends a new code.
 */
class OtpCheckActivity1 : AppCompatActivity(), ApiResponseListener {
    /**
     * These are static, so they outlive any one screen, and the next OtpCheckActivity1 sees what
     * the last caller set. Once set they never go back to null, because both setters only assign
     * non-null values.
     */
    companion object {
        private var apiName: String? = null
        private var hashMap: HashMap<String, String>? = null

        fun setApiName(name: String) {
            apiName = name
        }

        /**
         * Copies into a new map of strings, so later changes to the caller's map do not reach the
         * stored request. Each key and value goes through toString, so a null one is stored as the
         * text "null".
         */
        fun setHashMap(map: HashMap<*, *>) {
            val copy = HashMap<String, String>()
            for ((key, value) in map) {
                copy[key.toString()] = value.toString()
            }
            hashMap = copy
        }
    }

    /**
     * Created on first use; onDestroy touches it even when the retriever never started, which then
     * only builds a receiver that was never registered.
     */
    private val smsBroadcastReceiver by lazy {
        MySMSBroadcastReceiver()
    }
    var userRandomId: String = ""
    var phoneNumber: String = ""
    var isPhoneNumber = true
    var isComeFromBookMeBeforeLogin = false
    var dbHelper: DatabaseHelper? = null
    var resendOtpTextView: TextView? = null
    var resendCountDown: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the code is
        // shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_otp_check_studio)
        dbHelper = DatabaseHelper(this)

        val toolbar = findViewById<Toolbar>(R.id.otp_toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        toolbar.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)

        // A missing extra leaves an empty string rather than null, and that empty random id is
        // still sent as the password.
        userRandomId = intent.getStringExtra("user_random_id") ?: ""
        phoneNumber = intent.getStringExtra(RequestKeys.phoneNumber) ?: ""
        isPhoneNumber = intent.getBooleanExtra(RequestKeys.isPhoneNumber, true)
        isComeFromBookMeBeforeLogin = intent.getBooleanExtra("isComeFromBookMeBeforeLogin", false)

        findViewById<TextView>(R.id.activity_register_textView_otp_infoText).text =
            "${getString(R.string.message1)} $phoneNumber ${getString(R.string.message2)}"

        // Returning true consumes the touch, so a tap anywhere on the layout only hides the
        // keyboard.
        findViewById<View>(R.id.otp_activity_layout).setOnTouchListener { _, _ ->
            KeyboardUtils.hideKeyboard(this@OtpCheckActivity1)
            true
        }

        startSmsRetriever()

        resendOtpTextView = findViewById(R.id.activity_register_textView_otp_resendOtp)
        // A booking stores no request to repeat, so there is nothing to resend from here.
        if (isComeFromBookMeBeforeLogin || apiName == null || hashMap == null) {
            resendOtpTextView!!.visibility = View.GONE
        } else {
            resendOtpTextView!!.setOnClickListener {
                findViewById<EditText>(R.id.activity_register_editText_otp).setText("")
                resendOtp()
            }
            // Resend stays unclickable while the countdown ticks and only becomes clickable when
            // it finishes, about a minute later.
            startResendOtpCountDown()
        }

        val editCodeView = findViewById<EditText>(R.id.activity_register_editText_otp)
        editCodeView.requestFocus()
        // Together with requestFocus above, SOFT_INPUT_STATE_VISIBLE opens the keyboard on the
        // code field as the screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        findViewById<Button>(R.id.activity_register_button_otpVerify).setOnClickListener {
            val code = editCodeView.text.toString()
            // Empty input gets its own message. Anything shorter than six characters is refused,
            // while six or more characters go to the server as typed.
            if (code.isEmpty()) {
                ToastMessages.showAlertToast(this, getString(R.string.please_enter_otp))
            } else if (code.length < 6) {
                ToastMessages.showAlertToast(this, getString(R.string.otp_length_error_message))
            } else {
                callOtpApi(code)
            }
        }
    }

    /**
     * The SMS carries the app hash sent with the request, so the code can be read and sent
     * without typing, as on OTPCheckActivity.
     */
    private fun startSmsRetriever() {
        // The receiver is registered only after the retriever has started. If that task fails,
        // nothing is registered, and the unregister in onDestroy throws and is caught.
        SmsRetriever.getClient(this).startSmsRetriever().addOnSuccessListener {
            smsBroadcastReceiver.setOtpListener(object : MySMSBroadcastReceiver.OtpReceivedListener {
                override fun onOTPReceived(otp: String) {
                    findViewById<EditText>(R.id.activity_register_editText_otp).setText(otp)
                    // A received code skips the Verify button's length checks and is sent straight
                    // away.
                    callOtpApi(otp)
                }

                override fun onOTPTimeOut() {
                    AppUtils.logMessage("OtpCheckActivity1", "SMS retriever timed out; the code can be typed")
                }
            })
            registerReceiver(smsBroadcastReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
        }
    }

    private fun startResendOtpCountDown() {
        // Cancelling first keeps only one timer running, since request 2 restarts the countdown
        // after every successful resend.
        resendCountDown?.cancel()
        resendCountDown = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                resendOtpTextView?.isClickable = true
                resendOtpTextView?.text = getString(R.string.actvity_register_textView_otp_resendOtp)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds are split into minutes and seconds with no zero padding: 45000 ms
                // gives 45, shown as 0 : 45.
                val secondUntilFinished = millisUntilFinished / 1000
                resendOtpTextView?.isClickable = false
                resendOtpTextView?.text =
                    "${getString(R.string.time_left_to_resend_otp)} ${secondUntilFinished / 60} : ${secondUntilFinished % 60} ${getString(R.string.seconds)}"
            }
        }.start()
    }

    /**
     * The user name is the one the stored request sent (login-with-otp: phone or email; register:
     * the phone number); a booking sends the number it was started with.
     */
    private fun userName(): String {
        val stored = hashMap
        if (!isComeFromBookMeBeforeLogin && stored != null) {
            // The username key wins over the phone-number key when the stored request has both. A
            // booking never reads the stored map, because that static map may still hold another
            // caller's request.
            stored[RequestKeys.username]?.let { return it }
            stored[RequestKeys.phoneNumberKey]?.let { return it }
        }
        return if (isPhoneNumber) AppUtils.getLastTenDigits(phoneNumber) else phoneNumber
    }

    private fun callOtpApi(otp: String) {
        KeyboardUtils.hideKeyboard(this)
        val map = HashMap<String, String>()
        // The random id from the request that sent the code serves as the password, so after a
        // resend the id from request 2's answer is the one used.
        map[RequestKeys.username] = userName()
        map[RequestKeys.password] = userRandomId
        map[RequestKeys.grantType] = "password"
        map[RequestKeys.scope] = "*"
        map[RequestKeys.clientId] = PrefsHelper.getString(this, "client_id", "")!!
        map[RequestKeys.clientSecret] = PrefsHelper.getString(this, "client_secret", "")!!
        map[RequestKeys.otp] = otp
        map[RequestKeys.trueCallerSms] = "0"
        // Request code 1 routes the answer to the login branch of onSuccess and onFailure.
        ApiRequestManager(this).request("otp", map, LoginResults::class.java, this, 1, "", true)
    }

    private fun resendOtp() {
        // Only the Resend listener reaches this, and onCreate sets that listener only when both
        // stored values are non-null. A copy is passed, so the stored map stays as it was whatever
        // the request does with its argument.
        ApiRequestManager(this).request(apiName!!, HashMap(hashMap!!), RegisterResult::class.java, this, 2, "", true)
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            1 -> {
                val loginObj = response as LoginResults
                // A zero count leaves any earlier true flag in place; only a non-zero count writes
                // it.
                if (loginObj.data.pre_designed_albums != 0) {
                    PrefsHelper.putBoolean(this, "pre_designed_album_exist_or_not", true)
                }
                PrefsHelper.putString(this, "user_name", loginObj.data.user_name)
                PrefsHelper.putString(this, "access_token", loginObj.data.access_token)
                PrefsHelper.putString(this, "refresh_token", loginObj.data.refresh_token)
                ToastMessages.showSuccessToast(this, getString(R.string.login_successful1))
                // The login flag is set before the event sync starts, so MainActivity opens logged
                // in whichever callback fires.
                PrefsHelper.putBoolean(this, "isUserLogin", true)
                afterLoginProcess(loginObj.data.completed_albums)
            }
            2 -> {
                val registerResult = response as RegisterResult
                // The repeated request hands out the random id that goes with the new code.
                userRandomId = registerResult.user_random_id
                ToastMessages.showSuccessToast(this, registerResult.success_message)
                startResendOtpCountDown()
            }
        }
    }

    override fun onFailure(requestCode: Int, response: Any) {
        when (requestCode) {
            // Each response is cast to the type its request code was sent with.
            1 -> ToastMessages.showFailureToast(this, (response as LoginResults).error_message)
            2 -> ToastMessages.showFailureToast(this, (response as RegisterResult).error_message)
        }
    }

    override fun onNetworkFailure(requestCode: Int) {
        // A network failure is only logged, and the screen stays open for another try.
        AppUtils.logMessage("OtpCheckActivity1", "network failure for request $requestCode")
    }

    private fun openMain(frag: String?) {
        val intent = Intent(this, MainActivity::class.java)
        if (frag != null) {
            intent.putExtra("frag", frag)
        }
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity does not
        // return to this screen or to the ones before it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun afterLoginProcess(completedAlbums: Int) {
        // Every callback ends in openMain; only ableToDownloadEvents passes frag "2", and the
        // others open MainActivity with no frag.
        UserEventSyncer(
            this,
            supportFragmentManager,
            completedAlbums,
            dbHelper!!,
            object : EventDownloadCallback {
                override fun closeDialog() {
                    openMain(null)
                }

                override fun ableToDownloadEvents() {
                    openMain("2")
                }

                override fun notAbleToDownloadEvents() {
                    openMain(null)
                }

                override fun noEventsFound() {
                    openMain(null)
                }
            }
        ).sync()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer update views after the screen is
        // destroyed.
        resendCountDown?.cancel()
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, which happens when the retriever did not start.
            unregisterReceiver(smsBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            AppUtils.logMessage("unregisterReceiver", e.toString())
        }
    }
}
