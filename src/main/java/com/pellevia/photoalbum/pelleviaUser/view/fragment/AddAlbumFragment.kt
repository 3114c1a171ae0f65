/*
 * Lets the user add a photo album by id, either typed in, restored from pending link values in
 * preferences, or reached through the QR scanner after a camera permission check. onCreateView
 * reads the pending values and may start an add at once; the download button does the same after
 * validatePasscode. Both paths run through callAddNewAlbum and addnewAlbum2. If the local database
 * already holds a matching event, the user is sent to its details or to the view page; otherwise
 * an add request goes out with code 1. The result comes back through onSuccess or onFailure, which
 * clear the pending preferences, the text fields and eventShortUrlFromSplash. The fields and
 * eventShortUrlFromSplash are state shared between the request and its callbacks.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent.EventResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.DemoEvent
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ReadQRCodeActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment

/**
 * Implements ApiResponseListener so ApiRequestManager can report results back here by request
 * code. This class sends code 1 for adding an album, and onSuccess also handles codes 2 (app
 * update status) and 3 (demo events).
 */
class AddAlbumFragment : Fragment(), ApiResponseListener {


    internal var layout: View? = null
    internal var wait: ProgressDialog? = null
    internal var edtxt_albumid: EditText? = null
    internal var edtxt_passcode: EditText? = null

    internal var dbHelper: DatabaseHelper? = null
    internal var btn_cancel: Button? = null
    /**
     * The three splash values are filled from preferences in onCreateView. eventShortUrlFromSplash
     * is also sent as random_url and used as a database lookup key, so it must be reset whenever
     * the pending link is consumed.
     */
    var eventUrlFromSplash: String = ""
    var passcodeFromSplash: String = ""
    var eventShortUrlFromSplash: String = ""
    var getAlbumImageUrl: Cursor? = null

    var mContext: Context? = null

    var anim: Animation? = null
    var getFragmentManager: FragmentManager? = null

    var mActivity: FragmentActivity? = null
    var networkCall: ApiRequestManager? = null
    var mMainActivity: MainActivity? = null

