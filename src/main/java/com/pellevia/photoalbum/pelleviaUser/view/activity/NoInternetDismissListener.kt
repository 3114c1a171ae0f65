/*
 * Dialog button listener that dismisses the AlertDialog it was built with, whichever button or
 * dialog fired it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

internal class NoInternetDismissListener (private val alertDialog: AlertDialog)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        alertDialog.dismiss()
    }
}
