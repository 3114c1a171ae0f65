/*
 * Shows the app's settings as a list whose rows depend on the stored "isUserLogin" flag, and turns
 * a tapped row index into navigation, an API call, a dialog or logout. onAttach stores the
 * context, and onCreateView then creates the database helper, API manager and Room DAO, so all
 * handlers expect a view to have been created first. Request codes 1, 2 and 3 pass through
 * ApiRequestManager and come back to onSuccess, which either shows the help-and-update screen or
 * offers server albums that are not stored locally. Albums picked in that dialog return through
 * getAlbum, which stores them and moves to the event screen. Logout and language changes clear
 * local state and restart MainActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.adapter.SettingsAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.listener.LanguageListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.SettingsList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.UserEventSyncer
import com.pellevia.photoalbum.pelleviaUser.utils.rating.RateAppPrompt
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Acts as the API callback, the album picker's listener and the language listener. The fields stay
 * null until onAttach and onCreateView fill them, so every !! below depends on that order.
 */
class SettingsFragment : Fragment(), ApiResponseListener, AlbumSelectionListener, LanguageListener {

    /**
     * Filled in onCreateView by casting the host activity; used for the toolbar title, the wave
     * header and the switch to the event screen.
     */
    var mActivity: MainActivity? = null
    /**
     * Row position is the index passed to openFragmentIfLogin or openFragmentIfNotLogin, so the
     * add order here and in the logout rebuild must match those when branches.
     */
    var settingsArrayList:ArrayList<SettingsList> = ArrayList()
    var name: String? = null
    var mContext: Context? = null
    var layout: View? = null
      /**
       * Read from preferences in onCreateView; the !! reads afterwards rely on that having run.
       */
      var isUserLogin: Boolean? = null
    var previousItemSelect = ArrayList<Int>()
    /**
     * Holds the "whichPageIsOpened" preference; 1 makes onCreateView reopen the help-and-update
     * page.
     */
    var alreadyOpenedPage: Int = 0
    var apiCall: ApiRequestManager? = null
    var dbHelper: DatabaseHelper? = null
    var pelleviaDao: AlbumDao? = null

