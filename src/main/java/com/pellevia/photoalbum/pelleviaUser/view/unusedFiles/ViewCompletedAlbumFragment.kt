/*
 * Shows the albums stored in the local database and opens an album for viewing when the user taps
 * it. onCreateView marks the host window secure, opens a DatabaseHelper and calls checkPermission,
 * which runs checkImages. If the albumsOfTypes2Or4 query is empty, checkImages shows a warning. If
 * it finds rows and getAlbumCoverOriginals returns rows, it starts DownloadImagesActivity, and
 * onActivityResult then relaunches MainActivity. Otherwise fillPage binds the list through
 * ViewAlbumsStudioAdapter. Taps come back through albumClickListener, which opens CurlActivity or
 * a login dialog. mContext is set in onAttach and dbHelper is closed in onDetach, so every
 * database and Intent call must run between those two callbacks.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewAlbumsStudioAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener
import com.pellevia.photoalbum.pelleviaUser.listener.LoginRedirectListener
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewAlbumsFragmentModel
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.GotoLoginActivityDialog

/**
 * A simple [Fragment] subclass.
 * Use the [ViewCompletedAlbumFragment.setValue] factory method to
 * create an instance of this fragment.
 *
 */
class ViewCompletedAlbumFragment : Fragment(), AlbumClickListener,ActivityCallback, LoginRedirectListener {

    internal var layout: View? = null
    internal var recyclerView: RecyclerView? = null
    internal var albumNames: List<ViewAlbumsFragmentModel>? = null
    internal var mContext:Context?=null
    var no_albums:Boolean=false
    private var txtBxErrorMessage: TextView? = null
    internal var dbHelper: DatabaseHelper? = null
    private var sentToSettings: Boolean = false
    /**
     * Request code for the app-settings screen opened from getStoragePermission; onActivityResult
     * does not check it, so returning from settings also relaunches MainActivity.
     */
    private val REQUEST_PERMISSION_SETTING = 102
    private val PERMISSION_CALLBACK_CONSTANT = 101
    var viewAlbumCount: Int? = null

    var mMainActivity: MainActivity? = null

    companion object {
        /**
         * The argument is not read: every call returns a new, unconfigured instance.
         */
        fun setValue(value: Int): ViewCompletedAlbumFragment {

             return ViewCompletedAlbumFragment()
        }
    }

