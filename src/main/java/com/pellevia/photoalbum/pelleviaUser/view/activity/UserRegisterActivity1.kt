/*
 * Runs the registration screen, which collects a name, a mobile number and a country, then posts a
 * register request and moves on to OTPCheckActivity when it succeeds. The country spinner is
 * filled from a local database table. When that table is empty, the list is first fetched from the
 * API, stored, and then shown. Network results return asynchronously through onSuccess and
 * onFailure, which branch on the integer type passed to networkCall.request. startValidate fills
 * firstName and phone_number, the spinner fills countryCodeId, and startRegister reads all three,
 * so validation must run before registering.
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
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryAdapter
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionDialogHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary.SearchableSpinner
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener

/**
 * Implements ApiResponseListener, so every request started here reports back to this activity. It
 * also implements LoginDialogListener so it can be passed to LoginDialogFragment.
 */
class UserRegisterActivity1 : AppCompatActivity(), ApiResponseListener, LoginDialogListener {
    fun setCountriesInSpinner() {
        val allCountries = ArrayList<CountryAdapter>()
        // res!! below throws when dbHelper is null, so onCreate must create dbHelper before
        // anything calls this.
        val res = dbHelper?.countryCodes
        val dump = DatabaseUtils.dumpCursorToString(res)
        AppUtils.logMessage("Dumping in AllCountries", dump)
        // On an empty table the loop is skipped and the spinner gets an empty list. allCountries
        // keeps cursor order, and the adapter is built from it in the same order, so a spinner
        // position indexes allCountries directly.
        if (res!!.count > 0) {
            res.moveToFirst()
            do {
                allCountries.add(CountryAdapter(
                        res.getInt(res.getColumnIndex("id")),
                        res.getString(res.getColumnIndex("country_name"))))
            } while (res.moveToNext())
        }
        try {
            res.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        AppUtils.logMessage("allCountries", "" + allCountries.size)
        // the first entry is a disabled, greyed-out placeholder
        countryListAdapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, allCountries.map { it.name }) {
            // Views may be recycled through convertView, so both branches set a colour; otherwise
            // a reused row could keep the grey of position 0. The cast relies on the root of
            // simple_list_item_1 being a TextView.
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position == 0) {
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                return view
            }

            // Position 0 can't be tapped in the dropdown, so it is reached only through
            // setSelection or the spinner's initial selection.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }
        findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).adapter = countryListAdapter
        // preselect India when it is in the list
        try {
            // getPosition compares the localized string with the names using equals and returns -1
            // when none matches. The same index is then used on allCountries, which shares the
            // adapter's order.
            val pos = countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId = allCountries[pos].id
            findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).setSelection(pos)
            AppUtils.logMessage("Spinner pos", "" + pos + "  " + countryListAdapter!!.getItem(pos) + " " + countryCodeId)

        } catch (e: ArrayIndexOutOfBoundsException) {

        }
        // Here id is the adapter position, not a row id. It maps to the database id of the
        // country, which startRegister sends as country_code_id.
        findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, id: Int, rowId: Long) {
                countryCodeId = allCountries[id].id
                AppUtils.logMessage("UserRegisterActivity :", "position : $id : id : ${countryCodeId}")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    fun getCountries() {
        // The preference is only logged; the choice below depends on the row count alone.
        AppUtils.logMessage("IS_GET_ALL_COUNTRIES", "" + PrefsHelper.getPref(this, "isGetAllCountries", false))
        // use closes the counting cursor. With no rows, a type 5 request is sent, and its
        // onSuccess branch stores the countries and then fills the spinner. With rows, the spinner
        // is filled at once.
        if (dbHelper!!.countryCodes.use { it.count } == 0) {
            val requestBody = hashMapOf("sf" to "dsf")
            networkCall?.request("country-codes", requestBody, CountryCodes::class.java, this@UserRegisterActivity1, 5, "")
        } else {
            setCountriesInSpinner()
            return
        }
    }

    /**
     * Database id of the chosen country, where 0 means none is chosen; startRegister will not send
     * a request while it is 0.
     */
    var countryCodeId: Int = 0
    internal var mContext: Context? = null
    internal var email: String? = null
    internal var firstName: String? = null
    internal var otp: String? = null
    /**
     * Set by startValidate exactly as typed, so it is 10 or 13 characters long;
     * getOriginalPhoneNumber cuts it to 10 before it leaves the app.
     */
    internal var phone_number: String? = null
    internal var gender: Int? = null
    var wait: ProgressDialog? = null
    var typeOfFunction: Int = 0
    private var preferences: SharedPreferences? = null
    /**
     * Created in onCreate; each call's results come back to onSuccess or onFailure with the type
     * it was given.
     */
    var networkCall: ApiRequestManager? = null
    var edtxt_otp: EditText? = null
    var edtxt_first_name: EditText? = null
    var edtxt_mobil_number: EditText? = null
    var txtviewResendOtp: TextView? = null
    var dbHelper: DatabaseHelper? = null
    var toolBar: Toolbar? = null
    var countryListAdapter: ArrayAdapter<String>? = null
    override fun closeDialog(mobileNumber: String, userRandomId: String, closedFromBackButton: Boolean) {
    }

    override fun onNetworkFailure(type: Int) {

    }

    /**
     * Asks the user to confirm the mobile number before registering it.
     */
    private fun mobileNumberConfirmation() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(resources.getString(R.string.phonenumber_confirmation))
        // The number is shown as typed, before it is cut to ten characters.
        builder.setMessage(resources.getString(R.string.otp_phonenumber_confirmation) + phone_number)
        // Only OK goes on to register. Because the dialog is not cancelable, back or an outside
        // tap can't dismiss it without a choice.
        builder.setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
            startRegister()
        }
        builder.setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
        builder.setCancelable(false)
        builder.show()
    }

    private fun getOriginalPhoneNumber(mPhoneNumber: String): String {
        // Keeps the last ten characters: a 13-character "+910123456789" becomes "0123456789", and
        // a 10-character input comes back unchanged. Input shorter than ten would throw
        // StringIndexOutOfBoundsException, but startValidate only lets lengths 10 and 13 through.
        return mPhoneNumber.substring(mPhoneNumber.length - 10)
    }

    private fun startRegister() {
        if (email.isNullOrEmpty()) {
            email = ""
        }
        val requestBody: HashMap<String, String> = HashMap()
        // Falls back to an empty string when no client_id is stored.
        requestBody[RequestKeys.clientId] = PrefsHelper.getPref(this@UserRegisterActivity1, "client_id", "")!!
        requestBody[RequestKeys.phoneNumberKey] = "" + getOriginalPhoneNumber(phone_number!!)
        requestBody[RequestKeys.nameKey] = firstName!!
        // With no country chosen, nothing is sent. The user is warned and the country list is
        // loaded again, from the table or the API.
        if (countryCodeId != 0) {
            requestBody["country_code_id"] = "" + countryCodeId
        } else {
            ToastMessages.presenter.showAlertToast(this, getString(R.string.select_your_country))
            getCountries()
            return
        }
        AppUtils.logMessage("UserRegisterActivity", "HashMap->" + Gson().toJson(requestBody))
        // Type 2 sends the result to branch 2 of onSuccess or onFailure; the last argument is the
        // progress text shown while the request runs.
        networkCall?.request("register", requestBody, ApiResponse::class.java, this@UserRegisterActivity1, 2, "Registering...")

    }

    private fun startResendOtpCountDown() {
        // Runs 60 seconds with a tick each second, updating the resend label. onFinish puts the
        // plain resend text back.
        object : CountDownTimer(60000L, 1000L) {
            override fun onFinish() {
                txtviewResendOtp?.text = getString(R.string.resend_otp)
            }

            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                txtviewResendOtp?.text = getString(R.string.time_left_to_resend_otp) + seconds / 60 + " : " + seconds + getString(R.string.seconds)
            }
        }.start()
    }

    private fun requestPermission() {
        // Uses request code 1; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }

    private fun showSetPasswordFragment() {
        AppUtils.logMessage("step", "success1")
        // Unlike the register success path, this passes phone_number uncut and leaves this
        // activity on the back stack.
        val intent = Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", phone_number)
        startActivity(intent)
    }

    private fun startValidate() {
        firstName = edtxt_first_name?.text.toString()
        phone_number = edtxt_mobil_number?.text.toString()
        // The phone number is trimmed only for this emptiness test. The length test below uses the
        // untrimmed string, so spaces count toward the length.
        if (firstName!!.isNotEmpty() && phone_number!!.trim().isNotEmpty()) {
            // Accepts letters, dots and spaces, for example "A. B". "A2" fails. The second pattern
            // is a subset of the first, so it never changes the outcome.
            if (firstName!!.matches("[a-zA-Z. ]+".toRegex()) || firstName!!.matches("[a-zA-Z ]+".toRegex())) {
                // name contains only letters
            } else {
                ToastMessages.presenter.showPlainToast(this, getString(R.string.type_only_letters_in_name_field))
                return
            }
            // Only lengths of exactly 10 or 13 pass; 9 or 11 characters show the invalid-number
            // toast. Digits are not checked here.
            if (phone_number!!.isEmpty() || phone_number!!.length == 10 || phone_number!!.length == 13) {

            } else {
                ToastMessages.presenter.showAlertToast(this, getString(R.string.enter_valid_mobile_number1))
                return
            }
            // The keyboard is hidden before the confirmation dialog opens over the form.
            KeyboardUtils.hideKeyboard(this)
            mobileNumberConfirmation()

        } else {
            ToastMessages.presenter.showPlainToast(this, getString(R.string.please_fill_all_the_fields))
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // The toolbar's up arrow closes the screen. true is returned for every item, so each one
        // counts as handled.
        if (item.itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_user_register_studio1)
        toolBar = findViewById(R.id.activity_user_register_toolbar)
        toolBar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        toolBar!!.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        networkCall = ApiRequestManager(this)
        // Returning true consumes touches on the background, so a tap outside the fields only
        // hides the keyboard.
        findViewById<ConstraintLayout>(R.id.activity_user_register_constraint_layout).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.hideKeyboard(this@UserRegisterActivity1)
                return true
            }
        })
        mContext = this
        preferences = mContext?.getSharedPreferences(RequestKeys.userDetails, Context.MODE_PRIVATE)
        // Must exist before getCountries runs at the end of onCreate, since both country methods
        // read from it.
        dbHelper = DatabaseHelper(mContext!!)
        edtxt_first_name = findViewById(R.id.activity_user_register_first_name_editText)
        edtxt_mobil_number = findViewById(R.id.activity_user_register_mobile_editText)
        findViewById<View>(R.id.activity_user_register_submit_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v?.startAnimation(AnimationUtils.loadAnimation(this@UserRegisterActivity1, R.anim.button_click_animation));
                startValidate()
            }

        })
        findViewById<CardView>(R.id.activity_user_register_goto_login_cardView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val loginDialogFragment = LoginDialogFragment(this@UserRegisterActivity1,this@UserRegisterActivity1)
                loginDialogFragment.show(supportFragmentManager, "tag")

            }

        })

        // Opens the login screen and finishes this one, so back does not return to the form.
        findViewById<CardView>(R.id.activity_user_register_goto_login_cardView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@UserRegisterActivity1, UserLoginActivity::class.java))
                finish()
            }

        })
        // Called last, after dbHelper and the views are ready, because it may fill the spinner at
        // once.
        getCountries()
    }

    /**
     * This method will resize the icons that are set inside the EditText
     */
    fun resizeIconOnEditText() {
        val res = resources
        // Converts 37 dp to pixels; at density 2.0 that is 74, giving a 74×74 px icon.
        // setCompoundDrawables draws with these bounds rather than the drawable's own size.
        val sizeOriginal = 37
        val size = (sizeOriginal * res.displayMetrics.density)
        val drawableSizeWidth = Math.round(size)
        val drawableSizeHeight = Math.round(size)

        var drawable = res.getDrawable(R.drawable.drawable_ic_user)
        drawable.setBounds(0, 0, drawableSizeWidth, drawableSizeHeight)
        findViewById<EditText>(R.id.activity_user_register_username_editText).setCompoundDrawables(drawable, null, null, null)

        drawable = res.getDrawable(R.drawable.drawable_ic_phone)
        drawable.setBounds(0, 0, drawableSizeWidth, drawableSizeHeight)
        findViewById<EditText>(R.id.activity_user_register_phonenumber_editText).setCompoundDrawables(drawable, null, null, null)
    }

    fun goToOTPCheckActivity() {
        val intent = Intent(this, OTPCheckActivity::class.java)
        // Same navigation as the register success branch: it passes the ten-character number and
        // finishes this screen.
        intent.putExtra("phoneNumber", getOriginalPhoneNumber(phone_number!!))
        startActivity(intent)
        finish()
    }

    override fun onSuccess(type: Int, response: Any) {
        // type is the integer given to networkCall.request; in this activity, 2 is register and 5
        // is country codes.
        when (type) {
            1 -> {
                showSetPasswordFragment()
            }
            2 -> {
                AppUtils.logMessage("step", "success1")
                val intent = Intent(this, OTPCheckActivity::class.java)
                // The cut ten-digit number goes to the OTP screen. finish removes the form from
                // the back stack.
                intent.putExtra("phoneNumber", getOriginalPhoneNumber(phone_number!!))

                startActivity(intent)
                finish()
            }
            4 -> {
                var response1 = response as ResendOtpResponse
                // Puts the resend label back and shows the server's success message.
                txtviewResendOtp?.text = getString(R.string.resend_otp)
                ToastMessages.presenter.showSuccessToast(mContext!!, response1.success_message)
            }
            5 -> {
                var countryCodeResponse = response as CountryCodes
                // Stores each returned country. If the list is empty, the table stays empty and
                // the next getCountries call requests it again.
                countryCodeResponse.data.countries.forEach { country ->
                    dbHelper?.insertCountryCode(
                            country.id,
                            country.country,
                            country.country_code,
                            country.country_short_code)
                }
                // The flag is written, but getCountries only logs it.
                PrefsHelper.setPref(this, "isGetAllCountries", true)
                setCountriesInSpinner()
            }
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reads only the first result, which matches requestPermission asking for a single
        // permission. An empty grantResults array, as when the request is interrupted, counts as
        // not granted.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertDialogUtils.showAlertDialog(this@UserRegisterActivity1, getString(R.string.need_storage_permission1), getString(R.string.archive_menu_title))
            PermissionDialogHelper.showStoragePermissionDialog(this)
        }
    }

    override fun onFailure(type: Int, response: Any) {
        // Types other than 1 and 2 produce no feedback to the user.
        when (type) {
            1 -> {
                val string = resources.getString(R.string.warning);
                val mMessage = resources.getString(R.string.wrong_otp);
                AlertDialogUtils.showAlertDialog(this, string, mMessage);
            }
            2 -> {
                val registerPojo2 = response as ApiResponse
                // Shows the server's error text from the failed register response.
                ToastMessages.presenter.showFailureToast(mContext!!, registerPojo2.error_message)
            }
        }
    }

    override fun onDestroy() {
        finish()
        super.onDestroy()
    }
}
