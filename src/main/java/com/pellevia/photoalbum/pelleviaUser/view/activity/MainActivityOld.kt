/*
 * A main screen activity that hosts a sliding side drawer and swaps fragments into R.id.container
 * or starts other activities, depending on which drawer entry is tapped. The drawer and the screen
 * mapping differ for logged-in and logged-out users, as read from the "isUserLogin" preference.
 * onCreate applies the saved or device locale, reads intent extras, builds the drawer, shows the
 * add-album screen and deletes a folder in external storage. onResume rebuilds the menu, handles a
 * one-shot "frag" extra and may ask the server for app-update status, whose answer comes back
 * through onSuccess under request key 2. For logged-out users the chosen position is saved in
 * preferences, and setMenuIfNotLogin reads it back to decide which entry is drawn checked; logging
 * out deletes local album images and recreates the activity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages as ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.DrawerItemListener
import com.pellevia.photoalbum.pelleviaUser.utils.menu.listener.ResultListener
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.item.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.SpaceDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.rootNav.SlidingRootNav
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.rootNav.SlidingRootNavBuilder
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutListener
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.ViewUserAlbumActivity

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Acts as its own listener: the drawer adapter gets it through setListener(this), and
 * ApiRequestManager.request receives it as the ApiResponseListener for the app-update call.
 */