    /**
     * Keeps the attached context so later steps can use it; onCreateView and the click handlers
     * dereference it with !!, so they must not run before this.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext=context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE stops screenshots and screen recording of the window. It is set on the host
        // activity's window, so it stays in effect after this fragment leaves.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        layout = inflater.inflate(R.layout.fragment_view_completed_album, container, false)

        AppUtils.logMessage("ViewCompletedAlbumFragment :", "inside view album")
        txtBxErrorMessage = layout?.findViewById<View>(R.id.txt_no_album) as TextView
        recyclerView = layout?.findViewById<View>(R.id.viewAlbumsRecycler) as RecyclerView
        // The helper is created on every onCreateView. Any earlier helper is closed first, and the
        // current one is closed in onDetach.
        dbHelper?.close()
        dbHelper = DatabaseHelper(mContext!!)
        // Checking runs on every view creation, so returning to this fragment repeats the query
        // and may start the download screen again.
        checkPermission()
        return layout
    }

    /**
     * Decides among three outcomes: a warning when the query finds no albums, a redirect to the
     * download screen when it finds albums and cover originals exist, and the album list when it
     * finds albums but no originals.
     */
    private fun checkImages() {

        // An empty result or a null cursor from this query both show the "no album" warning
        // instead of the list. This cursor is closed at the end of this method.
        val cursor1 = dbHelper?.albumsOfTypes2Or4
        if (cursor1 != null && cursor1.moveToFirst()) {

            val warningLayout = layout!!.findViewById<ConstraintLayout>(R.id.warning_layout)
            warningLayout.visibility = View.GONE
            txtBxErrorMessage!!.visibility = View.GONE
            val dbHelper1:DatabaseHelper?= dbHelper
            val cursor = dbHelper1?.getAlbumCoverOriginals(1)
            // dumpCursorToString only writes the cursor's rows to the log. It runs before the null
            // check below, so a null cursor reaches the !! on the next line.
            AppUtils.logMessage("ViewCompletedAlbumFragment :",DatabaseUtils.dumpCursorToString(cursor))
            if(cursor!!.count > 0){

                // The download screen is started for a result with request code 1. On return,
                // onActivityResult restarts MainActivity whatever the code, and does not call
                // fillPage directly.
                val intent = Intent(mContext, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", 0)
                intent.putExtra("albumId", 0)
                startActivityForResult(intent, 1)

            }
            else
                fillPage()
            // The inner cursor is closed whichever branch ran, after the activity start or the
            // list fill.
            cursor.close()
        } else {
            val warningLayout = layout!!.findViewById<ConstraintLayout>(R.id.warning_layout)
            warningLayout.visibility = View.VISIBLE
            val iv_noImage = layout!!.findViewById<ImageView>(R.id.no_images_available)
            iv_noImage.visibility = View.VISIBLE
            txtBxErrorMessage!!.text = mContext!!.resources.getString(R.string.no_album_available_for_your_account)
            txtBxErrorMessage!!.visibility = View.VISIBLE
        }
        cursor1?.close()

    }
    /**
     * Only delegates to checkImages; no permission is checked on this path.
     */
    private fun checkPermission() {
            checkImages()
    }

    /**
     * Each call assigns a fresh empty ArrayList to albumNames, logs the albumsOfTypes2Or4 rows,
     * closes the cursor and returns that same list object. A failure while closing is printed and
     * does not stop the return.
     */
    private fun fillModelClass(): List<ViewAlbumsFragmentModel> {
        albumNames = ArrayList()
        val cursor = dbHelper?.albumsOfTypes2Or4
        AppUtils.logMessage("Dumping Errors in ViewCompletedAlbum",DatabaseUtils.dumpCursorToString(cursor))
        if(cursor!!.count > 0){

            cursor.moveToFirst()
            while(cursor.moveToNext()){

            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return albumNames!!

    }

    /**
     * Sets a vertical LinearLayoutManager and attaches a new adapter on every call, so a refresh
     * after a download replaces the earlier adapter. Each null check on recyclerView skips only
     * its own assignment.
     */
    private fun fillPage() {
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        }

        val adapter = ViewAlbumsStudioAdapter(mContext!!, fillModelClass())
        // Registering this fragment routes row taps to albumClickListener below.
        adapter.setViewAlbumsClickListener(this)
        if (recyclerView != null)
            recyclerView!!.adapter = adapter
    }

    /**
     * Chooses among three paths while WRITE_EXTERNAL_STORAGE is not granted. If the system says to
     * show a rationale, a dialog asks again. If not, and the saved flag is true, a dialog offers
     * the app-settings screen. If not, and the flag is false, the permission is requested
     * directly. Example: on the first call the flag is false, so the permission is requested and
     * the flag becomes true. After a later denial with no rationale, the settings dialog is shown
     * instead.
     */
    private fun getStoragePermission() {

        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val alertDialogBuilder =
                    AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                alertDialogBuilder.setTitle(mContext?.getString(R.string.need_storage_permission))
                alertDialogBuilder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                alertDialogBuilder.setPositiveButton(
                    resources.getString(R.string.grant)
                ) { dialog, which ->
                    AppUtils.logMessage("ViewCompletedAlbumFragment:", "inside first if")
                    dialog.dismiss()
                    requestPermissionForStorage()
                }
                alertDialogBuilder.setNegativeButton(
                    resources.getString(R.string.cancel1)
                ) { dialog, which -> dialog.dismiss() }
                alertDialogBuilder.show()
            } else {
                if (PrefsHelper.getBoolean(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    builder.setTitle(mContext?.getString(R.string.need_storage_permission))
                    builder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                    builder.setPositiveButton(
                        resources.getString(R.string.grant)
                    ) { dialog, which ->
                        AppUtils.logMessage("ViewCompletedAlbumFragment:", "inside second if")
                        dialog.dismiss()
                        // Records that the user was sent to settings; onResume and
                        // onActivityResult do not read it.
                        sentToSettings = true
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", activity!!.packageName, null)
                        intent.data = uri
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                    }
                    builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.dismiss() }
                    builder.show()
                } else {
                    //just request the permission
                    val permisions =
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    requestPermissions(
                        permisions,
                        1
                    )
                }
            }
            // Set after any of the three paths, so only the very first check with the permission
            // missing takes the direct-request path.
            PrefsHelper.putBoolean(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        }
    }

    /**
     * Type 4 albums open at once. Every other type is first checked with isAlbumAccessible, and if
     * that returns false the user is offered a login dialog instead of the viewer.
     */
    override fun albumClickListener(
        albumId: Int,
        name: String,
        type: Int,
        updated_at: Int,
        music: String,
        orientation: String,
        size: String,
        albumUrl: String,
        passcode: String
    ) {
        if (type == 4) {
            goToCurlActivity(albumId, name, type, updated_at, music, orientation, size, albumUrl, passcode)
        } else {
            if(dbHelper!!.isAlbumAccessible(albumId)){
                goToCurlActivity(albumId, name, type, updated_at, music, orientation, size, albumUrl, passcode)
            } else{
                val dialog = GotoLoginActivityDialog()
                // The dialog calls back gotoLoginAcitivity on this fragment when the user chooses
                // to log in.
                dialog.moveToLoginListener(this as LoginRedirectListener)
                dialog.show(fragmentManager!!, "fragment")
            }
        }
    }
    /**
     * Called after images finish downloading, to rebuild the list from the database.
     */
    override fun downloadCompleteListener(){
        fillPage()
    }

    /**
     * Passes every album field to CurlActivity as a string or int extra under a fixed key, so the
     * receiving activity must read the same key names.
     */
    fun goToCurlActivity(
        albumId: Int,
        name: String,
        type: Int,
        updated_at: Int,
        music: String,
        orientation: String,
        size: String,
        albumUrl: String,
        passcode: String
    ) {
        val intents = Intent(mContext, CurlActivity::class.java)
        intents.putExtra("album_id", albumId)
        intents.putExtra("album_name", name)
        intents.putExtra("music", music)
        intents.putExtra("album_size", size)
        intents.putExtra("album_type", type)
        intents.putExtra("updated_at", updated_at)
        intents.putExtra("album_url", albumUrl)
        intents.putExtra("passcode",passcode)
        intents.putExtra("orientation",orientation)
        startActivity(intents)
    }

    /**
     * Requests through the host activity rather than the fragment. mContext must therefore be an
     * Activity, or the cast and !! throw.
     */
    private fun requestPermissionForStorage() {
        ActivityCompat.requestPermissions(
            (mContext as Activity?)!!,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),1
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 1, used by every storage request here, is handled. If the permission
        // is now granted nothing happens; if it is still missing, a rationale dialog asks again,
        // or a toast reports failure when the system gives no rationale.
        if (requestCode == 1) {

            //check whether storage permission is still missing
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    //explain why the permission is needed and ask again.
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    builder.setTitle(mContext?.getString(R.string.need_storage_permission))
                    builder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission) )
                    builder.setPositiveButton(
                        resources.getString(R.string.grant)
                    ) { dialog, which ->
                        AppUtils.logMessage("ViewCompletedAlbumFragment:", "inside onRequestPermissionsResult if")
                        dialog.dismiss()
                        //this will request for permission.
                        val permisions =arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        requestPermissions(permisions, 1)
                    }
                    builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.dismiss() }
                    builder.show()
                } else {
                    Toast.makeText(activity,"Unable to get Permission",Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    override fun shareAlbum(albumUrl: String, passcode: String) {

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Opens the login screen and finishes the host activity, so going back does not return to this
     * album list.
     */
    override fun gotoLoginAcitivity() {
        startActivity(Intent(mContext, UserLoginActivity::class.java))
        activity!!.finish()
    }

    /**
     * Every result, from the download screen or the settings screen, relaunches MainActivity with
     * an empty frag extra and finishes the current activity. The activity null check avoids a
     * crash if the fragment is already detached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("frag", "")
        startActivity(intent)
        if (activity != null) {
            activity!!.finish()
        }
    }

    /**
     * Closes the helper opened in onCreateView. Any exception while closing is printed and not
     * rethrown, so detaching still completes.
     */
    override fun onDetach() {
        super.onDetach()
        try {
            dbHelper?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