    /**
     * Deletes album image files in two passes, first for events listed by the SQLite helper and
     * then for predesigned album images known to Room, and then empties the Room tables. Each file
     * is looked up under the app's external files directory in the folder named by
     * main_folder_name. Both Room steps block the calling thread until the IO work ends.
     */
    private fun clearLocalAlbumImages() {
        dbHelper?.clearDownloadableImages()
        // Needs dbHelper, so onCreateView must have run; the cursor is closed only after the loop.
        val cursor = dbHelper!!.getLoginDownloadEventIds()
        // The dump is used only for the log line; the loop below starts again from moveToFirst.
        val dumpCursorData =  DatabaseUtils.dumpCursorToString(cursor)
        AppUtils.logMessage(
            "SettingsFragment completed event id cursor:",
            dumpCursorData.toString()
        )

        var position = 1
        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                // The query must return a column named "id"; if it does not, getColumnIndex gives
                // -1 and getInt fails.
                val eventId = cursor.getInt(cursor.getColumnIndex("id"))
                // The helper returns names that are joined to the album folder as file names; a
                // null result skips the inner loop.
                val imagesForDeletion = dbHelper?.deleteEventAndGetImages(eventId)
                imagesForDeletion?.forEach {
                    val imageFileLocation =
                        mContext!!.getExternalFilesDir(null)?.toString() + "/" + mContext?.getString(
                            R.string.main_folder_name
                        )
                    val fullImagePath1 = File(imageFileLocation, it)
                    // File.delete returns false when the file is missing or cannot be removed,
                    // which leads to the fallbacks below.
                    if (fullImagePath1.delete()) {
                        AppUtils.logMessage(
                            "SettingsFragment completed7:",
                            "$position : $it original deleted"
                        )
                    }
                    // First fallback: delete through the canonical path. Second:
                    // Context.deleteFile with the bare name, which acts on the app's private files
                    // directory.
                    if (fullImagePath1.exists()) {
                        fullImagePath1.canonicalFile.delete()
                        if (fullImagePath1.exists()) {
                            mContext!!.deleteFile(fullImagePath1.name)
                            AppUtils.logMessage(
                                "SettingsFragment completed b:",
                                "$position : $it original deleted"
                            )
                        }
                    }

                }


            } while (cursor.moveToNext())
        }
        // Closed after the loop so the database resources are released before Room is queried.
        cursor.close()

        // runBlocking with withContext(IO) runs the Room query off the main thread but holds the
        // caller until it returns; a null DAO gives a null result.
        val cursor1 = runBlocking {
            withContext(Dispatchers.IO) {
                pelleviaDao?.findAllPreDesignedAlbumImagesList()
            }
        }
        // The !! throws when pelleviaDao is null, because the safe call then yields null rather
        // than an empty list.
        if (cursor1!!.isNotEmpty()) {
            var position = 1
            for (data in cursor1) {
                // Name and extension are joined with nothing between them, for example "cover" and
                // ".jpg" give "cover.jpg", so any dot must be part of the stored extension.
                val mainImage = data.pdAlbumImagesImage + data.pdAlbumImagesExtension
                val imageFileLocation =
                    mContext!!.getExternalFilesDir(null)?.toString() + "/" + mContext?.getString(R.string.main_folder_name)
                val fullImagePath1 = File(imageFileLocation, mainImage)

                // The counter advances only when the first delete succeeds, so the log numbers
                // count removed files.
                if (fullImagePath1.delete()) {
                    AppUtils.logMessage(
                        "MainActivity predesigned1:",
                        "${position++} : $mainImage deleted"
                    )
                }
                if (fullImagePath1.exists()) {
                    fullImagePath1.canonicalFile.delete()
                    if (fullImagePath1.exists()) {
                        AppUtils.logMessage(
                            "MainActivity predesigned2:",
                            "$position : $mainImage deleted"
                        )

                        mContext!!.deleteFile(fullImagePath1.name)
                    }
                }
            }
        }
        // Runs after the file pass because that pass reads its file names from the tables these
        // calls empty; the three DAO calls run in this order on the IO dispatcher.
        runBlocking {
            withContext(Dispatchers.IO) {
                pelleviaDao?.flush()
                pelleviaDao?.cleanUp()
                pelleviaDao?.deleteAllAlbums()
            }
        }

    }




    // Setting adapter
    fun callAdapter(){
        // A new adapter is built from the current settingsArrayList each call; the fragment itself
        // is passed as the adapter's third argument.
        val myLayoutManager = LinearLayoutManager(mContext)

        layout!!.findViewById<RecyclerView> (R.id.fragment_settings_recyclerView).layoutManager = myLayoutManager
        val settingsAdapter =  SettingsAdapter(mContext!!, settingsArrayList, this)
        layout!!.findViewById<RecyclerView> (R.id.fragment_settings_recyclerView).adapter = settingsAdapter
    }

    /**
     * Sends the version from AppUtils with request code 2, so the answer opens the help page
     * through onSuccess branch 2, the same as checkForUpdates.
     */
    fun getAppUpdateResponse() {
        val param: HashMap<String, String> = HashMap()
        param[RequestKeys.appVersion] = AppUtils.getVersionCode(mContext!!)
        apiCall!!.request("app-update-status", param, AppUpdateStatusResult::class.java, this, 2, "",
            false)
    }

    /**
     * The extra "fromWhichActivity" = 2 is passed to LanguageActivity with the intent.
     */
    fun gotoLanguageActivity() {
        val intentActivity = Intent(mContext, LanguageActivity::class.java)
        intentActivity.putExtra("fromWhichActivity", 2)
        startActivity(intentActivity)
    }

    /**
     * The index travels as the "fragment" extra; the activity starts with request code 1.
     */
    fun replaceFragmentInSettingsActivity(i: Int) {
        val mIntent = Intent(mContext, CommonSettingsActivity::class.java)
        mIntent.putExtra("fragment", i)
        startActivityForResult(mIntent, 1)
    }

    /**
     * Only logs, so cancelling the picker leaves the settings screen as it is.
     */
    override  fun cancelAlbum() {
        AppUtils.logMessage("SettingsFragment: ", "cancelAlbum()")
    }

    /**
     * Keeps only the server events whose ids were picked, stores each with insertEvent, and saves
     * the ids joined by commas, for example picks 4 and 9 give "4,9,", trimmed to "4,9". The loop
     * follows the server's order, not the pick order. At least one id must match, because on an
     * empty string substring(0, -1) throws.
     */
    override  fun getAlbum(eventIds: java.util.ArrayList<AlbumsList>?, userAlbums: UserEvent) {

        val dataObject: List<PelleviaEvent> = userAlbums.data.pellevia_events
        val selectedEventList: ArrayList<Int> = ArrayList<Int>()

        // Asks for 0 extra bytes, so this checks the storage state rather than a size.
        if( AppUtils.hasEnoughExternalStorage(mContext!!, 0L)) {
            AppUtils.logMessage(
                "isAvailableExternalMemorySize :",
                "Response :" + 0L
            )
            // eventIds!! throws when the picker passes null.
            val eventMatchingIds = eventIds!!.map { obj: AlbumsList -> obj.eventId }
            dataObject.forEach { p: PelleviaEvent ->
                if (eventMatchingIds.contains(p.id)) {

                    selectedEventList.add(p.id)
                    insertEvent(p)
                }
            }

            var userAlbumsIds: String = ""
            selectedEventList.forEach { p: Int -> userAlbumsIds += "$p," }
            userAlbumsIds = userAlbumsIds.substring(0, userAlbumsIds.length - 1)


            // The ids and the flag are written before navigating so the event screen can read
            // them.
            PrefsStore.putString2(mContext!!, "userAlbumIds", userAlbumsIds)
            PrefsStore.putBoolean(mContext!!, "isGetUserAlbums", true)
            dbHelper?.clearDownloadableImages()
            mActivity?.goToEventFragment()
        } else {
            showStorageError()
        }

    }

    /**
     * Single OK button that only dismisses; nothing is retried.
     */
    private fun showStorageError() {
        val builder =
            AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download))
        builder.setMessage(getString(R.string.unable_to_download_message))
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialogInterface, _ -> dialogInterface.dismiss() }
        builder.show()
    }

    /**
     * Indexes follow the six logged-out rows: 0 translate, 1 share, 2 restore, 3 rate, 4 about, 5
     * help and update. Index 2 opens CommonSettingsActivity with fragment 1.
     */
    fun openFragmentIfNotLogin(i: Int) {
        when (i) {
            0 -> gotoLanguageActivity()
            1 -> ShareHelper.shareApp(activity!!, mContext!!)
            2 -> replaceFragmentInSettingsActivity(1)
            3 -> openAppInPlayStore()
            4 -> {
                val textChange =  resources.getString(R.string.about_us)
                mActivity!!.setToolbarTitle(textChange)
                val argumentsFragment = Bundle()
                argumentsFragment.putBoolean("from_settings", true)
                val aboutFragment = AboutUsFragment()
                aboutFragment.arguments = argumentsFragment
                // About replaces R.id.container and goes on the back stack, so Back returns to
                // settings; "from_settings" is passed to it in its arguments.
                val transactionFragment = activity!!.supportFragmentManager!!.beginTransaction()
                transactionFragment.replace(R.id.container, aboutFragment)
                transactionFragment.addToBackStack("AboutUsFragment")
                transactionFragment.commit()
            }
           5 ->  {
               val textChange =  resources.getString(R.string.help_with_update)
               mActivity!!.setToolbarTitle(textChange)
               checkForUpdates()
           }
        }

    }

    /**
     * Indexes follow the eight logged-in rows: 0 profile, 1 old albums, 2 translate, 3 share, 4
     * restore, 5 rate, 6 help and update, 7 logout. This list has no About row.
     */
    fun openFragmentIfLogin(i: Int) {
        when (i) {
            0 -> {
                val intentActivity = Intent(mContext, ProfileActivity::class.java)
                startActivity(intentActivity)
            }
            1 -> getUserEvents()
            2 -> gotoLanguageActivity()
            3 -> ShareHelper.shareApp(activity!!, mContext!!)
            4 -> replaceFragmentInSettingsActivity(1)
            5 -> openAppInPlayStore()
            6 -> {
                val textChange =  resources.getString(R.string.help_with_update)
                mActivity!!.setToolbarTitle(textChange)
                checkForUpdates()
            }
            7 -> showLogoutFragmentDialog()
        }

    }

     /**
      * onCreateView reads this value; a stored 1 reopens the help page once and is then reset to
      * 0.
      */
     fun whichPageIsOpenedIfLoggedIn(i : Int){
         PrefsStore.putInt2(mContext!!, "whichPageIsOpened",i)
     }

    /**
     * On confirmation the user data and local images are removed and the list is rebuilt with the
     * six logged-out rows before MainActivity is restarted.
     */
    private fun showLogoutFragmentDialog() {

        val printFragment = LogoutFragment()
        printFragment.logoutListener = object :
            LogoutListener {
            override fun logoutSuccessListener() {
                ToastMessages.showPlainToast(mContext!!, getString(R.string.logged_out_successfully))
                // Preferences are cleared and the files removed before the login flag is written,
                // so the false value is the last one stored.
                AppUtils.clearUserPreferences(mContext!!)
                clearLocalAlbumImages()
                PrefsStore.putBoolean(mContext!!, "isUserLogin", false)
                // The rebuilt rows follow the logged-out list in onCreateView, so the six-row
                // indexes of openFragmentIfNotLogin apply.
                settingsArrayList.clear()
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                        getString(R.string.settings_translate)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                        getString(R.string.settings_share_app)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                        getString(R.string.restore_events)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_rate_app)!!,
                        getString(R.string.settings_rate_app)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.drawer_about_us)!!,
                        getString(R.string.about_us)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_update)!!,
                        getString(R.string.help_with_update)
                    )
                )

                // MainActivity is started again without extra flags once the cleanup is done.
                val myIntent = Intent(mContext!!,MainActivity::class.java)
                startActivity(myIntent)

            }

            override fun logoutCancelListener() {}

        }
        // The dialog is shown with the fragment's manager, so this needs the fragment to be
        // attached.
        printFragment.show(fragmentManager!!, "tag")
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // FLAG_SECURE stops screenshots and shows the window as blank on non-secure displays while
        // this screen is up.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        @Suppress("NAME_SHADOWING")
        val layoutInflater = inflater.inflate(R.layout.fragment_settings, container, false)
        layout = layoutInflater
        // dbHelper, apiCall and pelleviaDao are created before the page check below, because
        // openFragmentIfLogin(6) leads to checkForUpdates, which uses apiCall.
        dbHelper = DatabaseHelper(mContext)

        apiCall = ApiRequestManager(mContext!!)

        // Throws ClassCastException if the host is not MainActivity.
        mActivity = activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.VISIBLE

        pelleviaDao =
            PelleviaDB.getDatabase(mContext!!).photoDao()

        isUserLogin = PrefsStore.getBoolean(mContext!!, "isUserLogin", false)
        alreadyOpenedPage = PrefsStore.getInt2(mContext!!, "whichPageIsOpened")

        AppUtils.logMessage("alreadyOpenedPage","$alreadyOpenedPage")
        // A stored page of 1 opens the help page at once, index 6 when logged in and 5 when not,
        // and then resets the value so it happens only once.
        if(alreadyOpenedPage == 1){
            if(isUserLogin!!){
                openFragmentIfLogin(6)
                AppUtils.logMessage("alreadyOpenedPage1","$alreadyOpenedPage")
            }
            else{
                openFragmentIfNotLogin(5)
                AppUtils.logMessage("alreadyOpenedPage2","$alreadyOpenedPage")
            }
            PrefsStore.putInt2(mContext!!, "whichPageIsOpened", 0)

        }

        // Cleared first because the view can be rebuilt, such as on return from the back stack,
        // which would otherwise add the rows twice.
        settingsArrayList.clear()
        if(isUserLogin!!){
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_profile)!!,
                    getString(R.string.profile)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_old_albums)!!,
                    getString(R.string.settings_old_albums)
                )
            )


            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                    getString(R.string.settings_translate)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                    getString(R.string.settings_share_app)
                )
            )

            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                    getString(R.string.restore_events)
                )
            )

            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_rate_app)!!,
                    getString(R.string.settings_rate_app)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_help)!!,
                    getString(R.string.help_with_update)
                )
            )

            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_logout)!!,
                    getString(R.string.settings_logout)
                )
            )
        }
        else{
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                    getString(R.string.settings_translate)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                    getString(R.string.settings_share_app)
                )
            )

            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                    getString(R.string.restore_events)
                )
            )

            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_rate_app)!!,
                    getString(R.string.settings_rate_app)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.drawer_about_us)!!,
                    getString(R.string.about_us)
                )
            )

            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_help)!!,
                    getString(R.string.help_with_update)
                )
            )

        }
        for (i in 0 until settingsArrayList.size) {
            AppUtils.logMessage("ArrayList", settingsArrayList[i].name + " " + settingsArrayList[i].images)
        }
        // The adapter is attached only after the list is filled, so it starts with every row.
        callAdapter()
        dbHelper = DatabaseHelper(mContext)

        return layout
    }

    /**
     * Builds an EventDownloadCallback and hands it to UserEventSyncer along with the context,
     * fragment manager, mode 1 and the database helper; sync(false) does the work, and the result
     * arrives through the callback methods.
     */
    fun getUserEvents() {
        object : EventDownloadCallback {
            fun closeCurrentActivity(){
                activity!!.finish()
            }
            override fun noEventsFound() {
                ToastMessages.showPlainToast(mContext!!, getString(R.string.no_events_available))
            }

            override fun closeDialog() {}
            /**
             * On success MainActivity restarts with "frag" = "2" and this activity finishes, so
             * Back does not return here.
             */
            override fun ableToDownloadEvents() {
                AppUtils.logMessage("SettingsFragment: ", "ShowExistingEvents() goToEventsFragment")
                val intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra("frag", "2")
                startActivity(intent)
                activity!!.finish()
            }

            override fun notAbleToDownloadEvents() {

            }



        }.also { onFragment ->
            UserEventSyncer(
                mContext!!,
                fragmentManager!!,
                1,
                dbHelper!!,
                onFragment
            ).sync(false)
        }
}
    /**
     * Request codes: 1 is device events, 2 is the update status, and 3 is the user's pellevia
     * events.
     */
    override fun onSuccess(i: Int, response: Any) {
        // Codes 1 and 3 share the album path: an empty event list shows a toast, any other list
        // goes to getUserAlbumsResult.
        when(i) {
            1 -> {
                    val result = response as UserEvent
                    AppUtils.logMessage("SettingFragment : ", "inside onSuccess Device evennts : $result")
                    if (result.data.pellevia_events.isEmpty())
                        ToastMessages.showPlainToast(mContext!!, getString(R.string.no_album_available_for_your_account))
                    else
                        getUserAlbumsResult(result)



            }
            2 -> {
                val result = response as AppUpdateStatusResult
                val argumentsFragment = Bundle()
                // Status 1 sets the "app_update" preference and passes updateAvailable = true; any
                // other value passes false.
                if(result.app_update_status == 1){
                    PrefsStore.putBoolean(mContext!!,"app_update",true)
                    argumentsFragment.putBoolean("updateAvailable", true)
                }
                else
                    argumentsFragment.putBoolean("updateAvailable", false)
                val helpFragment = HelpAndCheckForUpdates()
                helpFragment.arguments = argumentsFragment
                // The Bundle was attached to the fragment above by reference, so this later put
                // still reaches it.
                argumentsFragment.putBoolean("from_settings", true)
                val transactionFragment = activity!!.supportFragmentManager!!.beginTransaction()
                transactionFragment.replace(R.id.container, helpFragment)
                transactionFragment.addToBackStack("HelpAndCheckForUpdates")
                transactionFragment.commit()
            }
            3 -> {
                    val result = response as UserEvent
                    AppUtils.logMessage("UserLoginActivity : ", "inside getUserAlbumsResult success $result")
                    // Only code 3 sets "isGetUserAlbums", and it does so before checking whether
                    // the list is empty.
                    PrefsStore.putBoolean(mContext!!, "isGetUserAlbums", true)
                    if (result.data.pellevia_events.isEmpty())
                        ToastMessages.showPlainToast(mContext!!, getString(R.string.no_album_available_for_your_account))

                    else{

                        getUserAlbumsResult(result)

                    }
            }
        }

    }

    /**
     * Offers only server events missing from the local type-1 list, for example server ids 3, 5
     * and 8 with 5 stored give a picker with 3 and 8, both unchecked. The picker cannot be
     * cancelled by touch and reports back through getAlbum or cancelAlbum.
     */
    private fun getUserAlbumsResult(result : UserEvent) {
        val dataObject: List<PelleviaEvent> = result.data.pellevia_events
        val userAlbumsListInCursor: Cursor = dbHelper!!.getType1EventIdCursor()
        val existingEventIds: MutableList<Int> = ArrayList()

        if (userAlbumsListInCursor.moveToFirst()) {
            do {
                // Column 0 is read as text and parsed, so a non-numeric value throws
                // NumberFormatException.
                existingEventIds.add(userAlbumsListInCursor.getString(0).toInt())

            } while (userAlbumsListInCursor.moveToNext())
        }
        userAlbumsListInCursor.close()


        // An empty server list returns without any message.
        if ((dataObject.isNotEmpty())) {
            // only albums that are not stored locally yet are offered
            val convertListForDialog = ArrayList<AlbumsList>()
            for (p: PelleviaEvent in dataObject) {
                if (p.id !in existingEventIds) {
                    convertListForDialog.add(
                        AlbumsList(
                            p.id,
                            p.name,
                            false
                        )
                    )
                }
            }
            // If every server event is already stored locally, only a toast is shown.
            if (convertListForDialog.size != 0) {
                AppUtils.logMessage("UserLoginActivity :", "available existing albums")
                val f = ExistingAlbumListSelectionFragment.setInstance(
                    convertListForDialog,
                    result,
                    1
                )
                f.listenerObject(this)
                f.setCancelable(false)
                f.show(fragmentManager!!, "tag")
            } else {
                ToastMessages.showPlainToast(mContext!!,
                    getString(R.string.no_events_to_show)
                )
            }
        }
    }

     /**
      * Failures are ignored, so the user sees no message for an API error.
      */
     override fun onFailure(i: Int, response: Any) {}

     /**
      * Network failures are ignored in the same way.
      */
     override fun onNetworkFailure(i: Int) {}

    fun callDeviceEventsApi() {

        // Any exception while reading ANDROID_ID falls back to an empty string, which is still
        // sent as the device id.
        val id = try {
            Settings.Secure.getString(mContext!!.contentResolver,Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            ""
        }

        val param: HashMap<String, String> = HashMap()
        param[RequestKeys.deviceIdKey] = id
        // Request code 1 sends the reply to onSuccess branch 1.
        apiCall?.request("device/events", param, UserEvent::class.java,
            this,
            1,
            "",
            false)
    }



    private fun getUserAlbums() {



        val param: HashMap<String, String> = HashMap()
        param["dsf"] = "sf"

        // Request code 3 sends the reply to onSuccess branch 3.
        apiCall?.request("pellevia-events", param, UserEvent::class.java,
            this,
            3,
            "",
            true)

    }

    override fun onAttach(context: Context) {
        // Stored before super so every later !! on mContext finds it set.
        mContext = context

        super.onAttach(context)
    }
    @SuppressLint("CommitPrefEdits")
    override fun selectedLanguage(language: String) {
        val editor = PrefsStore.getSharedPreferencesForApp(mContext!!).edit()
        editor.clear()
        editor.putString("lang", language)
        editor.putBoolean("langSelected", true)
        editor.apply()
        LocaleUtils.setLocale(mContext!!, language)
        val myIntent = Intent(mContext!!, MainActivity::class.java)
        myIntent.putExtra("frag", "4")
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mContext!!.startActivity(myIntent)
    }
    /**
     * Only reading the version code is inside the try; getPackageInfo runs before it. From API 28
     * the long code is cut to an Int, and any error sends 0. Request code 2 sends the reply to
     * onSuccess branch 2.
     */
    fun checkForUpdates() {
        val mpackageManager = mContext!!.packageManager.getPackageInfo(mContext!!.packageName, 0)
        val verCode =  try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mpackageManager.longVersionCode.toInt()
            } else {
                mpackageManager.versionCode
            }

        } catch (e: Exception) {
            //Failed to get ver code
            0
        }
        val param: HashMap<String, String> = HashMap()
        param[RequestKeys.appVersion] = verCode.toString()
        apiCall!!.request("app-update-status", param, AppUpdateStatusResult::class.java, this, 2, "",
            true)
    }

    /**
     * The event is serialized with Gson and handed to the EventRepository singleton together with
     * the helper and context.
     */
    fun insertEvent(result: PelleviaEvent) {
        val gson = Gson().toJson(result)
        EventRepository.instance
            .insertEvent(gson, 1, 0, dbHelper!!, mContext!!)
    }




    /**
     * Opens the store page only when the prompt's saved state says the dialog should be shown.
     */
    private fun showRateAppDialogIfNeeded() {
        val prompt = RateAppPrompt(mContext!!)
        if (prompt.preferences(mContext!!).shouldShowDialog()) {
            openAppInPlayStore()
        }
    }

    /**
     * Opens the store details page for this package with ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no app can open it.
     */
    fun openAppInPlayStore() {
        AppUtils.logMessage(
            "Play store link",
            "https://play.google.com/store/apps/details?id=" + context!!.packageName
        )

        val uri = Uri.parse("https://play.google.com/store/apps/details?id=${context!!.packageName}")
        mContext!!.startActivity(Intent(Intent.ACTION_VIEW, uri))

        // bottom code added for app rating
        val prompt = RateAppPrompt(mContext!!)
        // The rated flag is set once the page opens, whether or not the user rates, so
        // shouldShowDialog checks that use it are affected from then on.
        prompt.preferences(mContext!!.applicationContext).setRated(true)
    }
}
