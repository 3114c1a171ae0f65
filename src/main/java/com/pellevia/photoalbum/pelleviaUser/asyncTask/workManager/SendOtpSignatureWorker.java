/*
 * Loads the country code list from the "country-codes" endpoint, copies every entry into the local
 * database, then sets the "isGetAllCountries" preference. doWork first asks AppSignatureHelper for
 * the app signatures, then sends the request with request code 1 and returns success. An exception
 * thrown by either step is caught and turned into Result.failure(). onSuccess writes each
 * country's id, name, country code and short code through the DatabaseHelper made in the
 * constructor. The failure callbacks are empty, so a failed call leaves the flag unset.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.Country;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

public final class SendOtpSignatureWorker extends Worker implements ApiResponseListener {
    private Context appContext;
    /**
     * Both context fields hold the object the constructor receives, and onSuccess uses this one
     * for preferences.
     */
    private Context context;
    private DatabaseHelper localDb;

    @Override
    public Result doWork() {
        AppUtils.Companion.logMessage("GetCountryCodeWorker :", "inside doWork()");
        try {
            Object signature = AppSignatureHelper.signature;
            Context applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            AppSignatureHelper helper = new AppSignatureHelper(applicationContext);
            helper.getAppSignatures();
            HashMap<String, String> params = new HashMap();
            params.put("sf", "dsf");
            Context applicationContext2 = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext2, "applicationContext");
            String obj = "country-codes";
            Class cls = CountryCodes.class;
            new ApiRequestManager(applicationContext2).request(obj, params, cls, this, 1, "", false);
            Result success = Result.success();
            Intrinsics.checkExpressionValueIsNotNull(success, "Result.success()");
            return success;
        } catch (Exception e) {
            // Returning failure tells WorkManager that the work ended without success, and it is
            // not retried.
            Result failure = Result.failure();
            Intrinsics.checkExpressionValueIsNotNull(failure, "Result.failure()");
            return failure;
        }
    }

    @Override
    public void onNetworkFailure(int requestCode) {
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        Iterator it = ((CountryCodes) response).getData().getCountries().iterator();
        while (it.hasNext()) {
            Country countryCodeModel = (Country) it.next();
            DatabaseHelper databaseHelper = this.localDb;
            // localDb is set in the constructor and never reassigned in this class, so this check
            // does not skip rows in practice.
            if (databaseHelper != null) {
                databaseHelper.insertCountryCode(countryCodeModel.getId(), countryCodeModel.getCountry(), countryCodeModel.getCountry_code(), countryCodeModel.getCountry_short_code());
            }
        }
        PrefsHelper.Companion instance = PrefsHelper.Companion;
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwNpe();
        }
        // The flag is written only after the loop, so it is true only when every country row
        // reached insertCountryCode without an exception.
        instance.putBoolean(context, "isGetAllCountries", Boolean.valueOf(true));
        AppUtils.Companion.logMessage("GetCountryCodeWorker :", "inside onSuccess end of onSuccess");
    }

    public SendOtpSignatureWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(workerParams, "params");
        this.appContext = context;
        this.context = this.appContext;
        // The helper is built from the context handed to the worker rather than from
        // getApplicationContext().
        this.localDb = new DatabaseHelper(this.context);
    }
}
