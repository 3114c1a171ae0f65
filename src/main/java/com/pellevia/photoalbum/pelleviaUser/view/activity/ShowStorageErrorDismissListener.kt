package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

/**
 * Shared listener that just dismisses the dialog.
 */
internal object ShowStorageErrorDismissListener : DialogInterface.OnClickListener {
    // dismiss the dialog
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss();
    }
}
