/*
 * Runs the app's main screen: a sliding side drawer whose selected position either swaps a
 * fragment into R.id.container or starts another activity. There are two menus and two position
 * maps, and the isUserLogin preference picks which pair is used. For guests, login starts at
 * drawer position 5 through the TrueCaller SDK and falls back to LoginDialogFragment. Server login
 * chains request code 8 into request code 5 inside onSuccess, stores the tokens, and hands off to
 * UserEventSyncer, whose callbacks restart this activity. A restart may carry a "frag" extra,
 * which onResume turns into a drawer selection through customOnResume and then clears. Update
 * checks use the Play in-app update API or the server's app-update-status call.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.gson.JsonArray

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.Country
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerCallbacks
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerListener
import com.pellevia.photoalbum.pelleviaUser.utils.UserEventSyncer
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.DrawerItemListener
import com.pellevia.photoalbum.pelleviaUser.utils.menu.listener.ResultListener
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.item.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.rootNav.SlidingRootNav
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.rootNav.SlidingRootNavBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation.MultiWaveHeader
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ShowArchiveEventIconListener
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope

import kotlinx.coroutines.runBlocking

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Most of the interfaces feed back into a few methods here. ApiResponseListener results arrive in
 * onSuccess, onFailure and onNetworkFailure, keyed by the request code passed to each
 * ApiRequestManager.request call (2, 5 and 8 here). Drawer taps arrive through onItemSelected and
 * onDrawerItemSelected. PermissionCallback reports the camera permission outcome to
 * proceedAfterPermission or openSettings.
 */
