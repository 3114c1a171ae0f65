/*
 * Shows a booking form for visitors who are not logged in: event types fill a spinner, the user
 * picks a date, name, phone, email and country, and validate checks them before the booking is
 * posted. Event types are read from a local table and refreshed from the server using the stored
 * last-updated marker. Each server reply comes back through onSuccess and onFailure, keyed by
 * request type: 1 for event types, 2 for the booking and 3 for the OTP login. After a booking, the
 * user either goes to an OTP screen or, when the phone matches a prefilled TrueProfile number, is
 * logged in directly by callOtpApi, and a sync then decides which MainActivity screen opens.
 * mContext is set in onAttach and viewFile and dbHelper in onCreateView, and all other methods
 * assume both have run.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventTypesForUI
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsTypesData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.UserEventSyncer
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.truecaller.android.sdk.TrueProfile
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The fragment is its own ApiResponseListener, so every ApiRequestManager call passes this with a
 * request-type number that onSuccess and onFailure switch on.
 */
class BookMeBeforeLoginFragment : Fragment(), ApiResponseListener {
    var mContext: Context? = null
    var viewFile: View? = null
    var eventNameEditText: TextInputEditText? = null
    var eventLocationEditText: TextInputEditText? = null
    var startTimeTextView: TextView? = null
    var nameEditText: TextInputEditText? = null
    var mobileNumberEditText: TextInputEditText? = null
    var emailEditText: TextInputEditText? = null
    var dbHelper: DatabaseHelper? = null
    /**
     * Kept in the same order as the event-type adapter, so spinner position i maps straight to
     * eventsTypesList[i]; it must be rebuilt together with the adapter.
     */
    var eventsTypesList = ArrayList<EventTypesForUI>()
    var eventSubCategoryId: Int? = null
    /**
     * Copy of the table's last-updated marker; "0" is treated by checkForUpdates as an empty
     * table.
     */
    var lastUpdatedAt = ""
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Reset to today's date each time the date field is tapped, so the picker always opens on the
     * current day.
     */
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    var font: Typeface? = null
    var networkCall: ApiRequestManager? = null
    /**
     * Event type id taken from the first spinner's selection and sent as category_id; only the
     * spinner listener in initSpinner writes it.
     */
    var event_id: Int? = null
    var isUserLogin: Boolean? = null
    /**
     * Both album values come from the request 3 login reply; completedAlbumExistOrNot must be set
     * before afterLoginProcess, which force-unwraps it.
     */
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    var last_updated_at: String? = null
    var mHour1: Int = 0
    var mMinute1: Int = 0
    var apiDateFormat: String = ""
    var startTime = ""
    var endTime = ""
    /**
     * Picked date in yyyy-MM-dd form for the server; it stays empty until a date is chosen, and
     * validate rejects the empty value.
     */
    var startDate = ""
    var endDate = ""
    var amPm: String = ""
    /**
     * Written by validate only after the email checks for the chosen country have passed, just
     * before submitBookMeFrom reads it.
     */
    var email = ""
    var countryListAdapter: ArrayAdapter<String>? = null
    /**
     * Same order as the country adapter entries, so spinner index i names allCountries[i].
     */
    var allCountries: ArrayList<CountryWithCode>? = null
    /**
     * 0 means no country chosen, and validate stops on it; setCountriesInSpinner, the country
     * listener and setUserDetailsInForm all write it.
     */
    var countryCodeId = 0
    /**
     * Dial prefix put in front of the typed number when the OTP screen is opened; it keeps "+91"
     * until the country spinner reports a selection.
     */
    var countryCode: String = "+91"

    //truecaller data
    var trueCallerPhoneNumber = ""


    /**
     * Asks for event types using the given marker; the reply arrives in onSuccess as request 1.
     * showProgress is true only when the table is empty, so a refresh behind cached rows runs
     * without a progress display.
     */
    private fun getAllEventsType(lastUpdatedAtValue: String, showProgress: Boolean) {
        val params = HashMap<String, String>()
        params[RequestKeys.instance.lastUpdatedAtValue] = lastUpdatedAtValue

        val networkCall = ApiRequestManager(mContext!!)
        networkCall.request("event-types", params, EventsTypesData::class.java, this, 1, getString(R.string.loading), showProgress)
    }

