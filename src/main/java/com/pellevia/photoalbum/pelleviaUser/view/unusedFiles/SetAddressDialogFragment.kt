/*
 * Shows a dialog where the user enters a postal address in seven fields, checks that each one is
 * filled, and posts them with three ids read from preferences to the "set-address" endpoint.
 * onCreateView binds the fields and wires the submit button to validate, which calls
 * sendPasswordToApi only when nothing is empty. The ApiRequestManager built in onCreateView
 * answers through onSuccess with request code 1. A true status dismisses the dialog and then
 * notifies the listener registered through listenerObject. onResume and onConfigurationChanged
 * size the dialog window to the display width.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.google.gson.Gson

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SetAddressResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper

import java.io.IOException

import org.json.JSONException

/**
 * The Context comes in through the constructor, and this annotation silences the lint warning
 * about that. The empty constructor lets the framework re-create the fragment on restore.
 */
@SuppressLint("ValidFragment")
class SetAddressDialogFragment constructor(var mContext: Context?) : DialogFragment(), ApiResponseListener {
    /**
     * The no-argument constructor leaves mContext null, and onCreateView then takes the host
     * activity as the context.
     */
    constructor() : this(null)
    internal var btnSubmit: Button? = null
    internal var edtcountryname: EditText? = null
    internal var edtpincode: EditText? = null
    internal var edtstatename: EditText? = null
    internal var edtxtcityname: EditText? = null
    internal var edtxtdistrictname: EditText? = null
    internal var edtxtlocalityname: EditText? = null
    internal var edtxtstreetname: EditText? = null
    /**
     * Set by listenerObject and called after a successful save; if it stays null, a successful
     * save still dismisses the dialog.
     */
    internal var listener: SetAddressFragmentListener? = null
    /**
     * Assigned in onCreateView, so sendPasswordToApi sends nothing if it runs before the view is
     * created.
     */
    var networkCall: ApiRequestManager? = null
    private var mListener: SetAddressDialogFragment.SetAddressFragmentListener? = null

    /**
     * Builds the request body from the user, app and client ids in preferences plus the raw text
     * of each field, with no trimming. The !! on each id throws if PrefsHelper returns null.
     * Request code 1 is the value onSuccess checks to recognise this reply.
     */
    private fun sendPasswordToApi() {
        val userId = PrefsHelper.getString2(mContext!!, "user_id", "")
        val app_id = PrefsHelper.getString2(mContext!!, "app_id", "")
        val hashMap = HashMap<String, String>()
        val client_id = PrefsHelper.getString2(mContext!!, "client_id", "")
        hashMap[RequestKeys.instance.clientId] = client_id!!
        hashMap[RequestKeys.instance.userId] = userId!!
        hashMap[RequestKeys.instance.appId] = app_id!!
        // If a field is still null, Kotlin's nullable toString turns it into the text "null"
        // rather than throwing.
        hashMap[RequestKeys.instance.street] = edtxtstreetname?.text.toString()
        hashMap[RequestKeys.instance.locality] = edtxtlocalityname?.text.toString()
        hashMap[RequestKeys.instance.district] = edtxtdistrictname?.text.toString()
        hashMap[RequestKeys.instance.state] = edtstatename?.text.toString()
        hashMap[RequestKeys.instance.city] = edtxtcityname?.text.toString()
        hashMap[RequestKeys.instance.country] = edtcountryname?.text.toString()
        hashMap[RequestKeys.instance.pincode] = edtpincode?.text.toString()
        // The logged JSON holds the whole body, ids included.
        AppUtils.logMessage("SetAddressDialogFragment (set-address) : ", "HashMap->" + Gson().toJson(hashMap))
        if (this.networkCall != null) {
            val loadingMsg = getString(R.string.loading)
            networkCall!!.request("set-address", hashMap, SetAddressResult::class.java, this, 1, loadingMsg, false)
        }
    }

