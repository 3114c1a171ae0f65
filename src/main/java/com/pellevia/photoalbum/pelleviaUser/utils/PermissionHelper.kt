/*
 * Drives Android runtime permission requests for one or more permissions and routes each outcome
 * to a PermissionCallback. A request method stores the dialog title, message and request code. It
 * then proceeds at once when the permission is already granted, or shows a rationale dialog,
 * offers the settings screen, or asks the system directly. The host must forward the system's
 * result to onRequestPermissionsResult or onMultiplePermissionsResult, which reuse the stored
 * values. A flag kept through PrefsHelper for each permission or permission group records that a
 * request was made before, and the context must be an Activity.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R
import java.util.Arrays

/**
 * Helper class for managing runtime permissions in Android.
 */
class PermissionHelper(
    // Context from which permission requests are made
    val context: Context,
    // Listener for callbacks after permission interaction
    val listener: PermissionCallback
) {
    // Indicates whether the app already opened the settings screen
    private var openedSettings = false
    // Title and message to show in the permission dialog
    private var dialogTitle: String? = null
    private var dialogMessage: String? = null
    // Code used to identify the permission request
    private var requestCode: Int? = null
    /**
     * Set only by requestPermission and read by onRequestPermissionsResult;
     * requestMultiplePermissions leaves it unchanged.
     */
    var permissionName: String? = null
    /**
     * Handles the result of a single-permission request; codes other than the stored one are
     * ignored, so calling it before requestPermission does nothing.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (this.requestCode != null && requestCode == this.requestCode) {
            // Only the first result is checked, matching the one-element array sent by
            // requestPermission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.proceedAfterPermission(requestCode)
            } else {
                // A true rationale means the user denied but can still be asked, so the dialog
                // re-requests; false after a denial leads to the toast instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permissionName!!)) {
                    // Ask permission again
                    val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    builder.setTitle(dialogTitle)
                    builder.setMessage(dialogMessage)
                    builder.setPositiveButton(context.getString(R.string.grant)) { dialogInterface, _ ->
                        dialogInterface.cancel()
                        ActivityCompat.requestPermissions(
                            (context),
                            arrayOf(permissionName),
                            requestCode
                        )
                    }
                    builder.setNegativeButton(context.getString(R.string.cancel1)) { dialogInterface, _ ->
                        dialogInterface.cancel()
                    }
                    builder.show()
                } else {
                    Toast.makeText(context, "Unable to get permission", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Stores the dialog texts and code before checking, so onRequestPermissionsResult can match
     * the code and rebuild the same dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermission(permission: String, dialogTitle: String, dialogMessage: String, requestCode: Int) {
        permissionName = permission
        this.dialogTitle = dialogTitle
        this.dialogMessage = dialogMessage
        this.requestCode = requestCode
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // A true rationale means an earlier denial without a permanent refusal; the dialog
            // lets the user confirm before the system prompt appears again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)) {
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(context.getString(R.string.grant)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                    requestPermissionDirect(permission, requestCode)
                }
                builder.setNegativeButton(context.getString(R.string.cancel1)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                builder.show()
            } else if (PrefsHelper.getBoolean(context, permission, false)) {
                // Reached when no rationale is due but the flag shows an earlier request, which
                // this code treats as a permanent refusal, so the grant button hands off to
                // listener.openSettings instead of asking the system.
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(context.getString(R.string.grant)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                    openedSettings = true
                    listener.openSettings(requestCode)
                }
                builder.setNegativeButton(context.getString(R.string.cancel1)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                builder.show()
            } else {
                // First request for this permission: no stored flag and no rationale, so the
                // system prompt is shown directly.
                requestPermissionDirect(permission, requestCode)
            }
            // Written on every not-granted path, even when the user cancels a dialog, so a later
            // call with no rationale due goes to the settings branch.
            PrefsHelper.putBoolean(context, permission, true)
        } else {
            // Already granted: the listener runs at once and no flag is stored.
            listener.proceedAfterPermission(requestCode)
        }
    }

    /**
     * The result arrives through the Activity's permission callback under code i.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestPermissionDirect(s: String, i: Int) {
        ActivityCompat.requestPermissions(context as Activity, arrayOf(s), i)
    }

    fun requestMultiplePermissions(
        multiplePermission: Array<String>,
        dialogTitle: String,
        dialogMessage: String,
        requestCode: Int
    ) {
        this.dialogTitle = dialogTitle
        this.dialogMessage = dialogMessage
        this.requestCode = requestCode
        // One missing permission sends the whole array through the paths below, including entries
        // already granted.
        var isAllGranted = true
        for (multi in multiplePermission) {
            if (ContextCompat.checkSelfPermission(context, multi) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false
            }
        }
        if (isAllGranted) {
            listener.proceedAfterPermission(requestCode)
        } else {
            var requestagaion = false
            // The flag key is the array's text form, e.g. [android.permission.CAMERA,
            // android.permission.RECORD_AUDIO], so the same permissions in another order use a
            // different flag.
            val checkgroup = Arrays.toString(multiplePermission)
            for (permission in multiplePermission) {
                // One permission with a rationale due is enough to show the re-request dialog for
                // the whole array.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)) {
                    requestagaion = true
                }
            }
            if (requestagaion) {
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(context.getString(R.string.grant)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                    requestPermissionsDirect(multiplePermission, requestCode)
                }
                builder.setNegativeButton(context.getString(R.string.cancel1)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                builder.show()
            } else if (PrefsHelper.getBoolean(context, checkgroup, false)) {
                // Settings branch for the group, by the same rule as the single case: an earlier
                // request is recorded and no rationale is due.
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(context.getString(R.string.grant)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                    openedSettings = true
                    listener.openSettings(requestCode)
                }
                builder.setNegativeButton(context.getString(R.string.cancel1)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                builder.show()
            } else {
                requestPermissionsDirect(multiplePermission, requestCode)
            }
            // Written under the group key whenever any permission was missing, mirroring the
            // single-permission flag.
            PrefsHelper.putBoolean(context, checkgroup, true)
        }
    }

    fun requestPermissionsDirect(multiplePermission: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions((context as Activity), multiplePermission, requestCode)
    }

    /**
     * Handles multi-permission results without comparing requestCode to the stored one, and reuses
     * the dialogTitle and dialogMessage left by the last request call.
     */
    fun onMultiplePermissionsResult(
        requestCode: Int,
        multiplePermission: Array<String>,
        grantResults: IntArray
    ) {

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted; e.g. [0, -1, 0] sums to -1 and goes to the else branch.
        if (grantResults.isNotEmpty() && grantResults.sum() == PackageManager.PERMISSION_GRANTED) {
            listener.proceedAfterPermission(requestCode)
        } else {
            var requestAgaion = false
            for (each in multiplePermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, each)) {
                    requestAgaion = true
                }
            }
            if (requestAgaion) {
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(context.getString(R.string.grant)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                    ActivityCompat.requestPermissions(
                        (context as Activity),
                        multiplePermission,
                        requestCode
                    )
                }
                builder.setNegativeButton(context.getString(R.string.cancel1)) { dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                builder.show()
            } else {
                // No permission has a rationale due, so no dialog is offered and the listener is
                // not called.
                Toast.makeText(context, "Unable to get permission", Toast.LENGTH_LONG).show()
            }
        }
    }
}
