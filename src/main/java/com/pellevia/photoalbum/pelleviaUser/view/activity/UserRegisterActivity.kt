/*
 * Runs user registration: it reads name, mobile number, email and country from the form, validates
 * them, confirms the number and posts a "register" request, then either opens OtpCheckActivity1 or
 * logs in at once through the "otp" request. Every request passes this activity as its listener
 * with an integer call type, and onSuccess and onFailure branch on that integer. Truecaller can
 * stand in for the number check, or be used to log in, and the trueCallerSms and
 * trueCallerForLogin flags carry that choice from the tap to the response handlers. The country
 * list is cached in DatabaseHelper, fetched from the server only when the table is empty, and
 * feeds the spinner whose selection sets countryCodeId. After a login the tokens are written to
 * preferences and UserEventSyncer decides how MainActivity is opened.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.ForgetPasswordListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionDialogHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages as ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerCallbacks
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerListener
import com.pellevia.photoalbum.pelleviaUser.utils.UserEventSyncer
import com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary.SearchableSpinner
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.SetPasswordDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.SetAddressDialogFragment
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope
import java.util.ArrayList
import java.util.HashMap

class UserRegisterActivity : AppCompatActivity(), SetPasswordDialogFragment.SetPasswordFragmentListener, ApiResponseListener, SetAddressDialogFragment.SetAddressFragmentListener, ForgetPasswordListener {

    /**
     * Set to this in onCreate; later code dereferences it with !!, so it must not be used before
     * onCreate.
     */
    internal var mContext: Context? = null
    /**
     * email, firstName and phone_number are copied from the edit texts by startValidate and then
     * read by startRegister and the response handlers.
     */
    internal var email: String? = null
    internal var firstName: String? = null
    internal var otp: String? = null
    internal var gender: Int? = null
    /**
     * Compared with the last ten digits of the typed number in mobileNumberConfirmation, and used
     * as the login username in callOtpApi when trueCallerForLogin is set.
     */
    var trueCallerPhoneNumber: String = ""
    /**
     * 1 when the typed number matches the Truecaller number and 0 once the user confirms it in the
     * dialog; it is sent to the server and chooses the branch in onSuccess type 2.
     */
    var trueCallerSms: Int = 0
    internal var phone_number: String? = null
    /**
     * Prefix joined to the ten-digit number passed to OtpCheckActivity1; it keeps this default
     * until a spinner selection replaces it.
     */
    var countryCode: String = "+91"
    /**
     * 0 means no country chosen, and both startValidate and startRegister refuse to go on in that
     * case; otherwise it holds the id of the selected spinner row.
     */
    var countryCodeId: Int = 0
    /**
     * Created in onCreate; calls made through ?. before that do nothing.
     */
    var networkCall: ApiRequestManager? = null
    /**
     * Filled from the type 6 login response; afterLoginProcess passes it on with !!, so it must be
     * set before that call.
     */
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    private var preferences: SharedPreferences? = null
    var typeOfFunction: Int = 0
    var dbHelper: DatabaseHelper? = null
    /**
     * Rebuilt by setCountriesInSpinner in database order; the adapter takes its names in the same
     * order, so spinner position i is always allCountries[i].
     */
    var allCountries: ArrayList<CountryWithCode>? = null
    var countryListAdapter: ArrayAdapter<String>? = null
    var edtxt_otp: EditText? = null
    var toolBar: Toolbar? = null
    var txtviewResendOtp: TextView? = null
    var wait: ProgressDialog? = null
    var edtxt_email: EditText? = null
    var edtxt_first_name: EditText? = null
    var edtxt_mobil_number: EditText? = null
    /**
     * Set to true only when the login card is tapped while Truecaller is usable; it picks the
     * username in callOtpApi and the next screen in onSuccessProfileShared.
     */
    var trueCallerForLogin: Boolean = false


    /**
     * Hands the post-login work to UserEventSyncer with the stored completed-album value and the
     * database. Three of the callbacks open MainActivity and finish this activity, and only
     * ableToDownloadEvents adds the "frag" extra. noEventsFound does nothing, so for that outcome
     * this activity stays open.
     */
    private fun afterLoginProcess(completedAlbums: Int) {
        UserEventSyncer(
            this,
            supportFragmentManager,
            completedAlbumExistOrNot!!,
            dbHelper!!,
            object : EventDownloadCallback {
                override fun closeDialog() {
                    val intent = Intent(this@UserRegisterActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun ableToDownloadEvents() {
                    AppUtils.logMessage("SettingsFragment: ", "ShowExistingEvents() goToEventsFragment")
                    val intent = Intent(this@UserRegisterActivity, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(intent)
                    finish()
                }

                override fun notAbleToDownloadEvents() {
                    val intent = Intent(this@UserRegisterActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun noEventsFound() {

                }

                fun closeCurrentActivity() {
                    this@UserRegisterActivity.finish()
                }
            }
        ).sync()
    }

    /**
     * Finishes directly rather than calling super.
     */
    override fun onBackPressed() {
        finish()
    }


    /**
     * Logs in with a password grant after a Truecaller-verified registration. The caller passes
     * the user_random_id from the register response as the password, and the username is the last
     * ten digits of either the Truecaller number or the typed number. The otp field is left empty
     * and trueCallerSms is always "1". The result arrives in onSuccess as type 6.
     */
    private fun callOtpApi(s: String) {
        val pref = PrefsStore.getPref(this, "client_id", "")
        val pref1 = PrefsStore.getPref(this, "client_secret", "")
        val hashMap = HashMap<String?, Any>()
        if (trueCallerForLogin) {
            hashMap[RequestKeys.username] =
                AppUtils.getLastTenDigits(trueCallerPhoneNumber)
        } else {
            hashMap[RequestKeys.username] =
                AppUtils.getLastTenDigits(phone_number!!)
        }
        hashMap[RequestKeys.password] = s
        hashMap[RequestKeys.grantType] = "password"
        hashMap[RequestKeys.scope] = "*"
        hashMap[RequestKeys.clientId] = pref!!
        hashMap[RequestKeys.clientSecret] = pref1!!
        hashMap[RequestKeys.otp] = ""
        hashMap[RequestKeys.trueCallerSms] = "1"
        ApiRequestManager(this).request(
            "otp",
            hashMap,
            com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults::class.java,
            this,
            6,
            ""
        )
    }

    /**
     * check mobile number is same as corresponding true caller number
     * to make sure number is same
     */
    private fun mobileNumberConfirmation() {
        // The dialog is skipped only when Truecaller already verified a number and that number
        // equals the last ten digits of what the user typed; in every other case the user must
        // confirm the number.
        if (trueCallerSms == 1) {
            if (trueCallerPhoneNumber == AppUtils.getLastTenDigits(edtxt_mobil_number?.text.toString())) {
                trueCallerSms = 1
                startRegister()
                return
            }
        }
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(resources.getString(R.string.phonenumber_confirmation))
        // The message shows phone_number exactly as it was typed, country prefix or not.
        builder.setMessage(resources.getString(R.string.otp_phonenumber_confirmation) + phone_number)
        // Confirming sets trueCallerSms to 0, so the server's answer to the registration sends the
        // user to the OTP screen instead of logging them in directly.
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
            trueCallerSms = 0
            startRegister()
        }
        // Cancel only closes the dialog and leaves the form as it is.
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->

        }

        // Not cancelable, so the user has to pick OK or Cancel; tapping outside does not close it.
        builder.setCancelable(false)
        builder.show()
    }

    private fun requestPermission() {
        //If the app does not has permission then the user will be prompted to grant permissions
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            1
        )
    }

    private fun showSetAddressFragment() {
        val setAddressFragment = SetAddressDialogFragment(mContext!!)
        setAddressFragment.listenerObject(this)
        setAddressFragment.isCancelable = false
        setAddressFragment.show(supportFragmentManager, "tag")
    }

    /**
     * Opens OTPCheckActivity with the number as typed. It is reached from onSuccess type 1 and
     * from the address fragment response.
     */
    private fun showSetPasswordFragment() {
        AppUtils.logMessage("step", "success1")
        val intent = Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", phone_number)
        startActivity(intent)
    }

    /**
     * Builds the registration body from the validated fields, using the last ten digits of the
     * number and the first app signature hash for SMS retrieval. The same map and the API name
     * "register" are first stored on OtpCheckActivity1, so that screen holds the exact body that
     * was sent. The request comes back as type 2 with a "Registering..." progress text.
     */
    private fun startRegister() {
        if (email!!.isEmpty()) {
            email = ""
        }

        val hash = AppSignatureHelper(applicationContext).getAppSignatures()
        val hashMap = HashMap<String?, Any>()
        hashMap[RequestKeys.clientId] =
            PrefsStore.getPref(this, "client_id", "")!!
        hashMap[RequestKeys.phoneNumberKey] =
            AppUtils.getLastTenDigits(phone_number!!)
        hashMap[RequestKeys.nameKey] = firstName!!
        hashMap[RequestKeys.emailKey] = email!!
        hashMap[RequestKeys.otpSignature] = hash[0]
        hashMap[RequestKeys.trueCallerSms] = trueCallerSms.toString()
        // If no country is chosen, nothing is sent; the user is told to pick one and the country
        // list is reloaded.
        if (countryCodeId != 0) {
            hashMap["country_code_id"] = countryCodeId.toString()
            OtpCheckActivity1.setApiName("register")
            OtpCheckActivity1.setHashMap(hashMap)
            AppUtils.logMessage("UserRegisterActivity", "HashMap->" + Gson().toJson(hashMap))
            networkCall?.request(
                "register",
                hashMap,
                RegisterResult::class.java,
                this,
                2,
                "Registering..."
            )
        } else {
            val message = getString(R.string.select_your_country)
            ToastUtils.showAlertToast(this, message)
            getCountries()
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks. For example, with 45 000 ms left, secondsRemaining
     * is 45 and time is 45 / 60 = 0 by integer division. When it ends, the label goes back to the
     * resend text.
     */
    private fun startResendOtpCountDown() {
        object : CountDownTimer(60000.toLong(), 1000.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = millisUntilFinished / 1000
                val time = secondsRemaining / 60
                txtviewResendOtp?.text =
                    getString(R.string.time_left_to_resend_otp) + time + " : " + secondsRemaining + getString(
                        R.string.seconds
                    )

            }

            override fun onFinish() {
                txtviewResendOtp?.text = getString(R.string.resend_otp)
            }
        }.start()
    }

    /**
     * Checks run in this order and stop at the first failure: name and number must be present, the
     * name must use the allowed characters, the number must be 10 or 13 characters long, and then
     * the email rule, which depends on the country. Only when every check passes does it hide the
     * keyboard and move on to mobileNumberConfirmation.
     */
    private fun startValidate() {

        firstName = edtxt_first_name?.text.toString()
        phone_number = edtxt_mobil_number?.text.toString()
        email = edtxt_email?.text.toString()

        // The trim lambda strips every character up to and including space, so a number made only
        // of blanks counts as empty.
        if (firstName!!.isEmpty() || phone_number!!.trim { it <= ' ' }.isEmpty()) {
            val message = getString(R.string.please_fill_all_the_fields)
            ToastUtils.showPlainToast(this, message)
            return
        }

        // Letters, spaces and dots are accepted, for example "J. Smith"; "Anna-Marie" fails both
        // patterns.
        if (!firstName!!.matches("[a-zA-Z. ]+".toRegex()) && !firstName!!.matches("[a-zA-Z ]+".toRegex())) {
            val message = getString(R.string.type_only_letters_in_name_field)
            ToastUtils.showPlainToast(this, message)
            return
        }

        // Only lengths 10 and 13 pass, for example "9876543210" or "+919876543210"; 11 or 12
        // characters are rejected.
        if (phone_number!!.isNotEmpty() && phone_number!!.length != 10 && phone_number!!.length != 13) {
            val message = getString(R.string.enter_valid_mobile_number1)

            ToastUtils.showAlertToast(this, message)
            return
        }

        // A typed email must be valid for any country. The country-chosen check is left to
        // startRegister on this path.
        if (email!!.isNotEmpty()) {
            if (EmailValidator.isValidEmail(email!!)) {
                KeyboardUtils.hideKeyboard(this)
                mobileNumberConfirmation()
            } else {
                val message = getString(R.string.your_email_is_incorrect)
                ToastUtils.showAlertToast(this, message)
            }
        } else {
            if (countryCodeId == 0) {
                // selected country is None
                val message = getString(R.string.select_your_country)
                ToastUtils.showAlertToast(this, message)
            } else {
                // Country id 108 is the only one for which the email may be left empty.
                if (countryCodeId == 108) {
                    KeyboardUtils.hideKeyboard(this)
                    mobileNumberConfirmation()
                } else {
                    // For every other country the email hint is switched to the required wording
                    // before the warning is shown.
                    val til: TextInputLayout =
                        findViewById(R.id.activity_user_register_email_editText_til)
                    til.hint = getString(R.string.activity_user_register_editText_email1)
                    val message = getString(R.string.you_must_give_email)
                    ToastUtils.showAlertToast(this, message)
                }
            }
        }
    }

    /**
     * Requests a login OTP with the phone number exactly as given, not cut to ten digits. It uses
     * call type 2, so its answer goes through the same onSuccess branch as registration.
     */
    fun callLoginApi(phoneNumber: String) {
        AppUtils.logMessage("MainActivity:", "callLoginApi()")
        val hash = AppSignatureHelper(this).getAppSignatures()
        val pref = PrefsStore.getPref(this, "client_id", "")
        val hashMap = HashMap<String?, Any>()
        hashMap[RequestKeys.clientId] = pref!!
        hashMap[RequestKeys.username] = phoneNumber
        hashMap[RequestKeys.otpSignature] = hash[0]
        hashMap[RequestKeys.trueCallerSms] = "1"
        ApiRequestManager(this).request(
            "login-with-otp",
            hashMap,
            RegisterResult::class.java,
            this,
            2,
            ""
        )
    }

    /**
     * The decision rests on the number of cached rows, not on the logged preference; `use` closes
     * the counting cursor. When the table is empty the server list is fetched as type 5, and
     * onSuccess stores it and then fills the spinner; otherwise the spinner is filled at once.
     */
    fun getCountries() {
        AppUtils.logMessage(
            "IS_GET_ALL_COUNTRIES",
            PrefsStore.getPref(this, "isGetAllCountries", false).toString()
        )

        if (dbHelper!!.getCountryCodes().use { it.count } == 0) {
            // This call is for getting all countries with codes
            val map = HashMap<String?, Any>()
            map["sf"] = "dsf"
            networkCall?.request(
                "country-codes", map,
                CountryCodes::class.java,
                this,
                5, ""
            )
        } else {
            setCountriesInSpinner()
        }

    }

    /**
     * Built as a property initializer, so it exists before onCreate runs; it receives this
     * activity as both its context and its host, and initTrueCaller hands it to the Truecaller
     * scope.
     */
    var sdkCallback = TrueCallerCallbacks(this, this, object : TrueCallerListener {

        override fun onFailureProfileShared(trueError: TrueError) {
            AppUtils.logMessage(
                "UserRegisterActivity:",
                "onFailureProfileShared: " + trueError.errorType
            )
            // Every branch is empty, so each profile error is only logged and the form stays as it
            // is.
            when (trueError.errorType) {
                2, 1, 4, 6, 7, 8, 9, 11, 12, 15, 16, 17, 18, 19, 100 -> {
                }
                else -> {
                    when (trueError.errorType) {
                        14, 3, 5, 10 -> {
                        }
                    }
                }
            }

        }

        // In login mode, control goes through afterLoginProcess using the returned completed-album
        // count; otherwise MainActivity is opened directly.
        override fun onSuccessProfileShared(loginResults: LoginResults) {
            AppUtils.logMessage(
                "UserRegisterActivity:",
                "onSuccessProfileShared: Verified Successfully :" + loginResults.data.user_name
            )


            if (trueCallerForLogin) {
                afterLoginProcess(loginResults.data.completed_albums)

            } else {
                val intent =
                    Intent(
                        this@UserRegisterActivity,
                        MainActivity::class.java
                    )
                startActivity(intent)
                finish()
            }
        }
    })

    /**
     * Initializes the Truecaller SDK with this scope. When the SDK is usable and a network is
     * available, it asks for the profile straight away while trueCallerForLogin is still false.
     */
    fun initTrueCaller() {
        val trueScope = TrueSdkScope.Builder(this, sdkCallback)
            .consentMode(4)
            .consentTitleOption(5)
            .footerType(1)
            .build()

        TrueSDK.init(trueScope)

        if (TrueSDK.getInstance().isUsable && ConnectivityChecker.isNetworkAvailable(
                this
            )
        ) {
            TrueSDK.getInstance().getUserProfile(this)
        }
    }

    /**
     * Only request code 100 is forwarded to the Truecaller SDK; any other code goes no further
     * than super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The order matters: networkCall, dbHelper and the edit texts are assigned before getCountries
     * and any click can use them. initTrueCaller runs last, so when the countries are cached the
     * spinner adapter already exists before a profile can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // To make the window as non capture screen shot
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_user_register_studio)

        val toolbarTitle: TextView = findViewById(R.id.activity_event_toolbar_title)
        toolbarTitle.text = getString(R.string.register)

        val backArrow: ImageView = findViewById(R.id.activity_event_toolbar_arrow)
        backArrow.setOnClickListener(View.OnClickListener {
            finish()
        })
        networkCall = ApiRequestManager(this)

        val mainLayout: ConstraintLayout =
            findViewById(R.id.activity_user_register_constraint_layout)

        // Returning true consumes every touch on the background after hiding the keyboard.
        mainLayout.setOnTouchListener { _, event ->
            KeyboardUtils.hideKeyboard(this)
            true
        }

        mContext = this
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = mContext?.getSharedPreferences(RequestKeys.userDetails, 0)

        dbHelper = DatabaseHelper(mContext!!)
        edtxt_first_name =
            findViewById(R.id.activity_user_register_username_editText)
        edtxt_mobil_number =
            findViewById(R.id.activity_user_register_phonenumber_editText)
        edtxt_email = findViewById(R.id.activity_user_register_email_editText)

        val submitCard: View? = findViewById(R.id.activity_user_register_submit_button)
        submitCard?.setOnClickListener {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    this@UserRegisterActivity,
                    R.anim.button_click_animation
                )
            )
            startValidate()
        }
        val loginCardView: CardView? =
            findViewById(R.id.activity_user_register_goto_login_cardView)
        // With Truecaller usable and a network available, the profile is requested in login mode.
        // Otherwise LoginDialogFragment collects the number, and its closeDialog opens
        // OtpCheckActivity1 with the random id, the number and whether it is a phone number.
        loginCardView?.setOnClickListener {
            if (TrueSDK.getInstance().isUsable && ConnectivityChecker.isNetworkAvailable(
                    this@UserRegisterActivity
                )
            ) {
                trueCallerForLogin = true
                TrueSDK.getInstance().getUserProfile(this);

            } else {
                val loginDialogFragment = LoginDialogFragment(
                    this@UserRegisterActivity,
                    object : LoginDialogListener {
                        override fun closeDialog(
                            mobileNumber: String,
                            userRandomId: String,
                            isNumber: Boolean
                        ) {
                            val intent = Intent(this@UserRegisterActivity, OtpCheckActivity1::class.java)
                            intent.putExtra("user_random_id", userRandomId)
                            intent.putExtra(RequestKeys.phoneNumber, mobileNumber)
                            intent.putExtra(RequestKeys.isPhoneNumber, isNumber)
                            startActivity(intent)
                        }
                    })
                loginDialogFragment.show(supportFragmentManager, "tag")
            }
        }
        getCountries()
        initTrueCaller()
    }

    override fun onDestroy() {
        finish()
        super.onDestroy()
    }

    /**
     * Type 1 shows the wrong-OTP alert and type 2 shows the server's error message from the
     * RegisterResult; any other type is ignored.
     */
    override fun onFailure(typeOfCall: Int, response: Any) {
        when (typeOfCall) {
            1 -> {
                val wrongOtp = resources.getString(R.string.warning)
                val wrongOtp1 = resources.getString(R.string.wrong_otp)
                AlertDialogUtils.showAlertDialog(this, wrongOtp, wrongOtp1)
            }

            2 -> {
                AppUtils.logMessage("UserRegisterActivity: ", "onFailure, user register")

                val failureObj = response as RegisterResult
                ToastUtils.showFailureToast(mContext!!, failureObj.error_message)
            }
        }
    }

    override fun onNetworkFailure(typeOfCall: Int) {

    }

    /**
     * Always reports the item as handled, whatever super returned; only the home item closes the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request code 1 asks only for storage access, so index 0 is that permission; an
        // interrupted request (no results) counts as not granted.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            //If the user denies the permission then this will display a alert dialog box
            val title = resources.getString(R.string.need_storage_permission1)
            val ok = resources.getString(R.string.archive_menu_title)
            AlertDialogUtils.showAlertDialog(this, title, ok)

            // The helper's storage-permission dialog is shown as well, in addition to the alert
            // above.
            PermissionDialogHelper.showStoragePermissionDialog(this)
        }
    }

    /**
     * Branches on the call type given to each request: 2 is a register or login-with-otp answer, 5
     * is the country list and 6 is the password-grant login; 1 and 4 open the OTP screen and reset
     * the resend label.
     */
    override fun onSuccess(typeOfCall: Int, response: Any) {
        when (typeOfCall) {
            1 -> showSetPasswordFragment()

            2 -> {
                AppUtils.logMessage("step", "success1")
                val registerResult = response as RegisterResult
                // With trueCallerSms at 0, the OTP screen gets the country prefix joined to the
                // ten-digit number, for example "+91" + "9876543210", and this activity finishes.
                // With 1, the number is already verified, so the user is logged in at once with
                // the returned random id.
                if (trueCallerSms == 0) {
                    var intent =
                        Intent(this@UserRegisterActivity, OtpCheckActivity1::class.java);
                    intent.putExtra(
                        "user_random_id",
                        registerResult.user_random_id
                    );
                    intent.putExtra(
                        RequestKeys.phoneNumber,
                        countryCode + AppUtils.getLastTenDigits(phone_number!!)
                    )
                    intent.putExtra(RequestKeys.isPhoneNumber, true)
                    startActivity(intent)
                    finish()

                } else {
                    callOtpApi(registerResult.user_random_id)
                }
            }

            4 -> {
                val response = response as ResendOtpResponse

                txtviewResendOtp?.text = getString(R.string.resend_otp)

                ToastUtils.showSuccessToast(mContext!!,response.success_message)
            }

            5 -> {
                val countriesWithCode = response as CountryCodes
                // Each country is stored in the local table before the preference is set and the
                // spinner is filled, so setCountriesInSpinner reads the new rows.
                for (item in countriesWithCode.data.countries) {
                    dbHelper?.insertCountryCode(
                        item.id,
                        countryName = item.country,
                        countryCode = item.country_code,
                        countryShortCode = item.country_short_code
                    )
                }
                PrefsStore.setPref(this, "isGetAllCountries", true)
                setCountriesInSpinner()
            }

            // Saves the album counts, the tokens and the login flag, then calls afterLoginProcess.
            // completedAlbumExistOrNot must be assigned here first, because afterLoginProcess
            // asserts it is non-null.
            6 -> {

                val loginObj = response as LoginResults

                completedAlbumExistOrNot = loginObj.data.completed_albums
                predesignedAlbumExitOrNot = loginObj.data.pre_designed_albums
                // The pre-designed flag is only ever set to true here; a zero count leaves
                // whatever value was already stored.
                if (predesignedAlbumExitOrNot != 0) {
                    PrefsStore.setPref(this, "pre_designed_album_exist_or_not", true)
                }

                AppUtils.logMessage("UserLoginActivity :", "$loginObj")



                PrefsStore.setPref(
                    this@UserRegisterActivity, "user_name",
                    loginObj.data?.user_name
                )
                PrefsStore.setPref(
                    this@UserRegisterActivity, "access_token",
                    loginObj.data?.access_token
                )
                PrefsStore.setPref(
                    this@UserRegisterActivity, "refresh_token",
                    loginObj.data?.refresh_token
                )

                val loginSuccess = getString(R.string.login_successful1)
                ToastUtils.showSuccessToast(this, loginSuccess)
                PrefsStore.setPref(this@UserRegisterActivity, "isUserLogin", true)
                afterLoginProcess(loginObj.data.completed_albums)

            }
        }
    }

    /**
     * Scales 37 dp to pixels by screen density, for example 37 × 2.625 = 97.125, which rounds to
     * 97 px. setCompoundDrawables uses each drawable's own bounds, so setBounds has to come first
     * or the icon is drawn at zero size.
     */
    fun resizeIconOnEditText() {

        val width = 37

        val height = 37

        val dpWidth = width * this.resources.displayMetrics.density

        val dpHeight = height * this.resources.displayMetrics.density

        val convertedWidth = Math.round(dpWidth)

        val convertedHeight = Math.round(dpHeight)

        // edittext_register_first_name

        var imgProfile = this.resources.getDrawable(R.drawable.drawable_ic_user)

        imgProfile!!.setBounds(0, 0, convertedWidth, convertedHeight)

        val editText_register_first_name: EditText =
            findViewById(R.id.activity_user_register_username_editText)
        editText_register_first_name.setCompoundDrawables(imgProfile, null, null, null)

        // edittext_register_mobile_number

        var mobileIcon: Drawable? = this.resources.getDrawable(R.drawable.drawable_ic_phone)

        mobileIcon!!.setBounds(0, 0, convertedWidth, convertedHeight)

        val editText_register_mobile_number: EditText =
            findViewById(R.id.activity_user_register_phonenumber_editText)
        editText_register_mobile_number.setCompoundDrawables(mobileIcon, null, null, null)

        // edittext_register_email

        var iconEmail: Drawable? = this.resources.getDrawable(R.drawable.drawable_ic_mail)
        iconEmail!!.setBounds(0, 0, convertedWidth, convertedHeight)

        val editText_register_email: EditText =
            findViewById(R.id.activity_user_register_email_editText)
        editText_register_email.setCompoundDrawables(iconEmail, null, null, null)
    }

    /** Forgot Password fragment response */
    override fun sendResponseFromForgetPassword(phoneNumber: String?) {

        finish()
        AppUtils.logMessage("step", "success1")
        val intent = Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", phoneNumber)
        startActivity(intent)

    }

    override fun setAddressFragmentResponse() {
        showSetPasswordFragment()
    }

    /** This method is used for setting up countries names in spinner View */
    fun setCountriesInSpinner() {
        allCountries = ArrayList()
        val cursor = dbHelper?.getCountryCodes()
        AppUtils.logMessage("Dumping in AllCountries", DatabaseUtils.dumpCursorToString(cursor))
        // A null dbHelper makes the cursor null, and the !! here throws.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                allCountries!!.add(
                    CountryWithCode(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("country_name")),
                        cursor.getString(cursor.getColumnIndex("country_code")),
                        cursor.getString(cursor.getColumnIndex("country_short_code"))
                    )
                )
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppUtils.logMessage("allCountries", allCountries!!.size.toString())
        countryListAdapter = object :
            ArrayAdapter<String>(
                mContext!!,
                android.R.layout.simple_list_item_1,
                allCountries!!.map { it.name }) {
            // Disabling the first item of Spinner.

            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view: TextView = super.getDropDownView(
                    position,
                    convertView,
                    parent
                ) as TextView
                //set the color of first item in the drop down list to gray
                if (position == 0) {
                    view.setTextColor(Color.GRAY)
                } else {
                    view.setTextColor(Color.BLACK)
                }
                return view
            }
        }


        val countrySpinner = findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner)
        countrySpinner.adapter = countryListAdapter

        try {
            // ArrayAdapter.getPosition returns -1 when no row has the india name, so the indexed
            // lookup that follows fails for that case.
            val spinnerPosition = countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId = allCountries!![spinnerPosition].id
            val countrySpinner =
                findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner)
            countrySpinner.setSelection(spinnerPosition)
            AppUtils.logMessage(
                "Spinner pos",
                "$spinnerPosition  ${countryListAdapter!!.getItem(spinnerPosition)} $countryCodeId"
            )
        } catch (ae: ArrayIndexOutOfBoundsException) {

        }
        val spinner = findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner)
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Every selection, position 0 included, overwrites the country id and prefix; only
                // positions after 0 change the email hint.
                countryCodeId = allCountries!![position].id
                countryCode = allCountries!![position].countryCode
                AppUtils.logMessage(
                    "UserRegisterActivity :",
                    "position : $position : id : $countryCodeId"
                )
                if (position != 0) {
                    val til: TextInputLayout =
                        findViewById(R.id.activity_user_register_email_editText_til)
                    // This is the same hint pairing as startValidate: the email1 text for
                    // countries that require an email, and the other text for id 108.
                    if (countryCodeId == 108)
                        til.hint = getString(R.string.activity_user_register_editText_email)
                    else
                        til.hint = getString(R.string.activity_user_register_editText_email1)
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
    }

    /** Set password fragment response*/
    override fun setPasswordFragmentResponse() {
        // Sends the user to UserLoginActivity with a success toast and closes this screen.
        startActivity(
            Intent(this, UserLoginActivity::class.java)
        )
        val registerSuccess = getString(R.string.register_successfully)
        ToastUtils.showSuccessToast(this, registerSuccess)
        finish()
    }

    /** Fills the form with the details of the shared Truecaller profile */
    fun setUserDetailsInForm(trueProfile: TrueProfile) {
        var fullName: String = trueProfile.firstName
        if (!trueProfile.lastName.isNullOrEmpty()) {
            fullName = fullName + " " + trueProfile.lastName
        }
        edtxt_first_name!!.setText(fullName)
        edtxt_first_name!!.setSelection(edtxt_first_name!!.text.length)
        edtxt_mobil_number!!.setText(trueCallerPhoneNumber)
        if (!trueProfile.email.isNullOrEmpty()) {
            edtxt_email!!.setText(trueProfile.email.toString())
        }
        val adapter = countryListAdapter!!
        val country = allCountries!!.first { it.countryShortCode == trueProfile.countryCode }
        val position = adapter.getPosition(country.name)
        countryCodeId = allCountries!![position].id
        findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).setSelection(position)
    }
}