    /**
     * Checks street, locality, city, district, state, country and pincode in that order and stops
     * at the first empty one. For example, with city and pincode both empty, only the city field
     * shows an error, and the pincode error appears on a later submit.
     */
    private fun validate() {
        if (TextUtils.isEmpty(edtxtstreetname?.text)) {
            edtxtstreetname?.error = getString(R.string.error_street_name)
        } else if (TextUtils.isEmpty(edtxtlocalityname?.text)) {
            edtxtlocalityname?.error = getString(R.string.error_locality_name)
        } else if (TextUtils.isEmpty(edtxtcityname?.text)) {
            edtxtcityname?.error = getString(R.string.error_city_name)
        } else if (TextUtils.isEmpty(edtxtdistrictname?.text)) {
            edtxtdistrictname?.error = getString(R.string.error_district_name)
        } else if (TextUtils.isEmpty(edtstatename?.text)) {
            edtstatename?.error = getString(R.string.error_state_name)
        } else if (TextUtils.isEmpty(edtcountryname?.text)) {
            edtcountryname?.error = getString(R.string.error_country_name)
        } else if (TextUtils.isEmpty(edtpincode?.text)) {
            edtpincode?.error = getString(R.string.error_pincode)
        } else {
            sendPasswordToApi()
        }
    }

    fun listenerObject(listener: SetAddressFragmentListener) {
        this.listener = listener
    }

    /**
     * Repeats the sizing from onResume so the dialog refits after a rotation, measuring the
     * display again after the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val dialog: Dialog = this.dialog!!
        val size = Point()
        val window: Window = dialog.getWindow()!!
        window.getWindowManager().getDefaultDisplay().getSize(size)
        // The width is the full display width in pixels; the height and gravity are passed as raw
        // platform values.
        window.setLayout((size.x * 1 / 1).toInt(), -2)
        window.setGravity(17)
        super.onConfigurationChanged(newConfig)
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE: keep the screen content out of screenshots
        activity!!.window.setFlags(8192, 8192)
        // A restored fragment gets its context here, before ApiRequestManager and the preference
        // reads need it.
        if (mContext == null) mContext = activity
        networkCall = ApiRequestManager(mContext!!)
        val view = inflater.inflate(R.layout.fragment_set_address, container, false)
        // The back button and taps outside the dialog cannot close it, so only a successful save
        // dismisses it.
        isCancelable = false
        edtxtstreetname = view.findViewById<View>(R.id.street_name) as EditText
        edtxtlocalityname = view.findViewById<View>(R.id.locality_name) as EditText
        edtxtcityname = view.findViewById<View>(R.id.city_name) as EditText
        edtxtdistrictname = view.findViewById<View>(R.id.district_name) as EditText
        edtstatename = view.findViewById<View>(R.id.state_name) as EditText
        edtcountryname = view.findViewById<View>(R.id.country_name) as EditText
        edtpincode = view.findViewById<View>(R.id.pincode) as EditText
        btnSubmit = view.findViewById<View>(R.id.fragment_set_address_submitButton) as Button

        AppUtils.logMessage("SetAddressDialogFragment","step1")

        // The numbered log lines trace view setup and each submit click.
        btnSubmit?.setOnClickListener {
            AppUtils.logMessage("SetAddressDialogFragment","step2")
            validate()
        }
        AppUtils.logMessage("SetAddressDialogFragment","step3")
        return view
    }

    override fun onDetach() {
        super.onDetach();
        mListener = null
    }
    /**
     * Request failures and network failures are ignored, so the dialog stays open and keeps the
     * entered text.
     */
    override fun onFailure(requestCode: Int, t: Any) {}

    override fun onNetworkFailure(requestCode: Int) {}

    /**
     * The sizing runs here because the dialog's window exists by this point in the lifecycle.
     */
    override fun onResume() {
        val dialog: Dialog = this.dialog!!
        val size = Point()
        val window: Window = dialog.getWindow()!!
        window.getWindowManager().getDefaultDisplay().getSize(size)
        window.setLayout((size.x * 1 / 1).toInt(), -2)
        window.setGravity(17)
        super.onResume()
    }

    /**
     * Only request code 1 is handled, and a false status leaves the dialog open. The cast throws
     * ClassCastException for any other response type, and the catch blocks do not cover that
     * exception.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        if (requestCode == 1) {
            try {
                val objJsonResult: SetAddressResult = response as SetAddressResult
                val result: Boolean
                result = objJsonResult.status
                if (result) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    dismiss()
                    if (listener != null) {
                        listener!!.setAddressFragmentResponse()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The host implements this to react once the address has been saved.
     */
    interface SetAddressFragmentListener {
        fun setAddressFragmentResponse()
    }
}
