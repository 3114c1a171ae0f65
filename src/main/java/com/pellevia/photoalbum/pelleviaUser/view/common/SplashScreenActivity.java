/*
 * Chooses the first screen one second after launch. onCreate reads the registration and login
 * flags, then restores or sets up the saved language. Next, it stores any album or event path from
 * a link URI in preferences, queues a ContactUsWorker job and posts the timer. When the timer
 * fires, an unregistered device goes to DeviceRegisterActivity; a link whose stored short URL
 * contains "login" goes to the album screen or to user registration; anything else goes to
 * MainActivity. mContext must be set before setUrlAndPasscodeInPreference runs, and onCreate does
 * this first.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.ContactUsWorker;
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class SplashScreenActivity extends AppCompatActivity {
    private String albumUrl;
    private String eventUrl;
    /**
     * Loaded in onCreate; the timer reads the preference again itself instead of using this field.
     */
    private boolean isDeviceRegistered;
    /**
     * Loaded once in onCreate; the timer uses it to choose between the album screen and user
     * registration for "login" links.
     */
    private boolean isLoggedIn;
    private String lang;
    private boolean langSelected;
    private Context mContext;
    private String passcode;
    private SharedPreferences preferences;
    private InstallReferrerClient referrerClient;
    private HashMap<String, String> values;
    /**
     * Starts false and becomes true only when the launching intent has data, which steers the
     * timer to the link routes and to gotoMain.
     */
    private Boolean isComeFromOther = Boolean.valueOf(false);
    private final Handler splashHandler = new Handler();

    public final HashMap<String, String> getValues() {
        return this.values;
    }

    public final void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    public final String getAlbumUrl() {
        return this.albumUrl;
    }

    public final void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public final String getPasscode() {
        return this.passcode;
    }

    public final void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public final String getEventUrl() {
        return this.eventUrl;
    }

    public final void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public final Boolean isComeFromOther() {
        return this.isComeFromOther;
    }

    public final void setComeFromOther(Boolean isComeFromOther) {
        this.isComeFromOther = isComeFromOther;
    }

    public final boolean isDeviceRegistered() {
        return this.isDeviceRegistered;
    }

    public final void setDeviceRegistered(boolean isDeviceRegistered) {
        this.isDeviceRegistered = isDeviceRegistered;
    }

    public final boolean isLoggedIn() {
        return this.isLoggedIn;
    }

    public final void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public final Context getMContext$app_release() {
        return this.mContext;
    }

    public final void setMContext$app_release(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    @SuppressLint({"CommitPrefEdits"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // handleIntent only logs and stores nothing, so running it before the preference setup has
        // no effect on routing.
        handleIntent(intent);
        this.referrerClient = InstallReferrerClient.newBuilder(this).build();
        getWindow().setFlags(8192, 8192);
        PrefsHelper.Companion companion = PrefsHelper.Companion;
        // Both flags default to false if they were never written; DeviceRegisterActivity sets
        // isDeviceRegister after a successful registration.
        this.isDeviceRegistered = companion.getBoolean(this, "isDeviceRegister", (Boolean) false);
        this.isLoggedIn = companion.getBoolean(this, "isUserLogin", (Boolean) false);
        SharedPreferences sharedPreferencesForApp = companion.getSharedPreferencesForApp(this);
        SharedPreferences.Editor edit = sharedPreferencesForApp.edit();
        this.lang = sharedPreferencesForApp.getString("lang", "");
        this.langSelected = sharedPreferencesForApp.getBoolean("langSelected", false);
        // When a language was chosen, the whole file from getSharedPreferencesForApp is cleared
        // and only lang and langSelected are written back. The two flags above are read before
        // this clear runs.
        if (this.langSelected) {
            edit.clear();
            edit.putString("lang", this.lang);
            edit.putBoolean("langSelected", true);
            edit.apply();
            LocaleUtils localeUtils = LocaleUtils.instance;
            String savedLang = this.lang;
            if (savedLang == null) {
                throw new NullPointerException();
            }
            localeUtils.setLocale(this, savedLang);
        } else {
            LocaleUtils localeUtils2 = LocaleUtils.instance;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            localeUtils2.setLocale(this, language);
            edit.clear();
            Locale locale2 = Locale.getDefault();
            edit.putString("lang", locale2.getLanguage());
            edit.putBoolean("langSelected", false);
            edit.apply();
            PrefsHelper.Companion companion2 = PrefsHelper.Companion;
            String language2 = PrefKeys.Companion.getLanguage();
            Locale locale3 = Locale.getDefault();
            String language3 = locale3.getLanguage();
            companion2.putString2(this, language2, language3);
        }
        this.mContext = this;
        AppUtils logUtils = AppUtils.INSTANCE;
        Intent intent2 = getIntent();
        logUtils.logMessage("SplashScreenActivity", String.valueOf(intent2.getExtras()));
        Intent intent3 = getIntent();
        // Link paths are parsed when the intent has extras or data; an intent with data is
        // marked as coming from elsewhere.
        if (intent3.getExtras() != null || intent3.getData() != null) {
            AppUtils logUtils2 = AppUtils.INSTANCE;
            Intent intent4 = getIntent();
            logUtils2.logMessage("intent.extras", String.valueOf(intent4.getExtras()));
            Intent intent5 = getIntent();
            if (intent5.getData() != null) {
                Intent intent6 = getIntent();
                Uri data = intent6.getData();
                List pathSegments = data.getPathSegments();
                this.isComeFromOther = Boolean.valueOf(true);
                logUtils2.logMessage("SizeOfArray", pathSegments.size() + "  -- " + pathSegments);
                // The segment count decides the link kind. Three segments x/y/z store y as the
                // album URL and z as the passcode, with an empty short URL. Two segments x/y store
                // y as the short URL and empty album values. Any other count writes nothing.
                if (pathSegments.size() != 0 && Integer.valueOf(pathSegments.size()).equals(Integer.valueOf(3))) {
                    Object obj = pathSegments.get(1);
                    String albumPath = (String) obj;
                    Object obj2 = pathSegments.get(2);
                    setUrlAndPasscodeInPreference(albumPath, (String) obj2, "");
                } else if (pathSegments.size() != 0 && Integer.valueOf(pathSegments.size()).equals(Integer.valueOf(2))) {
                    Object obj3 = pathSegments.get(1);
                    setUrlAndPasscodeInPreference("", "", (String) obj3);
                }
            }
        }
        getWindow().setFlags(1024, 1024);
        Context context = this.mContext;
        // mContext was set above, so this always opens the user-details file named by RequestKeys.
        this.preferences = context != null ? context.getSharedPreferences(RequestKeys.Companion.getUserDetails(), 0) : null;
        // Each launch queues a new one-time request, with no check for one already queued.
        startWorkertoGetContactUsData();
        splashScreenTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only VIEW intents are looked at, and for them the last path segment is logged and nothing is
     * kept.
     */
    private final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if ("android.intent.action.VIEW".equals(action)) {
            if (data != null) {
                String lastPathSegment = data.getLastPathSegment();
                if (lastPathSegment != null) {
                    AppUtils.INSTANCE.logMessage("AppData", String.valueOf(lastPathSegment));
                }
            }
            // Both actions are created here but never invoked.
            Function0<Unit> closeAction = () -> {
                finish();
                super.onDestroy();
                return Unit.INSTANCE;
            };
            NoOpAction noOpAction = NoOpAction.INSTANCE;
        }
    }

    /**
     * All three keys are written on every call, so a two-segment link empties the album URL and
     * passcode, and a three-segment link empties the short URL. Throws NullPointerException if
     * mContext is null, so this must only be called after onCreate has set it.
     */
    public final void setUrlAndPasscodeInPreference(String albumUrl, String mPassCode, String eventShortUrl) {
        AppUtils.INSTANCE.logMessage("SplashScreenActivitysetUrlAndPasscode", albumUrl + " --" + mPassCode + " --" + eventShortUrl);
        PrefsHelper.Companion companion = PrefsHelper.Companion;
        Context context = this.mContext;
        if (context != null) {
            companion.putString2(context, "eventUrlFromSplash", albumUrl);
            Context context2 = this.mContext;
            if (context2 != null) {
                companion.putString2(context2, "eventUrlPwFromSplash", mPassCode);
                Context context3 = this.mContext;
                if (context3 != null) {
                    companion.putString2(context3, "eventShortUrlFromSplash", eventShortUrl);
                } else {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new NullPointerException();
        }
    }

    private final void startWorkertoGetContactUsData() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ContactUsWorker.class);
        WorkManager.getInstance().enqueue(builder.build());
    }

    /**
     * Starts a new instance of the given activity's class, not the object passed in, and then
     * closes the splash.
     */
    public final void goToNextActivity(Activity activityName) {
        startActivity(new Intent(this, activityName.getClass()));
        finish();
    }

    /**
     * Matches the plain MainActivity launch in the timer, but adds frag = "1"; the timer uses this
     * route when the intent had data.
     */
    private final void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("frag", "1");
        startActivity(intent);
        finish();
    }

    public final void splashScreenTimer() {
        // The Handler is bound to the main looper, and the callback is removed if the activity is
        // destroyed within the second.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Reads the preference fresh instead of the isDeviceRegistered field loaded in
                // onCreate.
                if (PrefsHelper.Companion.getBoolean(SplashScreenActivity.this, "isDeviceRegister", Boolean.valueOf(false))) {
                    Boolean comeFromOther = SplashScreenActivity.this.isComeFromOther();
                    if (comeFromOther == null) {
                        throw new NullPointerException();
                    }
                    if (comeFromOther) {
                        PrefsHelper.Companion companion = PrefsHelper.Companion;
                        Context context = SplashScreenActivity.this.getMContext$app_release();
                        if (context == null) {
                            throw new NullPointerException();
                        }
                        // Case-sensitive substring test on the short URL saved from the link. For
                        // example, "event-login" matches, so a logged-in user goes to
                        // PreDesignedAlbumShowActivity and anyone else to UserRegisterActivity.
                        if (StringsKt.contains(companion.getString(context, "eventShortUrlFromSplash", ""), "login", false)) {
                            if (SplashScreenActivity.this.isLoggedIn()) {
                                Intent intent = new Intent(SplashScreenActivity.this,
                                        PreDesignedAlbumShowActivity.class);
                                SplashScreenActivity.this.startActivity(intent);
                                SplashScreenActivity.this.finish();
                                return;
                            }
                            Intent intent = new Intent(SplashScreenActivity.this, UserRegisterActivity.class);
                            SplashScreenActivity.this.startActivity(intent);
                            SplashScreenActivity.this.finish();
                            return;
                        }
                    }
                    Boolean comeFromOtherAgain = SplashScreenActivity.this.isComeFromOther();
                    if (comeFromOtherAgain == null) {
                        throw new NullPointerException();
                    }
                    // A link whose short URL lacks "login" still reaches MainActivity, but through
                    // gotoMain with frag = "1"; a launch without data opens MainActivity with no
                    // extra.
                    if (comeFromOtherAgain) {
                        SplashScreenActivity.this.gotoMain();
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        SplashScreenActivity.this.startActivity(intent);
                        SplashScreenActivity.this.finish();
                    }
                } else {
                    // An unregistered device always goes to registration, even when it was opened
                    // from a link; the link values stay in preferences.
                    Intent intent = new Intent(SplashScreenActivity.this, DeviceRegisterActivity.class);
                    SplashScreenActivity.this.startActivity(intent);
                    SplashScreenActivity.this.finish();
                }
            }
        }, 1000L);
    }

    public final String getLang() {
        return this.lang;
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final boolean getLangSelected() {
        return this.langSelected;
    }

    public final void setLangSelected(boolean langSelected) {
        this.langSelected = langSelected;
    }
}
