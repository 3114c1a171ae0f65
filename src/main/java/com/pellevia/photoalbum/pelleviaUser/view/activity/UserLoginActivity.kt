/*
 * Runs the login screen and what follows a successful login. It validates a phone number or email
 * and a password, posts them as request code 1, and stores the returned tokens and flags in
 * preferences. It then reports locally stored type-1 event ids (code 3), fetches the user's events
 * (code 4), and either shows a selection dialog or moves on to MainActivity. Every step continues
 * from the ApiResponseListener callbacks, keyed by those integer codes. The callbacks rely on
 * networkCall, dbHelper and mContext, which onCreate sets, and on completedAlbumExistOrNot and
 * userAlbumsResult, which earlier responses fill in.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.listener.ForgetPasswordListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind.UserBindResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages as ToastUtils
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ForgetPasswordDialogFragment

import org.json.JSONException

/**
 * ApiResponseListener delivers the network results. AlbumSelectionListener receives the choice
 * made in the selection dialog, and ForgetPasswordListener receives the number entered in the
 * forgot-password dialog.
 */
class UserLoginActivity : AppCompatActivity(), ApiResponseListener, AlbumSelectionListener, ForgetPasswordListener {

    /**
     * Set in onCreate and dereferenced with !! by the album helpers and the background task, so
     * none of them may run before onCreate.
     */
    internal var mContext: Context? = null
    /**
     * Filled by startValidate and read with !! in userLoginCheck, so a login request must be
     * preceded by validation.
     */
    internal var mobile_number: String? = null
    internal var password: String? = null
    var dbHelper: DatabaseHelper? = null


    private var preferences: SharedPreferences? = null
    private var sp_editor: SharedPreferences.Editor? = null

    var networkCall: ApiRequestManager? = null
    var toolBar: Toolbar? = null
    var userAlbumsListInCursor: Cursor? = null
    var albumLastUpdatedAt: Int? = null
    /**
     * Copied from the login response. sendAlbumId dereferences it with !!, so it has to be
     * non-null by the time onSuccess code 1 calls sendAlbumId.
     */
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    var temp_user_id = 0
    var userAlbumsListInString: String = ""

    /**
     * Keeps the code-4 response so that the Retry button in showStorageError can run the album
     * filtering again without another request.
     */
    var userAlbumsResult: UserEvent? = null

    override fun onBackPressed() {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(bundle: Bundle?) {
        val obj = this
        super.onCreate(bundle)
        // FLAG_SECURE marks the window content as secure, which keeps it out of screenshots and
        // non-secure displays while credentials are on screen.
        obj.window
            .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_user_login_studio)
        obj.toolBar = obj.findViewById<Toolbar>(R.id.activity_user_login_toolbar)
        obj.toolBar!!.setTitleTextColor(ContextCompat.getColor(obj, R.color.colorAccent))
        obj.toolBar!!.setTitle(obj.getString(R.string.app_name))
        obj.setSupportActionBar(obj.toolBar)
        obj.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        obj.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)