    /**
     * A getter, so each access loads a new Animation instance from the resource.
     */
    private val slideDownAnimationWithScale: Animation
        get() = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_and_scale)

    var imageExtension: String? = null
    var isUserLogin: Boolean? = null
    var isUserRegister: Boolean? = null
    var img_clicks: ImageView? = null
    /**
     * Request code used when the app details settings screen is opened from getPermission.
     */
    private val REQUEST_PERMISSION_SETTING = 102

    /**
     * Set to true just before the settings screen is opened for a permanently denied camera
     * permission.
     */
    private var sentToSettings: Boolean = false
    /**
     * Request code for camera permission requests; onRequestPermissionsResult separates this from
     * code 1, which it uses for storage.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 101
    internal var existingAlbumIds: ArrayList<Int>? = null
    var passcode: String? = null
    /**
     * Like slideDownAnimationWithScale, this loads a fresh Animation on every read.
     */
    val slideDownAnimation: Animation
        get() = AnimationUtils.loadAnimation(mContext, R.anim.slide_down)

    /**
     * The context is captured here because onCreateView and every network callback dereference
     * mContext with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE is set on the host activity's window, not on this fragment's view, so it
        // blocks screenshots for the whole window and remains set after this fragment is gone.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        AppUtils.logMessage("AddAlbumFragment onCreateView :", "inside onCreateView")
        // networkCall and dbHelper must be created before the automatic add further down, which
        // uses both of them.
        networkCall = ApiRequestManager(mContext!!)
        dbHelper = DatabaseHelper(mContext!!)
        isUserLogin = PrefsStore.getBoolean(mContext!!, "isUserLogin", false)

        mActivity = activity
        // The host must be MainActivity, because waveHeader and the pager adapter are reached
        // through it. The cast throws for any other activity.
        mMainActivity = getActivity() as MainActivity
        getFragmentManager = fragmentManager
        KeyboardUtils.hideKeyboard(activity!!)
        mMainActivity!!.waveHeader!!.visibility = View.VISIBLE

        layout = inflater.inflate(R.layout.fragment_add_album_studio, container, false)

        edtxt_albumid = layout?.findViewById<View>(R.id.fragment_add_album_albumId_editText) as EditText
        edtxt_passcode = layout?.findViewById<View>(R.id.add_album_edtxt_passcode) as EditText
        img_clicks = layout?.findViewById<View>(R.id.fragment_add_album_qrCode_Button) as ImageView
        // Returning true consumes the touch after hiding the keyboard, so touches on the
        // background go no further.
        layout?.findViewById<ConstraintLayout>(R.id.add_album_constraint)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                KeyboardUtils.hideKeyboard(activity!!)
                return true
            }
        })

        // the passcode itself is kept out of the log
        AppUtils.logMessage("ALBUM_URL_FROM_PLAYSTORE**", PrefsStore.getString2(mContext!!, "albumUrlFromPlayStore", "") + "-- " + "****" + " -- " + PrefsStore.getString2(mContext!!, "eventUrlFromPlayStore", ""))
        AppUtils.logMessage("InsideDemoAlbum**", PrefsStore.getString2(mContext!!, "eventShortUrlFromSplash", "") + "-- " + PrefsStore.getString2(mContext!!, "eventUrlFromSplash", "")!!)

        // Only one source is used. A non-empty eventUrlFromPlayStore wins, even when splash values
        // are also stored; the splash values are checked only when it is empty.
        if (PrefsStore.getString2(mContext!!, "eventUrlFromPlayStore", "") != "") {
            AppUtils.logMessage("InsideDemoAlbum1", "true")
            // This path does not fill the text fields, so the add request reads the freshly
            // inflated, empty fields, and the link travels only in eventShortUrlFromSplash.
            setUrlValuesIfFirstTimeInstall()
        } else if (!PrefsStore.getString2(mContext!!, "eventShortUrlFromSplash", "")!!.isEmpty() || !PrefsStore.getString2(mContext!!, "eventUrlFromSplash", "")!!.isEmpty()) {
            AppUtils.logMessage("InsideDemoAlbum2", "true")
            eventShortUrlFromSplash = PrefsStore.getString2(mContext!!, "eventShortUrlFromSplash", "").toString()
            eventUrlFromSplash = PrefsStore.getString2(mContext!!, "eventUrlFromSplash", "")!!
            passcodeFromSplash = PrefsStore.getString2(mContext!!, "eventUrlPwFromSplash", "")!!
            // The fields are filled before callAddNewAlbum because that method reads its input
            // from the fields, not from these variables.
            edtxt_albumid!!.setText(eventUrlFromSplash)
            edtxt_passcode!!.setText(passcodeFromSplash)
            // The add starts inside onCreateView, before the layout is returned, and may show a
            // wait dialog.
            callAddNewAlbum()
        } else {
            AppUtils.logMessage("InsideDemoAlbum3", PrefsStore.getString2(mContext!!, "eventShortUrlFromSplash", "") + "-- " + PrefsStore.getString2(mContext!!, "eventUrlFromSplash", "")!!)
            AppUtils.logMessage("InsideDemoAlbum4", "true")
            if (!PrefsStore.getBoolean(mContext!!, "DemoAlbum", false)) {
                AppUtils.logMessage("InsideDemoAlbum5", "true")
            }
        }
        AppUtils.logMessage("InsideDemoAlbum6", "true")


        // The download card only starts an add after validatePasscode has confirmed that an album
        // id was entered.
        layout!!.findViewById<CardView>(R.id.add_album_download_button_cardView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation))
                validatePasscode()
            }
        })
        // The QR button goes through the camera permission flow; the scanner opens only once the
        // permission is held.
        img_clicks?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation))
                getPermission()
            }
        })
        return layout
    }

    private fun getPermission() {

        // The CAMERA preference flag records that the permission was asked before. If the
        // rationale is false and the flag is true, the user has declined for good, so the only
        // route left is app settings. If the flag is false, this is a first request.
        if (ActivityCompat.checkSelfPermission(mActivity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, Manifest.permission.CAMERA)) {
                //Show Information about why you need the permission
                val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                builder.setTitle(resources.getString(R.string.need_camera_permission))
                builder.setMessage(resources.getString(R.string.this_app_needs_camera_permission))
                builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                    dialog.dismiss()
                    askPermission()
                }
                builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.cancel() }
                builder.show()
            } else if (PrefsStore.getBoolean(mContext!!, Manifest.permission.CAMERA, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                //Redirect to Settings after showing Information about why you need the permission
                val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                builder.setTitle(resources.getString(R.string.need_camera_permission))
                builder.setMessage(resources.getString(R.string.this_app_needs_camera_permission))
                builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                    dialog.dismiss()
                    sentToSettings = true
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", activity!!.packageName, null)
                    intent.data = uri
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                }
                builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.cancel() }
                builder.show()
            } else {
                //just request the permission
                askPermission()
            }
            // The flag is written after any of the three branches, so on the next denied tap a
            // false rationale leads to the settings dialog.
            PrefsStore.putBoolean(mContext!!, Manifest.permission.CAMERA, true)
        } else {
            //You already have the permission, just go ahead.
            proceedAfterPermission()
        }
    }

    private fun proceedAfterPermission() {
        startActivity(Intent(mContext, ReadQRCodeActivity::class.java))
    }

    private fun askPermission() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CALLBACK_CONSTANT)
    }

    /**
     * The first two reads discard their results. Only the Play Store event URL is kept, and it
     * becomes the short URL for the add.
     */
    private fun setUrlValuesIfFirstTimeInstall() {
        PrefsStore.getString2(mContext!!, "albumUrlFromPlayStore", "")
        PrefsStore.getString2(mContext!!, "passcodeFromPlayStore", "")
        eventShortUrlFromSplash = PrefsStore.getString2(mContext!!, "eventUrlFromPlayStore", "")!!
        callAddNewAlbum()
    }


    /**
     * Always asks for the wait dialog; the automatic adds from onCreateView and the Retry button
     * in showAddEventStorageError also come through here.
     */
    private fun callAddNewAlbum() {
        KeyboardUtils.hideKeyboard(activity!!)
        val albumId: String = edtxt_albumid?.text.toString()
        val passcode: String = edtxt_passcode?.text.toString()
        addnewAlbum2(albumId, passcode, true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Method to add new album to database
     */
    private fun addnewAlbum2(albumId: String, passcodeText: String, showWaitDialog: Boolean) {
        // If reading ANDROID_ID throws, deviceId stays an empty string and the add request still
        // goes out with it.
        var deviceId = ""
        try {
            deviceId = Settings.Secure.getString(mContext!!.contentResolver,
                Settings.Secure.ANDROID_ID)
        } catch (se: java.lang.Exception) {

        }
        AppUtils.logMessage("checkEventExistOrNot", "$eventShortUrlFromSplash -- $albumId")

        // Two key pairs are tried, so an id counts as present whether it is stored next to the
        // short URL or by itself. For example, with a short URL of "" and typed "XY12", the checks
        // are ("", "XY12") and then ("XY12", "XY12").
        if (dbHelper!!.checkEventExistOrNot(eventShortUrlFromSplash, albumId) || dbHelper!!.checkEventExistOrNot(albumId, albumId)) {
            // The pending values are cleared before navigating, so a later onCreateView will not
            // add the same link again.
            PrefsStore.putString2(mContext!!, "eventUrlPwFromSplash", "")
            PrefsStore.putString2(mContext!!, "eventUrlFromSplash", "")
            PrefsStore.putString2(mContext!!, "eventShortUrlFromSplash", "")
            edtxt_albumid!!.setText("")
            edtxt_passcode!!.setText("")
            var eventId = 0
            // An id of 0 means not found. The second key pair is tried next, and if that also
            // gives 0 the user goes to the view page.
            eventId = dbHelper!!.getEventId(eventShortUrlFromSplash, albumId)
            if (eventId != 0) {
                goToEventDetailsPage(eventId)
            } else {
                eventId = dbHelper!!.getEventId(albumId, albumId)
                if (eventId != 0) {
                    goToEventDetailsPage(eventId)
                } else {
                    startViewPage()
                }
            }
        } else {
            // The request body holds the device id, the typed album id, an empty password entry
            // and the short URL. Request code 1 routes the reply to the first branch of onSuccess
            // or to onFailure.
            val hashmap: HashMap<String, String> = HashMap()
            hashmap[RequestKeys.instance.deviceIdKey] = deviceId
            hashmap[RequestKeys.instance.randomEventId] = albumId
            hashmap[RequestKeys.instance.passwordKey] = ""
            hashmap["random_url"] = eventShortUrlFromSplash

            AppUtils.logMessage("AddAlbumFragment (add-album) :", "HashMap->" + Gson().toJson(hashmap))
            // If networkCall is null, no request is sent and the user gets no feedback.
            if (networkCall != null) {
                val message = resources.getString(R.string.fetching_images)
                networkCall!!.request("pellevia-events/add", hashmap, EventResult::class.java, this@AddAlbumFragment, 1, message, showWaitDialog)
            }
        }
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            1 -> {
                // The sent values are captured before everything is cleared, so they can be
                // restored if the storage check fails.
                val sentAlbumId = edtxt_albumid?.text.toString()
                val sentPasscode = edtxt_passcode?.text.toString()
                val sentShortUrl = eventShortUrlFromSplash
                PrefsStore.putString2(mContext!!, "albumUrlFromPlayStore", "")
                PrefsStore.putString2(mContext!!, "passcodeFromPlayStore", "")
                PrefsStore.putString2(mContext!!, "eventUrlFromPlayStore", "")
                PrefsStore.putString2(mContext!!, "eventUrlPwFromSplash", "")
                PrefsStore.putString2(mContext!!, "eventUrlFromSplash", "")
                PrefsStore.putString2(mContext!!, "eventShortUrlFromSplash", "")
                eventShortUrlFromSplash = ""
                edtxt_albumid!!.setText("")
                edtxt_passcode!!.setText("")

                var eventData = ""
                // DemoAlbum is set to true on every add result, whether success, storage failure
                // or onFailure.
                PrefsStore.putBoolean(mContext!!, "DemoAlbum", true)
                val pellevia_event = (response as EventResult).data.pellevia_event

                /*Checking for the all images size if we have enough storage to add this event or not*/
                var totalImageSize = 0L
                for (coverImage in pellevia_event.cover_image) {
                    totalImageSize += coverImage.original_size
                }
                if (AppUtils.hasEnoughExternalStorage(mContext!!, totalImageSize)) {
                    eventData = Gson().toJson(pellevia_event)
                    // The event is stored as JSON. This path passes 1 where the demo path passes
                    // 3.
                    EventRepository.instance.insertEvent(eventData, 1, 0,
                            dbHelper!!, mContext!!)
                    // The success toast and the switch to the view page happen only when the
                    // event was stored.
                    ToastMessages.presenter.showSuccessToast(mContext!!,
                            mContext!!.getString(R.string.album_added_successfully))

                    startViewPage()
                } else {
                    // The fields and the short URL are restored so that Retry resends the same
                    // album. The cleared preferences stay cleared, so a restart will not add it
                    // again automatically.
                    edtxt_albumid!!.setText(sentAlbumId)
                    edtxt_passcode!!.setText(sentPasscode)
                    eventShortUrlFromSplash = sentShortUrl
                    showAddEventStorageError()
                }
            }
            2 -> {
                val app_update_status = (response as AppUpdateStatusResult).app_update_status
                // Only status 1 stores the app_update flag and shows the upgrade dialog, which
                // cannot be dismissed. Any other value does nothing.
                if (app_update_status == 1) {
                    PrefsStore.putBoolean(mContext!!, "app_update", true)
                    val newFragment = AppUpgradePopupDialogFragment()
                    newFragment.isCancelable = false
                    newFragment.show(fragmentManager!!, "test")
                }
            }
            3 -> {
                PrefsStore.putBoolean(mContext!!, "DemoAlbum", true)
                AppUtils.logMessage("AddAlbumFragment :", "Response : $response")
                val event = (response as DemoEvent).data

                // Each demo event is stored, and demoEventId is overwritten on every pass, so it
                // ends up holding the last id. For example, ids 5 then 9 leave 9.
                for (demoEvent in event.pellevia_events) {
                    PrefsStore.putInt2(mContext!!, "demoEventId", demoEvent.id)
                    val eventData = Gson().toJson(demoEvent)
                    EventRepository.instance
                            .insertEvent(eventData, 3, 0, dbHelper!!, mContext!!)
                }
                ToastMessages.presenter.showSuccessToast(mContext!!,
                        mContext!!.getString(R.string.demo_event_added_successfuly))
            }
        }
    }

    private fun showAddEventStorageError() {
        val builder = AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download_album))
        builder.setMessage(getString(R.string.unable_to_download_event_message))
        // Because the dialog cannot be cancelled, the user must pick Retry or Cancel.
        builder.setCancelable(false)
        // Retry re-reads the album id and passcode fields, which are restored before this dialog
        // is shown, so it resends the same album.
        builder.setPositiveButton(resources.getString(R.string.retry)) { dialog, which -> callAddNewAlbum() }
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Only code 1 is handled. It clears the same preferences and fields as a success, puts focus
     * back on the album id field and shows an alert toast. Failures for other codes are ignored.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        if (requestCode == 1) {
            PrefsStore.putString2(mContext!!, "albumUrlFromPlayStore", "")
            PrefsStore.putString2(mContext!!, "passcodeFromPlayStore", "")
            PrefsStore.putString2(mContext!!, "eventUrlFromPlayStore", "")
            PrefsStore.putString2(mContext!!, "eventUrlPwFromSplash", "")
            PrefsStore.putString2(mContext!!, "eventUrlFromSplash", "")
            PrefsStore.putString2(mContext!!, "eventShortUrlFromSplash", "")
            eventShortUrlFromSplash = ""
            edtxt_albumid!!.setText("")
            edtxt_passcode!!.setText("")
            edtxt_albumid!!.requestFocus()
            PrefsStore.putBoolean(mContext!!, "DemoAlbum", true)
            ToastMessages.presenter.showAlertToast(mContext!!,
                mContext!!.getString(R.string.check_your_album_id_and_passcode)
            )
        }
    }

    /**
     * The body is empty, so a network failure leaves the fields and pending preferences as they
     * were.
     */
    override fun onNetworkFailure(requestCode: Int) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        //Check which request we're responding to
        if (requestCode == 1) {
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) === PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                validatePasscode()
            } else {
                // A true rationale means the user can still be asked, so the request is explained
                // and sent again. False leads to the toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) === true) {
                    //Show Information about why you need the permission
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    builder.setTitle(mContext?.getString(R.string.need_storage_permission))
                    builder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                    builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                        dialog.dismiss()
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                    }
                    builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.cancel() }
                    builder.show()

                } else {
                    Toast.makeText(activity, resources.getString(R.string.unable_to_get_permission), Toast.LENGTH_LONG).show()
                }
            }
        } else if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            var allgranted = false
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true
                } else {
                    allgranted = false
                    break
                }
            }
            // The outcome is decided by checking the camera permission again, not from
            // grantResults.
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) === PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA) === true) {
                    //Show Information about why you need the permission
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    builder.setTitle(resources.getString(R.string.need_camera_permission))
                    builder.setMessage(resources.getString(R.string.this_app_needs_camera_permission))
                    builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                        dialog.dismiss()
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CALLBACK_CONSTANT)
                    }
                    builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.cancel() }
                    builder.show()
                } else {
                    Toast.makeText(activity, resources.getString(R.string.unable_to_get_permission), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * split the event name and url from url
     *
     * @param contents
     * @return
     */
    fun splitEventLink(contents: String): String {
        // Returns the last segment only when splitting on "/" gives exactly five parts. For
        // example, "a/b/c/d/e" gives "e", "a/b/c" gives "", and "a/b/c/d/" gives "" because the
        // last part is empty.
        var eventLink = ""
        try {
            val eventSplit = contents.split("/")
            if (eventSplit.size != 0 && eventSplit.size == 5) {
                eventLink = eventSplit[eventSplit.size - 1]
            }
        } catch (e: Exception) {

        }
        return eventLink
    }

    /*Start the view page and add events page*/
    private fun startViewPage() {
        // Hides the wave header that onCreateView made visible, then switches MainActivity's pager
        // to page 0 whether or not the user is logged in.
        mMainActivity!!.waveHeader!!.visibility = View.GONE
        if (isUserLogin!!) {
            mMainActivity!!.adapter!!.setCurrentPage(0)
        } else {
            mMainActivity!!.adapter!!.setCurrentPage(0)
        }
    }

    /**
     * Animation to move the button up-down
     */
    fun startUIAnimation() {
        // The runnable reposts itself every 1500 ms. Each run moves the card up 40 px over 200 ms
        // and then back down by the same amount, so the bounce repeats as long as the callbacks
        // stay posted.
        val animationHandler = Handler()
        val runnable3: Runnable = object : Runnable {
            override fun run() {
                layout!!.findViewById<CardView>(R.id.add_album_download_button_cardView).animate().translationYBy(-40f)
                    .setDuration(200).withEndAction {
                        layout!!.findViewById<CardView>(R.id.add_album_download_button_cardView).animate().translationYBy(40f).setDuration(200)
                    }
                animationHandler.postDelayed(this, 1500)
            }
        }
        Handler().post(runnable3)
    }

    /**
     * Checks that an album id was entered, then adds the album
     */
    fun validatePasscode() {
        // Only the album id must be non-empty; an empty passcode field is allowed through.
        val enteredAlbumId = edtxt_albumid?.text.toString()
        if (enteredAlbumId.isEmpty()) {
            if (edtxt_albumid != null) {
                edtxt_albumid!!.error = mContext!!.resources.getString(R.string.field_empty)
            }

        } else {
            callAddNewAlbum()
        }
    }

    private fun goToEventDetailsPage(eventId: Int) {
        // The event's last update time is read from the database and passed along with the id and
        // a fixed position of 0.
        val lastUpdatedAt = dbHelper!!.getEventLastUpdatedAt(eventId)
        val eventDetailsIntent = Intent(mContext!!, EventDetailsActivity::class.java)

        eventDetailsIntent.putExtra("eventId", eventId)
        eventDetailsIntent.putExtra("position", 0)
        eventDetailsIntent.putExtra("lastUpdatedAt", lastUpdatedAt)
        startActivity(eventDetailsIntent)

    }
}
