/*
 * A password-change dialog that collects the old password, a new password and its confirmation,
 * checks them on the device, and posts the pair to the "reset-password" endpoint. onAttach stores
 * the context, which onCreateView needs before it marks the host window secure, builds the
 * ApiRequestManager and wires the submit button to validate(). validate() shows at most one field
 * error per tap. Only when every check passes does it fill oldPassword and newPassword and call
 * sendPasswordToApi(). The result comes back through the ApiResponseListener callbacks: success
 * shows a toast and opens MainActivity, failure shows the server's error message.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import java.util.HashMap

class ResetPasswordDialogFragment : DialogFragment(),ApiResponseListener {

    lateinit var resetPasswordDialogFragmentView: View
    var mContext: Context? = null
    var networkCall: ApiRequestManager? = null
    /**
     * Starts as null and is only flipped by the touch listener in addPasswordViewToggle.
     */
    var passwordShown: Boolean? = null
    /**
     * Both fields are assigned only in the last branch of validate, just before sendPasswordToApi
     * reads them; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var oldPassword:String
    lateinit var newPassword:String
    private fun addPasswordViewToggle() {
        val layout: TextInputLayout =
            resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_oldPassword_til)
         // Toggles passwordShown on each finger release over the old-password layout and consumes
         // that event; other touch actions return false and pass on.
         layout.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action === MotionEvent.ACTION_UP) {
                    // passwordShown must already be non-null here, or the first release throws.
                    if ((passwordShown ?: throw NullPointerException()) ) {
                        passwordShown = false
                        AppUtils.logMessage("ResetPasswordDialogFragment :","inside addPasswordViewToggle if")
                    } else {
                        passwordShown = true
                        AppUtils.logMessage("ResetPasswordDialogFragment :","inside addPasswordViewToggle if else ")
                    }
                    return true
                }
                return false
            }
        })
    }
    /**
     * Returns the old-password TextInputLayout by its id.
     */
    private fun findTogglePasswordButton(): View {
        return resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til)
    }

    private fun sendPasswordToApi() {
        val body = HashMap<String,String>()
        body["old_password"] = oldPassword
        body["new_password"] = newPassword
        // Passes this fragment as the listener, so onSuccess or onFailure receives the outcome
        // tagged with request code 1.
        networkCall?.request("reset-password",body,ApiResponse::class.java,this, 1,getString(R.string.loading))
    }

    private fun validate() {


        val et_old_password: TextInputEditText? =
            resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_oldPassword_tie)
        val et_new_password: TextInputEditText? =
            resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_newPassword_tie)
        val et_confirm_password: TextInputEditText? =
            resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_confirmPassword_tie)

        // The checks run in order and only the first failing one sets an error. For example, an
        // empty old field together with a 3-character new password shows only the old-field error.
        if (TextUtils.isEmpty(et_old_password?.text)) {
            val layout: TextInputLayout? =
                resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_oldPassword_til)
            layout?.error = getString(R.string.cant_leave_empty)
        } else if (TextUtils.isEmpty(et_new_password?.text)) {
            val layout: TextInputLayout? =
                resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_newPassword_til)
            layout?.error = getString(R.string.cant_leave_empty)
        } else if (TextUtils.isEmpty(et_confirm_password?.text)) {
            val layout: TextInputLayout? =
                resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_confirmPassword_tnl)
            layout?.error = getString(R.string.cant_leave_empty)
        }
        else if((et_new_password?.text?.length ?: throw NullPointerException()) < 6){
            val layout: TextInputLayout? =
                resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_newPassword_til)
            layout?.error = getString(R.string.password_min_lenght)
        }
        else if(et_new_password?.text.toString() != et_confirm_password?.text.toString()) {
            val layout: TextInputLayout? =
                resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_confirmPassword_tnl)
            layout?.error = getString(R.string.confirm_password_should_be_same_as_set_password)
            et_confirm_password?.setText("")
        }
        else if(et_old_password?.text?.toString() == et_new_password!!.text.toString()){
            val layout: TextInputLayout? =
                resetPasswordDialogFragmentView.findViewById(R.id.dialog_fragment_resetPassword_newPassword_til)
            layout?.error = getString(R.string.old_password_and_new_password_cannot_be_same)
            et_new_password.setText("")
            et_confirm_password?.setText("")
        }
        else{
            oldPassword = et_old_password!!.text.toString()
            // The confirmation text is used here, which by this point equals the new-password
            // field because of the mismatch check above.
            newPassword = et_confirm_password!!.text.toString()
            sendPasswordToApi()

        }
    }

     fun goToMainActivity(){
        val intent = Intent(mContext,MainActivity::class.java)
        // Adds the extra "frag" with the value "4" for MainActivity to read.
        intent.putExtra("frag","4")
        startActivity(intent)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for onCreateView, the keyboard hider and the toast callbacks, which all need a
        // non-null context.
        mContext = context
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment


        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // attachToRoot is false because the fragment returns this view itself and the system
        // attaches it.
        resetPasswordDialogFragmentView =
            inflater.inflate(R.layout.fragment_reset_password_studio, container, false)

        // Throws if the fragment has not been attached yet, since mContext is set in onAttach.
        networkCall = ApiRequestManager(mContext ?: throw NullPointerException())

        resetPasswordDialogFragmentView.findViewById<Button>(R.id.dialog_fragment_resetPassword_btn_submit)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    validate()
                }
            })
        resetPasswordDialogFragmentView.findViewById<ConstraintLayout>(R.id.resetPassword_relative_layout)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the empty background hides the keyboard; the cast assumes the
                    // attached context is an Activity.
                    KeyboardUtils.keyboardHider.hide(mContext as Activity)
                }
            })
        return resetPasswordDialogFragmentView
    }

    /**
     * While a finger is held on the view with id dialog_fragment_resetPassword_oldPassword_et, the
     * old password shows as plain text, and releasing the finger masks it again. It returns true
     * for every event, so all touches are consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.dialog_fragment_resetPassword_oldPassword_et) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Toast.makeText(context, "show", Toast.LENGTH_SHORT).show()
                    resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                }
                MotionEvent.ACTION_UP -> {
                    resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)
                        .setTransformationMethod(PasswordTransformationMethod.getInstance())
                    Toast.makeText(context, "hide", Toast.LENGTH_SHORT).show()
                }
            }
        }
        return true
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        // Throws if the fragment has been detached before the response arrives.
        ToastMessages.presenter.showPlainToast(mContext ?: throw NullPointerException(),
                getString(R.string.password_changed_successfully))
        goToMainActivity()

    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // The failure payload is cast to ApiResponse, so any other type throws ClassCastException
        // before the toast appears.
        val resp = response as ApiResponse
        ToastMessages.presenter.showFailureToast(mContext ?: throw NullPointerException(),resp.error_message)
    }


}
