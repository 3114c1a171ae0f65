/*
 * Shows a secure, transparent login dialog that accepts a mobile number or an email, checks its
 * form, and sends a login-with-otp request. The opener passes a Context and a LoginDialogListener
 * through the secondary constructor. onCreateView inflates the layout, wires the submit and
 * register links, and fills the country spinner, whose selection keeps countryCode current. On
 * submit, startValidate classifies the input and sets mobile_number, typedCountryCode and
 * isPhoneNumber; afterValidate then builds the request with this fragment as the response
 * listener. onSuccess closes the dialog and gives the listener the prefixed identifier, the
 * returned user_random_id and the phone-or-email flag.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity

@SuppressLint("ValidFragment")
class LoginDialogFragment() : DialogFragment(), ApiResponseListener {
    lateinit var mContext: Context
    lateinit var listener: LoginDialogListener

    /**
     * The only constructor that fills mContext and listener. The no-arg constructor leaves both
     * lateinit fields unset, and the check at the top of onCreateView handles that case.
     */
    constructor(mContext: Context, listener: LoginDialogListener) : this() {
        this.mContext = mContext
        this.listener = listener
    }

    /**
     * Root view of the inflated layout, set in onCreateView. Every later findViewById call
     * dereferences it with !!, so it must not run before the view is created.
     */
    var fPView: View? = null
    /**
     * Holds the raw input, then, for a "+"-prefixed number, only its last 10 digits. It is sent as
     * the username and joined to the country prefix in onSuccess.
     */
    var mobile_number: String? = null
    var apiCall: ApiRequestManager? = null
    var countryListAdapter: ArrayAdapter<String>? = null
    /**
     * Default prefix until the spinner's preselection or a user selection overwrites it.
     */
    var countryCode: String? = "+91"
    var dbHelper: DatabaseHelper? = null
    var isPhoneNumber: Boolean = false
    /**
     * Prefix typed in front of the number, e.g. "+91" from "+919876543210". When set, it takes
     * priority over the spinner's countryCode in onSuccess.
     */
    private var typedCountryCode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A dialog the framework re-creates (rotation, process restore) has no listener: that
        // went with the screen that opened it, so the dialog closes.
        if (!::listener.isInitialized) {
            dismiss()
            return null
        }
        // FLAG_SECURE keeps the window's content out of screenshots and out of non-secure
        // displays.
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        fPView = inflater.inflate(R.layout.fragment_login, container, false)

        // transparent background
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        apiCall = ApiRequestManager(mContext)
        dbHelper = DatabaseHelper(mContext)

        // shift cursor to the end of the text...
        fPView!!.findViewById<EditText>(R.id.fragment_login_phoneNumber_textInputEditext)?.apply {
            setSelection(fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext)!!.text!!.trim().length)
        }

        // logging user in...
        fPView!!.findViewById<Button>(R.id.fragment_login_submitButton)!!.setOnClickListener {
            startValidate()
        }
        // registering new user
        fPView!!.findViewById<TextView>(R.id.fragment_forget_password_dont_hveAcc_textView)
            .setOnClickListener {
                dismiss()
                startActivity(
                    Intent(mContext, UserRegisterActivity::class.java)
                )
            }

        setCountriesInSpinner()
        return fPView!!
    }

    /**
     * Checks run in order: an all-digit input must be exactly 10 long, an input containing "+"
     * must be 13 long and end in 10 digits, and any other input must match the email pattern. Only
     * the paths that pass reach afterValidate.
     */
    fun startValidate() {
        mobile_number =
            fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext)!!.text.toString()
        // Cleared on each attempt, so a prefix from an earlier "+" entry cannot attach to a later
        // plain number or email.
        typedCountryCode = null

        AppUtils.logMessage(
            "ForgetPasswordDialogFragment :",
            "number: $mobile_number"
        )

        // When offline, only an alert is shown and no request is sent.
        if (!ConnectivityChecker.isNetworkAvailable(mContext)) {
            AlertDialogUtils.showAlertDialog(
                mContext, resources.getString(R.string.you_are_offline),
                resources.getString(R.string.check_connection)
            )
        } else {

            if (!mobile_number!!.trim().isEmpty()) {
                if (isInteger(mobile_number.toString())) {
                    if (mobile_number!!.length == 10) {
                        isPhoneNumber = true
                        afterValidate()
                    } else {
                        ToastMessages.showAlertToast(
                            mContext,
                            getString(R.string.enter_valid_mobile_number1)
                        )
                    }
                } else if (mobile_number!!.contains("+")) {
                    // The length check runs first, so getOriginalPhoneNumber never sees fewer than
                    // 10 characters. Worked example: "+919876543210" has 13 characters, and its
                    // last 10, "9876543210", are all digits. The first 3 characters become
                    // typedCountryCode without a digit check.
                    if (mobile_number!!.length == 13 && isInteger(getOriginalPhoneNumber(mobile_number!!))) {
                        typedCountryCode = mobile_number!!.substring(0, mobile_number!!.length - 10)
                        mobile_number = getOriginalPhoneNumber(mobile_number!!)
                        isPhoneNumber = true
                        afterValidate()
                    } else {
                        ToastMessages.showAlertToast(
                            mContext,
                            getString(R.string.enter_valid_mobile_number1)
                        )
                    }
                } else if (!checkValidEmailOrNot(mobile_number.toString())) {
                    ToastMessages.showAlertToast(mContext, getString(R.string.enter_valid_email))
                } else {
                    isPhoneNumber = false
                    afterValidate()
                }
            } else {
                ToastMessages.showPlainToast(
                    mContext,
                    getString(R.string.please_enter_mobile_number_and_password)
                )
            }
        }
    }

    /**
     * Returns the last 10 characters. If the input is shorter than 10, the start index is negative
     * and substring throws.
     */
    fun getOriginalPhoneNumber(number: String): String {
        val char = 10
        return number.substring(number.length - char)
    }

    // function for checking the number valid or not, if is not will pass it to email
    fun isInteger(input: String): Boolean {
        for (i in input.indices) {
            try {
                for (j in input.indices) {
                    Integer.parseInt(input[j].toString())
                }
            } catch (e: NumberFormatException) {
                return false
            } catch (e: NullPointerException) {
                return false
            }
        }

        // only got here if we didn't return false
        return true
    }

    fun checkValidEmailOrNot(
        emailOrNumber: CharSequence
    ): Boolean {
        val emailPattern =
            Regex("[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+")
        return emailPattern.matches(emailOrNumber)
    }

    fun afterValidate() {
        // The activity!! call throws if the fragment is no longer attached.
        KeyboardUtils.hider.hideKeyboard(activity!!)
        val defaultHash = AppSignatureHelper(mContext)
        val appHashForOtp: ArrayList<String> = defaultHash.appSignatures
        val clientId: String =
            PrefsHelper.getString(mContext, "client_id", "")!!

        val hashMap: HashMap<String, Any> = HashMap()
        hashMap[RequestKeys.instance.clientId] = clientId
        hashMap[RequestKeys.instance.username] = mobile_number!!
        // Only the first signature is sent. If appSignatures came back empty, this index would
        // throw.
        hashMap[RequestKeys.instance.otpSignature] = appHashForOtp[0]
        hashMap[RequestKeys.instance.trueCallerSms] = "0"

        // Stores the endpoint name and the same request map on OtpCheckActivity1 before the
        // request goes out.
        OtpCheckActivity1.setApiName("login-with-otp")
        OtpCheckActivity1.setHashMap(hashMap)
        // Request id 1, with this fragment as the listener, so the reply arrives in onSuccess or
        // onFailure.
        apiCall?.request(
            "login-with-otp",
            hashMap,
            RegisterResult::class.java, this, 1, ""
        )
    }

    /**
     * Cursor rows become CountryWithCode objects, and their names feed the adapter in the same
     * order. A spinner position therefore indexes allCountries directly, which both the
     * preselection and onItemSelected rely on.
     */
    fun setCountriesInSpinner() {
        val allCountries: ArrayList<CountryWithCode> = ArrayList()

        val allCountryCodes = dbHelper?.getCountryCodes()
        AppUtils.logMessage(
            "Dumping in AllCountries",
            DatabaseUtils.dumpCursorToString(allCountryCodes)
        )

        // A null cursor throws here. With zero rows, the lists stay empty and the adapter has no
        // items.
        if (allCountryCodes!!.count > 0) {
            allCountryCodes.moveToFirst()
            do {
                val id = allCountryCodes.getInt(allCountryCodes.getColumnIndex("id"))
                val name =
                    allCountryCodes.getString(allCountryCodes.getColumnIndex("country_name"))
                val code =
                    allCountryCodes.getString(allCountryCodes.getColumnIndex("country_code"))
                val shortCode =
                    allCountryCodes.getString(allCountryCodes.getColumnIndex("country_short_code"))

                // add to countries list object
                allCountries.add(CountryWithCode(id, name, code, shortCode))
            } while (allCountryCodes.moveToNext())
        }

        try {
            allCountryCodes.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        AppUtils.logMessage("allCountries", allCountries.size.toString())
        // add all country names in spinner
        val list1: List<String> = allCountries.map { it.name }

        countryListAdapter =
            object : ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, list1) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: TextView =
                        super.getDropDownView(position, convertView, parent) as TextView
                    // Row 0 is drawn grey and, through isEnabled, cannot be picked in the
                    // dropdown. It acts as a header rather than a country.
                    if (position == 0) {
                        view.setTextColor(Color.GRAY);
                    } else {
                        view.setTextColor(Color.BLACK);
                    }
                    return view
                }

                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }
            }

        fPView!!.findViewById<Spinner>(R.id.fragment_login_country_spinner)!!.apply {
            adapter = countryListAdapter

            try {
                // Preselects the entry whose name is exactly "India" and copies its code into
                // countryCode. getPosition returns -1 when that name is not in the list.
                val countryPosition = countryListAdapter!!.getPosition("India")
                countryCode =
                    allCountries[countryPosition].countryCode
                setSelection(countryPosition)
                AppUtils.logMessage(
                    "Spinner pos",
                    "$countryPosition  ${countryListAdapter!!.getItem(
                        countryPosition
                    )} $countryCode"
                )
            } catch (e: ArrayIndexOutOfBoundsException) {
                // do nothing
            }

            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Keeps countryCode in step with the spinner. It is read only in onSuccess,
                    // and only when no prefix was typed.
                    countryCode =
                        allCountries[position].countryCode
                    AppUtils.logMessage(
                        "UserRegisterActivity :", "position : $position : id : $countryCode"
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // required to override this method
                }
            }
        }
    }

    override fun onFailure(requestId: Int, response: Any) {
        // The response is cast to RegisterResult, so any other response type throws
        // ClassCastException here.
        val registerResult: RegisterResult = response as RegisterResult
        ToastMessages.showAlertToast(mContext, registerResult.error_message)
    }

    override fun onSuccess(requestId: Int, response: Any) {
        val registerResult: RegisterResult = response as RegisterResult
        // The dialog is dismissed before the listener is called. The identifier is the prefix plus
        // mobile_number, e.g. "+91" + "9876543210" gives "+919876543210".
        dismiss()
        listener.closeDialog(
            (typedCountryCode ?: countryCode) + mobile_number,
            registerResult.user_random_id,
            isPhoneNumber
        )
    }

    override fun onNetworkFailure(requestId: Int) {
    }

    /**
     * Sends the login request only when isTruecaller is false. With true, nothing happens.
     */
    fun navigateToVerify(isTruecaller: Boolean) {
        if (!isTruecaller) {
            afterValidate()
        }
    }
}
