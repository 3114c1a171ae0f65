/*
 * The activity verifies a one-time code sent to the phone number passed in its intent, then lets
 * the user set a new password. On start it asks the Play Services SMS Retriever to listen; once
 * that is ready, a received code is stored, shown in the field and verified at once, otherwise the
 * typed code is verified when the button is pressed. OtpPresenter does verification and resend and
 * calls back here to swap the OTP stub for the set-password layout, recreate the screen, or finish
 * with a success toast and open UserLoginActivity. A 60-second countdown controls the resend link.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.contract.OtpView
import com.pellevia.photoalbum.pelleviaUser.contract.SetPasswordView
import com.pellevia.photoalbum.pelleviaUser.callback.OtpCheckCallback
import com.pellevia.photoalbum.pelleviaUser.presenter.OtpPresenter
import com.pellevia.photoalbum.pelleviaUser.presenter.SetPasswordPresenter
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages as ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver

class OTPCheckActivity : AppCompatActivity(), OtpView, OtpCheckCallback ,
    SetPasswordView {
    companion object {
        val OTP_REGEX = "[0-9]{1,6}"
    }
    private val smsBroadcastReceiver by lazy {
        MySMSBroadcastReceiver()
    }
    var new_password: String? = null
    var otp_check: ViewStub? = null
    var confirm_password: String? = null
    var toolbar: Toolbar? = null
    var button: Button? = null
    var phoneNumber: String? = null
    var getPhoneNumber: Bundle? = null
    var editCodeView: EditText? = null
    var resendOtpTextView: TextView? = null
    var otp: String? = null
    /**
     * Code delivered by the SMS listener; an empty string means none has arrived. The verify
     * button prefers it over the typed text, and resend clears it.
     */
    var otpRetrieved: String = ""
    private var resendOtpTimer: CountDownTimer? = null

    var setPasswordPresenterImpl: SetPasswordPresenter? = null
    var otpCheckPresenterImpl: OtpPresenter? = null

    /**
     * Runs 60,000 ms with a tick every 1,000 ms. While ticking, the resend label is unclickable
     * and shows time left; onFinish makes it clickable and restores its text. With 45,300 ms left,
     * seconds is 45, 45 / 60 is 0, and the label reads prefix, "0 : 45", then the seconds word.
     */
    private fun startResendOtpCountDown() {
        resendOtpTimer = object : CountDownTimer(60000, 1000) { // adjust the milli seconds here.

            override fun onFinish() {
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).isClickable = true
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp)?.apply {
                    text = getString(R.string.actvity_register_textView_otp_resendOtp)
                }
            }
            override fun onTick(millisUntilFinished: Long) {
                var secondUntilFinished = (millisUntilFinished / 1000)
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp)?.apply {
                    text =
                        "${getString(R.string.time_left_to_resend_otp)}" + " " + "${secondUntilFinished / 60} : $secondUntilFinished ${getString(
                            R.string.seconds
                        )}"
                }
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).isClickable = false
            }
        }.start()
    }

    /**
     * Wraps the string in an Editable from the shared factory so it can be passed to setText.
     */
    private fun toEditable(`object`: String): Editable {
        val f = Editable.Factory.getInstance()
        return f.newEditable(`object`)
    }

    /**
     * Checks run in order and stop at the first failure, setting an error on that field's layout:
     * new password empty, confirm empty, new shorter than 6, mismatch. Only when all pass is the
     * confirm text stored and sent with the argument to setPassword. "abc12" in both fields stops
     * at the length check, since 5 < 6.
     */
    private fun validatePassword(
        otp: String
    ) {
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text)) {
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_newPassword_tnl)?.error =
                "${getString(R.string.cant_leave_empty)}"
        } else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne)?.text)) {
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_confirmPassword_tnl)?.error =
                "${getString(R.string.cant_leave_empty)}"
        }else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text?.length!! < 6) {
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_newPassword_tnl)?.error =
                getString(R.string.password_min_lenght)
        } else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text.toString() != findViewById<TextInputEditText>(
                R.id.fragment_new_setPassword_confirmPassword_tne
            )?.text.toString()
        ) {
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_confirmPassword_tnl)?.error =
                "${getString(R.string.confirm_password_should_be_same_as_set_password)}"
        } else {
            new_password =   findViewById<TextInputEditText>(
                R.id.fragment_new_setPassword_confirmPassword_tne
            ).text.toString()
            setPasswordPresenterImpl?.setPassword(
                new_password,
                otp
            )
        }
    }
    /**
     * Needs onCreate to have set the presenter and phoneNumber; otherwise the !! calls throw.
     */
    private fun verifyOTP(otp: String) {
        KeyboardUtils.hideKeyboard(this)
      otpCheckPresenterImpl!!.verifyOtp(phoneNumber!!, otp)

    }

    override fun callUserLoginActivity() {
        sendResponse()
    }

    /**
     * recreate reruns onCreate, which restarts the SMS retriever and countdown and reads the phone
     * number from the intent again.
     */
    override fun getPhoneNumberResponse() {
        recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the screen out of screenshots and the recent-apps preview while codes
        // and passwords are shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_otp_check_studio)

        toolbar = findViewById<View>(R.id.otp_toolbar) as Toolbar
        toolbar?.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        toolbar?.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)

        resendOtpTextView = findViewById(R.id.activity_register_textView_otp_resendOtp)

        // Any touch on the background hides the keyboard; returning true consumes the event.
        findViewById<ConstraintLayout>(R.id.otp_activity_layout).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                KeyboardUtils.hideKeyboard(this@OTPCheckActivity)
                return true
            }
        })

        AppUtils.logMessage("verifyOTP","1")
        // The receiver is registered only in the success listener. If the retriever fails to
        // start, no receiver exists and the user must type the code, which is why unregistering is
        // wrapped in try blocks.
        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener(object :
            OnSuccessListener<Void?> {
            override fun onSuccess(aVoid: Void?) {
                AppUtils.logMessage("verifyOTP","2")
                findViewById<TextView>(R.id.activity_register_textView_otp_infoText).apply {
                    // The task's listener runs after onCreate has returned, so phoneNumber has
                    // been read from the intent by then. It is printed after a fixed dialling
                    // prefix.
                    text =
                        "${getString(R.string.message1)} +91${phoneNumber} ${getString(R.string.message2)}"
                }
                // SUCCESS: The SMS Retriever API is ready to receive the SMS
                val registerOtpListener: MySMSBroadcastReceiver.OtpReceivedListener = object : MySMSBroadcastReceiver.OtpReceivedListener {
                        // Verification starts as soon as the code arrives. Because the code is
                        // also kept in otpRetrieved, a later button press verifies it again.
                        override fun onOTPReceived(otp: String) {
                            AppUtils.logMessage("verifyOTP","3")
                            otpRetrieved = otp
                            otpCheckPresenterImpl!!.verifyOtp(phoneNumber!!, otp)
                            val editText = findViewById<EditText>(R.id.activity_register_editText_otp)
                            editText.setText(toEditable(otp))
                        }
                        override fun onOTPTimeOut() {
                            Toast.makeText(this@OTPCheckActivity, "TimeOut", Toast.LENGTH_SHORT).show()
                        }

                    }
                // The listener is attached before registering so the first broadcast already has
                // somewhere to go.
                smsBroadcastReceiver.setOtpListener(registerOtpListener)
                this@OTPCheckActivity.registerReceiver(
                    smsBroadcastReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                )
            }
        })

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: java.lang.Exception) {
                // FAILURE: The SMS Retriever API could not start listening for incoming SMS messages
            }
        })

        // Created before the retriever's callbacks can run, since onOTPReceived dereferences it
        // with !!.
        otpCheckPresenterImpl = OtpPresenter(this, this)
        getPhoneNumber = intent?.extras
        // The intent must carry extras; without them the !! throws. A missing "phoneNumber" key
        // leaves phoneNumber null.
        phoneNumber = getPhoneNumber!!.getString("phoneNumber")

        window.setSoftInputMode(
            WindowManager
                .LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )

        editCodeView = findViewById<View>(R.id.activity_register_editText_otp) as EditText
        editCodeView!!.requestFocus()
        // Clearing the field and the stored code makes the next verify use whatever arrives or is
        // typed after the resend.
        resendOtpTextView!!.setOnClickListener {
            findViewById<EditText>(R.id.activity_register_editText_otp).setText("")
            otpRetrieved = ""
            otpCheckPresenterImpl?.resendOtp(phoneNumber)
        }

        // Priority: stored SMS code, then typed text of at least 6 characters, then an error
        // toast. Typing "1234" gives the length error, and an empty field gives the enter-code
        // toast.
        findViewById<Button>(R.id.activity_register_button_otpVerify).setOnClickListener {
            if (otpRetrieved.length > 0) {
                verifyOTP(otpRetrieved)
            } else if (findViewById<EditText>(R.id.activity_register_editText_otp).text.toString().length > 0) {
                if (findViewById<EditText>(R.id.activity_register_editText_otp).text.toString().length >= 6) {
                    verifyOTP(findViewById<EditText>(R.id.activity_register_editText_otp).text.toString())
                } else {
                    ToastUtils.presenter.showAlertToast(
                        this,
                        getString(R.string.otp_length_error_message)
                    )
                }
            }else{
                ToastUtils.presenter.showAlertToast(
                    this,
                    getString(R.string.please_enter_otp)
                )
            }
        }

        startResendOtpCountDown()

    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destroy.
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered or
     * was already removed in sendResponse, so that exception is logged rather than raised.
     */
    override fun onDestroy() {
        super.onDestroy()
        resendOtpTimer?.cancel()
       try {
           unregisterReceiver(smsBroadcastReceiver)
       }catch (e:Exception){
           AppUtils.logMessage("unregisterReceiver",e.toString())
       }
    }

    /**
     * The toolbar's up arrow closes the screen; true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when(item.itemId){
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * Unregisters before finishing, so the later attempt in onDestroy throws and only logs.
     */
    fun sendResponse() {
        val message = getString(R.string.success)
        ToastUtils.presenter.showSuccessToast(this, message)
        try {
            unregisterReceiver(smsBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            AppUtils.logMessage("unregisterReceiver", e.toString())
        }
        startActivity(Intent(this, UserLoginActivity::class.java))
        finish()
    }


    fun showToast(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Also retitles the toolbar, which onCreate must have set because of the !!.
     */
    override fun showToastMessage(errorMessage: String) {
        toolbar!!.title = "Set Password"
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the OTP stub, shows the set-password layout, and creates its presenter. The submit
     * button passes the string received here to validatePassword, which forwards it as
     * setPassword's second argument.
     */
    override fun getPhoneNumber(phoneNumber: String) {
        findViewById<View>(R.id.otp_viewstub).visibility = View.GONE
        findViewById<View>(R.id.set_password_layout).visibility = View.VISIBLE
        setPasswordPresenterImpl = SetPasswordPresenter(
            this, this

        )
        findViewById<Button>(R.id.fragment_new_setPassword_btn_submit)?.setOnClickListener {
            validatePassword(phoneNumber)

        }
    }

}