class MainActivity : AppCompatActivity(), DrawerItemListener, ApiResponseListener, ResultListener, DrawerAdapter.DrawerClickListener,
    ShowArchiveEventIconListener, PermissionCallback {
    /**
     * Assigned in onCreate before showAppUpdatePopup runs, because getAppUpdateResponse
     * dereferences it with !!.
     */
    var networkCall: ApiRequestManager? = null
    /**
     * Assigned in onCreate just before getCountries. getCountries, downloadDemoEvent,
     * afterLoginProcess and convertCursorToJson all dereference it with !!, so none of them may
     * run before onCreate.
     */
    var dbHelper: DatabaseHelper? = null
    /**
     * Set to this activity only after getCountries in onCreate. getAppUpdateResponse, onSuccess
     * case 2 and gotoEventDetailsActivity dereference it with !!.
     */
    var mContext: Context? = null
    /**
     * Holds the last fragment built by either displaySideDrawerView method. onResume reads its
     * toString() to decide which screen to restore. Positions that only start an activity leave it
     * unchanged.
     */
    var fragment: Fragment? = null
    /**
     * Titles for the current menu, indexed by drawer position. It runs parallel to screenIcons and
     * is refilled by setMenuIfLogin or setMenuIfNotLogin.
     */
    private var screenTitles: Array<String>? = null
    /**
     * Icon drawables indexed by the same drawer position as screenTitles. createItemFor reads both
     * arrays at one index, so the two must have equal length.
     */
    private var screenIcons: ArrayList<Drawable>? = null
    var adapter: DrawerAdapter? = null
    var slidingRootNav: SlidingRootNav? = null
    var archiveIconImageView: ImageView? = null
    var click: Boolean = false
    /**
     * Registered with appUpdateManager in showUpdate and unregistered in onStop. It stays null
     * until showUpdate has run.
     */
    var listener:InstallStateUpdatedListener? = null
    private var toolbar: Toolbar? = null
    /**
     * Filled by changeLanguage from the "lang" preference. It is dereferenced with !! only when
     * langSelected is true.
     */
    var lang: String? = null
    var language: String? = null
    var langSelected: Boolean = false
    var mSupportFragment: FragmentManager? = null
    /**
     * Read from the "isUserLogin" preference in onCreate, onResume and onDrawerItemSelected. Many
     * methods dereference it with !!, so it must be read before any drawer navigation.
     * onItemSelected uses the cached value and does not re-read the preference.
     */
    var isUserLogin: Boolean? = null
    var userAlbumsResult: UserEvent? = null
    /**
     * Created only by showUpdate. checkAppInstalled and onStop test it for null.
     * popupSnackbarForCompleteUpdate dereferences it, which holds because that method is reached
     * only after showUpdate created it.
     */
    var appUpdateManager: com.google.android.play.core.appupdate.AppUpdateManager? = null
    var snackbar: Snackbar? = null
    /**
     * Both this field and predesignedAlbumExitOrNot are copied from the request-code-5 login
     * response in onSuccess.
     */
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    var waveHeader: MultiWaveHeader? = null
    var pelleviaDao: AlbumDao? = null
    var linearMain: LinearLayout? = null
    var permissionHelperUtil: PermissionHelper? = null
    /**
     * Request code for the camera permission. The same value is passed to openSettings, which
     * compares against it to decide whether to show the camera toast.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 101
    var albumUrl:String = ""
    var passcode:String? = null
    /**
     * Every drawer tap handled by onItemSelected appends its position, so the list grows by one
     * entry per tap.
     */
    var previousItemSelect:ArrayList<Int> = ArrayList()
    var eventUrl:String = ""
    /**
     * callOtpApi dereferences this with !! as the username, so it must be set before that request
     * is made.
     */
    var trueCallerPhoneNumber:String? = null
    /**
     * Holds the verification id delivered by onCodeSent. It stays null until Firebase sends a
     * code.
     */
    var mVerificationId:String? = null
    /**
     * Firebase phone-auth callbacks passed to verifyPhoneNumber in sendVerificationCode. Apart
     * from storing the verification id, every branch only logs.
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
            super.onCodeSent(verificationId, token)
            AppUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onCodeSent() $verificationId")
            mVerificationId = verificationId
        }

        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            val code = phoneAuthCredential.smsCode
            AppUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onVerificationCompleted() $code")
        }

        override fun onVerificationFailed(e: FirebaseException) {
            AppUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() ${e.message}")
            // The two exception types are told apart only for logging. No branch retries the
            // request or informs the user.
            if (e is com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
                AppUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")
            } else if (e is com.google.firebase.FirebaseTooManyRequestsException) {
                AppUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
            }
        }
    }
    /**
     * Wraps a TrueCallerListener in TrueCallerCallbacks and passes it to TrueSdkScope in
     * initTrueCaller. The SDK's result reaches it through onActivityResult request code 100.
     */
    private var sdkCallback = TrueCallerCallbacks(this, this, object : TrueCallerListener {
        override fun onFailureProfileShared(trueError: TrueError) {
            AppUtils.logMessage("MainActivity:", "onFailureProfileShared: ${trueError.errorType}")
            // Only these five error types open the manual login dialog. Any other error type is
            // logged and leaves the screen as it is.
            if(trueError.errorType == 14 || trueError.errorType == 3 || trueError.errorType == 5 || trueError.errorType == 10 || trueError.errorType == 4) {
                showLoginPopup()
            }
        }

        override fun onSuccessProfileShared(loginResults: LoginResults) {
            AppUtils.logMessage(
                "MainActivity:",
                "onSuccessProfileShared: Verified Successfully :" + loginResults.data.user_name
            )
            // A successful profile share skips the OTP chain and goes straight to the post-login
            // sync, using the completed-album count from the returned data.
            afterLoginProcess(loginResults.data.completed_albums)
        }
    })

    /**
     * Builds a UserEventSyncer from the completed-album count and dbHelper, which must already be
     * set in onCreate, and starts it. Three callbacks relaunch MainActivity and finish this
     * instance, so the new instance rebuilds the menu with the updated login flag.
     * ableToDownloadEvents adds frag "2", which customOnResume maps to drawer item 0, the events
     * list.
     */
    private fun afterLoginProcess(completedAlbums: Int) {
        UserEventSyncer(this@MainActivity, supportFragmentManager, completedAlbums, dbHelper!!, object:
            EventDownloadCallback {
            override fun ableToDownloadEvents() {
                AppUtils.logMessage("MainActivity: ", "ShowExistingEvents() goToEventsFragment")
                val intent = Intent(this@MainActivity, MainActivity::class.java)
                intent.putExtra("frag", "2")
                startActivity(intent)
                finish()
            }

            // With no events found, the activity stays as it is and is not relaunched.
            override fun noEventsFound() {
            }

            override fun notAbleToDownloadEvents() {
                val intent = Intent(this@MainActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

            override fun closeDialog() {
                val intent = Intent(this@MainActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

            fun closeCurrentActivity() {
            }
        }).sync()
    }

    /**
     * Starts the two-step OTP login. It sends the stored client id, the username and the first app
     * signature as request code 8, and onSuccess passes the returned user_random_id to callOtpApi.
     * signature[0] requires getAppSignatures to return at least one entry.
     */
    private fun callLoginApi(username: String) {
        AppUtils.logMessage("MainActivity:", "callLoginApi()")
        val appSignatureHelper = AppSignatureHelper(this)
        val signature = appSignatureHelper.getAppSignatures()
        val clientId = PrefsHelper.getString2(this, "client_id", "")
        val data: HashMap<String, Any> = HashMap()
        data[RequestKeys.clientId] = clientId!!
        data[RequestKeys.username] = username
        data[RequestKeys.otpSignature] = signature[0]
        data[RequestKeys.trueCallerSms] = "1"
        ApiRequestManager(this).request(
            "login-with-otp",
            data,
            RegisterResult::class.java,
            this,
            8,
            ""
        )
    }

    /**
     * Second login step, sent as request code 5 with a password grant. The user random id from
     * step 8 serves as the password, and the stored client id and secret come from preferences.
     * onSuccess case 5 stores the tokens from the reply.
     */
    private fun callOtpApi(userRandomId:String) {
        val clientId = PrefsHelper.getString2(this, "client_id", "")
        val clientSecret = PrefsHelper.getString2(this, "client_secret", "")
        val data1: HashMap<String, Any> = HashMap()
        data1[RequestKeys.username] = trueCallerPhoneNumber!!
        data1[RequestKeys.password] = userRandomId
        data1[RequestKeys.grantType] = "password"
        data1[RequestKeys.scope] = "*"
        data1[RequestKeys.clientId] = clientId!!
        data1[RequestKeys.clientSecret] = clientSecret!!
        data1[RequestKeys.otp] = ""
        data1[RequestKeys.trueCallerSms] = "1"
        ApiRequestManager(this).request(
            "otp",
            data1,
            LoginResults::class.java,
            this,
            5,
            ""
        )
    }

    /**
     * Called from every onResume. It does nothing until showUpdate has created appUpdateManager.
     * When the install status equals the value the showUpdate listener reacts to, it shows the
     * restart snackbar again, so an update that finished while the activity was paused still
     * offers a restart.
     */
    private fun checkAppInstalled() {
        if (appUpdateManager != null) {
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener(object : com.google.android.gms.tasks.OnSuccessListener<com.google.android.play.core.appupdate.AppUpdateInfo> {
                override fun onSuccess(appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo) {
                    if (appUpdateInfo.installStatus() == 11) {
                        popupSnackbarForCompleteUpdate()
                    }
                }
            })
        }
    }

    /**
     * On API level 21 and above it goes straight to the Play in-app update flow. Older devices ask
     * the server through request code 2, and onSuccess then picks the custom dialog for them.
     */
    fun checkForUpdates() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            showUpdate()
        } else {
            getAppUpdateResponse()
        }
    }

    /**
     * Request codes 1 and 13 relaunch this activity with a "frag" extra that customOnResume
     * consumes. 101 is the in-app update flow started in showUpdate. 100 belongs to the TrueCaller
     * SDK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.logMessage(
            "MainActivity: ",
            "onActivityResult() RESULT CODE: $resultCode :: REQUEST CODE: $requestCode"
        )
        when (requestCode) {
            1, 101, 13 -> {
                // The order of branches matters. Code 101 with a non-OK result is logged, while
                // 101 with RESULT_OK matches no branch and does nothing. Code 1 with RESULT_OK
                // relaunches to frag "2" (events), and code 1 with any other result selects drawer
                // item 1 in place. Code 13 relaunches to frag "3" (gallery) whatever the result.
                // For example, requestCode 1 with RESULT_CANCELED reaches goToAddEventFragment.
                if (requestCode == 101 && resultCode != RESULT_OK) {
                    //  If the update is cancelled or fails,
                    //  you can request to start the update again.
                    AppUtils.logMessage(
                        "Update flow failed! Result code: ",
                        resultCode.toString()
                    )
                } else if (requestCode == 1 && resultCode == RESULT_OK) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(intent)
                    finish()
                } else if (requestCode == 13) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("frag", "3")
                    startActivity(intent)
                    finish()
                } else if (requestCode == 1) {
                    goToAddEventFragment()
                }
            }
            100 -> {
                // Hands the result to the SDK so that sdkCallback's success or failure method
                // fires.
                TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data)
            }
        }
    }

    /**
     * super.onBackPressed is never called, so back never pops fragments or closes the activity
     * directly. The exit dialog decides instead.
     */
    override fun onBackPressed() {
        AppUtils.logMessage("onBackPressed", fragment.toString())
        showExitDialog()
    }

    /**
     * Reapplies the app locale on every call; onCreate and both drawer-selection callbacks call
     * it. editor.clear() wipes every key in that preference file before the two language keys are
     * written back, so only "lang" and "langSelected" survive the apply.
     */
    @SuppressLint("CommitPrefEdits")
    fun changeLanguage() {
        try {
            val preferences =
                PrefsHelper.getSharedPreferencesForApp(this)
            val editor = preferences.edit()
            lang = preferences.getString("lang", "")
            langSelected = preferences.getBoolean("langSelected", false)
            // A language the user chose earlier is kept and applied again. Otherwise the device
            // language is applied and stored with langSelected false, so the next call follows the
            // device again. For example, with nothing selected and a device language of "ta", the
            // locale becomes "ta" and is stored under "lang".
            if (langSelected) {
                editor.clear()
                editor.putString("lang", lang)
                editor.putBoolean("langSelected", true)
                editor.apply()
                LocaleUtils.setLocale(this, lang!!)
            } else {
                val locale = Locale.getDefault().language
                LocaleUtils.setLocale(this, locale)
                editor.clear()
                editor.putString("lang", Locale.getDefault().language)
                editor.putBoolean("langSelected", false)
                editor.apply()
            }
            // The toolbar style depends on PrefKeys.language, read with an "en" default, not on
            // the "lang" value handled above. Only "ta" changes the title text appearance; every
            // other value keeps the theme default.
            toolbar = findViewById(R.id.toolbar)
            language = PrefsHelper.getString2(this, PrefKeys.language, "en")
            when (language) {
                "ta" -> {
                    toolbar!!.setTitleTextAppearance(this, R.style.ToolbarTheme1)
                }
                "en" -> {
                }
            }
        } catch (e: Exception) {
            // Any exception in the locale or toolbar work is only logged, so the screen keeps
            // whatever locale was active before.
            AppUtils.logMessage("MainActivity :", e.message.toString())
        }
    }

    /**
     * Reads the matching image rows and builds an object of the form {"page":1,"results":[...]}
     * with one entry per row (id, image name, extension, temporary URL). The JSON is only logged;
     * the method returns nothing. For example, two matching rows produce a results array of two
     * objects.
     */
    fun convertCursorToJson() {
        // for downloading orignal images
        val pAlbumImages: Cursor
        pAlbumImages =
            dbHelper!!.getPAlbumImagesByStatus(703, 0)

        val imageOriginalUrlArray = JsonArray()

        val allImages = com.google.gson.JsonObject()
        allImages.addProperty("page", 1)

        // The count check prevents entering the do-while on an empty cursor, where moveToFirst
        // would fail and the column reads would throw. An empty cursor yields an empty results
        // array.
        if (pAlbumImages.count != 0) {
            // loop through all images and create a json_string
            pAlbumImages.moveToFirst()

            do {

                val responseObj = com.google.gson.JsonObject()

                responseObj.addProperty(
                    "imageId",
                    pAlbumImages.getInt(pAlbumImages.getColumnIndex("p_image_id"))
                )
                responseObj.addProperty(
                    "imageUrl",
                    pAlbumImages.getString(pAlbumImages.getColumnIndex("p_image"))
                )
                responseObj.addProperty(
                    "imageUrlExtension",
                    pAlbumImages.getString(pAlbumImages.getColumnIndex("p_image_extension"))
                )
                responseObj.addProperty(
                    "imageTemporaryUrl",
                    pAlbumImages.getString(pAlbumImages.getColumnIndex("original_url")
                    )
                )
                imageOriginalUrlArray.add(responseObj)

            } while (pAlbumImages.moveToNext())

        }
        // The cursor is closed on both paths, including when it was empty.
        pAlbumImages.close()

        allImages.add("results", imageOriginalUrlArray)

        AppUtils.logMessage("MainActivity: ", "covertCursorToJson(): $allImages")

    }

    /**
     * Builds one drawer row from screenIcons and screenTitles at the same index. The position must
     * be valid in both arrays or the lookup throws. Normal and selected colours come from
     * resources, so a checked row is drawn with the selected pair.
     */
    private fun createItemFor(position: Int): DrawerItem<*> {
        val item = SimpleDrawerItem(
            this,
            screenIcons!![position],
            screenTitles!![position]
        )

        item.setIconColor(color(R.color.side_drawer_icon_color))
        item.setTextColor(color(R.color.side_drawer_text_color))
        item.setSelectedIconColor(color(R.color.side_drawer_icon_selected_color))
        item.setSelectedTextColor(color(R.color.side_drawer_text_selected_color))
        return item
    }

    // Internal method for Secret Key Generation
    @Throws(NoSuchAlgorithmException::class)
    private fun createSecretForStoreImages() {
        val secretKey = PrefsHelper.getString2(this, PrefKeys.secretKey, "")
        if (secretKey == "") {
            EncryptAndDecryptFiles.generateAndStoreKey(this)
        }
    }

    /**
     * This method is for redirect to the particular fragment in case Fragment is Already attached in activity
     */
    private fun customOnResume(mode: Int) {
        // A pending "frag" extra takes priority over mode and is removed afterwards, so the next
        // onResume falls back to mode. Mode comes from onResume: 0 opens drawer position 3
        // (gallery); 1 selects Contact Us (6 logged in, 8 guest); 2 selects Settings (5 logged in,
        // 7 guest). Mode 3 and any other value select nothing.
        val frag = intent.hasExtra("frag")
        // Used only by frag "8" and "9". A missing extra gives event id 0.
        val eventId = intent.getIntExtra("eventId", 0)
        AppUtils.logMessage("customOnResumeIntent", frag.toString())

        if (frag) {
            AppUtils.logMessage(
                "customOnResumeIntentIntent",
                "customOnResume frag: ${intent.getStringExtra("frag")}"
            )
            // Each frag value maps to a drawer index or an activity. For example, "4" opens
            // Settings at index 5 when logged in and 7 for guests, because the two menus order
            // their items differently. "11" selects index 4, which is BookMeFragment when logged
            // in and starts BookMeBeforeLoginActivity for guests. Unknown values select index 1
            // (add album).
            when (intent.getStringExtra("frag")) {
                "1" -> navigateToNextFragment(1)
                "2" -> if (isUserLogin!!) adapter!!.selectItem(0)
                else adapter!!.selectItem(0)
                "3" -> if (isUserLogin!!) adapter!!.selectItem(3)
                else adapter!!.selectItem(3)
                "4" -> if (isUserLogin!!) adapter!!.selectItem(5)
                else adapter!!.selectItem(7)
                "5", "6" -> {
                    startActivity(
                        Intent(
                            mContext!!,
                            PreDesignedAlbumShowActivity::class.java
                        )
                    )
                }
                "7" -> {
                }
                "8" -> {
                    gotoEventDetailsActivity(eventId, 1)
                }
                "9" -> {
                    gotoEventDetailsActivity(eventId, 2)
                }
                "10" -> {
                    AppUtils.openPlayStore(this)
                }
                "11" -> {
                    adapter!!.selectItem(4)
                }
                else -> {
                    if (isUserLogin!!) adapter!!.selectItem(1)
                    else adapter!!.selectItem(1)
                }
            }
            intent.removeExtra("frag")
        } else {
            AppUtils.logMessage("customOnResumeIntentIntent1", frag.toString())
            when (mode) {
                0 -> {
                    navigateToNextFragment(3)
                }
                1 -> {
                    if (isUserLogin!!) adapter!!.selectItem(6)
                    else adapter!!.selectItem(8)
                }
                2 -> {
                    if (isUserLogin!!) adapter!!.selectItem(5)
                    else adapter!!.selectItem(7)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun deleteGalleryAlbumImages() {
        val isGalleryAlbumImagesRemove =
            PrefsHelper.getBoolean(this, "isRemoveGalleryAlbumImages", false)
        if (!isGalleryAlbumImagesRemove) {
            val albumImages: List<AlbumImages2>

            // GET ALL QR GALLERY IMAGES
            albumImages = runBlocking {
                findAllImagesInBackground()
            }

            if (albumImages.isNotEmpty()) {
                var file: File

                for (albumImage: AlbumImages2 in albumImages) {
                    AppUtils.logMessage(
                        "MainActivity: ",
                        "AI deleteGalleryAlbumImages2(): " + albumImage.image
                    )

                    // DELETE ORIGINAL QR GALLERY IMAGE
                    file = File(
                        this.getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name),
                        albumImage.image + albumImage.imageExtension
                    )
                    if (file.delete()) {
                        AppUtils.logMessage(
                            "MainActivity :",
                            "AI deleteGalleryAlbumImages2(): " + albumImage.image + " original deleted"
                        )
                    }
                    // If the file is still there after delete, it retries through the canonical
                    // path and then through Context.deleteFile. deleteFile only looks for that
                    // name in the app's private files directory.
                    if (file.exists()) {
                        file.canonicalFile.delete()
                        if (file.exists()) {
                            deleteFile(file.name)
                        }
                    }

                    runBlocking {
                        deleteGalleryAlbumImagesClearAll()
                    }
                    runBlocking {
                        deleteGalleryAlbumImagesDeleteAll()
                    }
                    runBlocking {
                        deleteGalleryAlbumImagesRefresh()
                    }
                }
            }
            PrefsHelper.putBoolean(this, "isRemoveGalleryAlbumImages", true)
        }
    }

    @Throws(IOException::class)
    fun deleteExistingFolder() {
        val file = File(Environment.getExternalStorageDirectory(), getString(R.string.main_folder_name))
        if (file.exists()) {
            if (file.delete()) {
                AppUtils.logMessage("MainActivity:", "Main folder was deleted")
            }
            if (file.exists()) {
                file.canonicalFile.delete()
                if (file.exists()) {
                    applicationContext.deleteFile(file.name)
                }
            }
        }
    }

    /**
     * Maps a guest-menu position to a screen. Positions that build a fragment also store the
     * position under "side_drawer_position_not_logged", which setMenuIfNotLogin reads to mark the
     * checked row. Positions 2, 4 and 5 start an activity or the login flow without storing
     * anything. Position 6 stores its index but starts UserRegisterActivity rather than a
     * fragment.
     */
    private fun displaySideDrawerViewIfNotLogged(position: Int) {
        AppUtils.logMessage("PositionInMainACtivity", position.toString())
        var title = getString(R.string.app_name)
        when (position) {
            0 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_not_logged",
                    0
                )
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_not_logged",
                    1
                )
                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
                hideMenu()
            }
            2 -> {
                AppUtils.logMessage("MainActivity: ", "displaySideDrawerViewIfNotLogged")
                startActivity(Intent(this, PreDesignedAlbumShowActivity::class.java))
                hideMenu()
            }
            3 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_not_logged",
                    3
                )
                AppUtils.logMessage(
                    "click operation",
                    PrefsHelper.getInt2(this, "side_drawer_position_not_logged").toString()
                )
                fragment = GalleryFragment()
                title = getString(R.string.app_name)
                val data = Bundle()
                data.putInt("isGallery", 1)
                fragment!!.setArguments(data)
                showMenu()
            }
            // Guests at index 4 get a separate activity. The logged-in menu shows BookMeFragment
            // at this index.
            4 -> startActivity(
                Intent(
                    this,
                    BookMeBeforeLoginActivity::class.java
                )
            )
            5 -> {
                // Login uses the TrueCaller profile flow only when the SDK reports it is usable
                // and a network is available; the result returns through onActivityResult code
                // 100. Otherwise the manual login dialog opens.
                val trueSDK = TrueSDK.getInstance()

                if (trueSDK.isUsable && ConnectivityChecker.isNetworkAvailable(this)) {
                    TrueSDK.getInstance()
                        .getUserProfile(this)
                }
                else {
                    AppUtils.logMessage("MainActivity: ", "displaySideDrawerViewIfNotLogged() if else")
                    showLoginPopup()
                }
            }
            6 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_not_logged",
                    6
                )
                startActivity(Intent(this, UserRegisterActivity::class.java))
            }
            7 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_not_logged",
                    7
                )
                fragment = SettingsFragment()
                title = getString(R.string.settings)
                hideMenu()
            }
            8 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_not_logged",
                    8
                )
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
                hideMenu()
            }
        }
        // Runs after every position, so the current fragment is put back in the container even
        // when the chosen position only started an activity. commitAllowingStateLoss lets this run
        // after state has been saved without throwing, but then the transaction may be lost on
        // restore.
        if (fragment != null) {
            val fragmentManager = mSupportFragment!!.beginTransaction()
            fragmentManager.replace(R.id.container, fragment!!)
            fragmentManager.commitAllowingStateLoss()
            findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_main_toolbarTitle).text = title
        }
    }

    /**
     * Enqueues GetDemoEventWorker once, and only when the local database holds no events. Work is
     * not enqueued when any event exists.
     */
    private fun downloadDemoEvent() {
        if(!dbHelper!!.hasEvents()) {
            val workerBuilder= OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java)
            WorkManager.getInstance()
                .enqueue(workerBuilder.build()
                )
        }

    }

    /**
     * Maps a logged-in-menu position to a screen and stores fragment positions under
     * "side_drawer_position_logged". That key is separate from the guest key, so each menu
     * remembers its own checked row. Position 2 only starts PreDesignedAlbumShowActivity and
     * stores nothing. onCreate calls this with position 3 for both login states.
     */
    fun displaySideDrawerViewIfLogged(position: Int) {
        var title = getString(R.string.app_name)
        when (position) {
            0 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    0
                )
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    1
                )
                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
                hideMenu()
            }
            2 -> startActivity(
                Intent(
                    this,
                    PreDesignedAlbumShowActivity::class.java
                )
            )
            3 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    3
                )
                fragment = GalleryFragment()
                title = getString(R.string.app_name)
                val data = Bundle()
                data.putInt("isGallery", 1)
                fragment!!.setArguments(data)
                showMenu()
            }
            4 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    4
                )
                fragment = BookMeFragment()
                title = getString(R.string.book_me)
                hideMenu()
            }
            5 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    5
                )
                fragment = SettingsFragment()
                title = getString(R.string.settings)
                hideMenu()
            }
            6 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    6
                )
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
                hideMenu()
            }
            7 -> {
                PrefsHelper.putInt2(
                    this,
                    "side_drawer_position_logged",
                    7
                )
                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
                hideMenu()
            }
        }
        // Same shared commit step as in the guest method: the current fragment replaces the
        // container and the toolbar title is made visible.
        if (fragment != null) {
            val fragmentManager = mSupportFragment!!.beginTransaction()
            fragmentManager.replace(R.id.container, fragment!!)
            fragmentManager.commitAllowingStateLoss()
            findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_main_toolbarTitle).text = title
        }
    }

    /**
     * Sends the installed version code as request code 2. The reply reaches onSuccess case 2,
     * which shows an update prompt only when app_update_status is 1. Failures come back through
     * onFailure or onNetworkFailure, which ignore code 2.
     */
    fun getAppUpdateResponse() {
        val map = HashMap<String?, String?>()
        map[RequestKeys.appVersion] = AppUtils.getVersionCode(mContext!!)
        networkCall!!.request(
            "app-update-status",
            map,
            AppUpdateStatusResult::class.java,
            this,
            2,
            "",
            false
        )
    }

    /**
     * The use block closes the country-code cursor after counting it. GetCountryCodeWorker is
     * enqueued only when the table is empty, so later launches skip the network fetch.
     */
    private fun getCountries() {
        AppUtils.logMessage("MainActivity :", "inside getCountries()")

        if (dbHelper!!.getCountryCodes().use { it.count } == 0) {
            AppUtils.logMessage("MainActivity :", "inside getCountries() if")

            val workerBuilder= OneTimeWorkRequest.Builder(GetCountryCodeWorker::class.java)
            WorkManager.getInstance()
                .enqueue(workerBuilder.build()
                )

            }
        else {
            AppUtils.logMessage("MainActivity :", "inside getCountries() if else")

        }
    }

    /**
     * The camera permission result arrives through PermissionCallback. proceedAfterPermission
     * opens the QR scanner, and openSettings sends the user to the app's settings page. No request
     * is made while permissionHelperUtil is null, that is, before onCreate has created it.
     */
    fun getPermissionForQrcodeScanner() {
        // REQUEST PERMISSION
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.requestPermission(
                Manifest.permission.CAMERA,
                getString(R.string.need_camera_permission),
                getString(R.string.this_app_needs_camera_permission),
                PERMISSION_CALLBACK_CONSTANT
            )
        }
    }

    /**
     * Both branches select index 1, so the login state does not change the result. isUserLogin and
     * adapter must both be non-null here.
     */
    fun goToAddAlbumActivity() {
        if (isUserLogin!!) adapter!!.selectItem(1) else adapter!!.selectItem(1)
    }

    /**
     * Same as goToAddAlbumActivity, except that the safe call makes it a silent no-op when the
     * drawer adapter has not been built yet.
     */
    fun goToAddEventFragment() {
        if (isUserLogin!!) adapter?.selectItem(1) else adapter?.selectItem(1)
    }

    /**
     * Selects index 0 whatever the login state, which is EventsShowFragment in both menus. It does
     * nothing if the adapter is missing.
     */
    fun goToEventFragment() {
        if (isUserLogin!!) adapter?.selectItem(0) else adapter?.selectItem(0)
    }

    /**
     * Selects the events list (index 0) when logged in, or the gallery (index 3) for guests, so a
     * screen sits behind the details page, then opens EventDetailsActivity. customOnResume passes
     * position 1 for frag "8" and 2 for frag "9". lastUpdatedAt is always sent as "0".
     */
    fun gotoEventDetailsActivity(eventId: Int, position: Int) {
        if (isUserLogin!!) adapter!!.selectItem(0) else adapter!!.selectItem(3)

        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("position", position)
        intent.putExtra("lastUpdatedAt", "0")
        startActivity(intent)
    }

    fun navigateToNextFragment(position: Int) {
        if (isUserLogin!!) adapter!!.selectItem(position) else adapter!!.selectItem(position)
    }

    /**
     * The menu bar is hidden by every fragment position except the gallery, which calls showMenu.
     */
    private fun hideMenu() {
        val menu: ConstraintLayout = findViewById(R.id.constraint_main_layout)
        menu.visibility = View.GONE
    }

    private fun showMenu() {
        val menu: ConstraintLayout = findViewById(R.id.constraint_main_layout)
        menu.visibility = View.VISIBLE
    }

    /**
     * The order of steps is required: setContentView must precede changeLanguage and the
     * findViewById calls, networkCall and dbHelper must exist before getCountries and
     * showAppUpdatePopup, and isUserLogin must be read before
     * showIndicatorIfPhotoSelectionAvailable dereferences it. The first fragment is committed
     * through mSupportFragment, which is assigned just before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots and hide the content in the recent apps view
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // MAKE DATABASE OBJECT ACROSS APP
        pelleviaDao = PelleviaDB.setAppContext(this).photoDao

        // Enabled before setContentView, so vector drawables referenced by the inflated layout
        // resolve through the compat loader.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        setContentView(R.layout.activity_main_studio)

        initFcm()

        //Init Permission handler
        permissionHelperUtil = PermissionHelper(this, this)

        /** Change Language of the whole app by taking language from the sharedPreferences  */
        changeLanguage()

        /*   Here we save the height and width of the phone screen in preferences   */
        savePixelsInPreference()

        // Logs the device's ANDROID_ID for diagnostics. The value is not stored.
        AppUtils.logMessage(
            "MainActivity :",
            "DEVICE ID: " + Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )
        )

        mSupportFragment = supportFragmentManager
        networkCall = ApiRequestManager(this)
        dbHelper = DatabaseHelper(this)
        getCountries()
        mContext = this

        // INIT TOOLBAR
        toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)
        toolbar!!.inflateMenu(R.menu.main_menu)
        // INIT NAV DRAWER
        val callback =
            SlidingRootNavBuilder(this).withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer)
        slidingRootNav = callback.inject()

        val refreshToken = PrefsHelper.getString2(this, "token", "dsf")!!
        AppUtils.logMessage("RefreshToken", "loaded, length ${refreshToken.length}")
        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)
        waveHeader = findViewById(R.id.waveHeader1)
        showIndicatorIfPhotoSelectionAvailable()
        // Both branches show the menu bar and open position 3 through
        // displaySideDrawerViewIfLogged, which builds GalleryFragment with isGallery = 1. They
        // differ only in which drawer menu is built.
        if (isUserLogin!!) {
            setMenuIfLogin()
            val menu: ConstraintLayout = findViewById(R.id.constraint_main_layout)
            menu.visibility = View.VISIBLE
            displaySideDrawerViewIfLogged(3)


        } else {
            setMenuIfNotLogin()
            val menu: ConstraintLayout = findViewById(R.id.constraint_main_layout)
            menu.visibility = View.VISIBLE

            displaySideDrawerViewIfLogged(3)
        }


        // INFO :
        // List of all click listeners
        // 1. Gallery QR Code Scanner
        val ivGalleryIcon: ConstraintLayout = findViewById(R.id.gallery_menu_list_constraintLayout)

        ivGalleryIcon.setOnClickListener(View.OnClickListener {
            // REQUEST PERMISSION
            getPermissionForQrcodeScanner()
        })
        // 2. Gallery Photo Selection
        val ivGalleryPhotoSelection: ConstraintLayout =
            findViewById(R.id.gallery_menu_photo_selection_constraintLayout)

        ivGalleryPhotoSelection.setOnClickListener {
            val intent = Intent(mContext, PreDesignedAlbumShowActivity::class.java)
            startActivity(intent)
        }
        // 3. Book Me
        val ivBookMe: ConstraintLayout = findViewById(R.id.gallery_menu_book_me_constraintLayout)
        // Uses adapter, so it relies on setMenuIfLogin or setMenuIfNotLogin having run above.
        // Index 4 means BookMeFragment when logged in and BookMeBeforeLoginActivity for guests.
        ivBookMe.setOnClickListener { adapter!!.selectItem(4) }



        // create the integer arraylist
        val stuff: ArrayList<Int> = ArrayList()
        stuff.add(1)
        stuff.add(2)
        stuff.add(3)
        stuff.add(4)
        var productIds = ""
        for (item in stuff) {
            productIds = "$productIds$item,"
        }
        productIds = productIds.substring(0, productIds.length - 1)

        // The update check comes after networkCall and mContext are set, since
        // getAppUpdateResponse dereferences both.
        showAppUpdatePopup()
        downloadDemoEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reads the login flag from preferences again before choosing a map, so a login that happened
     * elsewhere is picked up on this tap.
     */
    override fun onDrawerItemSelected(view: View, position: Int) {

        // Make Language Change When Menu is loading
        changeLanguage()

        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)
        when (isUserLogin!!) {
            true -> {
                displaySideDrawerViewIfLogged(position)
            }
            else -> {
                displaySideDrawerViewIfNotLogged(position)
            }
        }

    }

    /**
     * Only request code 5 is handled, and it resets the "isGetAllCountries" flag to false.
     * Failures for codes 2 and 8 are dropped without feedback.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        if (requestCode == 5) {
            PrefsHelper.putBoolean(this, "isGetAllCountries", false)
        }
    }

    override fun onHeaderClicked() {
    }

    override fun onOptionClicked(position: Int, objectClicked: Any?) {
    }

    /**
     * Closes the drawer before navigating and uses the isUserLogin value cached at the last
     * onCreate or onResume. Each call also appends the position to previousItemSelect.
     */
    override fun onItemSelected(position: Int) {
        changeLanguage()

        previousItemSelect.add(position)
        AppUtils.logMessage("Main Position :", position.toString())
        slidingRootNav?.closeMenu()
        when (isUserLogin!!) {
            true -> {
                displaySideDrawerViewIfLogged(position)
            }
            else -> {
                displaySideDrawerViewIfNotLogged(position)
            }
        }
    }

    override fun onNetworkFailure(requestCode: Int) {
        if (requestCode == 5) {
            PrefsHelper.putBoolean(this, "isGetAllCountries", false)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results to PermissionHelper, which then calls proceedAfterPermission
        // or openSettings on this activity.
        permissionHelperUtil?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onResume() {
        // The fragment name is captured before super.onResume. A null fragment gives "null" and
        // falls to mode 0. For example, a ContactUsFragment gives mode 1 and selects the Contact
        // Us row again. Both BookMe names give mode 3, which customOnResume ignores unless a
        // "frag" extra is pending.
        val fragmentName = fragment.toString()
        super.onResume()
        // The SDK is set up again on every resume, before any login tap can call getUserProfile.
        // The drawer menu is rebuilt as well, so its checked row matches the stored position for
        // the current login state.
        initTrueCaller()
        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)
        if (isUserLogin!!) {
            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()
        }
        when {
            fragmentName.contains("ContactUsFragment") -> {
                customOnResume(1)
            }
            fragmentName.contains("SettingsFragment") -> {
                customOnResume(2)
            }
            fragmentName.contains("BookMeBeforeLoginFragment") -> {
                customOnResume(3)
            }
            fragmentName.contains("BookMeFragment") -> {
                customOnResume(3)
            }
            else -> {
                customOnResume(0)
            }
        }
        checkAppInstalled()
    }

    override fun onStop() {
        // Unregisters the install listener only when showUpdate has created the manager.
        // showUpdate registers it again on its next call.
        if(appUpdateManager != null) {
            listener?.let { appUpdateManager!!.unregisterListener(it) }
        }
        super.onStop()
    }

    /**
     * Dispatches server replies by request code: 2 is the update status, 4 is country codes, 8 is
     * the first login step, and 5 is the token reply. Each cast assumes ApiRequestManager
     * delivered the class passed for that code.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            2 -> {
                val appResponse = response as AppUpdateStatusResult
                // Status 1 records "app_update" and starts the Play flow on API level 21 and
                // above. Older devices get the custom dialog, which cannot be cancelled.
                if (appResponse.app_update_status == 1) {
                    PrefsHelper.putBoolean(mContext!!, "app_update", true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showUpdate()
                    } else {
                        showUpdateCustomDialog()
                    }
                }
            }
            4 -> {
                val countryCodes = response as CountryCodes
                for (country: Country in countryCodes.data.countries) {
                    // Each country is inserted only while dbHelper exists. The flag is set to true
                    // after the loop even if the list was empty.
                    if (dbHelper != null) {
                        dbHelper!!.insertCountryCode(
                            country.id,
                            country.country,
                            country.country_code,
                            country.country_short_code
                        )
                    }
                }
                PrefsHelper.putBoolean(this, "isGetAllCountries", true)
            }

            8 -> {
                val loginResult = response as RegisterResult
                // Chains straight into the OTP request with the id the server returned, so the
                // login completes without further input.
                callOtpApi(loginResult.user_random_id)
            }

            5 -> {
                val loginResults = response as LoginResults

                completedAlbumExistOrNot = loginResults.data.completed_albums
                predesignedAlbumExitOrNot = loginResults.data.pre_designed_albums
                // A non-zero count sets the flag to true. Zero leaves any earlier value in place,
                // because nothing here writes false.
                if (predesignedAlbumExitOrNot != 0) {
                    PrefsHelper.putBoolean(
                        this,
                        "pre_designed_album_exist_or_not",
                        true
                    )
                }
                AppUtils.logMessage("UserLoginActivity :", loginResults.toString())
                PrefsHelper.putString2(this, "user_name", loginResults.data.user_name)
                PrefsHelper.putString2(this, "access_token", loginResults.data.access_token)
                PrefsHelper.putString2(
                    this,
                    "refresh_token",
                    loginResults.data.refresh_token
                )

                // The login flag is written before afterLoginProcess, so the relaunched activity
                // starts in logged-in mode.
                ToastMessages.success(this, getString(R.string.login_successful1))

                PrefsHelper.putBoolean(this, "isUserLogin", true)
                afterLoginProcess(loginResults.data.completed_albums)
            }
        }
    }

    override fun openSettings(requestCode: Int) {
        // Opens this package's system App Info page through a package: URI. The request code is
        // passed on, so returning from settings reaches onActivityResult.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)

        intent.data = uri
        startActivityForResult(
            intent,
            requestCode
        ) // REQUEST CODE IS SECOND PARAMETER OR REQUIRED CODE

        if (requestCode == PERMISSION_CALLBACK_CONSTANT)
            ToastMessages.coloredInfo(this, getString(R.string.go_to_permissions_to_grant_camera))
    }

    /**
     * Only the camera request code is handled, which opens ReadQRCodeActivity. Other codes are
     * logged and ignored.
     */
    override fun proceedAfterPermission(requestCode: Int) {
        AppUtils.logMessage("MAinActivityRequestcode", requestCode.toString())
        when (requestCode) {
            PERMISSION_CALLBACK_CONSTANT -> {
                startActivity(Intent(mContext, ReadQRCodeActivity::class.java))
            }
        }
    }

    override fun onFooterClicked() {

    }

    /**
     * Drops three link-related extras from the current intent. Position 1 then shows the logged-in
     * add-album screen and 0 the guest events list; any other value only clears the extras.
     */
    fun removeIntentKeys(position: Int) {
        intent.removeExtra("albumUrl")
        intent.removeExtra("passcode")
        intent.removeExtra("eventUrl")
        if (position == 1) displaySideDrawerViewIfLogged(1)
        else if (position == 0) displaySideDrawerViewIfNotLogged(0)
    }

    /**
     * Stores the display's width and height in pixels under PrefKeys, read from defaultDisplay
     * metrics at launch. The dpi values are only logged.
     */
    fun savePixelsInPreference() {
        val metrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(metrics)

        val pixelsX = metrics.widthPixels
        val pixelsY = metrics.heightPixels
        PrefsHelper.putInt2(this, PrefKeys.widthPixels, pixelsX)
        PrefsHelper.putInt2(this, PrefKeys.heightPixels, pixelsY)
        AppUtils.logMessage(
            "MainActivity :",
            "inside savePixelsInPreference X: ${metrics.xdpi} : Y: ${metrics.ydpi}"
        )
    }

    fun setToolbarTitle(mTitle: String) {
        findViewById<TextView>(R.id.activity_main_toolbarTitle).text = mTitle
    }

    /**
     * The indicator is visible only when the user is logged in, a pre-designed album has been
     * flagged by login, and the first-open flag is still false. For example, a logged-in user with
     * albums who has not opened that screen sees the dot.
     */
    fun showIndicatorIfPhotoSelectionAvailable() {
        if (isUserLogin!!) {
            val isFirstTimeOpenPredesignFragAfterLogin =
                PrefsHelper.getBoolean(
                    this,
                    PrefKeys.IS_FIRST_TIME_OPEN_PREDESIGN_AFTER_LOGIN,
                    false
                )!!
            val isPreDesignedAlbumExist =
                PrefsHelper.getBoolean(
                    this,
                    "pre_designed_album_exist_or_not",
                    false
                )!!
            if (!isFirstTimeOpenPredesignFragAfterLogin && isPreDesignedAlbumExist) {
                findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility = View.VISIBLE
            } else findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility = View.GONE
        } else findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility = View.GONE

    }

    /**
     * Requests the Firebase instance token only to log it through a formatted string. On failure
     * it logs the exception and returns.
     */
    private fun initFcm(){
        // Get token
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {
            override fun onComplete(task: Task<com.google.firebase.iid.InstanceIdResult>) {
                if (!task.isSuccessful) {
                    AppUtils.logMessage("MainActivity getInstanceId failed", task.exception.toString())
                    return
                }
                // Get new Instance ID token
                val token = task.result?.token
                val msg = getString(R.string.msg_token_fmt, token)
                AppUtils.logMessage("MainActivity", msg)
            }
        })
    }

    /**
     * Builds a TrueSdkScope around sdkCallback and initialises the SDK. onResume calls this each
     * time before TrueSDK.getInstance() is used for login.
     */
    private fun initTrueCaller(){
        val trueScope = TrueSdkScope
            .Builder(this, sdkCallback)
            .consentMode(4)
            .consentTitleOption(0)
            .footerType(1)
            .build()
        TrueSDK.init(trueScope)
    }

    /**
     * Creates a fresh manager, registers the install listener before asking for update info, then
     * checks availability and the allowed update type. When both match, the Play flow starts with
     * request code 101; otherwise the custom dialog appears. This runs only on API level 21 and
     * above.
     */
    fun showUpdate() {
        AppUtils.logMessage(
            "MainActivity"+"1 :",
            "inside showUpdate() InstallStateUpdatedListener"
        )

        // InstallStateUpdatedListener
        listener = object : InstallStateUpdatedListener{
            override fun onStateUpdate(state: com.google.android.play.core.install.InstallState) {
                if (state.installStatus() == 11) {
                    // Once the update is downloaded, ask the user to restart the app.
                    AppUtils.logMessage(
                        "MainActivity :",
                        "inside showUpdate() InstallStateUpdatedListener successful update"
                    )
                    popupSnackbarForCompleteUpdate()
                }
            }
        }

        // Creates instance of the manager.
        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this)

        // Register the listener before starting the update.
        appUpdateManager!!.registerListener(listener!!)

        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(object: com.google.android.gms.tasks.OnSuccessListener<com.google.android.play.core.appupdate.AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo) {
                AppUtils.logMessage(
                    "MainActivity :",
                    "inside showUpdate() addOnSuccessListener"
                )
                if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
                    AppUtils.logMessage(
                        "MainActivity :",
                        "inside showUpdate() addOnSuccessListener if 1"
                    )
                    // Request the update.
                    appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo, 0,
                        this@MainActivity, 101
                    )
                    AppUtils.logMessage(
                        "MainActivity :",
                        "inside showUpdate() addOnSuccessListener if 2"
                    )
                } else {
                    AppUtils.logMessage(
                        "MainActivity :",
                        "inside showUpdate() addOnSuccessListener if else 3"
                    )
                    showUpdateCustomDialog()
                }
            }
        })
    }

    /**
     * The dialog cannot be dismissed by back or outside touches; only its own controls close it.
     */
    fun showUpdateCustomDialog() {
        val dialog: DialogFragment =
            AppUpgradePopupDialogFragment()
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, "test")
    }

    /**
     * Calls the server update check only when the stored "currentDate" is empty or does not end
     * with today's string from AppUtils, and then stores today's string. A second launch on the
     * same day makes no request.
     */
    private fun showAppUpdatePopup(){
        PrefsHelper.getBoolean(this@MainActivity,"showAppUpdatePopup",false)
        AppUtils.logMessage("MainActivity :", "App Update :" + InvitationConfig.instance.invitationShown.toString())
        // app update
        val updatePopupDate = PrefsHelper.getString2(this@MainActivity, "currentDate", "")
        if (updatePopupDate == "") {
            AppUtils.logMessage("MainActivity :", "inside showAppUpdatePopup if :" )
            getAppUpdateResponse()
            PrefsHelper.putString2(this@MainActivity, "currentDate", AppUtils.getCurrentDateString())
        } else if (!updatePopupDate!!.endsWith(AppUtils.getCurrentDateString())) {
            AppUtils.logMessage("MainActivity :", "inside showAppUpdatePopup if else :" )
            getAppUpdateResponse()
            PrefsHelper.putString2(this@MainActivity, "currentDate", AppUtils.getCurrentDateString())
        }
    }

    /**
     * The snackbar stays until its action is pressed. RESTART calls completeUpdate on the manager
     * showUpdate created, which installs the downloaded update.
     */
    private fun popupSnackbarForCompleteUpdate() {

        AppUtils.logMessage(
            "MainActivity :",
            "inside popupSnackbarForCompleteUpdate()"
        )

        snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar!!.setAction("RESTART", object : View.OnClickListener {
            override fun onClick(view: View) {
                appUpdateManager!!.completeUpdate()

            }
        })
        snackbar!!.setActionTextColor(color(R.color.white))
        snackbar!!.show()
    }

    override fun showArchieveEVentIcon() {
    }

    private fun sendVerificationCode(phoneNumber: String){
        // Requests an SMS code with a 60-second timeout and runs the callbacks on the main thread.
        // The verification id arrives in mCallbacks.onCodeSent.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            "+915550100100",
            60,
            TimeUnit.SECONDS,
            com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD,
            mCallbacks)
    }

    /**
     * Replaces the container with plain commit(), which throws if called after state is saved.
     * title here is the activity's own title property, not a drawer label.
     */
    private fun setFragmentFromDrawer(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction =
            fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.commit()
        supportActionBar!!.setTitle(title)
    }

    private fun setMenuIfLogin() {
        // Create items
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login);
        val icons: MutableList<Drawable> = ArrayList();
        val n = ta.length()
        for (i in 0 until n) {
            val id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons.add(androidx.core.content.ContextCompat.getDrawable(this, id)!!);
            }
        }
        ta.recycle();
        screenIcons = icons as ArrayList<Drawable>?
        screenTitles = loadScreenTitles()

        // The stored logged-in position picks which row is checked. Position 2 is never stored,
        // because it only starts an activity, and unknown values fall to the else branch.
        val position = PrefsHelper.getInt2(this, "side_drawer_position_logged")

        // Each branch fills all eight slots and checks exactly one. For example, a stored 5 checks
        // the Settings row and leaves the others unchecked.
        val items: Array<DrawerItem<*>?> = arrayOfNulls(8)
        when (position) {
            0 -> {
                items[0] = createItemFor(0).apply { setChecked(true) }
                items[1] = createItemFor(1)
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4)
                items[5] = createItemFor(5)
                items[6] = createItemFor(6)
                items[7] = createItemFor(7)
            }
            1 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1).apply { setChecked(true) }
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4)
                items[5] = createItemFor(5)
                items[6] = createItemFor(6)
                items[7] = createItemFor(7)
            }
            3 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1)
                items[2] = createItemFor(2)
                items[3] = createItemFor(3).apply { setChecked(true) }
                items[4] = createItemFor(4)
                items[5] = createItemFor(5)
                items[6] = createItemFor(6)
                items[7] = createItemFor(7)
            }
            4 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1)
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4).apply { setChecked(true) }
                items[5] = createItemFor(5)
                items[6] = createItemFor(6)
                items[7] = createItemFor(7)
            }
            5 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1)
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4)
                items[5] = createItemFor(5).apply { setChecked(true) }
                items[6] = createItemFor(6)
                items[7] = createItemFor(7)
            }
            6 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1)
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4)
                items[5] = createItemFor(5)
                items[6] = createItemFor(6).apply { setChecked(true) }
                items[7] = createItemFor(7)
            }
            7 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1)
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4)
                items[5] = createItemFor(5)
                items[6] = createItemFor(6)
                items[7] = createItemFor(7).apply { setChecked(true) }
            }
            else -> {
                AppUtils.logMessage("sidedrawer setchecked ", "else block")
                items[0] = createItemFor(0)
                items[1] = createItemFor(1).apply { setChecked(true) }
                items[2] = createItemFor(2)
                items[3] = createItemFor(3)
                items[4] = createItemFor(4)
                items[5] = createItemFor(5)
                items[6] = createItemFor(6)
                items[7] = createItemFor(7)
            }
        }

        // The unchecked cast lets the adapter accept the mixed item list. Taps come back through
        // setDrawerClickListener to onItemSelected.
        adapter = DrawerAdapter(listOf(*items) as List<DrawerItem<DrawerAdapter.ViewHolder>>)
        adapter?.setDrawerClickListener(this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

    }

    /**
     * Builds the nine-row guest menu. Stored positions 0, 1, 3, 7 and 8 check their own row; any
     * other value, including the 6 that position 6 stores, checks row 1. For example, a stored 6
     * marks the add-album row.
     */
    private fun setMenuIfNotLogin() {
        // Create items
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login);
        val icons: MutableList<Drawable> = ArrayList();
        val n = ta.length()
        for (i in 0 until n) {
            val id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons.add(androidx.core.content.ContextCompat.getDrawable(this, id)!!);
            }
        }
        ta.recycle();
        screenIcons = icons as ArrayList<Drawable>?
        screenTitles = loadScreenTitlesIfNotLogin()

        val position =
            PrefsHelper.getInt2(this, "side_drawer_position_not_logged")

        val items: Array<DrawerItem<*>?> = arrayOfNulls(9)
        when (position) {
            0 -> {
                items[0] = createItemFor(0).apply { setChecked(true) }
                var i = 1
                while (i <= 8) {
                    items[i] = createItemFor(i)
                    i++
                }
            }
            1 -> {
                items[0] = createItemFor(0)
                items[1] = createItemFor(1).apply { setChecked(true) }
                var i = 2
                while (i <= 8) {
                    items[i] = createItemFor(i)
                    i++
                }
            }
            3 -> {
                var i = 0
                while (i <= 2) {
                    items[i] = createItemFor(i)
                    i++
                }
                items[3] = createItemFor(3).apply { setChecked(true) }
                i = 4
                while (i <= 8) {
                    items[i] = createItemFor(i)
                    i++
                }
            }
            7 -> {
                var i = 0
                while (i <= 6) {
                    items[i] = createItemFor(i)
                    i++
                }
                items[7] = createItemFor(7).apply { setChecked(true) }
                items[8] = createItemFor(8)
            }
            8 -> {
                var i = 0
                while (i <= 7) {
                    items[i] = createItemFor(i)
                    i++
                }
                items[8] = createItemFor(8).apply { setChecked(true) }
            }
            else -> run {
                AppUtils.logMessage("sidedrawer setchecked ", "else block")
                items[0] = createItemFor(0)
                items[1] = createItemFor(1).apply { setChecked(true) }
                var i = 2
                while (i <= 8) {
                    items[i] = createItemFor(i)
                    i++
                }
            }
        }
        adapter = DrawerAdapter(listOf(*items) as List<DrawerItem<DrawerAdapter.ViewHolder>>)
        adapter?.setDrawerClickListener(this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    private fun showExitDialog() {
        // OK calls finishAffinity, which finishes this activity and the ones below it in the task.
        // setCancelable(false) means only the two buttons close the dialog.
        val materialAlertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        materialAlertDialogBuilder.setIcon(R.mipmap.ic_launcher_logo)
        materialAlertDialogBuilder.setTitle(resources.getString(R.string.app_name))
        materialAlertDialogBuilder.setMessage(getString(R.string.want_to_exit))
        materialAlertDialogBuilder.setPositiveButton(
            getString(R.string.capital_ok)
        ) { di, i ->
            this@MainActivity.finishAffinity()
        }
        materialAlertDialogBuilder.setNegativeButton(getString(R.string.capital_cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        materialAlertDialogBuilder.setCancelable(false)
        materialAlertDialogBuilder.show()
    }

    private fun showLoginPopup(){
        // When the dialog closes with a number, OtpCheckActivity1 opens with the user random id,
        // the number and the isPhoneNumber flag; this activity stays open underneath.
        val loginDialogFragment = LoginDialogFragment(this,object : LoginDialogListener {
            override fun closeDialog(mobileNumber: String, userRandomId: String, isPhoneNumber: Boolean) {
                val intent = Intent(this@MainActivity, OtpCheckActivity1::class.java)
                intent.putExtra("user_random_id", userRandomId)
                intent.putExtra(RequestKeys.phoneNumber, mobileNumber)
                intent.putExtra(RequestKeys.isPhoneNumber, isPhoneNumber)
                startActivity(intent)
            }
        })
        loginDialogFragment.show(supportFragmentManager,"tag")
    }

    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login);
    }

    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login);
    }

    private fun color(res: Int): Int {
        return androidx.core.content.ContextCompat.getColor(this, res);
    }

    /**
     * Downloads the URL in params[0] off the main thread and decodes it into a Bitmap. Any
     * exception, or a stream that BitmapFactory cannot decode, gives null. The connection is
     * always disconnected in finally, and use closes the input stream. onPostExecute only calls
     * super, so the bitmap is not shown here.
     */
    inner class BitmapDecodeImage : AsyncTask<String, Int, Bitmap?>() {


        override fun doInBackground(vararg params: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                AppUtils.logMessage("Url", "dsfds " + params[0])
                val url = URL(params[0])

                val connection: URLConnection = url.openConnection()
                val httpURLConnection = connection as HttpURLConnection
                try {
                    httpURLConnection.setDoInput(true)
                    httpURLConnection.connect()
                    bitmap = httpURLConnection.inputStream.use { BitmapFactory.decodeStream(it) }
                    AppUtils.logMessage("BitmapConvertion try", bitmap.toString())
                } finally {
                    httpURLConnection.disconnect()
                }
            } catch (e: Exception) {
                AppUtils.logMessage("BitmapConvertion catch", e.toString())
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
        }
    }

    companion object

}
