package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * "A new version is available" popup, shown when app-update-status answers 1. The positive button
 * opens the app's store page; the other one closes the popup. Callers make it non-cancelable.
 */
class AppUpgradePopupDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.pellevia_update_title_1)
            .setMessage(R.string.update_information_1)
            .setPositiveButton(R.string.capital_ok) { _, _ ->
                AppUtils.openPlayStore(requireContext())
                dismiss()
            }
            .setNegativeButton(R.string.capital_cancel) { _, _ -> dismiss() }
            .create()
    }
}
