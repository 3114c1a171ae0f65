/*
 * Blocks the app behind an update screen and drives Play in-app updates. onCreate builds the
 * screen and calls checkForUpdates, which on Lollipop or newer hides the fallback layout and asks
 * Play for an immediate update, falling back to a flexible one when immediate is not allowed;
 * older devices see the layout, whose button opens the Play Store. appUpdateManager and listener
 * are shared by every update method and are replaced on each new attempt. onResume resumes an
 * immediate update already in progress, a declined immediate update is offered again from
 * onActivityResult, and a finished flexible download raises a restart snackbar.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.OnSuccessListener
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

class AppForceUpdateActivity : AppCompatActivity() {

    var toolbar: Toolbar ?= null
    /**
     * Set only by showUpdate and showUpdate1; checkAppInstalled and the snackbar action
     * dereference it with !!, so they rely on one of those having run first.
     */
    var appUpdateManager: AppUpdateManager ?= null
    /**
     * Only one listener is kept; each new attempt unregisters the old one before replacing it, and
     * onDestroy unregisters the last.
     */
    var listener: InstallStateUpdatedListener ?= null
    var typeOfScreen: String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_app_force_update)

        AppUtils.logMessage("type of screen", typeOfScreen.toString())

        toolbar = findViewById<View>(R.id.force_update_activity_toolbar) as Toolbar
        setSupportActionBar(toolbar!!)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val appForceUpdateButton: Button = findViewById(R.id.app_force_update_Button)
        appForceUpdateButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                openPlayStore()
            }
        })

        // Runs before the first onResume, so on Lollipop or newer appUpdateManager is already set
        // when checkAppInstalled uses it.
        checkForUpdates()
    }

    /**
     * Any menu item returns true; the up arrow closes the whole task via finishAffinity rather
     * than going back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            finishAffinity()
        }
        return true
    }

    /**
     * Failures from AppUtils.openPlayStore are caught and shown as a long snackbar instead of
     * crashing the screen.
     */
    private fun openPlayStore(){
        try {
            AppUtils.openPlayStore(this)
        }catch (e: Exception){
            Snackbar.make(findViewById(android.R.id.content), "Unable to open the Play Store.", Snackbar.LENGTH_LONG).show()
        }
    }

    // Closes the whole task instead of only returning to the previous activity.
    override fun onBackPressed() {
        super.onBackPressed()
        finishAffinity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the manager would keep a listener that calls back into this destroyed
        // activity.
        listener?.let { appUpdateManager?.unregisterListener(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the immediate flow; any result other than RESULT_OK, such as the user
        // cancelling, starts showUpdate again so the update is offered anew. Results for the
        // flexible flow's code 101 are ignored.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                showUpdate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkAppInstalled()
        }
    }

    fun checkAppInstalled(){
        AppUtils.logMessage("AppForceUpdateActivity :","inside checkAppInstalled()")
        // Only the success path is handled, so if fetching the info fails nothing happens. Request
        // code 1 routes the outcome to onActivityResult just like the first immediate prompt.
        appUpdateManager!!.appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo>{
            override fun onSuccess(updateInfo: AppUpdateInfo) {
                // Resumes an immediate update that was already started.
                if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager!!.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this@AppForceUpdateActivity, 1)
                }
            }
        })
    }

    fun checkForUpdates(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.logMessage("AppForceUpdateActivity :", "inside checkForUpdates()")
            val layout: ConstraintLayout = findViewById(R.id.force_update_activity_update_layout)
            // The fallback layout stays hidden while Play handles the update; only below Lollipop
            // is it shown.
            layout.visibility = View.GONE
            showUpdate()
        } else {
            val layout: ConstraintLayout = findViewById(R.id.force_update_activity_update_layout)
            layout.visibility = View.VISIBLE
        }
    }
    /**
     * Reached from the install listeners once a flexible download finishes; the indefinite
     * snackbar stays until the user taps RESTART, whose completeUpdate call installs the download
     * and restarts the app.
     */
    fun popupSnackbarForCompleteUpdate() {
        AppUtils.logMessage("AppForceUpdateActivity :", "inside popupSnackbarForCompleteUpdate()")
        val snackbar = Snackbar
            .make(findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("RESTART", object : View.OnClickListener{
            override fun onClick(v: View?) {
                appUpdateManager!!.completeUpdate()
            }
        })
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white))
        snackbar.show()
    }

    fun showUpdate() {
        // Drops the listener from the previous manager before a new manager and listener replace
        // both fields.
        listener?.let { appUpdateManager?.unregisterListener(it) }
        listener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED){
                    popupSnackbarForCompleteUpdate()

                }
            }
        }

        // Creates an instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        appUpdateManager!!.registerListener(listener!!)

        // Returns a task that you use to check for an update.
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(updateInfo: AppUpdateInfo) {
                // Example: an update that is available but not allowed as IMMEDIATE, or no update
                // at all, both take the else branch to showUpdate1, which then proceeds only if
                // FLEXIBLE is allowed.
                if ((updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))){
                    appUpdateManager!!.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this@AppForceUpdateActivity, 1)
                } else {
                    showUpdate1()
                }
            }
        })
    }

    /**
     * Same setup as showUpdate but for a flexible update with request code 101; it creates its own
     * manager and listener again, replacing those set by showUpdate. When no update is available
     * or FLEXIBLE is not allowed, nothing further happens.
     */
    fun showUpdate1() {
         listener?.let { appUpdateManager?.unregisterListener(it) }
         listener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED){
                    AppUtils.logMessage("MainActivity in AppForce :","inside showUpdate() InstallStateUpdatedListener")
                    popupSnackbarForCompleteUpdate()

                }
            }
        }

        // Creates an instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        appUpdateManager!!.registerListener(listener!!)
        // Returns a task that you use to check for an update.
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(updateInfo: AppUpdateInfo) {
                AppUtils.logMessage("MainActivity in AppForce:","inside showUpdate() addOnSuccessListener")
                if ((updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))){
                    AppUtils.logMessage("MainActivity in AppForce :","inside showUpdate() addOnSuccessListener if 1")

                    // A flexible update downloads in the background while the app stays usable;
                    // its DOWNLOADED state reaches the listener above, which shows the restart
                    // snackbar.
                    appUpdateManager!!.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, this@AppForceUpdateActivity, 101)
                    AppUtils.logMessage("MainActivity in AppForce:","inside showUpdate() addOnSuccessListener if 2")
                }
            }
        })
    }
}
