package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of an activity.
 */
object KeyboardUtils {

    /** The object itself, for callers that reach it as hider or keyboardHider. */
    val hider: KeyboardUtils get() = this

    val keyboardHider: KeyboardUtils get() = this

    /**
     * Closes the keyboard opened for the focused view, or for the window when nothing has focus.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: View(activity)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hide(activity: Activity) = hideKeyboard(activity)
}
