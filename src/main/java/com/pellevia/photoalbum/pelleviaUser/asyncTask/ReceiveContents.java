/*
 * Handles the Play Store install-referrer broadcast. The "referrer" extra is split into album URL,
 * passcode and event URL, and saveReferrerData writes these to preferences under the FromPlayStore
 * keys. Any referrer containing "utm_source" saves empty strings for all three instead. Other
 * actions and intents without extras are ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;


import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class ReceiveContents extends BroadcastReceiver {
    private String albumUrl;
    private String passcode;
    private String eventUrl;

    /**
     * Each call overwrites all three keys, so an empty value also clears what an earlier broadcast
     * saved.
     */
    public final void saveReferrerData(String albumUrl, String passcode, String eventUrl, Context context) {
        PrefsHelper.Companion.putString2(context, "albumUrlFromPlayStore", albumUrl);
        PrefsHelper.Companion.putString2(context, "passcodeFromPlayStore", passcode);
        PrefsHelper.Companion.putString2(context, "eventUrlFromPlayStore", eventUrl);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which compares unequal, so nothing happens.
        if (StringsKt.equals(intent != null ? intent.getAction() : null, "com.android.vending.INSTALL_REFERRER", false)) {
            Bundle extras = null;
            if (intent != null) {
                extras = intent.getExtras();
            }

            if (extras != null) {
                AppUtils.Companion.logMessage("REFERRER", "inside if Referer is: " + extras + " ");
                String referrer = extras.getString("referrer");
                // A referrer bundle without a "referrer" string throws here rather than being
                // skipped.
                if (referrer == null) {
                    Intrinsics.throwNpe();
                }

                // referrer format: albumUrl_passcode_eventUrl, or the event url alone
                if (StringsKt.contains((CharSequence) referrer, (CharSequence) "_", false)) {
                    // Fewer than three parts leaves the event url empty, and parts after the
                    // third are dropped; for example "a_b_c_d" keeps a, b and c.
                    List lists = StringsKt.split(referrer, new String[]{"_"}, false, 0);
                    this.albumUrl = (String) lists.get(0);
                    this.passcode = (String) lists.get(1);
                    this.eventUrl = lists.size() > 2 ? (String) lists.get(2) : "";
                } else {
                    albumUrl = "";
                    this.passcode = "";
                    // For example, "abc123" gives an empty album URL and passcode, with "abc123"
                    // as the event URL.
                    this.eventUrl = referrer;
                }

                boolean isNotSetReferrer = StringsKt.contains(referrer, "utm_source=(not%20set)&utm_medium=(not%20set)", false);
                // Any string containing the not-set marker also contains "utm_source", so both
                // tests lead to the same branch. A campaign referrer such as
                // "utm_source=x&utm_medium=y" was already split above into "utm", "source=x&utm"
                // and "medium=y". Only the fields and the log see those parts; the preferences get
                // empty strings.
                if (isNotSetReferrer || StringsKt.contains(referrer, "utm_source", false)) {
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }

                    this.saveReferrerData("", "", "", context);
                } else {
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }

                    if (this.albumUrl == null) {
                        Intrinsics.throwNpe();
                    }

                    if (this.passcode == null) {
                        Intrinsics.throwNpe();
                    }

                    if (this.eventUrl == null) {
                        Intrinsics.throwNpe();
                    }

                    this.saveReferrerData(this.albumUrl, this.passcode, this.eventUrl, context);
                }

                AppUtils.Companion.logMessage("REFERRER", "inside if Referer is: " + extras + "  -- " + this.albumUrl + " -- " + this.passcode + " -- " + this.eventUrl + " -- " + referrer);
                // Reads the values back from preferences, so the log shows what was stored and not
                // only the parsed fields.
                AppUtils.Companion.logMessage("ReceiveContents**", PrefsHelper.Companion.getString2(context, "albumUrlFromPlayStore", "") + "-- " + PrefsHelper.Companion.getString2(context, "passcodeFromPlayStore", "") + " -- " + PrefsHelper.Companion.getString2(context, "eventUrlFromPlayStore", ""));
            }
        }
    }
}
