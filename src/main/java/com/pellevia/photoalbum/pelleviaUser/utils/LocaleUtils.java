/*
 * Switches the app language by setting the process default Locale and rewriting the resource
 * configuration of the given context. Later string lookups through those resources then use
 * sLocale.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleUtils {
    public static final LocaleUtils instance = new LocaleUtils();

    private LocaleUtils() {
    }

    public static void setLocale(Context mContext, String sLocale) {
        // sLocale is taken as a language code. Text already on screen is not changed by this call.
        Locale myLocale = new Locale(sLocale);
        Locale.setDefault(myLocale);
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = myLocale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }
}
