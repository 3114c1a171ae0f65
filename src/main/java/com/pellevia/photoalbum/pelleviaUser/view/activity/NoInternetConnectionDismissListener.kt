/*
 * Dismisses the AlertDialog given at construction when a dialog button is clicked, whatever the
 * button or the dialog passed in.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

internal class NoInternetConnectionDismissListener(private val alertDialog: AlertDialog) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        alertDialog.dismiss()
    }
}
