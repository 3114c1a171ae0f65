/*
 * Shows a dialog that cannot be cancelled, with its window secured, in which the user enters and
 * confirms a new password and submits it with the stored client id and the phone number passed to
 * setInstance. Callers must call setInstance, and listenerObject if they want to hear about
 * success, before the view is created, since the context is read without null checks. While
 * creating the view it also joins the album ids returned by getAlbumIdsOfType2 into a string.
 * Submit runs validate, which either marks one field with an error or calls sendPasswordToApi. The
 * request manager answers through onSuccess or onFailure with request code 1.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages;

import java.util.HashMap;

class SetPasswordDialogFragment : DialogFragment(), ApiResponseListener {

    var view1: View? = null
    var networkCall: ApiRequestManager? = null
    internal var edtxtEmailId: EditText? = null
    var dbHelper: DatabaseHelper? = null
    var userAlbumsListInCursor: Cursor? = null
    /**
     * Built in onCreateView by appending each id plus a comma, so ids "4" and "9" give "4,9," with
     * a trailing comma.
     */
    var userAlbumsListInString = ""
    internal var listener: SetPasswordFragmentListener? = null
    private var mListener: SetPasswordFragmentListener? = null
    var mContext: Context? = null
    /**
     * Sent to the server as the username field of the set-password request.
     */
    var mPhoneNumber: String? = null

    /**
     * Sets the callback that onSuccess notifies after the dialog is dismissed.
     */
    fun listenerObject(listener: SetPasswordFragmentListener) {
        this.listener = listener
    }

    /**
     * Must run before the view is created, because onCreateView and sendPasswordToApi dereference
     * mContext and mPhoneNumber with !!.
     */
    fun setInstance(context: Context, phoneNumber: String) {
        mContext = context
        mPhoneNumber = phoneNumber
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays
        // while passwords are typed.
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        networkCall = ApiRequestManager(mContext!!);
        dbHelper = DatabaseHelper(mContext!!)
        userAlbumsListInCursor = dbHelper?.getAlbumIdsOfType2()

        // The loop runs only when the cursor has rows. The cursor is closed right after, whether
        // or not any rows were read.
        if (userAlbumsListInCursor?.count!! > 0) {
            if (userAlbumsListInCursor!!.moveToFirst()) {
                do {
                    val albumId = userAlbumsListInCursor!!.getString(0)
                    userAlbumsListInString += "$albumId,"
                    AppUtils.logMessage("SetPasswordDialogFragment (cursor): ", albumId)
                } while (userAlbumsListInCursor!!.moveToNext())
            }
        }
        userAlbumsListInCursor?.close()

        // Inflate the layout for this fragment
        view1 = inflater.inflate(R.layout.dialog_fragment_new__set_password, container, false)

        // Back presses and outside touches do not close the dialog. In this class only onSuccess
        // dismisses it.
        isCancelable = false

        val btnSubmit: Button? = view1?.findViewById(R.id.dialog_fragment_new_setPassword_btn_submit);
        btnSubmit?.setOnClickListener {
            validate()
        }

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return view1
    }

    /**
     * The checks run in order and the first failing one sets its field's error and stops. For
     * example, "abc12" typed in both fields passes the empty checks but fails the length check,
     * since 5 is less than 6.
     */
    private fun validate() {

        AppUtils.logMessage("Values", "${view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_newPassword_tne)} ${view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_confirmPassword_tne)}")

        if (TextUtils.isEmpty(view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_newPassword_tne)?.text)) {
            view!!.findViewById<TextInputLayout>(R.id.dialog_fragment_new_setPassword_newPassword_tnl)?.setError(getString(R.string.cant_leave_empty))
        } else if (TextUtils.isEmpty(view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_confirmPassword_tne)?.text)) {
            view!!.findViewById<TextInputLayout>(R.id.dialog_fragment_new_setPassword_confirmPassword_tnl)?.setError(getString(R.string.cant_leave_empty))
        } else if (view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_newPassword_tne)?.text?.length!! < 6) {
            view!!.findViewById<TextInputLayout>(R.id.dialog_fragment_new_setPassword_newPassword_tnl)
                    ?.setError(getString(R.string.password_min_lenght))
        } else if (view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_newPassword_tne)?.text.toString()
                != view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_confirmPassword_tne)?.text.toString()) {
            view!!.findViewById<TextInputLayout>(R.id.dialog_fragment_new_setPassword_confirmPassword_tnl)
                    ?.setError(getString(R.string.confirm_password_should_be_same_as_set_password));
            // On a mismatch the confirm field is cleared, so the user must type it again.
            view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_confirmPassword_tne)?.setText("")
        } else {
            sendPasswordToApi()
        }
    }

    private fun sendPasswordToApi() {
        val setPasswordHM: HashMap<String, String> = HashMap()
        // The client id comes from preferences and defaults to the empty string when it is not
        // stored.
        setPasswordHM[RequestKeys.instance.clientId] = PrefsHelper.getString2(mContext!!, "client_id", "")!!
        setPasswordHM[RequestKeys.instance.username] = mPhoneNumber!!
        // The map is logged before the password key is added, so the logged JSON holds only the
        // client id and username.
        AppUtils.logMessage("SetPasswordDialogFragment (set-password) :", "HashMap->" + Gson().toJson(setPasswordHM));
        setPasswordHM[RequestKeys.instance.passwordKey] = view!!.findViewById<TextInputEditText>(R.id.dialog_fragment_new_setPassword_newPassword_tne)?.text.toString()

        // Request code 1 is the value onSuccess matches to close the dialog.
        networkCall?.request("set-password", setPasswordHM, ApiResponse::class.java
                , this, 1, getString(R.string.loading))
    }

    override fun onNetworkFailure(requestCode: Int) {
        when (requestCode) {

        }
    }

    /**
     * For any request code, the failure object is cast to ApiResponse and its error_message is
     * shown as a toast.
     */
    override fun onFailure(requestCode: Int, t: Any) {
        t as ApiResponse
        when (requestCode) {

            else -> ToastMessages.showFailureToast(mContext!!, t.error_message)
        }
    }

    override fun onSuccess(requestCode: Int, response: Any) {

        when (requestCode) {

            1 -> {
                // The dialog is dismissed before the listener is called, so the listener runs
                // after the dialog has started closing.
                dismiss()
                listener?.setPasswordFragmentResponse()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface SetPasswordFragmentListener {
        fun setPasswordFragmentResponse()
    }
}