        //hiding keyboard when touched outside edittext
        val mainLayout: ViewGroup? = findViewById<ConstraintLayout>(R.id.activity_user_login_constraint_layout)
        // Returning true consumes the touch on the background layout once the keyboard has been
        // hidden.
        mainLayout?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                KeyboardUtils.hideKeyboard(this@UserLoginActivity)
                return true
            }
        })

        // These three objects are shared by every request and database helper below, so they are
        // created before any click listener can start a request.
        networkCall = ApiRequestManager(this)
        mContext = this
        dbHelper = DatabaseHelper(this)
        val activity_login_submit_button = obj.findViewById<View>(R.id.activity_user_login_submit_button)

        activity_login_submit_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val myAnim = AnimationUtils.loadAnimation(
                    obj,
                    R.anim.button_click_animation
                )
                view.startAnimation(myAnim)
                // The animation only plays on the button; validation starts at once and does not
                // wait for it to finish.
                obj.startValidate()
            }

        })

        obj.findViewById<CardView>(R.id.activity_user_login_register_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@UserLoginActivity, UserRegisterActivity::class.java))
                // Finishing here keeps the login screen off the back stack beneath the
                // registration screen.
                finish()
            }

        })

        obj.findViewById<TextView>(R.id.activity_login_forgetPassword_textView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var forgetPasswordDialogFragment = ForgetPasswordDialogFragment();
                forgetPasswordDialogFragment.show(supportFragmentManager, "tag");
            }
        })
    }


    /**
     * The result arrives as Any and is cast per code. A result whose type does not match its code
     * would throw ClassCastException at the cast.
     */
    override fun onSuccess(typeOfCall: Int, result: Any) {
        when (typeOfCall) {
            // Codes 1, 3 and 4 match the request codes passed to login, pellevia-events/exist and
            // pellevia-events; any other code is ignored.
            1 -> {
                val submitButton = findViewById<View>(R.id.activity_user_login_submit_button)
                submitButton.isClickable = true


                val loginResults = result as LoginResults

                completedAlbumExistOrNot = loginResults.data.completed_albums
                predesignedAlbumExitOrNot = loginResults.data.pre_designed_albums
                // A null or non-zero count stores true. For example, pre_designed_albums = 2
                // writes true, while 0 writes nothing, so a true value saved earlier stays in
                // place.
                if (predesignedAlbumExitOrNot == null || predesignedAlbumExitOrNot != 0) {
                    PrefsHelper.put(this, "pre_designed_album_exist_or_not", true)
                }


                AppUtils.logMessage("UserLoginActivity :", loginResults.toString())
                //And all the other information in the sharedpreference for later use
                PrefsHelper.put(this, "user_name", loginResults.data.user_name)
                PrefsHelper.put(this, "access_token", loginResults.data.access_token)
                PrefsHelper.put(this, "refresh_token", loginResults.data.refresh_token)
                ToastUtils.showSuccessToast(this, getString(R.string.login_successful))
                PrefsHelper.put(this, "isUserLogin", true)
                // Continues the chain: local ids go to the server, or, when none exist, the albums
                // are fetched or the user is sent to main.
                sendAlbumId()
            }
            4 -> {
                userAlbumsResult = result as UserEvent
                // A non-empty event list goes to the filtering and selection step. An empty one
                // opens MainActivity without the "frag" extra.
                if (!userAlbumsResult!!.data.pellevia_events.isEmpty()) {
                    AppUtils.logMessage("UserLoginActivity : ", "inside getUserAlbumsResult success")
                    PrefsHelper.put(this@UserLoginActivity, "isGetUserAlbums", true)

                    getUserAlbumsResult(userAlbumsResult!!)
                } else {
                    goToMainAddEventFragment()
                }
            }
            3 -> {
                AppUtils.logMessage("UserLoginActivity :", "inside userBind success result 200")
                getUserAlbums()
                PrefsHelper.put(this, "isSendAlbumIds", true)
            }
        }
    }

    /**
     * Differs from gotoMain only in that no "frag" extra is put on the intent.
     */
    private fun goToMainAddEventFragment() {
        val i = Intent(mContext, MainActivity::class.java)
        startActivity(i)
        finish()
    }

    /**
     * Collects the ids of local type-1 events from column 0 and drops any server event that is
     * already stored or whose id equals the saved demoEventId. For example, server ids [5, 7, 9],
     * local [7] and demoEventId 9 leave [5], which is shown in a dialog the user cannot cancel.
     * When nothing remains, every server event is inserted as type 3 in the background (only if no
     * type-1 or type-3 events exist yet), and the user goes to main.
     */
    private fun getUserAlbumsResult(userAlbumResult: UserEvent) {
        val alData = userAlbumResult.data
        val stringIds = ArrayList<Int>()
        var cursor: Cursor
        cursor = dbHelper?.getType1Events()!!


        if (cursor.moveToFirst()) {
            do {


                val temp = cursor.getString(0)
                // toInt throws NumberFormatException if the stored value in column 0 is not
                // numeric.
                stringIds.add(temp.toInt())
            } while (cursor.moveToNext())
        }
        cursor.close()
        val size = alData.pellevia_events.size
        // With an empty server list nothing is shown and no navigation happens, so the screen
        // stays as it is.
        if (size != 0) {
            val cd = alData.pellevia_events
            val list = ArrayList<AlbumsList>()
            val prefsDemoEventId = PrefsHelper.getInt(this@UserLoginActivity, "demoEventId")

            for (albums in cd) {
                if (!stringIds.contains(albums.id) && prefsDemoEventId != albums.id) {
                    list.add(AlbumsList(albums.id, albums.name, false))
                }
            }
            if (list.size != 0) {
                AppUtils.logMessage("UserLoginActivity :", "available existing albums")
                var existingDialogFragment = ExistingAlbumListSelectionFragment.setInstance(list, userAlbumResult, 0)
                existingDialogFragment.listenerObject(this)

                existingDialogFragment.isCancelable = false
                existingDialogFragment.show(supportFragmentManager, "tag")
            } else {
                // use closes the counting cursor once count has been read.
                if (dbHelper!!.getEventsOfTypeOneOrThree().use { it.count } == 0) {
                    // The insertion runs asynchronously and gotoMain follows immediately, so
                    // MainActivity can start before every event is stored.
                    DownloadDemoEvent().execute(userAlbumResult)
                }
                AppUtils.logMessage("UserLoginActivity :", "no existing albums")
                gotoMain()
            }
        }

    }

    private fun startDownload() {}

    /**
     * Opens MainActivity with the extra "frag" set to "2" and closes this screen.
     */
    private fun gotoMain() {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("frag", "2")
        startActivity(intent)
        finish()
    }

    /**
     * An inner class, so doInBackground can read the activity's dbHelper and mContext. Each event
     * is serialized to JSON with Gson and inserted with type 3 and 0 on AsyncTask's background
     * thread; the task returns null and its pre and post hooks only call super.
     */
    inner class DownloadDemoEvent : AsyncTask<UserEvent, Int, String>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        protected override fun doInBackground(vararg params: UserEvent): String? {

            // Only the first UserEvent passed to execute is processed.
            for (data in params[0].data.pellevia_events) {

                val s = Gson().toJson(data)
                EventRepository.instance.insertEvent(s, 3, 0, dbHelper!!, mContext!!)
            }


            return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
        }
    }

    /**
     * Called by the selection dialog with the chosen albums. It adds up original_size over every
     * cover image of the chosen events and checks free storage against that total. If there is
     * room, it inserts each chosen event as type 1 and saves their ids comma-joined under
     * userAlbumIds. If there is not, it shows the storage dialog. list must be non-null because of
     * the !!.
     */
    override fun getAlbum(list: ArrayList<AlbumsList>?, userAlbums: UserEvent) {
        AppUtils.logMessage("UserLoginActivity :", "inside getAlbum " + list)
        val cd = userAlbums.data.pellevia_events
        val idsArrayList = ArrayList<Any?>()
        var totalSizeOfUserSelectionAlbums: Long = 0
        for (albums in list!!) {
            idsArrayList.add(albums.eventId)

        }
        for (data in cd) {
            if (idsArrayList.contains(data.id)) {
                for (cover_image in data.cover_image) {
                    totalSizeOfUserSelectionAlbums += cover_image.original_size.toLong()
                }
            }
        }
        var str = ""
        val listTempIds = ArrayList<Int>()
        // If storage is short, nothing is inserted and the user may retry or leave.
        if (AppUtils.hasEnoughExternalStorage(mContext!!, totalSizeOfUserSelectionAlbums)) {
            AppUtils.logMessage("isAvailableExternalMemorySize :", "Response :$totalSizeOfUserSelectionAlbums")

            for (data in cd) {
                if (idsArrayList.contains(data.id)) {
                    listTempIds.add(data.id)
                    insertEvent(data)
                }
            }

            for (priceTag in listTempIds) {
                str += "$priceTag,"
            }
            // Set even when no album was chosen, so preferences show the fetch as done in both
            // branches below.
            PrefsHelper.put(this@UserLoginActivity, "isGetUserAlbums", true)
            // str is built as "5,8," for chosen ids 5 and 8; the substring removes the trailing
            // comma and leaves "5,8".
            if (str != "") {
                val ids = str.substring(0, str.length - 1)
                PrefsHelper.put(this@UserLoginActivity, "userAlbumIds", ids)
                gotoMain()
            } else {
                goToMainAddEventFragment()
            }
            // startActivity and finish do not return early from this method, so the downloadable
            // images are cleared after navigation has been requested.
            dbHelper?.clearDownloadableImages()
            AppUtils.logMessage("UserLoginAcivity :", "USER ALBUMS IDS : $str")
        } else {
            showStorageError()
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Retry filters the stored userAlbumsResult
     * again and shows the selection again, without a new network call. Cancel closes the activity.
     */
    private fun showStorageError() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download))
        builder.setMessage(getString(R.string.unable_to_download_message))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.retry),
            DialogInterface.OnClickListener { di, which ->

                getUserAlbumsResult(userAlbumsResult!!)
            })
        builder.setNegativeButton(resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                finish()
            })
        builder.show()
    }

    /**
     * Serializes the event with Gson and stores it as type 1. getUserAlbumsResult treats type-1
     * events as already present.
     */
    fun insertEvent(result: PelleviaEvent) {
        val eventInString = Gson().toJson(result)
        EventRepository.instance.insertEvent(eventInString, 1, 0, dbHelper!!, mContext!!)
    }

    /**
     * The response comes back through onSuccess or onNetworkFailure with code 4. The map holds one
     * fixed entry.
     */
    private fun getUserAlbums() {
        val hashMap = HashMap<String, String>()
        hashMap["dsf"] = "sf"
        networkCall?.request("pellevia-events", hashMap, UserEvent::class.java, this@UserLoginActivity, 4, "", true)
    }


    /**
     * Only the login code is handled here. A failure reported with code 3 or 4 through this method
     * leads to no further step.
     */
    override fun onFailure(typeOfCall: Int, result: Any) {

        when (typeOfCall) {
            1 -> {
                val submitButton = findViewById<View>(R.id.activity_user_login_submit_button)
                submitButton.isClickable = true
                val loginResult = result as LoginResults
                ToastUtils.showFailureToast(this, loginResult.error_message)
            }
        }
    }

    // This method is interface that receive response from server when error is occurred
    override fun onNetworkFailure(typeOfCall: Int) {
        // A code-3 failure still goes on to fetch the albums, and a code-4 failure goes to main
        // without the "frag" extra, so login proceeds even when these calls fail.
        when (typeOfCall) {
            3 -> {
                AppUtils.logMessage("UserLoginActivity:", "something else : not 200 code")
                getUserAlbums()
            }
            1 -> {
                val submitButton = findViewById<View>(R.id.activity_user_login_submit_button)
                submitButton.isClickable = true
                ToastUtils.showAlertToast(this, getString(R.string.you_are_offline))
            }
            4 -> {
                goToMainAddEventFragment()
            }
        }
    }

    /**
     * Builds the fields for a password-grant login: client id and secret come from preferences,
     * the username is the validated phone number or email, and scope is "*".
     */
    private fun userLoginCheck() {
        val hashMap = HashMap<String, String>()
        hashMap[RequestKeys.grantType] = "password"
        hashMap[RequestKeys.clientId] = PrefsHelper.getString(this, "client_id", "")!!
        hashMap[RequestKeys.clientSecret] = PrefsHelper.getString(this, "client_secret", "")!!
        hashMap[RequestKeys.username] = mobile_number!!
        hashMap[RequestKeys.password] = password!!
        hashMap[RequestKeys.scope] = "*"
        // only the keys are logged, the values hold credentials
        AppUtils.logMessage("UserLoginActivity (login)", "HashMap->" + Gson().toJson(hashMap.keys))
        // Request code 1 sends the result to the login branches of the three callbacks.
        networkCall?.request("login", hashMap, LoginResults::class.java, this@UserLoginActivity, 1, "Logging in...")
    }

    /**
     * Reads local type-1 event ids. If any exist, it posts them with the device id as code 3.
     * Otherwise it checks completedAlbumExistOrNot: non-zero fetches the user's albums, zero goes
     * straight to main.
     */
    private fun sendAlbumId() {

        val submitButton = findViewById<View>(R.id.activity_user_login_submit_button)
        submitButton.isClickable = true

        val array = JsonArray()
        val objectId = JsonObject()
        var cursor1: Cursor? = null
        AppUtils.logMessage("UserLoginActivity : ", "inside sendAlbumId")
        try {
            cursor1 = dbHelper?.getType1EventIdCursor()
            val errors = DatabaseUtils.dumpCursorToString(cursor1)
            AppUtils.logMessage("Dumping Errors", errors)

        } catch (ex: Exception) {
            AppUtils.logMessage("UserLoginActivity catch: ", ex.message.toString())
        }

        val localIDCount = cursor1!!.count
        if (localIDCount>0) {
            if (cursor1.moveToFirst()) {
                do {
                    val id = cursor1.getString(0)
                    try {
                        val hashMap = JsonObject()
                        // Ids are read as strings, so two rows 4 and 6 produce
                        // {"event_ids":[{"id":"4"},{"id":"6"}], <device id key>: <ANDROID_ID>}.
                        hashMap.addProperty("id", id)
                        array.add(hashMap)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    AppUtils.logMessage("IDs (cursor): ", id)

                } while (cursor1.moveToNext())
            }
            objectId.add("event_ids", array)
            //device id implementation
            var androidId = ""

            try {
                // ANDROID_ID is read from Settings.Secure. If the lookup throws, the field is sent
                // with an empty value.
                androidId =
                    Settings.Secure.getString(this@UserLoginActivity.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                androidId = ""
            }

            objectId.addProperty(RequestKeys.deviceIdKey, androidId)
            AppUtils.logMessage("UserLoginActivity ids:", objectId.toString())

            val jsonResponseManager = JsonRequestManager(this)
            jsonResponseManager.request("pellevia-events/exist", objectId, UserBindResult::class.java, this, 3, false)

        } else {
            AppUtils.logMessage("UserLoginActivity :", "no albums download before login")
            // Requires a non-null value from the login response; the !! throws otherwise.
            if (completedAlbumExistOrNot!! != 0){
                AppUtils.logMessage("UserLoginActivity :", "no albums download before login 1")
                getUserAlbums()
            }else {
                AppUtils.logMessage("UserLoginActivity :", "no albums download before login 2")
                gotoMain()
            }


        }
        // Closed after both branches. The request built above holds copies of the ids in the
        // JsonObject, not the cursor.
        cursor1.close()
    }

    /**
     * Matches exactly ten digits whose first digit is 1 to 9. For example, "9876543210" matches
     * and "0876543210" does not.
     */
    fun validPhonoNumber(phoneNumber: CharSequence): Boolean {
        val phonoPattern = "[1-9][0-9]{9}"
        return phoneNumber.matches(phonoPattern.toRegex())
    }

    /**
     * Returns the last ten characters, so "+919876543210" gives "9876543210". Input shorter than
     * ten characters throws StringIndexOutOfBoundsException.
     */
    fun getOriginalPhoneNumber(number: String): String {

        return number.substring(number.length - 10)
    }

    fun checkVaildEmailOrNot(emailOrNumber: CharSequence): Boolean {
        val emailRegex = "[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+"
        return emailOrNumber.matches(emailRegex.toRegex())
    }

    fun afterValidate() {
        KeyboardUtils.hideKeyboard(this)
        userLoginCheck()
    }

    /**
     * Each character is parsed on its own with Integer.parseInt, and the first one that fails
     * returns false. For example, "98a" fails at "a", while "9876543210" passes.
     */
    fun isInteger(str: String): Boolean {
        val length = str.length
        for (i in 0 until length) {
            val c = str[i]
            //if the character is not a number, return false
            try {
                for (j in 0 until str.length) {
                    Integer.parseInt(str[j].toString())
                }
            } catch (e: NumberFormatException) {
                return false
            } catch (e: NullPointerException) {
                return false
            }

        }
        return true
    }

    /**
     * Trims both fields and removes every space from the number. Offline shows a dialog, and an
     * empty field shows a toast. A value of all digits must be exactly 10 long. A value containing
     * "+" must be 13 characters whose last 10 are digits; it is then cut to those 10, so "+91
     * 98765 43210" becomes "9876543210". Any other value must pass the email pattern.
     */
    fun startValidate() {
        mobile_number = (findViewById<TextInputEditText>(R.id.activity_user_login_mobil_number_editText)?.text)?.trim().toString()
        mobile_number = mobile_number!!.replace(" ", "")
        password = (findViewById<TextInputEditText>(R.id.activity_user_login_password_editText)?.text)?.trim().toString()
        AppUtils.logMessage("UserLoginActivity :", "number: " + mobile_number)

        // Connectivity is checked before any field validation, so an offline user sees the dialog
        // even when the fields are empty.
        if (!ConnectivityChecker.isNetworkAvailable(this)) {
            AlertDialogUtils.showAlertDialog(mContext!!, resources.getString(R.string.you_are_offline), resources.getString(R.string.check_connection))
        } else {
            if (mobile_number!!.trim().length > 0 && password!!.trim().length > 0) {
                if (isInteger(mobile_number!!)) {
                    if (mobile_number!!.length == 10) {
                        afterValidate()
                    } else {
                        ToastUtils.showAlertToast(this, getString(R.string.enter_valid_mobile_number1))
                    }
                } else if (mobile_number!!.contains("+")) {
                    // The length-13 test runs first, so getOriginalPhoneNumber always gets at
                    // least ten characters and cannot throw here.
                    if (mobile_number!!.length == 13 && isInteger(getOriginalPhoneNumber(mobile_number!!))) {
                        mobile_number = getOriginalPhoneNumber(mobile_number!!)
                        afterValidate()
                    } else {
                        ToastUtils.showAlertToast(this, getString(R.string.enter_valid_mobile_number1))
                    }
                } else if (!checkVaildEmailOrNot(mobile_number!!)) {
                    ToastUtils.showAlertToast(this, getString(R.string.enter_valid_email))
                } else {
                    afterValidate()
                }
            } else {
                ToastUtils.showPlainToast(this, getString(R.string.please_enter_mobile_number_and_password))
            }
        }
    }


    fun resizeIconOnEditText() {

        val r = resources
        // Converts 37 dp to pixels for the current density; at density 2.0 this gives 74, a 74 by
        // 74 pixel icon.
        val px = Math.round(37 * r.displayMetrics.density)
        val px1 = Math.round(37 * r.displayMetrics.density)
        val drawable = r.getDrawable(R.drawable.drawable_ic_user)
        drawable.setBounds(0, 0, px, px1)
        findViewById<TextInputEditText>(R.id.activity_user_login_mobil_number_editText).setCompoundDrawables(
            drawable, null, null, null
        )

    }

    //interface to send phone number from forget password dailog fragment
    override fun sendResponseFromForgetPassword(string: String?) {
        // The number from the forgot-password dialog is passed under "phoneNumber", and login
        // closes so that OTPCheckActivity replaces it.
        val intent = Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", string)
        startActivity(intent)
        finish()
    }

    /**
     * Only the home (up) arrow closes the screen, but true is returned for every item, so it is
     * reported as handled.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        val id = item.getItemId()
        if (id == android.R.id.home) {
            AppUtils.logMessage("Finish", "Fasdfhlkf")
            finish()
        }
        return true
    }

    /**
     * Dismissing the selection dialog without choosing goes to main with frag "2", and nothing is
     * inserted.
     */
    override fun cancelAlbum() {
        gotoMain()
    }
}
