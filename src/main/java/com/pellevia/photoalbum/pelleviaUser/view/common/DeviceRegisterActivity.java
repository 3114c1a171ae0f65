/*
 * Registers the device with the server before the rest of the app is used. onCreate checks
 * connectivity, then getDeviceInfo fills the four device fields and callRegister sends them as
 * request 1 to "app-register"; with no network only a short message is shown and nothing is sent.
 * Results come back through ApiResponseListener: success stores the client id and secret, sets the
 * isDeviceRegister flag and opens LanguageActivity, while a rejection resends the request up to
 * the limit in onFailure. getDeviceInfo must run before callRegister, which throws on any field
 * left null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.Data;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.DeviceRegisterResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity;

import java.util.HashMap;

public final class DeviceRegisterActivity extends AppCompatActivity implements ApiResponseListener {

    private String deviceManufacturer;
    private String androidDeviceId;
    private String deviceModelName;
    private String deviceAndroidVersion;
    /**
     * Created in onCreate with this activity as context; while it is null, callRegister builds the
     * map but sends nothing.
     */
    private ApiRequestManager networkCall;
    /**
     * Counts rejected requests for onFailure; nothing in this class resets it.
     */
    private int failedRegisterCalls;

    public final String getDeviceManufacturer$app_release() {
        return deviceManufacturer;
    }

    public final void setDeviceManufacturer$app_release(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public final String getAndroidDeviceId$app_release() {
        return androidDeviceId;
    }

    public final void setAndroidDeviceId$app_release(String androidDeviceId) {
        this.androidDeviceId = androidDeviceId;
    }

    public final String getDeviceModelName$app_release() {
        return deviceModelName;
    }

    public final void setDeviceModelName$app_release(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public final String getDeviceAndroidVersion$app_release() {
        return deviceAndroidVersion;
    }

    public final void setDeviceAndroidVersion$app_release(String deviceAndroidVersion) {
        this.deviceAndroidVersion = deviceAndroidVersion;
    }

    public final ApiRequestManager getNetworkCall() {
        return networkCall;
    }

    public final void setNetworkCall(ApiRequestManager apiRequestManager) {
        this.networkCall = apiRequestManager;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(8192, 8192);
        setContentView(R.layout.activity_device_register);
        this.networkCall = new ApiRequestManager(this);
        // Nothing in this class checks the network again later, so an offline launch only shows
        // the message and leaves the screen idle.
        if (ConnectivityChecker.INSTANCE.isNetworkAvailable(this)) {
            getDeviceInfo();
            callRegister();
            return;
        }
        View findViewById = findViewById(android.R.id.content);
        String string = getString(R.string.you_are_offline);
        Snackbar.make(findViewById, string, -1).show();
    }

    public final void getDeviceInfo() {
        String version;
        // Each lookup falls back to an empty string if it throws, but a lookup that returns null
        // leaves the field null, and callRegister then throws.
        try {
            this.androidDeviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        } catch (Exception e) {
            this.androidDeviceId = "";
        }
        try {
            this.deviceManufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            this.deviceManufacturer = "";
        }
        try {
            this.deviceModelName = Build.MODEL;
        } catch (Exception e) {
            this.deviceModelName = "";
        }
        // Unlike the other three fields, the version falls back to null, so an exception here
        // makes callRegister throw before any request.
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            version = null;
        }
        this.deviceAndroidVersion = version;
    }

    @SuppressLint({"CheckResult"})
    private final void callRegister() {
        // Every value is null-checked before it goes into the map, so one missing field throws
        // NullPointerException and nothing is sent.
        HashMap<String, String> hashMap = new HashMap<>();
        String androidDeviceId = this.androidDeviceId;
        if (androidDeviceId == null) {
            throw new NullPointerException();
        }
        hashMap.put(RequestKeys.Companion.getDeviceId(), androidDeviceId);
        String deviceManufacturer = this.deviceManufacturer;
        if (deviceManufacturer == null) {
            throw new NullPointerException();
        }
        hashMap.put(RequestKeys.Companion.getDeviceManufacturer(), deviceManufacturer);
        String deviceModelName = this.deviceModelName;
        if (deviceModelName == null) {
            throw new NullPointerException();
        }
        hashMap.put(RequestKeys.Companion.getDeviceModelName(), deviceModelName);
        String deviceAndroidVersion = this.deviceAndroidVersion;
        if (deviceAndroidVersion == null) {
            throw new NullPointerException();
        }
        hashMap.put(RequestKeys.Companion.getAndroidVersion(), deviceAndroidVersion);
        ApiRequestManager apiRequestManager = this.networkCall;
        if (apiRequestManager != null) {
            String string = getString(R.string.verification);
            // Request code 1 links this call to the branch in onSuccess, and DeviceRegisterResult
            // is the class the response is cast to there.
            apiRequestManager.request("app-register", hashMap, DeviceRegisterResult.class, this, 1, string, false);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // Responses with any other request code are ignored.
        if (requestCode == 1) {
            DeviceRegisterResult deviceRegisterResult = (DeviceRegisterResult) response;
            AppUtils.INSTANCE.logMessage("registerResult :", deviceRegisterResult.toString());
            Data data = deviceRegisterResult.getData();
            PrefsHelper.Companion companion = PrefsHelper.Companion;
            // The client id goes through String.valueOf, so an id of 42 is stored as the string
            // "42".
            companion.putString2(this, "client_id", String.valueOf(data.getClient_id()));
            companion.putString2(this, "client_secret", data.getClient_secret());
            // SplashScreenActivity reads this flag and skips this screen on later launches once it
            // is true.
            companion.putBoolean(this, "isDeviceRegister", (Boolean) true);
            Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
            // Marks the launch with fromWhichActivity = 1 so LanguageActivity can tell which
            // screen opened it.
            intent.putExtra("fromWhichActivity", 1);
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP and 268435456 is FLAG_ACTIVITY_NEW_TASK; both
            // take effect.
            intent.addFlags(67108864);
            intent.addFlags(268435456);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so the Back button cannot return
            // to it.
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        // Retries at once, three requests in all; after the third rejection the user stays on this
        // screen, as after a network failure.
        if (++failedRegisterCalls < 3) callRegister();
    }

    /**
     * A network failure does nothing here: no retry, no message, and the screen stays open.
     */
    @Override
    public void onNetworkFailure(int requestCode) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
