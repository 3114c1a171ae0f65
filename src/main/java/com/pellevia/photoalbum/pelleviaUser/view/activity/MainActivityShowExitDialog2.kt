/*
 * Provides a single shared dialog click listener whose handler does nothing for any button.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

object MainActivityShowExitDialog2: DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
