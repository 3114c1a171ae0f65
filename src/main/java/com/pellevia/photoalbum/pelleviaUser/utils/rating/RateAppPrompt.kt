package com.pellevia.photoalbum.pelleviaUser.utils.rating

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers whether the user has been sent to rate the app, so the store page is offered only
 * until then.
 */
class RateAppPrompt(context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    fun preferences(context: Context): RatePreferences =
        RatePreferences((context.applicationContext ?: appContext).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    class RatePreferences(private val preferences: SharedPreferences) {

        fun shouldShowDialog(): Boolean = !preferences.getBoolean(KEY_RATED, false)

        fun setRated(rated: Boolean) {
            preferences.edit().putBoolean(KEY_RATED, rated).apply()
        }
    }

    companion object {
        private const val PREFS_NAME = "rate_app"
        private const val KEY_RATED = "rated"
    }
}
