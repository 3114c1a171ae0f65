/*
 * Collects a booking request from a logged-in user and posts it to pellevia-events/book/store.
 * onCreateView prefills the form from preferences and fills two spinners from DatabaseHelper:
 * event types, which show the cached rows first and are then refreshed from the server's changes,
 * and country codes. The spinner listeners keep event_id, countryCodeId and countryCode in step
 * with the selection, and the date picker fills startDate. validate checks all of these before
 * submitBookMeForm sends them as request 2. When that request succeeds, onSuccess opens
 * OtpCheckActivity1 unless the number is the account's own.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventTypesForUI
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsTypesData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The "book a shoot" tab for a logged-in user: the booking form of BookMeBeforeLoginFragment,
 * filled in from the account (user_name, phone_number, user_email). A booking for the account's
 * own number needs no OTP (true_caller_sms 1); another number gets the OTP screen first.
 */
class BookMeFragment : Fragment(), ApiResponseListener {
    var mContext: Context? = null
    var viewFile: View? = null
    var startTimeTextView: TextView? = null
    var nameEditText: TextInputEditText? = null
    var mobileNumberEditText: TextInputEditText? = null
    var emailEditText: TextInputEditText? = null
    var dbHelper: DatabaseHelper? = null
    var eventsTypesList = ArrayList<EventTypesForUI>()
    var allCountries = ArrayList<CountryWithCode>()
    /**
     * Stays null until the event-type spinner selects a row, and goes back to null when nothing is
     * selected.
     */
    var event_id: Int? = null
    /**
     * 0 means no country is chosen, and validate refuses the form while it holds.
     */
    var countryCodeId = 0
    /**
     * Used as the prefix of the number handed to the OTP screen; it keeps "+91" when the country
     * list has no entry matching R.string.india.
     */
    var countryCode: String = "+91"
    var startDate = ""
    /**
     * Set by submitBookMeForm and read again when request 2 answers, to choose between the OTP
     * screen and the success toast.
     */
    var trueCallerSms = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the logged-out form's layout, so every lookup below depends on that layout's view
        // ids.
        viewFile = inflater.inflate(R.layout.fragment_book_me_before_login, container, false)
        startTimeTextView = viewFile!!.findViewById(R.id.activity_new_event_start_date_textView)
        nameEditText = viewFile!!.findViewById(R.id.activity_new_event_types_name_editText)
        mobileNumberEditText = viewFile!!.findViewById(R.id.activity_new_event_types_phone_number_editText)
        emailEditText = viewFile!!.findViewById(R.id.activity_new_event_types_email_editText)
        dbHelper = DatabaseHelper(mContext!!)

        // A missing preference fills its field with empty text, which validate then reports.
        nameEditText!!.setText(PrefsHelper.getString(mContext!!, "user_name", ""))
        mobileNumberEditText!!.setText(PrefsHelper.getString(mContext!!, "phone_number", ""))
        emailEditText!!.setText(PrefsHelper.getString(mContext!!, "user_email", ""))

        checkForUpdates()
        setCountriesInSpinner()

