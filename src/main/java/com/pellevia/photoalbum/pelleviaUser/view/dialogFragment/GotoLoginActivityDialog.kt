package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.LoginRedirectListener

/**
 * Tells a guest that the event needs a login. OK hands over to the listener set with
 * moveToLoginListener, which opens the login screen; Cancel only closes the dialog.
 */
class GotoLoginActivityDialog : DialogFragment() {
    var loginRedirectListener: LoginRedirectListener? = null

    fun moveToLoginListener(listener: LoginRedirectListener) {
        loginRedirectListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.please_login)
            .setPositiveButton(R.string.ok) { _, _ ->
                dismiss()
                loginRedirectListener?.gotoLoginAcitivity()
            }
            .setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
            .create()
    }
}
