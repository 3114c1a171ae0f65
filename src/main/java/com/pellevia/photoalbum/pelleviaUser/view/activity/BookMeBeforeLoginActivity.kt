/*
 * Takes a booking request from a user who is not logged in (name, phone, country, email, event
 * type and date), posts it, then either opens an OTP screen or logs the user in directly. Event
 * types come from a local DatabaseHelper cache, which an "event-types" request refreshes; the
 * country spinner is filled from the same database. Every request goes through ApiRequestManager
 * with this activity as listener, and onSuccess branches on request type 1 (event types), 2
 * (booking store) or 3 (OTP login). TrueSDK is started at creation, and a login through it goes
 * straight to MainActivity. After an OTP login, UserEventSyncer picks which MainActivity screen
 * opens, and this activity then finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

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
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SubCategory
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerCallbacks
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerListener
import com.pellevia.photoalbum.pelleviaUser.utils.UserEventSyncer
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookMeBeforeLoginActivity : AppCompatActivity(), ApiResponseListener {
    /**
     * Built in setCountriesInSpinner from allCountries in the same order, so a row position here
     * is also an index into allCountries.
     */
    var countryListAdapter: ArrayAdapter<String>? = null
    var mContext: Context? = null
    var mobileNumberEditText: TextInputEditText? = null
    var emailEditText: TextInputEditText? = null
    var nameEditText: TextInputEditText? = null
    var startTimeTextView: TextView? = null
    var eventNameEditText: TextInputEditText? = null
    var eventLocationEditText: TextInputEditText? = null
    /**
     * Set by the event type spinner and sent as category_id by submitBookMeFrom.
     */
    var event_id: Int? = null
    /**
     * 1 when the submitted number's last ten digits equal trueCallerPhoneNumber, else 0. onSuccess
     * uses it for the booking result: 0 opens the OTP screen, 1 logs in at once through
     * callOtpApi.
     */
    var trueCallerSms: Int = 0
    var dbHelper: DatabaseHelper? = null
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    var networkCall: ApiRequestManager? = null
    /**
     * Id of the chosen country row; validate treats 0 as "no country chosen" and stops there.
     */
    var countryCodeId = 0
    /**
     * Kept index-aligned with the event type spinner rows, so a spinner position maps straight to
     * an event type id.
     */
    var eventsTypesList = ArrayList<EventTypesForUI>()
    var allCountries: ArrayList<CountryWithCode>? = null
    /**
     * Timestamp from the event type cache; checkForUpdates treats the value "0" as an empty cache.
     */
    var lastUpdatedAt = ""
    var apiDateFormat = ""
    var startTime = ""
    var endTime = ""
    /**
     * Chosen day in yyyy-MM-dd form for the API; it stays empty until a date is picked, and
     * validate rejects the empty value.
     */
    var startDate = ""
    var endDate = ""
    var amPm = ""
    var email = ""
    var mHour = 0
    var mHour1 = 0
    var mMinute = 0
    var mMinute1 = 0
    /**
     * Dial prefix that onSuccess joins in front of the typed number when it opens the OTP screen;
     * each country spinner selection replaces it.
     */
    var countryCode: String = "+91"
    /**
     * Compared by its last ten digits with the typed number in submitBookMeFrom to set
     * trueCallerSms.
     */
    var trueCallerPhoneNumber = ""
    var isUserLogin: Boolean? = null
    var eventSubCategoryId: Int? = null
    var datePickerDialog: DatePickerDialog? = null
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var font: Typeface? = null
    var last_updated_at: String? = null
    /**
     * Sends the cache timestamp so the server can answer relative to it; the reply reaches
     * onSuccess as request type 1. A progress indicator is shown only when checkForUpdates found
     * nothing cached.
     */
    private fun getAllEventsType(lastUpdatedAt: String, showProgress: Boolean) {
        val loginCredentials: MutableMap<String, String> = HashMap()
        loginCredentials[RequestKeys.instance.lastUpdatedAtValue] = lastUpdatedAt
        ApiRequestManager(mContext!!).request(
            "event-types",
            loginCredentials,
            EventsTypesData::class.java,
            this,
            1,
            getString(R.string.loading),
            showProgress
        )
    }

    /**
     * Opens a time picker with the current hour and minute and no 24-hour view; its listener
     * stores the raw "H:m" choice in startTime and the 12-hour text in time.
     */
    private fun getTime(): String {
        var time: String? = null
        val mcurrentTime = Calendar.getInstance()
        mHour = mcurrentTime[Calendar.HOUR_OF_DAY]
        mMinute = mcurrentTime[Calendar.MINUTE]
        val mTimePicker = TimePickerDialog(
            mContext, R.style.DialogTheme,
            { timePicker, selectedHour, selectedMinute ->
                startTime = "$selectedHour:$selectedMinute"
                time = convertToTweleveHrsTime(selectedHour, selectedMinute)
            }, mHour, mMinute, false
        )
        mTimePicker.show()
        return time!!
    }

    /**
     * Puts the cached event types into their spinner. Names are added in eventsTypesList order, so
     * the selection listener can read the id at the same index.
     */
    private fun initSpinner() {
        val eventTypesForApp: MutableList<String> = ArrayList(eventsTypesList.size)
        for (eventTypes in eventsTypesList) eventTypesForApp.add(eventTypes.name)
        val eventTypeAdapter: ArrayAdapter<*> =
            object : ArrayAdapter<Any?>(
                mContext!!,
                android.R.layout.simple_list_item_1,
                eventTypesForApp as List<Any?>
            ) {
                // Every row stays selectable, the first one included.
                override fun isEnabled(position: Int): Boolean {
                    return position >= 0
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val colorSpinner = view as TextView
                    // Rows after the first get black text; the first row keeps the layout's
                    // default color.
                    if (position != 0) colorSpinner.setTextColor(Color.BLACK)
                    return view
                }
            }
        val eventType = findViewById<Spinner>(R.id.activity_new_event_types_spinner)
        eventType.adapter = eventTypeAdapter
        findViewById<Spinner>(R.id.activity_new_event_types_spinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                event_id = eventsTypesList[pos].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Parses "H:m" with the HH:mm pattern and formats it again as "hh.mm aa", with the default
     * locale's AM/PM marker. Example: 14 and 5 give "14:5", which parses as 14:05 and comes out as
     * "02.05 PM". On a ParseException the result stays the empty string.
     */
    @SuppressLint("SimpleDateFormat")
    fun convertToTweleveHrsTime(selectedHour: Int, selectedMinute: Int): String {
        val hr = "$selectedHour:$selectedMinute"
        var hrTook: String? = ""
        try {
            val sdf = SimpleDateFormat("HH:mm")
            val dateObj = sdf.parse(hr)
            hrTook = SimpleDateFormat("hh.mm aa").format(dateObj)
        } catch (e: ParseException) {
            AppUtils.logMessage("Date", e.toString())
        }
        return hrTook!!
    }

    /**
     * Order matters here. mContext and dbHelper must be set before checkForUpdates, because it may
     * fill the event type spinner from the database right away. The country spinner is filled
     * before initTrueCaller, so the adapter and allCountries exist before any TrueSDK result
     * arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_me_before_login)

        eventNameEditText = findViewById(R.id.activity_new_event_title_tie)
        startTimeTextView = findViewById(R.id.activity_new_event_start_date_textView)
        nameEditText = findViewById(R.id.activity_new_event_types_name_editText)
        mobileNumberEditText =
            findViewById(R.id.activity_new_event_types_phone_number_editText)
        emailEditText = findViewById(R.id.activity_new_event_types_email_editText)

        // Many later calls unwrap mContext with !!, so it has to be set before any of them run.
        mContext = this
        dbHelper = DatabaseHelper(mContext!!)
        checkForUpdates()


        findViewById<ImageView>(R.id.activity_book_me_toolbar_arrow)
            .setOnClickListener { view: View? -> finish() }

        val toolbarTitle = findViewById<TextView>(R.id.activity_book_me_toolbar_title)
        toolbarTitle.text = getString(R.string.book_me)

        // The date picker opens on today; each tap builds a new dialog and stores it in
        // datePickerDialog.
        findViewById<TextView>(R.id.activity_new_event_start_date_textView)
            .setOnClickListener {
                // Get Current Date
                val c = Calendar.getInstance()
                mYear = c[Calendar.YEAR]
                mMonth = c[Calendar.MONTH]
                mDay = c[Calendar.DAY_OF_MONTH]
                datePickerDialog =
                    DatePickerDialog(
                        mContext!!, R.style.DialogTheme,
                        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                            val calendar1 = Calendar.getInstance()
                            // Only year, month and day are replaced; the time of day stays the
                            // current one and is never formatted.
                            calendar1[year, monthOfYear] = dayOfMonth
                            // The same day is formatted twice, once for display and once for the
                            // API. Example: dayOfMonth 5 and monthOfYear 2 (months count from 0)
                            // show as "05-03-…" and are sent as "…-03-05".
                            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                            val date = dateFormat.format(calendar1.time)
                            val dfApi = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                            val dateApi = dfApi.format(calendar1.time)
                            startDate = dateApi
                            // The displayed dd-MM-yyyy text is parsed again by
                            // setDateFormatForApi, so the display pattern and that parse pattern
                            // have to stay the same.
                            startTimeTextView!!.text = date
                        }, mYear, mMonth, mDay
                    )
                datePickerDialog!!.show()
            }

        // Submitting only runs validate; the request goes out only if every check there passes.
        findViewById<ConstraintLayout>(R.id.book_me_fragment_submit_button).setOnClickListener {
            validate()
        }

        findViewById<FloatingActionButton>(R.id.book_me_fragment_callme_floatingActionButton)
            .setOnClickListener { AppUtils.dialPhoneNumber(mContext!!, dbHelper!!) }

        setCountriesInSpinner()
        initTrueCaller()

        // Plays the shake animation on the call button once when the screen opens.
        startUIAnimation()
    }

    fun startUIAnimation() {
        val shake = AnimationUtils.loadAnimation(mContext, R.anim.shake)
        findViewById<FloatingActionButton>(R.id.book_me_fragment_callme_floatingActionButton).startAnimation(
            shake
        )
    }


    /**
     * Loads every country row from the database into allCountries, then builds a spinner whose
     * first row acts as a disabled, gray placeholder. It preselects the row named by
     * R.string.india and sets up a listener that keeps countryCodeId, countryCode and the email
     * hint in step with the selection.
     */
    private fun setCountriesInSpinner() {
        this.allCountries = ArrayList<CountryWithCode>()
        val countries = dbHelper?.getCountryCodes()
        AppUtils.logMessage(
            "Dumping in AllCountries",
            DatabaseUtils.dumpCursorToString(countries)
        )
        // An empty cursor leaves allCountries empty and skips the do/while, which would otherwise
        // read row 0 of an empty cursor.
        if (countries!!.count > 0) {
            countries.moveToFirst()

            do {
                this.allCountries!!.add(
                    CountryWithCode(
                        countries.getInt(countries.getColumnIndex("id")),
                        countries.getString(countries.getColumnIndex("country_name")),
                        countries.getString(countries.getColumnIndex("country_code")),
                        countries.getString(countries.getColumnIndex("country_short_code"))
                    )
                )
            } while (countries.moveToNext())
        }
        // The cursor is closed in every case once its rows are copied; a failure while closing is
        // only printed.
        try {
            countries.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppUtils.logMessage("allCountries", allCountries!!.size.toString())
        val countryNames: MutableList<String> = ArrayList(allCountries!!.size)
        for (countryWithCode in allCountries!!) countryNames.add(countryWithCode.name)
        countryListAdapter = object : ArrayAdapter<String>(
            mContext!!,
            android.R.layout.simple_list_item_1,
            countryNames
        ) {
            // Position 0 can't be chosen from the drop-down, which matches the gray styling below.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                val colorSpinner = view as TextView
                if (position == 0) colorSpinner.setTextColor(Color.GRAY) else colorSpinner.setTextColor(
                    Color.BLACK
                )
                return view
            }
        }
        findViewById<Spinner>(R.id.fragment_book_me_country_spinner).adapter = countryListAdapter
        try {
            // Default selection: the row whose text equals R.string.india. Its id becomes
            // countryCodeId before the user touches the spinner, so validate passes the country
            // check by default.
            val index = countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId = allCountries!![index].id
            findViewById<Spinner>(R.id.fragment_book_me_country_spinner).setSelection(
                index
            )
            AppUtils.logMessage(
                "Spinner pos",
                index.toString() + "  " + countryListAdapter!!.getItem(index) + " " + countryCodeId
            )
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        findViewById<Spinner>(R.id.fragment_book_me_country_spinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Id and dial prefix are both taken from allCountries at the selected position.
                // This also runs for the initial setSelection and for row 0.
                countryCodeId = allCountries!![position].id
                countryCode = allCountries!![position].countryCode
                AppUtils.logMessage(
                    "UserRegisterActivity :",
                    "position : $position : id : $countryCodeId"
                )
                // The hint changes only for real countries. Country id 108 gets a different email
                // hint, which matches validate, where email is optional for 108 and required for
                // every other id.
                if (position != 0) {
                    if (countryCodeId == 108) {
                        val emailAddressTextInputLayout = findViewById<TextInputLayout>(R.id
                            .fragment_book_me_before_login_email_textInputLayout)
                        emailAddressTextInputLayout.hint = getString(
                            R.string
                                .activity_user_register_editText_email
                        )
                    } else {
                        val emailAddressTextInputLayout = findViewById<TextInputLayout>(R.id
                            .fragment_book_me_before_login_email_textInputLayout)
                        emailAddressTextInputLayout.hint = getString(
                            R.string
                                .activity_user_register_editText_email1
                        )
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Results for request code 100 are handed to TrueSDK so its outcome reaches sdkCallback; every
     * result is logged first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        AppUtils.logMessage(
            "BookMeBeforeLoginActivity: ",
            "onActivityResult() RESULT CODE: $resultCode :: REQUEST CODE: $requestCode"
        )
        if (requestCode == 100) TrueSDK.getInstance().onActivityResultObtained(
            this,
            resultCode,
            intent
        )
    }


    /**
     * Reads the email, then checks the chosen day against today. Today goes through the same
     * dd-MM-yyyy format and parse, so both dates sit at midnight. A day equal to today or later
     * submits the form; an earlier one shows a toast. Example: with today as the 10th, a chosen
     * 10th or 11th passes and a 9th is rejected.
     */
    private fun setDateFormatForApi() {
        email = emailEditText!!.text.toString()
        val currentDate = Calendar.getInstance()
        val currentDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        // Compare by day only, so that today's date is accepted
        val currentDateTime = currentDateFormat.parse(currentDateFormat.format(currentDate.time))
        val givenDateTime = currentDateFormat.parse(startTimeTextView!!.text.toString())
        if (givenDateTime.after(currentDateTime) || givenDateTime == currentDateTime)
            submitBookMeFrom()
        else
            ToastMessages.showAlertToast(
                mContext!!,
                resources.getString(R.string.selected_date_is_not_proper)
            )
    }

    private fun setSubCategoryInAdapter(eventTypeId: Int) {
        val eventSubCategories: MutableList<SubCategory> = ArrayList()
        eventSubCategories.addAll(dbHelper!!.getSubCategories(eventTypeId))
        val eventSubCategoryNames: MutableList<String> = ArrayList(eventSubCategories.size)
        for (subCategories in eventSubCategories)
            eventSubCategoryNames.add(subCategories.name)
        val eventTypeAdapter: ArrayAdapter<*> =
            object : ArrayAdapter<Any?>(
                mContext!!,
                android.R.layout.simple_list_item_1,
                eventSubCategoryNames as List<Any?>
            ) {
                override fun isEnabled(position: Int): Boolean {
                    return position >= 0
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val colorSpinner = view as TextView
                    if (position != 0) colorSpinner.setTextColor(Color.BLACK)
                    return view
                }
            }
        val eventSubCategory = findViewById<Spinner>(
            R.id.activity_new_event_sub_category_types_spinner
        )
        eventSubCategory.adapter = eventTypeAdapter
        findViewById<Spinner>(R.id.activity_new_event_sub_category_types_spinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                eventSubCategoryId = eventSubCategories[pos].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Dispatches each successful response by the request type given when it was sent.
     */
    override fun onSuccess(request_type: Int, response: Any) {
        if (request_type == 1) {
            val eventsTypesData = response as EventsTypesData
            // Each event type is stored with the response's last_updated_at, then each of its
            // sub-categories under its id. The table is then read back, so the spinner shows the
            // merged cache and not only this response.
            for (eventsTypes in eventsTypesData.data.event_types) {
                dbHelper!!.insertEventTypeRecord(
                    eventsTypes.id,
                    eventsTypes.name,
                    eventsTypesData.last_updated_at
                )
                for (subCategories in eventsTypes.sub_category) {
                    dbHelper!!.insertSubCategory(subCategories.id, eventsTypes.id, subCategories.name)
                }
            }
            getEventsDataFromTable()
        } else if (request_type == 2) {
            val registerResult = response as RegisterResult
            // With a number not matched to the TrueSDK one, the user confirms by OTP on
            // OtpCheckActivity1. It receives the user_random_id and the number with countryCode in
            // front, and this activity stays open.
            if (trueCallerSms == 0) {
                val intent = Intent(mContext, OtpCheckActivity1::class.java)
                intent.putExtra("user_random_id", registerResult.user_random_id)
                intent.putExtra(
                    RequestKeys.instance.phoneNumber,
                    countryCode + mobileNumberEditText!!.text.toString()
                )
                intent.putExtra(RequestKeys.instance.isPhoneNumber, true)
                intent.putExtra("isComeFromBookMeBeforeLogin", true)
                startActivity(intent)
            } else {
                callOtpApi(registerResult.user_random_id)
            }
        } else if (request_type == 3) {
            // OTP login result: album counts, user name and tokens are stored in preferences, the
            // user is marked logged in, and afterLoginProcess decides where to go.
            val loginResults = response as LoginResults
            completedAlbumExistOrNot = loginResults.data.completed_albums
            predesignedAlbumExitOrNot = loginResults.data.pre_designed_albums
            // The pre-designed flag is set when the count is missing or nonzero; nothing here ever
            // sets it back to false.
            if (predesignedAlbumExitOrNot == null || predesignedAlbumExitOrNot != 0)
                PrefsHelper.putBoolean(
                    mContext!!,
                    "pre_designed_album_exist_or_not",
                    true
                )
            AppUtils.logMessage("UserLoginActivity :", loginResults.toString())
            PrefsHelper.putString(
                mContext!!,
                "user_name",
                loginResults.data.user_name
            )
            PrefsHelper.putString(
                mContext!!,
                "access_token",
                loginResults.data.access_token
            )
            PrefsHelper.putString(
                mContext!!,
                "refresh_token",
                loginResults.data.refresh_token
            )
            ToastMessages.showSuccessToast(mContext!!, getString(R.string.login_successful1))
            PrefsHelper.putBoolean(mContext!!, "isUserLogin", true)
            afterLoginProcess()
        }
    }


    private fun setUserDetailsInForm(trueProfile: TrueProfile) {
        trueCallerPhoneNumber = AppUtils.getLastTenDigits(trueProfile.phoneNumber)
        var name = trueProfile.firstName
        if (!(trueProfile.lastName == null || trueProfile.lastName.isEmpty())) {
            name = name + " " + trueProfile.lastName
        }
        nameEditText!!.setText(name)
        nameEditText!!.setSelection(nameEditText!!.text!!.length)
        mobileNumberEditText!!.setText(trueCallerPhoneNumber)
        if (!(trueProfile.email == null || trueProfile.email.isEmpty())) {
            emailEditText!!.setText(trueProfile.email.toString())
        }
        val countries = countryListAdapter!!
        for (code in allCountries!!) {
            if (code.countryShortCode == trueProfile.countryCode) {
                val index = countries.getPosition(code.name)
                countryCodeId = allCountries!![index].id
                findViewById<Spinner>(R.id.fragment_book_me_country_spinner).setSelection(index)
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Builds the booking request and sends it as request type 2. trueCallerSms compares last ten
     * digits. Example: a typed number whose last ten digits equal trueCallerPhoneNumber gives 1,
     * any other gives 0.
     */
    private fun submitBookMeFrom() {
        val clientId = PrefsHelper.getString(mContext!!, "client_id", "")
        trueCallerSms = if (trueCallerPhoneNumber == AppUtils.getLastTenDigits(
                mobileNumberEditText!!.text.toString()
            )
        ) 1 else 0
        val appSignatureHelper = AppSignatureHelper(mContext!!)
        val signature = appSignatureHelper.getAppSignatures()
        val bookMeParams: MutableMap<String, String> = HashMap()
        bookMeParams["category_id"] = event_id.toString()
        bookMeParams["date"] = startDate
        bookMeParams[RequestKeys.instance.nameKey] = nameEditText!!.text.toString()
        bookMeParams[RequestKeys.instance.phoneNumber] = mobileNumberEditText!!.text.toString()
        bookMeParams["country_code_id"] = countryCodeId.toString()
        // The first app signature goes in the OTP signature field, so getAppSignatures must return
        // at least one entry.
        bookMeParams[RequestKeys.instance.otpSignature] = signature[0]
        bookMeParams[RequestKeys.instance.clientId] = clientId!!
        bookMeParams[RequestKeys.instance.emailAddress] = email
        bookMeParams[RequestKeys.instance.trueCallerSms] = trueCallerSms.toString()
        ApiRequestManager(mContext!!).request(
            "pellevia-events/book/store",
            bookMeParams,
            RegisterResult::class.java,
            this,
            2,
            getString(R.string.loading)
        )
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. Name, mobile number,
     * country and date come first, then a letters-only name, then rules that depend on the
     * country. Only a form that passes every check reaches setDateFormatForApi.
     */
    private fun validate() {
        val name = nameEditText!!.text
        when {
            name.isNullOrEmpty() -> {
                ToastMessages.showAlertToast(
                    mContext!!,
                    resources.getString(R.string.fill_this_name_field)
                )
            }
            mobileNumberEditText!!.text.isNullOrEmpty() -> ToastMessages
                .showAlertToast(
                    mContext!!,
                    resources.getString(R.string.fill_this_mobilenumber_field)
                )
            countryCodeId == 0 -> ToastMessages
                .showAlertToast(mContext!!, getString(R.string.select_your_country))
            startDate.isEmpty() -> {
                ToastMessages.showAlertToast(
                    mContext!!,
                    resources.getString(R.string.fill_this_field_date)
                )
            }
            // The name may hold only letters, spaces and dots. Example: "A. Rao" passes and "R2D"
            // fails. Any match of the second pattern also matches the first.
            !(name.toString().matches("[a-zA-Z. ]+".toRegex()) || name.toString()
                .matches("[a-zA-Z ]+".toRegex())) -> ToastMessages.showPlainToast(
                mContext!!,
                getString(R.string.type_only_letters_in_name_field)
            )
            else -> {
                // For country id 108, the number must be 10 or 13 characters long and the email is
                // optional but must be valid if given. Example: a 12-character number is rejected,
                // and a 10-character one with an empty email goes on to the date check.
                if (countryCodeId == 108) {
                    if (mobileNumberEditText!!.text.toString().isNotEmpty()) {
                        if (mobileNumberEditText!!.text.toString().length != 10) if (mobileNumberEditText!!.text.toString().length != 13) {
                            ToastMessages.showAlertToast(
                                mContext!!, getString(
                                    R.string.enter_valid_mobile_number1
                                )
                            )
                            return
                        }
                    }
                    if (emailEditText!!.text.toString().isNotEmpty()) {
                        if (!EmailValidator.isValidEmail(emailEditText!!.text.toString())) {
                            ToastMessages.showAlertToast(
                                mContext!!, getString(
                                    R.string.your_email_is_incorrect
                                )
                            )
                            return
                        } else {
                            setDateFormatForApi()
                        }
                    } else {
                        setDateFormatForApi()
                    }
                } else {
                    // For every other country the email is required and must be valid, and the
                    // number must still be 10 or 13 characters long before the date check.
                    if (emailEditText!!.text.toString().isEmpty()) {
                        ToastMessages.showAlertToast(
                            mContext!!, getString(
                                R.string.you_must_give_email
                            )
                        )
                    } else if (!EmailValidator.isValidEmail(emailEditText!!.text.toString())) {
                        ToastMessages.showAlertToast(
                            mContext!!, getString(
                                R.string.your_email_is_incorrect
                            )
                        )
                    } else {
                        if (mobileNumberEditText!!.text.toString().isNotEmpty()) {
                            if (mobileNumberEditText!!.text.toString().length != 10 && mobileNumberEditText!!.text.toString().length != 13) {
                                ToastMessages.showAlertToast(
                                    mContext!!,
                                    getString(
                                        R.string.enter_valid_mobile_number1
                                    )
                                )
                            } else {
                                setDateFormatForApi()
                            }
                        } else {
                            setDateFormatForApi()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only booking failures (type 2) are shown, using the server's error_message; failures of
     * types 1 and 3 are only logged.
     */
    override fun onFailure(request_type: Int, response: Any) {
        AppUtils.logMessage("Book me failure response", response.toString())
        if (request_type == 2) {
            response as RegisterResult
            ToastMessages.showAlertToast(mContext!!, response.error_message)
        }
    }


    /**
     * Network failures are ignored for all request types, so nothing is shown to the user.
     */
    override fun onNetworkFailure(request_type: Int) {}

    /**
     * Builds the TrueSDK scope around sdkCallback and starts the SDK. A profile is requested only
     * when the SDK reports itself usable and a network is available; its result comes back through
     * onActivityResult and sdkCallback.
     */
    private fun initTrueCaller() {
        val trueScope = TrueSdkScope.Builder(mContext!!, sdkCallback)
            .consentMode(4)
            .consentTitleOption(5)
            .footerType(1)
            .build()
        TrueSDK.init(trueScope)
        if (TrueSDK.getInstance().isUsable && ConnectivityChecker.isNetworkAvailable(this)) {
            TrueSDK.getInstance().getUserProfile(this)
        }
    }

    /**
     * Created as the activity is constructed, before onCreate, so it already exists when
     * initTrueCaller passes it to the scope builder.
     */
    var sdkCallback: TrueCallerCallbacks = TrueCallerCallbacks(this,
            this,
            object : TrueCallerListener {
                override fun onFailureProfileShared(trueError: TrueError) {
                    AppUtils.logMessage(
                            "BookMeBeforeLoginActivity:",
                            "onFailureProfileShared: " + trueError.errorType
                    )
                    if (trueError.errorType == 14) {
                    } else if (trueError.errorType == 3) {
                    } else if (trueError.errorType == 5) {
                    } else if (trueError.errorType == 10) {
                    }
                }

                // When TrueCallerCallbacks reports a verified login, MainActivity opens with frag
                // "11" and this activity finishes, skipping the booking form.
                override fun onSuccessProfileShared(loginResults: LoginResults) {
                    AppUtils.logMessage(
                            "BookMeBeforeLoginActivity:",
                            "onSuccessProfileShared: Verified Successfully : " + loginResults.data
                                    .user_name
                    )
                    trueCallerSms = 1
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("frag", "11")
                    startActivity(intent)
                    finish()
                }
            })


    /**
     * Logs the user in right after booking, without an OTP screen. It uses a password grant where
     * the username is the last ten digits of the typed number and the password is the booking's
     * user_random_id. The OTP is sent empty with trueCallerSms "1", and the answer returns as
     * request type 3 with no loading text.
     */
    fun callOtpApi(userRandomId: String) {
        val clientId = PrefsHelper.getString(mContext!!, "client_id", "")
        val clientSecret = PrefsHelper.getString(mContext!!, "client_secret", "")
        val loginCredentials: MutableMap<String, String> = HashMap()
        loginCredentials[RequestKeys.instance.username] =
                AppUtils.getLastTenDigits(mobileNumberEditText!!.text.toString())
        loginCredentials[RequestKeys.instance.password] = userRandomId
        loginCredentials[RequestKeys.instance.grantType] = "password"
        loginCredentials[RequestKeys.instance.scope] = "*"
        loginCredentials[RequestKeys.instance.clientId] = clientId!!
        loginCredentials[RequestKeys.instance.clientSecret] = clientSecret!!
        loginCredentials[RequestKeys.instance.otp] = ""
        loginCredentials[RequestKeys.instance.trueCallerSms] = "1"
        ApiRequestManager(mContext!!).request(
                "otp",
                loginCredentials,
                LoginResults::class.java,
                this,
                3,
                ""
        )
    }

    /**
     * Reloads eventsTypesList from the cached table and rebuilds the spinner. It runs both at
     * startup and after a refresh, so clear() keeps rows from being added twice.
     */
    fun getEventsDataFromTable() {
        val eventTypesCursor = dbHelper!!.getEventTypes()
        eventsTypesList.clear()
        // An empty table skips the loop, and the spinner is then built with no rows.
        if (eventTypesCursor.count > 0 && eventTypesCursor.moveToFirst()) {
            do {
                eventsTypesList.add(
                        EventTypesForUI(
                                eventTypesCursor.getInt(eventTypesCursor.getColumnIndex("id")),
                                eventTypesCursor.getString(eventTypesCursor.getColumnIndex("event_name"))
                        )
                )
            } while (eventTypesCursor.moveToNext())
        }
        eventTypesCursor.close()
        initSpinner()
    }

    /**
     * With no cached types (timestamp "0"), it fetches with a progress indicator and waits for
     * onSuccess to fill the spinner. Otherwise it shows the cached types at once and refreshes
     * quietly in the background.
     */
    fun checkForUpdates() {
        lastUpdatedAt = dbHelper!!.getEventUpdatedAtString()
        if (lastUpdatedAt == "0") {
            getAllEventsType(lastUpdatedAt, true)
        } else {
            getEventsDataFromTable()
            getAllEventsType(lastUpdatedAt, false)
        }
    }

    /**
     * Runs only after the type 3 response has set completedAlbumExistOrNot, which is unwrapped
     * here. UserEventSyncer reports its outcome through the callback: each outcome except
     * noEventsFound opens MainActivity and finishes this activity. ableToDownloadEvents adds frag
     * "2", and the other outcomes add no extra.
     */
    fun afterLoginProcess() {
        UserEventSyncer(mContext!!,
                supportFragmentManager,
                completedAlbumExistOrNot!!,
                dbHelper!!,
                object : EventDownloadCallback {
                    override fun notAbleToDownloadEvents() {
                        val intent = Intent(mContext, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    override fun ableToDownloadEvents() {
                        AppUtils.logMessage(
                                "SettingsFragment: ",
                                "ShowExistingEvents() goToEventsFragment"
                        )
                        val intent = Intent(mContext, MainActivity::class.java)
                        intent.putExtra("frag", "2")
                        startActivity(intent)
                        finish()
                    }

                    override fun noEventsFound() {}
                    override fun closeDialog() {
                        val intent = Intent(mContext, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    fun closeCurrentActivity() {
                        finish()
                    }
                }).sync()
    }
}