        startTimeTextView!!.setOnClickListener {
            val c = Calendar.getInstance()
            // The picker opens on today's date; the month it passes back is zero-based, which is
            // what Calendar.set expects.
            DatePickerDialog(mContext!!, R.style.DialogTheme, { _, year, monthOfYear, dayOfMonth ->
                val calendar = Calendar.getInstance()
                calendar.set(year, monthOfYear, dayOfMonth)
                // Kept as yyyy-MM-dd for the request and for the string comparison in
                // isBeforeToday, while the user sees dd-MM-yyyy.
                startDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
                startTimeTextView!!.text = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(calendar.time)
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }
        viewFile!!.findViewById<View>(R.id.book_me_fragment_submit_button).setOnClickListener { validate() }
        viewFile!!.findViewById<FloatingActionButton>(R.id.book_me_fragment_callme_floatingActionButton)
            .setOnClickListener { AppUtils.dialPhoneNumber(mContext!!, dbHelper!!) }
        return viewFile
    }

    fun checkForUpdates() {
        val lastUpdatedAt = dbHelper!!.getEventUpdatedAtString()
        // "0" stands for no stored event types. Otherwise the cached list is shown at once and the
        // request only asks for changes since that value.
        if (lastUpdatedAt != "0") {
            getEventsDataFromTable()
        }
        val params = HashMap<String, String>()
        params[RequestKeys.lastUpdatedAtValue] = lastUpdatedAt
        // The last argument is true only when nothing is cached yet.
        ApiRequestManager(mContext!!).request("event-types", params, EventsTypesData::class.java, this, 1, getString(R.string.loading), lastUpdatedAt == "0")
    }

    fun getEventsDataFromTable() {
        val data = dbHelper!!.getEventTypes()
        eventsTypesList.clear()
        // The list is rebuilt from the table on every call, so spinner positions line up with
        // eventsTypesList indices.
        if (data.moveToFirst()) {
            do {
                eventsTypesList.add(EventTypesForUI(data.getInt(data.getColumnIndex("id")), data.getString(data.getColumnIndex("event_name"))))
            } while (data.moveToNext())
        }
        data.close()
        val spinner = viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner)
        spinner.adapter = ArrayAdapter(mContext!!, android.R.layout.simple_list_item_1, eventsTypesList.map { it.name })
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // i is the spinner position, which equals the list index because the adapter was
                // built from this list in the same order.
                event_id = eventsTypesList[i].id
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                event_id = null
            }
        }
    }

    fun setCountriesInSpinner() {
        val cursor = dbHelper!!.getCountryCodes()
        allCountries.clear()
        if (cursor.moveToFirst()) {
            do {
                allCountries.add(
                    CountryWithCode(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("country_name")),
                        cursor.getString(cursor.getColumnIndex("country_code")),
                        cursor.getString(cursor.getColumnIndex("country_short_code"))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        val spinner = viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner)
        val adapter = ArrayAdapter(mContext!!, android.R.layout.simple_list_item_1, allCountries.map { it.name })
        spinner.adapter = adapter
        // getPosition matches by country name and gives -1 when nothing matches; then no default
        // is set and countryCodeId stays 0.
        val position = adapter.getPosition(getString(R.string.india))
        if (position >= 0) {
            countryCodeId = allCountries[position].id
            countryCode = allCountries[position].countryCode
            spinner.setSelection(position)
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                countryCodeId = allCountries[i].id
                countryCode = allCountries[i].countryCode
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    private fun validate() {
        val name = nameEditText!!.text.toString()
        val mobileNumber = mobileNumberEditText!!.text.toString()
        val email = emailEditText!!.text.toString()
        // The checks run in this order and only the first failing one is shown, so an empty name
        // is reported before anything else.
        val message = when {
            name.isEmpty() -> getString(R.string.fill_this_name_field)
            mobileNumber.isEmpty() -> getString(R.string.fill_this_mobilenumber_field)
            countryCodeId == 0 -> getString(R.string.select_your_country)
            startDate.isEmpty() -> getString(R.string.fill_this_field_date)
            // The whole name must be letters, dots and spaces, so a hyphen or a digit anywhere
            // fails.
            !Regex("[a-zA-Z. ]+").matches(name) -> getString(R.string.type_only_letters_in_name_field)
            // Only lengths of 10 or 13 characters pass, such as ten digits alone or ten digits
            // behind a three-character prefix like +91; lengths of 11 or 12 fail.
            mobileNumber.length != 10 && mobileNumber.length != 13 -> getString(R.string.enter_valid_mobile_number1)
            // Email is optional only for country id 108, as on the logged-out form.
            countryCodeId != 108 && email.isEmpty() -> getString(R.string.you_must_give_email)
            // An email, when given, must be valid even for country id 108.
            email.isNotEmpty() && !EmailValidator.isValidEmail(email) -> getString(R.string.your_email_is_incorrect)
            isBeforeToday() -> getString(R.string.selected_date_is_not_proper)
            else -> null
        }
        if (message != null) {
            ToastMessages.showAlertToast(mContext!!, message)
        } else {
            submitBookMeForm()
        }
    }

    private fun isBeforeToday(): Boolean {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().time)
        // Strings in yyyy-MM-dd compare in date order because every part is zero-padded; today is
        // not before today, so it passes.
        return startDate < today
    }

    private fun submitBookMeForm() {
        val accountNumber = PrefsHelper.getString(mContext!!, "phone_number", "")!!
        val mobileNumber = mobileNumberEditText!!.text.toString()
        // Gives 1 when the form's number matches the account's number after
        // AppUtils.getLastTenDigits on both; an empty account number always gives 0.
        trueCallerSms = if (accountNumber.isNotEmpty() &&
            AppUtils.getLastTenDigits(accountNumber) == AppUtils.getLastTenDigits(mobileNumber)) 1 else 0
        val params = HashMap<String, String>()
        params["category_id"] = event_id.toString()
        params["date"] = startDate
        params[RequestKeys.nameKey] = nameEditText!!.text.toString()
        params[RequestKeys.phoneNumber] = mobileNumber
        params["country_code_id"] = countryCodeId.toString()
        // Only the first app signature is sent.
        params[RequestKeys.otpSignature] = AppSignatureHelper(mContext!!).appSignatures[0]
        params[RequestKeys.clientId] = PrefsHelper.getString(mContext!!, "client_id", "")!!
        params["email"] = emailEditText!!.text.toString()
        params[RequestKeys.trueCallerSms] = trueCallerSms.toString()
        // Request code 2 routes the answer to the booking branches of onSuccess and onFailure.
        ApiRequestManager(mContext!!).request("pellevia-events/book/store", params, RegisterResult::class.java, this, 2, getString(R.string.loading), true)
    }

    override fun onSuccess(requestType: Int, response: Any) {
        when (requestType) {
            1 -> {
                val list = response as EventsTypesData
                for (i in list.data.event_types) {
                    // Each type and its sub-categories are written to the table, and the spinner
                    // is then rebuilt from the table rather than from the answer.
                    dbHelper!!.insertEventTypeRecord(i.id, i.name, list.last_updated_at)
                    for (j in i.sub_category) {
                        dbHelper!!.insertSubCategory(j.id, i.id, j.name)
                    }
                }
                getEventsDataFromTable()
            }
            2 -> {
                val result = response as RegisterResult
                if (trueCallerSms == 0) {
                    val intent = Intent(mContext, OtpCheckActivity1::class.java)
                    intent.putExtra("user_random_id", result.user_random_id)
                    // The OTP screen gets the chosen country code in front of the number's last
                    // ten digits. With isComeFromBookMeBeforeLogin set, it hides Resend and sends
                    // this number as the user name.
                    intent.putExtra(RequestKeys.phoneNumber, countryCode + AppUtils.getLastTenDigits(mobileNumberEditText!!.text.toString()))
                    intent.putExtra(RequestKeys.isPhoneNumber, true)
                    intent.putExtra("isComeFromBookMeBeforeLogin", true)
                    startActivity(intent)
                } else {
                    ToastMessages.showSuccessToast(mContext!!, result.success_message)
                    // The date is cleared so another booking needs a new date; the other fields
                    // keep their values.
                    startDate = ""
                    startTimeTextView!!.text = ""
                }
            }
        }
    }

    override fun onFailure(requestType: Int, response: Any) {
        // Only a failed booking is reported; a failed event-types request leaves whatever list was
        // already shown.
        if (requestType == 2) {
            ToastMessages.showAlertToast(mContext!!, (response as RegisterResult).error_message)
        }
    }

    override fun onNetworkFailure(requestType: Int) {
        // Network failures are only logged, and the form keeps its input.
        AppUtils.logMessage("BookMeFragment", "network failure for request $requestType")
    }
}
