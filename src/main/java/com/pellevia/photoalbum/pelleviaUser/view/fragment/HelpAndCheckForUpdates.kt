/*
 * Builds the update-help screen from two boolean arguments. It always shows the app name followed
 * by the installed version name. It shows the update notice and the store button only when
 * updateAvailable is true. OK either pops the parent fragment back stack or runs the activity's
 * back handling, depending on fromSettings.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * Settings' "help with update" page. It shows the installed version and, when the
 * app-update-status answer said an update is available (argument updateAvailable), the update
 * notice with a button to the store page. Opened from Settings (from_settings), OK goes back there.
 */
class HelpAndCheckForUpdates : Fragment() {
    /**
     * Both flags are filled from the arguments in onCreateView; when there are no arguments or the
     * key is absent, they stay false.
     */
    var updateAvailable = false
    var fromSettings = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_help_and_check_for_updates, container, false)
        updateAvailable = arguments?.getBoolean("updateAvailable", false) ?: false
        fromSettings = arguments?.getBoolean("from_settings", false) ?: false

        view.findViewById<TextView>(R.id.help_and_check_for_updates_title_textView).setText(R.string.help_with_update)
        // The version comes from the package manager for this app's own package; flags 0 ask only
        // for basic package info, which includes versionName.
        val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        view.findViewById<TextView>(R.id.help_and_check_for_updates_version_textView).text =
            "${getString(R.string.app_name)} ${packageInfo.versionName}"

        val updateText = view.findViewById<TextView>(R.id.help_and_check_for_updates_info_textView)
        val updateButton = view.findViewById<Button>(R.id.help_and_check_for_updates_update_button)
        updateText.setText(R.string.update_information_1)
        updateButton.setText(R.string.pellevia_update_title_1)
        // When updateAvailable is false, both views become GONE rather than INVISIBLE, so they
        // take no layout space, and the hidden button gets no click listener.
        if (updateAvailable) {
            updateText.visibility = View.VISIBLE
            updateButton.visibility = View.VISIBLE
            updateButton.setOnClickListener { AppUtils.openPlayStore(requireContext()) }
        } else {
            updateText.visibility = View.GONE
            updateButton.visibility = View.GONE
        }

        val okButton = view.findViewById<Button>(R.id.help_and_check_for_updates_ok_button)
        okButton.setText(R.string.capital_ok)
        okButton.setOnClickListener {
            // When opened from Settings, the fragment removes itself by popping the parent
            // fragment manager's back stack; otherwise the activity's back handling decides where
            // OK leads.
            if (fromSettings) {
                parentFragmentManager.popBackStack()
            } else {
                requireActivity().onBackPressed()
            }
        }
        return view
    }
}