class MainActivityOld : AppCompatActivity(), DrawerItemListener, ApiResponseListener, ResultListener,
    DrawerAdapter.DrawerClickListener {

    /**
     * These indexes point into screenIcons and screenTitles and are also the positions
     * displaySideDrawerViewIfNotLogged switches on. In the logged-in list a SpaceDrawerItem takes
     * index 0, so the item built from POS_ALBUMS sits at list index 1, which is the position
     * displaySideDrawerViewIfLogged maps to EventsShowFragment.
     */
    private var POS_ALBUMS = 0
    private val POS_ADD_ALBUMS = 1
    private val POS_ENQUIRE_FORM = 2
    private val POS_REGISTER = 3
    private val POS_CONTACT_US = 4

    val albumIdJObj = JsonObject()
    var albumIdJArray = JsonArray()
    val albumIds = JsonObject()
    var mContext: Context? = null

    private var toolbar: androidx.appcompat.widget.Toolbar? = null
    var slidingRootNav: SlidingRootNav? = null
    private var screenIcons: ArrayList<Drawable>? = null
    private var screenTitles: Array<String>? = null
    var mSupportFragment: FragmentManager? = null
    var adapter: DrawerAdapter? = null
    var userAlbumsListInCursor: Cursor? = null
    var networkCall: ApiRequestManager? = null

    /**
     * Read again from the "isUserLogin" preference in onCreate, onResume, onDrawerItemSelected and
     * replaceViewAlbumFragment; onItemSelected relies on the last value stored here.
     */
    var isUserLogin: Boolean? = null
    var passcode: String? = null
    var dbHelper: DatabaseHelper? = null
    var linearMain: LinearLayout? = null

    var language: String? = null
    var lang: String? = null
    var langSelected = false

    /**
     * onItemSelected appends each tapped position here; the logout-cancel handler reads the entry
     * before the newest one to restore the selection.
     */
    var previousItemSelect = ArrayList<Int>()
    /**
     * Written only by displaySideDrawerViewIfNotLogged; the logged-in path uses a local variable
     * of the same name instead.
     */
    var fragment: Fragment? = null
    /**
     * Stays empty unless the starting intent carries the "albumUrl" extra.
     */
    var albumUrl = ""
    var eventUrl = ""

    var valueOne = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE stops screenshots and screen recording of this window and hides its content
        // in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_main_studio)

        // Must run after setContentView, because changeLanguage looks up the toolbar and
        // dereferences it with !!.
        changeLanguage()

        val androidId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        AppUtils.logMessage("MainActivity :", "DEVICE ID: $androidId")

        mSupportFragment = supportFragmentManager
        networkCall = ApiRequestManager(this)
        dbHelper = DatabaseHelper(this)
        linearMain = findViewById(R.id.activity_main_linear)
        mContext = this

        // All three values are read only when "albumUrl" is present; passcode may still be null
        // afterwards.
        if (intent.hasExtra("albumUrl")) {
            albumUrl = intent.extras!!.getString("albumUrl")!!
            passcode = intent.extras!!.getString("passcode")
            eventUrl = intent.extras!!.getString("eventUrl")!!
        }
        AppUtils.logMessage("MainActivityyyyyyy", "$albumUrl $eventUrl")

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The menu starts closed and the content ignores taps while the menu is open; the saved
        // bundle is handed to the builder so it can restore its own state.
        slidingRootNav = SlidingRootNavBuilder(this)
            .withToolbarMenuToggle(toolbar)
            .withMenuOpened(false)
            .withContentClickableWhenMenuOpened(false)
            .withSavedState(savedInstanceState)
            .withMenuLayout(R.layout.menu_left_drawer)
            .inject()

        // Both branches open AddAlbumFragment: position 2 in the logged-in mapping and
        // POS_ADD_ALBUMS (1) in the logged-out one, which also saves 1 as the logged-out drawer
        // position.
        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)!!
        if (isUserLogin!!) {
            setMenuIfLogin()
            displaySideDrawerViewIfLogged(2)
        } else {
            setMenuIfNotLogin()
            displaySideDrawerViewIfNotLogged(POS_ADD_ALBUMS)
        }

        // Builds a comma-separated string from the list and only logs it, e.g. 1,2,3,4 gives
        // "1,2,3,4," and the substring drops the trailing comma to give "1,2,3,4".
        val strings = ArrayList<Int>()
        strings.add(1)
        strings.add(2)
        strings.add(3)
        strings.add(4)

        var id = ""

        for (i in strings) {
            id += "$i,"
        }

        id = id.substring(0, id.length - 1)

        AppUtils.logMessage("MainActivity :", "ID :: $id")

        // Runs on every creation, including the recreate() that follows logout.
        deleteExistingFolder()
    }

    /**
     * Re-applies the user's chosen language when "langSelected" is true; otherwise it applies the
     * device language and stores it with langSelected=false. editor.clear() removes every other
     * key in the preferences returned by getSharedPreferencesForApp before the two keys are
     * written back, and this runs on each drawer tap as well.
     */
    @SuppressLint("CommitPrefEdits")
    fun changeLanguage() {
        val sharedPreferences = PrefsHelper.getSharedPreferencesForApp(this)
        val editor = sharedPreferences.edit()

        lang = sharedPreferences.getString("lang", "")
        langSelected = sharedPreferences.getBoolean("langSelected", false)

        if (langSelected) {
            editor.clear()
            editor.putString("lang", lang)
            editor.putBoolean("langSelected", true)
            editor.apply()
            LocaleUtils.setLocale(this, lang!!)
        } else {
            val phoneLanguage = Locale.getDefault().language
            LocaleUtils.setLocale(this, phoneLanguage!!)
            editor.clear()
            editor.putString("lang", Locale.getDefault().language)
            editor.putBoolean("langSelected", false)
            editor.apply()
        }

        toolbar = findViewById(R.id.toolbar)
        // Reads a separate key through PrefsHelper with "en" as the default; only "ta" changes the
        // toolbar title style, and any other value leaves the style as it is.
        language = PrefsHelper.getString2(this, PrefKeys.language, "en")

        if (language == "ta") {
            toolbar!!.setTitleTextAppearance(this, R.style.ToolbarTheme1)
        } else if (language == "en") {

        }
    }

    /**
     * The menu is rebuilt before customOnResume, so a fragment opened from the "frag" extra
     * appears over a drawer that matches the current login state.
     */
    override fun onResume() {
        super.onResume()
        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)!!
        if (isUserLogin!!) setMenuIfLogin() else setMenuIfNotLogin()
        customOnResume()

        // Sends the update request only when the InvitationConfig flag is set.
        showAppUpdatePopup()
    }

    private fun customOnResume() {
        // "frag" = "1" opens the album activity, "2" shows events, and any other value shows
        // add-album. With no extra, nothing changes. The extra is removed once handled, so a later
        // onResume does not replay it.
        val hasFragExtra = getIntent().hasExtra("frag")

        AppUtils.logMessage("Intent", "${getIntent().getStringExtra("frag")}")

        if (hasFragExtra) {
            if (getIntent().getStringExtra("frag") == "1") {
                val intent = Intent(this, ViewUserAlbumActivity::class.java)
                startActivity(intent)
            } else if (getIntent().getStringExtra("frag") == "2") {
                setFragmentFromDrawer(EventsShowFragment())
            } else {
                setFragmentFromDrawer(AddAlbumFragment())
            }
            getIntent().removeExtra("frag")
        }
    }

    /**
     * Returns an array as long as the typed array, leaving null wherever an entry has no resource
     * id (getResourceId falls back to 0). It always reads the logged-out icon array.
     */
    private fun loadScreenIcons(): Array<Drawable?> {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val icons = arrayOfNulls<Drawable>(ta.length())
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id)
            }
        }
        ta.recycle()
        return icons
    }

    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login)
    }

    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login)
    }

    /**
     * Turns a color resource into a color int for the current theme through ContextCompat.
     */
    private fun color(@ColorRes res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    @SuppressLint("ResourceType")
    private fun setMenuIfLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login)
        val screenIcons = ArrayList<Drawable>()

        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                screenIcons.add(ContextCompat.getDrawable(this, id)!!)
            }
        }
        ta.recycle()

        this.screenIcons = screenIcons
        this.screenTitles = loadScreenTitles()

        // Builds seven entries, a 40-unit spacer followed by positions 0 to 5, so both login
        // arrays need at least six entries or createItemFor throws IndexOutOfBoundsException.
        val addEventAlbum = createItemFor(POS_ALBUMS).also { it.setChecked(true) }

        val items = listOf<DrawerItem<*>>(
            SpaceDrawerItem(40),
            addEventAlbum,
            createItemFor(POS_ADD_ALBUMS),
            createItemFor(POS_ENQUIRE_FORM),
            createItemFor(POS_REGISTER),
            createItemFor(POS_CONTACT_US),
            createItemFor(5)
        )

        adapter = DrawerAdapter(items)
        adapter?.setListener(this)

        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false     // Disables scrolling

        list?.setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(this))
        list?.setAdapter(adapter)
    }

    @SuppressLint("ResourceType")
    private fun setMenuIfNotLogin() {

        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val screenIcons = ArrayList<Drawable>()

        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                screenIcons.add(ContextCompat.getDrawable(this, id)!!)
            }
        }
        ta.recycle()

        this.screenIcons = screenIcons
        this.screenTitles = loadScreenTitlesIfNotLogin()

        // The saved position only decides which item is checked. For 0, 1, 5, 6 and 7 the matching
        // item is checked, for 2, 3 and 4 none is, and any other value, such as 8, checks
        // add-album. Tapping Contact Us (5) saves 5, so the next onResume draws item 5 as checked.
        val drawerPosition = PrefsHelper.getInt2(this, "side_drawer_position_not_logged")

        AppUtils.logMessage("sd position", "$drawerPosition")

        when (drawerPosition) {
            0 -> {
                val items = createItemFor(POS_ALBUMS).also { it.setChecked(true) }

                val items2 = listOf<DrawerItem<*>>(
                    items,
                    createItemFor(POS_ADD_ALBUMS),
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items2)
            }

            1 -> {
                val addEventAlbum = createItemFor(POS_ADD_ALBUMS).also { it.setChecked(true) }

                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    addEventAlbum,
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }

            // displaySideDrawerViewIfNotLogged stores 1 for positions 2, 3 and 4. After those taps
            // the next rebuild therefore takes branch 1 and checks add-album, not this branch.
            2 -> {
                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    createItemFor(POS_ADD_ALBUMS),
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }

            3 -> {
                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    createItemFor(POS_ADD_ALBUMS),
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }

            4 -> {
                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    createItemFor(POS_ADD_ALBUMS),
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }

            5 -> {
                val items2 = createItemFor(5).also { it.setChecked(true) }

                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    createItemFor(POS_ADD_ALBUMS),
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    items2,
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }

            6 -> {
                val items2 = createItemFor(6).also { it.setChecked(true) }

                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    createItemFor(POS_ADD_ALBUMS),
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    items2,
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }

            7 -> {
                val items2 = createItemFor(7).also { it.setChecked(true) }

                val items = listOf<DrawerItem<*>>(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    items2
                )

                adapter = DrawerAdapter(items)
            }

            else -> {
                val addEventAlbum = createItemFor(POS_ADD_ALBUMS).also { it.setChecked(true) }

                val items = listOf<DrawerItem<*>>(
                    createItemFor(POS_ALBUMS),
                    addEventAlbum,
                    createItemFor(POS_ENQUIRE_FORM),
                    createItemFor(POS_REGISTER),
                    createItemFor(POS_CONTACT_US),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                )

                adapter = DrawerAdapter(items)
            }
        }

        // Both the adapter and the RecyclerView setup are redone on each call, so every onResume
        // replaces the drawer list completely.
        adapter?.setListener(this)
        val list1 = findViewById<RecyclerView>(R.id.list)
        list1.isNestedScrollingEnabled = false     // Disables scrolling

        list1?.setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(this))
        list1?.setAdapter(adapter)
    }

    /**
     * Back never pops fragments or finishes right away; it always asks for confirmation first.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun createItemFor(position: Int): DrawerItem<*> {
        // position indexes both screenIcons and screenTitles, so one of the setMenu methods must
        // have filled them first; a null field fails the !! and an out-of-range position throws.
        // Each item gets separate colors for its normal and selected states.
        return SimpleDrawerItem(MainActivity(), screenIcons!![position], screenTitles!![position]).apply {
            setIconColor(color(R.color.side_drawer_icon_color))
            setTextColor(color(R.color.side_drawer_text_color))
            setSelectedIconColor(color(R.color.side_drawer_icon_selected_color))
            setSelectedTextColor(color(R.color.side_drawer_text_selected_color))
        }
    }

    /**
     * Re-applies the locale, records the tap for logout-cancel, closes the menu and then
     * dispatches on the cached login flag.
     */
    override fun onItemSelected(position: Int) {
        changeLanguage()
        previousItemSelect.add(position)
        AppUtils.logMessage("Main Position :", "$position")
        slidingRootNav?.closeMenu()

        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }
    }

    /**
     * Positions 1, 2, 4, 5 and 6 replace the container and set the toolbar title. Position 3 only
     * starts PreDesignedAlbumShowActivity, so the current fragment and title stay, and any other
     * position does nothing.
     */
    fun displaySideDrawerViewIfLogged(position: Int) {
        var fragment: Fragment? = null
        var title = getString(R.string.app_name)

        when (position) {
            1 -> {
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
            }

            2 -> {
                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
            }

            3 -> {
                val intent = Intent(this, PreDesignedAlbumShowActivity::class.java)
                startActivity(intent)
            }

            4 -> {
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
            }

            5 -> {
                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
            }

            6 -> {
                fragment = SettingsFragment()
                title = getString(R.string.settings)
            }
        }

        fragment?.let {
            val ft = mSupportFragment!!.beginTransaction()

            ft.replace(R.id.container, it)
            // commitAllowingStateLoss does not throw when it runs after onSaveInstanceState, but
            // that change can be lost if the activity is later restored from saved state.
            ft.commitAllowingStateLoss()

            supportActionBar!!.setTitle(title)
        }
    }

    fun displaySideDrawerViewIfNotLogged(position: Int) {
        var title = getString(R.string.app_name)
        // 1 is written first as the default. Positions that show a fragment then overwrite it with
        // their own value, while 2, 3 and 4 start another activity and keep 1.
        PrefsHelper.putInt2(this, "side_drawer_position_not_logged", 1)

        when (position) {
            POS_ALBUMS -> {
                PrefsHelper.putInt2(this, "side_drawer_position_not_logged", POS_ALBUMS)
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
            }

            POS_ADD_ALBUMS -> {
                PrefsHelper.putInt2(this, "side_drawer_position_not_logged", POS_ADD_ALBUMS)
                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
            }

            POS_ENQUIRE_FORM -> {
                // Position 2 shows a please-login toast and then opens the same login screen as
                // position 3.
                ToastUtils.showToast(mContext!!, resources.getString(R.string.please_login))

                val intent = Intent(this, UserLoginActivity::class.java)
                startActivity(intent)
            }

            3 -> {
                startActivity(Intent(this, UserLoginActivity::class.java))
            }

            4 -> {
                startActivity(Intent(this, UserRegisterActivity::class.java))
            }

            5 -> {
                PrefsHelper.putInt2(this, "side_drawer_position_not_logged", 5)
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
            }

            6 -> {
                PrefsHelper.putInt2(this, "side_drawer_position_not_logged", 6)
                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
            }

            7 -> {
                PrefsHelper.putInt2(this, "side_drawer_position_not_logged", 7)
                fragment = SettingsFragment()
                title = getString(R.string.settings)
            }

            // Position 8 saves 8 but sets no fragment, so the previous fragment from the field is
            // committed again and setMenuIfNotLogin later falls into its else branch.
            8 -> {
                PrefsHelper.putInt2(this, "side_drawer_position_not_logged", 8)
            }
        }

        // The last fragment shown is kept in the field and shown again if this position set none
        fragment?.let {
            val ft = mSupportFragment!!.beginTransaction()

            ft.replace(R.id.container, it)
            ft.commitAllowingStateLoss()

            supportActionBar!!.setTitle(title)
        }
    }

    /**
     * Unlike the drawer paths, this uses commit(), which throws IllegalStateException if it runs
     * after state has been saved; customOnResume calls it from onResume. With no local or
     * parameter of that name, title here is the activity's own title property.
     */
    fun setFragmentFromDrawer(fragment: Fragment) {
        val fm = supportFragmentManager
        val transaction: androidx.fragment.app.FragmentTransaction = fm.beginTransaction()
        transaction.replace(R.id.container, fragment)

        transaction.commit()
        supportActionBar!!.setTitle(title)
    }

    /**
     * For each event id in loginDownloadEventIds, deleteEventAndGetImages removes the event and
     * returns its image names. Each named file in the main folder under the app's external files
     * directory is then deleted, and the same is done for every predesigned album image name.
     * Logout success calls this before the activity is recreated.
     */
    private fun clearLocalAlbumImages() {

        val eventIdCursor = dbHelper!!.loginDownloadEventIds
        val stringEvents = DatabaseUtils.dumpCursorToString(eventIdCursor)
        AppUtils.logMessage("MainActivity completed cursor:", stringEvents)

        if (eventIdCursor.count > 0 && eventIdCursor.moveToFirst()) {
            do {
                val prevEventId = eventIdCursor.getInt(eventIdCursor.getColumnIndex("id"))
                val prevImageFiles = dbHelper?.deleteEventAndGetImages(prevEventId)

                if (prevImageFiles != null) {
                    for (j in prevImageFiles) {

                        // main_folder_name is read through mContext, so if mContext were null the
                        // path would contain the text "null" in place of the folder name.
                        val originalImage = File("${getExternalFilesDir(null)}/${mContext?.getString(R.string.main_folder_name)}", j)

                        if (originalImage.delete()) {
                            AppUtils.logMessage("MainActivity completed7:", "1 : $j original deleted")
                        }

                        // If the plain delete leaves the file in place, the canonical path is
                        // tried next, and then Context.deleteFile with the bare name, which acts
                        // on the app's internal files directory and not on this path.
                        if (originalImage.exists()) {
                            originalImage.canonicalFile.delete()
                            if (originalImage.exists()) {
                                applicationContext.deleteFile(originalImage.name)

                                AppUtils.logMessage("MainActivity completed b:", "1 : $j original deleted")
                            }
                        }
                    }
                }
            } while (eventIdCursor.moveToNext())
        }

        val predesignedAlbumImages = dbHelper!!.predesignedAlbumImageNames

        val stringPredesignedAlbums = DatabaseUtils.dumpCursorToString(predesignedAlbumImages)
        AppUtils.logMessage("MainActivity predesigned cursor:", stringPredesignedAlbums)

        // Counts only successful first-attempt deletions and is used just for log text, starting
        // at 1 so the first deletion is logged as "1".
        var deletedCount = 1

        if (predesignedAlbumImages.count > 0 && predesignedAlbumImages.moveToFirst()) {
            do {
                val imageName = predesignedAlbumImages.getString(0)
                val file = File("${getExternalFilesDir(null)}/${mContext?.getString(R.string.main_folder_name)}", imageName)

                if (file.delete()) {
                    AppUtils.logMessage("MainActivity predesigned1:", "$deletedCount : $imageName deleted")
                    deletedCount++
                }

                if (file.exists()) {
                    file.canonicalFile.delete()
                    if (file.exists()) {
                        AppUtils.logMessage("MainActivity predesigned2:", "$deletedCount : $imageName deleted")

                        applicationContext.deleteFile(file.name)
                    }
                }
            } while (predesignedAlbumImages.moveToNext())
        }
    }

    /**
     * The folder lives at the root of shared external storage. File.delete removes a directory
     * only when it is empty, so a folder that still holds files survives all three attempts.
     */
    fun deleteExistingFolder() {
        val content = File(Environment.getExternalStorageDirectory(), getString(R.string.main_folder_name))

        if (content.exists()) {
            if (content.delete()) {
                AppUtils.logMessage("MainActivity:", "Main folder was deleted")
            }

            if (content.exists()) {
                content.canonicalFile.delete()
                if (content.exists()) {
                    applicationContext.deleteFile(content.name)
                }
            }
        }
    }

    /**
     * For each album whose hasNoThumbOrOriginalImages check is true, deletes the thumbnail of
     * every image in that album from the thumb folder under the app's external files directory.
     * The count check before moveToFirst ensures the do-while bodies see at least one row.
     */
    fun deleteThumbImagesAfterOriginalsDownload() {
        val albumIdsFromAlbums = dbHelper?.albumIds
        AppUtils.logMessage("MainActivity:", "ALBUM IDS :" + DatabaseUtils.dumpCursorToString(albumIdsFromAlbums))

        if (albumIdsFromAlbums!!.count > 0) {

            albumIdsFromAlbums.moveToFirst()
            do {
                val albumId = albumIdsFromAlbums.getInt(albumIdsFromAlbums.getColumnIndex("album_id"))
                val isHavingNoThumbOrOriginal = dbHelper!!.hasNoThumbOrOriginalImages(albumId)

                if (isHavingNoThumbOrOriginal) {
                    val originals = dbHelper!!.getAlbumImagesByAlbum(albumId)
                    if (originals.count > 0) {
                        originals.moveToFirst()
                        do {
                            val image = originals.getString(originals.getColumnIndex("image"))

                            val thumbImage = File(getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/", image)

                            if (thumbImage.delete()) {
                                AppUtils.logMessage("MainActivity:", "Thumb : $image was deleted")
                            }

                            if (thumbImage.exists()) {
                                thumbImage.canonicalFile.delete()
                                if (thumbImage.exists()) {
                                    AppUtils.logMessage("MainActivity:", "Thumb : $image was deleted")

                                    applicationContext.deleteFile(thumbImage.name)
                                }
                            }
                        } while (originals.moveToNext())
                    }
                }
            }
            while (albumIdsFromAlbums.moveToNext())
        }
    }

    private fun setClearSharedPreference() {
    }

    /**
     * Key 2 is the app-update-status request sent by getAppUpdateResponse; status 1 saves
     * "app_update" and shows an upgrade dialog the user cannot dismiss. Key 4 inserts every
     * returned country and then marks countries as loaded. A response of another type throws
     * ClassCastException at the cast.
     */
    override fun onSuccess(requestKey: Int, apiResponse: Any) {
        when (requestKey) {
            2 -> {
                val result = apiResponse as AppUpdateStatusResult
                if (result.app_update_status == 1) {
                    PrefsHelper.putBoolean(mContext!!, "app_update", true)
                    val displayFragment = AppUpgradePopupDialogFragment()
                    displayFragment.setCancelable(false)
                    displayFragment.show(supportFragmentManager, "test")
                }
            }

            4 -> {
                for (country in (apiResponse as CountryCodes).data.countries) {
                    dbHelper?.insertCountryCode(country.id, country.country, country.country_code, country.country_short_code)
                }

                PrefsHelper.putBoolean(this, "isGetAllCountries", true)
            }
        }
    }

    /**
     * Only request key 5 is handled here, and it sets "isGetAllCountries" to false.
     */
    override fun onFailure(requestKey: Int, apiResponse: Any) {
        when (requestKey) {
            5 -> {
                PrefsHelper.putBoolean(this, "isGetAllCountries", false)
            }
        }
    }

    override fun onNetworkFailure(requestKey: Int) {
        when (requestKey) {
            5 -> {
                PrefsHelper.putBoolean(this, "isGetAllCountries", false)
            }
        }
    }

    override fun onOptionClicked(position: Int, objectClicked: Any?) {
    }

    override fun onHeaderClicked() {
    }

    override fun onFooterClicked() {
    }

    /**
     * Works like onItemSelected but reads the login preference again first, and it neither records
     * the position in previousItemSelect nor closes the menu.
     */
    override fun onDrawerItemSelected(view: View, selectedItemPosition: Int) {
        changeLanguage()
        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)!!
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(selectedItemPosition)
        } else {
            displaySideDrawerViewIfNotLogged(selectedItemPosition)
        }
    }

    /**
     * The singleton flag is used up once: it is reset right after the request, so later resumes
     * send nothing until other code sets it again.
     */
    private fun showAppUpdatePopup() {
        AppUtils.logMessage("MainActivity :", "App Update :" + "${InvitationConfig.instance.invitationShown}")
        if (InvitationConfig.instance.invitationShown) {
            getAppUpdateResponse()
            InvitationConfig.instance.invitationShown = false
        }
    }

    fun getAppUpdateResponse() {
        val packageInfo: PackageInfo

        // getPackageInfo runs outside the try block, so only a failure while reading the version
        // code falls back to sending "0".
        val pm = mContext!!.packageManager
        val packageName = packageName
        packageInfo = pm.getPackageInfo(packageName, 0)
        var versionCode = 0
        try {
            // From API 28 longVersionCode is used and cut down to Int; older devices use
            // versionCode.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: Exception) {

        }

        val param = HashMap<String, String>()
        param[RequestKeys.appVersion] = "$versionCode"
        // Request key 2 is the key onSuccess uses to recognise this response.
        networkCall!!.request("app-update-status", param, AppUpdateStatusResult::class.java, this, 2, "", false)
    }

    /**
     * OK calls finishAffinity, which finishes this activity and the ones below it in the task that
     * share its affinity. Cancel only closes the dialog, and setCancelable(false) blocks dismissal
     * by back press or an outside touch.
     */
    private fun showExitDialog() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertDialog.setIcon(R.mipmap.ic_launcher_logo)
        alertDialog.setTitle(resources.getString(R.string.app_name))

        alertDialog.setMessage(getString(R.string.want_to_exit))
        alertDialog.setPositiveButton(getString(R.string.ok), { dialog: DialogInterface?, which: Int ->
            finishAffinity()
        })
        alertDialog.setNegativeButton(getString(R.string.cancel), { dialog, _ ->
        })
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Both indexes select the item built from POS_ALBUMS: 1 in the logged-in list because of the
     * leading spacer, 0 in the logged-out list.
     */
    fun replaceViewAlbumFragment() {
        isUserLogin = PrefsHelper.getBoolean(this, "isUserLogin", false)!!
        if (isUserLogin!!) {
            adapter?.setSelected(1)
        } else {
            adapter?.setSelected(0)
        }

    }

    private fun showLogoutFragmentDialog() {
        val displayFragment = LogoutFragment()
        displayFragment.setLogoutListener(object : LogoutListener {
            override fun logoutCancelListener() {
                try {
                    // Restores the selection to the tap before the latest one (the latest is taken
                    // to be the logout tap); a previous 6 selects 2 instead. When the index is out
                    // of range and the lookup throws ArrayIndexOutOfBoundsException, the catch
                    // block also selects 2.
                    val d = previousItemSelect[previousItemSelect.size - 2]

                    if (d != 6) {
                        adapter?.setSelected(previousItemSelect[previousItemSelect.size - 2])
                    } else {
                        adapter?.setSelected(2)
                    }
                } catch (e: ArrayIndexOutOfBoundsException) {
                    adapter?.setSelected(2)
                }
            }

            override fun logoutSuccessListener() {
                ToastUtils.showSuccessToast(mContext!!, getString(R.string.logged_out_successfully))

                setClearSharedPreference()
                // Local images are deleted before the login flag is cleared. recreate() then runs
                // onCreate again, which builds the logged-out menu and shows add-album.
                clearLocalAlbumImages()

                PrefsHelper.putBoolean(this@MainActivityOld, "isUserLogin", false)

                recreate()
            }
        })
        displayFragment.show(supportFragmentManager, "tag")
    }

    private fun startDownload() {
    }

    /**
     * Runs only when ConnectivityChecker reports a network. It reads the count of images without
     * originals and, only when that is zero or less, the count of images without thumbnails.
     */
    private fun startServiceForUndownloadedImages() {
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            val db = DatabaseHelper(this)

            val nonOriginals = db.nonOriginalImages

            if (nonOriginals.count <= 0) {
                db.nonThumbImages.count
            }
        }
    }
}