    /**
     * Builds and posts the booking as request 2. It is reached only from validate after every
     * check has passed, so email, startDate and countryCodeId are already set.
     */
    private fun submitBookMeFrom() {
        val clientId = PrefsHelper.getString(mContext!!, "client_id", "")
        //for truecaller java side sms
        trueCallerSms = if (trueCallerPhoneNumber.equals(AppUtils.getLastTenDigits(mobileNumberEditText!!.text.toString())))
            1 else 0
        val signatureHelper = AppSignatureHelper
        // Only the first app signature is sent, so appSignatures() must return at least one entry.
        val appSignatures = AppSignatureHelper(mContext!!).appSignatures()
        val params = HashMap<String, String>()
        params["category_id"] = event_id.toString()
        params["date"] = startDate
        params[RequestKeys.instance.nameKey] = nameEditText!!.text.toString()
        params[RequestKeys.instance.phoneNumber] = mobileNumberEditText!!.text.toString()
        params["country_code_id"] = countryCodeId.toString()
        params[RequestKeys.instance.otpSignature] = appSignatures[0]
        params[RequestKeys.instance.clientId] = clientId!!
        params[RequestKeys.instance.emailAddress] = email
        params[RequestKeys.instance.trueCallerSms] = trueCallerSms.toString()

        val networkCall = ApiRequestManager(mContext!!)
        networkCall.request("pellevia-events/book/store", params, RegisterResult::class.java, this, 2, getString(R.string.loading))
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, phone, country
     * and date presence, then the letters-only name rule, then the country-specific email and
     * phone-length rules, and last the date must not be before today. submitBookMeFrom runs only
     * when all of them pass.
     */
    private fun validate() {
        if (nameEditText!!.text == null || nameEditText!!.text!!.isEmpty()) {
            ToastMessages.presenter.showAlertToast(mContext!!, resources.getString(R.string.fill_this_name_field))
            return
        }
        if (mobileNumberEditText!!.text == null || mobileNumberEditText!!.text!!.isEmpty()) {
            ToastMessages.presenter.showAlertToast(mContext!!, resources.getString(R.string.fill_this_mobilenumber_field))
            return
        }
        if (countryCodeId == 0) {
            ToastMessages.presenter.showAlertToast(mContext!!, getString(R.string.select_your_country))
            return
        }

        if (startDate.isEmpty()) {
            ToastMessages.presenter.showAlertToast(mContext!!, resources.getString(R.string.fill_this_field_date))
            return
        }
        // A name fails only when it matches neither pattern, so letters, spaces and dots are
        // allowed: "J. Smith" passes, while "Anna2" fails both and is rejected.
        if (!Regex("[a-zA-Z. ]+").matches(nameEditText!!.text.toString()) && !Regex("[a-zA-Z ]+").matches(nameEditText!!.text.toString())) {
            ToastMessages.presenter.showPlainToast(mContext!!, getString(R.string.type_only_letters_in_name_field))
            return
        }

        // For country id 108 the email may be empty and its format is not checked; every other
        // country needs a non-empty, well-formed email.
        if (countryCodeId == 108) {
            // email is not required for this country
            if (mobileNumberEditText!!.text.toString().isNotEmpty()) {
                // The phone is accepted only at exactly 10 or 13 characters, for example
                // 1234567890 or +911234567890; 11 or 12 characters are rejected.
                if (mobileNumberEditText!!.text.toString().length != 10 && mobileNumberEditText!!.text.toString().length != 13) {
                    ToastMessages.presenter.showAlertToast(mContext!!, getString(R.string.enter_valid_mobile_number1))
                    return
                }
            }
            email = emailEditText!!.text.toString()
            // Today's date at midnight, so a date picked for today compares equal and is not
            // counted as earlier.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val currentDate = calendar.time
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            // Parses the displayed dd-MM-yyyy text rather than startDate; the date picker writes
            // both together, so they name the same day.
            val selectedDate = simpleDateFormat.parse(startTimeTextView!!.text.toString())

            // Today or any later day submits the form. Yesterday falls before today's midnight and
            // only shows the toast.
            return if (selectedDate.after(currentDate) || selectedDate == currentDate) {
                submitBookMeFrom()
            } else {
                ToastMessages.presenter.showAlertToast(mContext!!, resources.getString(R.string.selected_date_is_not_proper))
            }
        } else {
            // Same checks as the other branch, except that the email here must be present and pass
            // EmailValidator before the phone length and date are checked.
            if (emailEditText!!.text.toString().isEmpty()) {
                ToastMessages.presenter.showAlertToast(mContext!!, getString(R.string.you_must_give_email))
                return
            } else if (!EmailValidator.isValidEmail(emailEditText!!.text.toString())) {
                ToastMessages.presenter.showAlertToast(mContext!!, getString(R.string.your_email_is_incorrect))
                return
            }
            if (mobileNumberEditText!!.text.toString().isNotEmpty()) {
                if (mobileNumberEditText!!.text.toString().length != 10 && mobileNumberEditText!!.text.toString().length != 13) {

                    ToastMessages.presenter.showAlertToast(mContext!!, getString(R.string.enter_valid_mobile_number1))
                    return
                }
            }
            email = emailEditText!!.text.toString()
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val currentDate = calendar.time
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            val selectedDate = simpleDateFormat.parse(startTimeTextView!!.text.toString())
            return if (selectedDate.after(currentDate) || selectedDate == currentDate) {
                submitBookMeFrom()
            } else {
                ToastMessages.presenter.showAlertToast(mContext!!, resources.getString(R.string.selected_date_is_not_proper))
            }
        }
    }

    /**
     * Every later use of mContext force-unwraps it, so nothing that needs it can run before this
     * method.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFile = inflater.inflate(R.layout.fragment_book_me_before_login, container, false)
        eventNameEditText = viewFile!!.findViewById(R.id.activity_new_event_title_tie)
        startTimeTextView = viewFile!!.findViewById(R.id.activity_new_event_start_date_textView)
        nameEditText = viewFile!!.findViewById(R.id.activity_new_event_types_name_editText)
        mobileNumberEditText = viewFile!!.findViewById(R.id.activity_new_event_types_phone_number_editText)
        emailEditText = viewFile!!.findViewById(R.id.activity_new_event_types_email_editText)

        // checkForUpdates and setCountriesInSpinner both read tables through dbHelper, so it is
        // created first.
        dbHelper = DatabaseHelper(mContext!!)
        checkForUpdates()

        viewFile!!.findViewById<TextView>(R.id.activity_new_event_start_date_textView).setOnClickListener {
            // Get Current Date
            val c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR)
            // Calendar months are zero-based, and DatePickerDialog takes the same zero-based
            // month, so no adjustment is needed.
            mMonth = c.get(Calendar.MONTH)
            mDay = c.get(Calendar.DAY_OF_MONTH)


            datePickerDialog = DatePickerDialog(mContext!!, R.style.DialogTheme, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                val calendar = Calendar.getInstance()
                // monthOfYear is zero-based like Calendar.set, so month index 2 prints as 03; one
                // day gives dd-MM-yyyy text for display and yyyy-MM-dd text for the server.
                calendar.set(year, monthOfYear, dayOfMonth)
                val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                val showDate = simpleDateFormat.format(calendar.time)

                val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val givenDate = simpleDateFormat1.format(calendar.time)
                // startDate and the visible text are always written together; validate checks
                // startDate for presence and parses the text to compare with today.
                startDate = givenDate
                startTimeTextView!!.text = showDate

            }, mYear, mMonth, mDay)
            datePickerDialog!!.show()
        }

        // to submit final bookme before login form
        viewFile!!.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.book_me_fragment_submit_button).setOnClickListener { validate() }

        //to dial phone numbers
        viewFile!!.findViewById<FloatingActionButton>(R.id.book_me_fragment_callme_floatingActionButton).setOnClickListener { AppUtils.dialPhoneNumber(mContext!!, dbHelper!!) }

        setCountriesInSpinner()
        startUIAnimation()
        return viewFile
    }

    /**
     * Rebuilds the event-type spinner from eventsTypesList, keeping the same order, so a selection
     * at index i gives eventsTypesList[i].id. It is called after each rebuild of the list.
     */
    fun initSpinner() {
        val eventTypes: List<String> = eventsTypesList.map { it.name }
        val customArrayAdapter: ArrayAdapter<String> = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, eventTypes) {
            override fun isEnabled(position: Int): Boolean {
                // Adapter positions are never negative, so this returns true and every row can be
                // chosen.
                return if (position < 0) false else true
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val dropDownView = super.getDropDownView(position, convertView, parent)
                val tv = dropDownView as TextView
                // Rows after the first are drawn black; the first keeps the layout's default
                // color.
                if (position != 0) {
                    tv.setTextColor(Color.BLACK)
                }
                return dropDownView
            }
        }
        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner)!!.adapter = customArrayAdapter

        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                event_id = eventsTypesList[i].id
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

    }

    /**
     * Same adapter pattern as initSpinner, filled with the sub-categories that dbHelper returns
     * for the given id; index i maps to subCategoryList[i].
     */
    fun setSubCategoryInAdapter(id: Int) {
        val subCategoryList = dbHelper!!.getSubCategories(id)
        val eventTypes: List<String> = subCategoryList.map { it.name }
        val customArrayAdapter: ArrayAdapter<String> = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, eventTypes) {
            override fun isEnabled(position: Int): Boolean {
                return if (position < 0) false else true
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val dropDownView = super.getDropDownView(position, convertView, parent)
                val tv = dropDownView as TextView
                if (position != 0) {
                    tv.setTextColor(Color.BLACK)
                }
                return dropDownView
            }
        }
        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_sub_category_types_spinner)!!.adapter = customArrayAdapter

        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_sub_category_types_spinner)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                eventSubCategoryId = subCategoryList[i].id
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }

    /**
     * A stored marker of "0" means no event types are cached, so the fetch shows progress and the
     * spinner fills only when the reply arrives. Otherwise the cached rows fill the spinner at
     * once and a silent refresh follows, after which onSuccess fills it again.
     */
    fun checkForUpdates() {
        lastUpdatedAt = dbHelper!!.eventTypeLastUpdated
        if (lastUpdatedAt == "0") {
            getAllEventsType(lastUpdatedAt, true)
        } else {
            getEventsDataFromTable()
            getAllEventsType(lastUpdatedAt, false)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun convertToTweleveHrsTime(hour: Int, minutes: Int): String {
        var myTime = ""
        val getTime = "$hour:$minutes"
        myTime = try {
            val sdf = SimpleDateFormat("HH:mm")
            val dateObj = sdf.parse(getTime)
            SimpleDateFormat("hh.mm aa").format(dateObj)
        } catch (e: ParseException) {
            AppUtils.logMessage("Date", e.toString())
            ""
        }
        return myTime
    }

    /**
     * Opens a time picker set to the current time. The chosen time is stored in startTime as
     * unpadded "H:m" text, so 9 and 5 give "9:5".
     */
    fun getTime(): String {
        var timeOnText: String? = null

        // Get Current Time
        val c = Calendar.getInstance()
        mHour = c[Calendar.HOUR_OF_DAY]
        mMinute = c[Calendar.MINUTE]

        // Launch Time Picker dialog
        val timePickerDialog = TimePickerDialog(mContext, R.style.DialogTheme,
                { view, hourOfDay, minute ->
                    startTime = hourOfDay.toString() + ":" + minute.toString()

                    timeOnText = convertToTweleveHrsTime(hourOfDay, minute)  //todo redefine logic

                }, mHour, mMinute, false)
        timePickerDialog.show()
        return timeOnText!!
    }

    /**
     * Reads the event-type rows, looking up column indexes by name, then closes the cursor and
     * rebuilds the spinner. An empty table gives an empty list and an empty spinner.
     */
    fun getEventsDataFromTable() {
        val data = dbHelper!!.eventTypes
        // the list mirrors the table, so it is rebuilt on every read
        eventsTypesList.clear()
        // The count check and the moveToFirst guard keep the do-while from reading a row from an
        // empty cursor.
        if (data.count > 0) {
            if (data.moveToFirst()) {
                do {
                    val id = data.getInt(data.getColumnIndex("id"))
                    val name = data.getString(data.getColumnIndex("event_name"))
                    eventsTypesList.add(EventTypesForUI(id, name))
                }
                while (data.moveToNext())
            }
        }
        data.close()
        initSpinner()
    }

    /**
     * Handles each reply by request type: 1 stores event types, 2 continues after the booking and
     * 3 finishes the direct login.
     */
    override fun onSuccess(requestType: Int, response: Any) {
        when (requestType) {
            1 -> {
                val list = response as EventsTypesData
                for (i in list.data.event_types) {
                    // Each type is stored with the reply's last_updated_at, and its sub-categories
                    // with the parent's id, so the next checkForUpdates sends this marker.
                    dbHelper!!.insertEventTypeRecord(i.id, i.name, list.last_updated_at)
                    for (j in i.sub_category) {
                        dbHelper!!.insertSubCategory(j.id, i.id, j.name)
                    }
                }
                // The spinner is refilled from the table rather than from the reply, so cached and
                // new rows show together.
                getEventsDataFromTable()
            }
            2 -> {
                val list = response as RegisterResult

                // trueCallerSms 0 opens OTP entry; 1 skips it and logs in at once through
                // callOtpApi, using the user_random_id from this reply.
                if (trueCallerSms == 0) {
                    val intent = Intent(mContext, OtpCheckActivity1::class.java)
                    intent.putExtra("user_random_id", list.user_random_id)
                    // The number passed on carries the dial prefix, so "+91" and 1234567890 give
                    // "+911234567890".
                    intent.putExtra(RequestKeys.instance.phoneNumber, countryCode + mobileNumberEditText!!.text.toString())
                    intent.putExtra(RequestKeys.instance.isPhoneNumber, true)
                    intent.putExtra("isComeFromBookMeBeforeLogin", true)
                    startActivity(intent)
                } else {
                    callOtpApi(list.user_random_id)
                }
            }
            3 -> {
                val list = response as LoginResults
                completedAlbumExistOrNot = list.data.completed_albums
                predesignedAlbumExitOrNot = list.data.pre_designed_albums
                // The flag is stored as true when the count is missing or not zero; a zero leaves
                // any earlier stored value unchanged.
                if (predesignedAlbumExitOrNot == null || predesignedAlbumExitOrNot != 0)
                    PrefsHelper.putValue(mContext!!, "pre_designed_album_exist_or_not", true)

                AppUtils.logMessage("UserLoginActivity :", list.toString())
                PrefsHelper.putValue(mContext!!, "user_name", list.data.user_name)
                // Name and both tokens are saved and the login flag is set before
                // afterLoginProcess starts the event sync.
                PrefsHelper.putValue(mContext!!, "access_token", list.data.access_token)
                PrefsHelper.putValue(mContext!!, "refresh_token", list.data.refresh_token)
                ToastMessages.presenter.showSuccessToast(mContext!!, getString(R.string.login_successful1))
                PrefsHelper.putValue(mContext!!, "isUserLogin", true)
                afterLoginProcess()
            }
        }
    }

    /**
     * Passes the album count from request 3 to UserEventSyncer and reacts to its callback. When
     * events can be downloaded it opens MainActivity with frag "2"; on closeDialog or a failed
     * download it opens MainActivity with no extra. Each of those three callbacks finishes the
     * host activity. It force-unwraps completedAlbumExistOrNot, so it runs only after a request 3
     * success.
     */
    fun afterLoginProcess() {
        val userEventSyncer = UserEventSyncer(mContext!!, fragmentManager!!, completedAlbumExistOrNot!!, dbHelper!!, object : EventDownloadCallback {
            // Does nothing, so the user stays on this screen when no events are found.
            override fun noEventsFound() {
            }

            fun closeCurrentActivity() {
                activity!!.finish()
            }

            override fun ableToDownloadEvents() {
                AppUtils.logMessage("SettingsFragment: ", "ShowExistingEvents() goToEventsFragment")
                val intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra("frag", "2")
                startActivity(intent)
                activity!!.finish()
            }

            override fun closeDialog() {
                val intent = Intent(mContext, MainActivity::class.java)
                startActivity(intent)
                activity!!.finish()
            }

            override fun notAbleToDownloadEvents() {
                val intent = Intent(mContext, MainActivity::class.java)
                startActivity(intent)
                activity!!.finish()

            }

        })
        userEventSyncer.sync()
    }

    /**
     * Every failure is logged, but only a booking failure shows the server's error_message to the
     * user.
     */
    override fun onFailure(requestType: Int, response: Any) {
        AppUtils.logMessage("Book me failure response", response.toString())
        when (requestType) {
            2 -> {
                val error = response as RegisterResult
                ToastMessages.presenter.showAlertToast(mContext!!, error.error_message)
            }
        }
    }

    override fun onNetworkFailure(requestType: Int) {

    }

    /**
     * set countries in the countrySpinner
     */
    fun setCountriesInSpinner() {
        // Rebuilds allCountries from the country table in cursor order, so adapter position i
        // always names allCountries[i].
        allCountries = ArrayList()
        val allCountryCodes = dbHelper?.countryCodes
        AppUtils.logMessage("Dumping in AllCountries", DatabaseUtils.dumpCursorToString(allCountryCodes))
        // The cursor is read only when it has rows. With none, the list stays empty and the
        // preselection below finds no position.
        if (allCountryCodes!!.count > 0) {
            allCountryCodes.moveToFirst()
            do {
                val id = allCountryCodes.getInt(allCountryCodes.getColumnIndex("id"))
                val name = allCountryCodes.getString(allCountryCodes.getColumnIndex("country_name"))
                val countryCode = allCountryCodes.getString(allCountryCodes.getColumnIndex("country_code"))
                val shortCode = allCountryCodes.getString(allCountryCodes.getColumnIndex("country_short_code"))
                allCountries!!.add(CountryWithCode(id, name, countryCode, shortCode))
            } while (allCountryCodes.moveToNext())
        }
        try {
            allCountryCodes.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppUtils.logMessage("allCountries", allCountries!!.size.toString())
        val eventTypes: MutableList<String> = allCountries!!.map { it.name }.toMutableList()
        countryListAdapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, eventTypes) {
            /**
             * Keeps the first item from being selected.
             */
            override fun isEnabled(position: Int) = position != 0

            // The first row is drawn gray and cannot be chosen (see isEnabled); all other rows are
            // drawn black.
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val dropdownView: View = super.getDropDownView(position, convertView, parent)
                val tv: TextView = dropdownView as TextView
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                return dropdownView
            }

        }
        viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner)!!.adapter = countryListAdapter
        try {
            // Preselects the entry whose name equals the R.string.india text. countryCodeId takes
            // that id here, so validate passes even before the spinner reports a selection.
            val position: Int = countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId = allCountries!![position].id

            viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner)!!.setSelection(position)
            AppUtils.logMessage("Spinner pos", position.toString() + "  " + countryListAdapter!!.getItem(position) + " " + countryCodeId)

        } catch (e: ArrayIndexOutOfBoundsException) {
            // country not in the list: the default selection stays
        }
        viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Every selection, index 0 included, updates countryCodeId and countryCode; only a
                // non-zero index changes the email hint.
                countryCodeId = allCountries!![i].id
                countryCode = allCountries!![i].countryCode
                AppUtils.logMessage("UserRegisterActivity :", "position : $i : id : $countryCodeId")
                if (i != 0) {
                    // Country id 108 gets one email hint string and every other country another,
                    // matching validate, where email is optional only for 108.
                    if (countryCodeId == 108) {
                        viewFile!!.findViewById<TextInputLayout>(R.id.fragment_book_me_before_login_email_textInputLayout).hint = getString(R.string.activity_user_register_editText_email)
                    } else {
                        viewFile!!.findViewById<TextInputLayout>(R.id.fragment_book_me_before_login_email_textInputLayout).hint = getString(R.string.activity_user_register_editText_email1)
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
    }

    /**
     * Prefills the form from a TrueProfile. The name includes the last name only when it is
     * present, the phone is the reduced number, and the email is set only when the profile has
     * one. The country is found by matching the profile's country code against country_short_code.
     */
    fun setUserDetailsInForm(trueProfile: TrueProfile) {
        trueCallerPhoneNumber = AppUtils.getLastTenDigits(trueProfile.phoneNumber)

        if (trueProfile.lastName.isNullOrEmpty()) {
            nameEditText!!.setText("${trueProfile.firstName}")
        } else {
            nameEditText!!.setText("${trueProfile.firstName} ${trueProfile.lastName}")
        }
        // Puts the cursor after the filled name so further typing appends to it.
        nameEditText!!.setSelection(nameEditText!!.text!!.length)
        mobileNumberEditText!!.setText(trueCallerPhoneNumber)
        if (!trueProfile.email.isNullOrEmpty())
            emailEditText!!.setText("${trueProfile.email}")
        val countries = countryListAdapter!!
        val alpha2 = trueProfile.countryCode
        // first throws NoSuchElementException when no country has a short code equal to the
        // profile's country code.
        val country = allCountries!!.first { it -> it.countryShortCode == alpha2 }
        val position: Int = countries.getPosition(country.name)
        // countryCodeId is set directly so validate sees the country without waiting for the
        // spinner callback.
        countryCodeId = allCountries!![position].id
        viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner)!!.setSelection(position)
    }

    /**
     * Otp to verify phone number which Comes from truecaller request
     */
    var trueCallerSms: Int = 0

    // Calls the otp api to log the user in
    fun callOtpApi(userRandomId: String) {
        // Sends a password-grant request as request 3. The username is the reduced phone number
        // and the event id is the user_random_id from the booking reply. The otp is empty and
        // trueCallerSms is "1". The empty loading text passes no progress message.
        val clientId = PrefsHelper.getString(mContext!!, "client_id", "")
        val clientSecretKey = PrefsHelper.getString(mContext!!, "client_secret", "")

        val params: HashMap<String, String> = HashMap()
        params[RequestKeys.instance.username] = AppUtils.getLastTenDigits(mobileNumberEditText!!.text.toString())
        params[RequestKeys.instance.randomEventId] = userRandomId
        params[RequestKeys.instance.grantType] = "password"
        params[RequestKeys.instance.scope] = "*"
        params[RequestKeys.instance.clientId] = clientId!!
        params[RequestKeys.instance.clientSecret] = clientSecretKey!!
        //TODO if any one comes from truecaller sms
        params[RequestKeys.instance.otp] = ""
        params[RequestKeys.instance.trueCallerSms] = "1"

        ApiRequestManager(mContext!!).request("otp", params, LoginResults::class.java, this, 3, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * animations
     */
    fun startUIAnimation() {
        // Starts the shake animation on the call button each time the view is created.
        val shake: Animation = AnimationUtils.loadAnimation(mContext, R.anim.shake)
        viewFile!!.findViewById<FloatingActionButton>(R.id.book_me_fragment_callme_floatingActionButton).startAnimation(shake)
    }

}
