/*
 * Shows a password-reset dialog that takes either a mobile number or an e-mail address, checks it
 * and passes the accepted value to ForgetPasswordPresenter. onAttach must run before onCreateView,
 * because the presenter is built from the attached context. A submit click runs startValidate,
 * which picks one of three paths: a plain 10-digit number, a 13-character number containing "+",
 * or an e-mail address. closeDialog, the ForgetPasswordView callback, dismisses the dialog and
 * forwards the number to the host through ForgetPasswordListener.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.contract.ForgetPasswordView
import com.pellevia.photoalbum.pelleviaUser.listener.ForgetPasswordListener
import com.pellevia.photoalbum.pelleviaUser.presenter.ForgetPasswordPresenter
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages

/**
 * The context and the listener are the host screen, taken when the dialog attaches, so the
 * framework can re-create the dialog (rotation, process restore) with the no-argument constructor.
 */
class ForgetPasswordDialogFragment : DialogFragment(), ForgetPasswordView {

    /**
     * Both fields are lateinit and are set only in onAttach, so reading them before the dialog
     * attaches throws UninitializedPropertyAccessException.
     */
    lateinit var FPContext: Context
    lateinit var FPListener: ForgetPasswordListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FPContext = context
        // The cast fails with ClassCastException if the host does not implement
        // ForgetPasswordListener.
        FPListener = context as ForgetPasswordListener
    }

    var forgetPasswordPresenterImpl: ForgetPasswordPresenter? = null
    var fPView: View? = null

    /**
     * Holds the raw input; the "+" branch overwrites it with just the last 10 digits before it is
     * sent.
     */
    var mobile_number: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // FLAG_SECURE stops screenshots and screen recording of the dialog window.
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        fPView = inflater.inflate(R.layout.fragment_forget_password, container, false)

        forgetPasswordPresenterImpl = ForgetPasswordPresenter(this, FPContext)

        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        fPView!!.findViewById<EditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext)?.apply {
            // Puts the cursor at the length of the trimmed current text.
            setSelection(fPView!!.findViewById<TextInputEditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext)!!.text!!.trim().length)
        }

        fPView!!.findViewById<Button>(R.id.fragment_forget_password_submitButton)!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        startValidate()
                    }
                }
        )

        return fPView!!
    }

    fun startValidate() {
        mobile_number = fPView!!.findViewById<TextInputEditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext)!!.text.toString()
        AppUtils.logMessage("ForgetPasswordDialogFragment :", "number: $mobile_number")

        //validating
        if (!(ConnectivityChecker.isNetworkAvailable(FPContext))) {
            // 'network not available' alert dialog is shown
            AlertDialogUtils
                    .showAlertDialog(FPContext, resources.getString(R.string.you_are_offline),
                            resources.getString(R.string.check_connection))
        } else {
            // Input that is blank after trimming gets a plain toast and is never sent.
            if (mobile_number!!.trim().isNotEmpty()) {

                if (isInteger(mobile_number!!)) {
                    // Example: "9876543210" is all digits and 10 long, so it is sent; "12345" is
                    // all digits but fails the length check.
                    if ((mobile_number!!.length == 10)) {

                        afterValidate()

                    } else {
                        ToastMessages.showAlertToast(FPContext, getString(R.string.enter_valid_mobile_number1))
                    }

                } else if (mobile_number!!.contains("+")) {
                    //number with a country code prefix, e.g. "+91" followed by 10 digits
                    if (mobile_number!!.length == 13 && isInteger(getOriginalPhoneNumber(mobile_number!!))) {
                        // Example: "+919876543210" is 13 characters long and its last 10 are
                        // digits, so "9876543210" is sent.
                        mobile_number = getOriginalPhoneNumber(mobile_number!!)
                        afterValidate()
                    } else {
                        ToastMessages.showAlertToast(FPContext, getString(R.string.enter_valid_mobile_number1))
                    }
                } else {
                    // Any input with a non-digit and no "+" is treated as an e-mail address.
                    if (!checkVaildEmailOrNot(mobile_number!!)) {
                        ToastMessages.showAlertToast(FPContext, getString(R.string.enter_valid_email))
                    } else {
                        afterValidate()
                    }

                }
            } else {
                ToastMessages.showPlainToast(FPContext, getString(R.string.please_enter_mobile_number_and_password))
            }
        }

    }

    fun afterValidate() {
        // activity!! throws if the fragment is no longer attached.
        KeyboardUtils.hideKeyboard(activity!!)
        // Sends the value of mobile_number at this moment, which is already reduced to 10 digits
        // on the "+" path.
        forgetPasswordPresenterImpl?.requestPasswordReset(mobile_number)
    }

    /**
     * This method is used to extract the original 10 digit of mobile number from the entered number.
     */
    fun getOriginalPhoneNumber(number: String): String {
        //keep only the last 10 digits of the entered number
        return number.substring(number.length - 10)
    }

    /**
     * Checks whether every character of the string is a digit.
     *
     * @param s String
     * @return boolean
     */
    fun isInteger(s: String): Boolean {
        // Parses each character on its own and returns false on the first non-digit; an empty
        // string never enters the loop and returns true.
        for (index in s.indices) {
            try {
                var index=0
                while(index<s.length){

                    Integer.parseInt(s[index].toString())
                    index++
                }
            } catch (exception: NumberFormatException) {
                return false
            } catch (exception1: NullPointerException) {
                return false
            }

        }
        return true
    }

    /**
     * Checks whether the entered text looks like an e-mail address.
     *
     * @param s CharSequence
     * @return boolean
     */
    fun checkVaildEmailOrNot(s: CharSequence): Boolean {

        val pattern1 = ("[A-Za-z0-9-_.]+" +
                "@" +
                "[A-Za-z0-9-_]+" +
                "(?:\\.[A-Za-z0-9]+)+")
        val pattern = pattern1
        // matches succeeds only if the pattern covers the whole text, so surrounding
        // characters cause a rejection.
        val matcher = pattern.toRegex().matches(s)

        return matcher
    }


    /**
     * The dialog is dismissed first, and then the number is handed to the host listener captured
     * in onAttach.
     */
    override fun closeDialog(phoneNumber: String) {
        dismiss()
        AppUtils.logMessage("step", "success")
        FPListener.sendResponseFromForgetPassword(phoneNumber)
    }

}
