/*
 * Requests the country code list from "country-codes". In onSuccess, each country is inserted into
 * the local database and then the "isGetAllCountries" preference is set to true. doWork reports
 * success once the request call returns and failure only if that call throws. A later network or
 * server failure therefore still gives a successful work result and leaves the flag unset.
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

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GetCountryCodeWorker extends Worker implements ApiResponseListener {
    private Context context;

    private Context appContext;
    private DatabaseHelper database;

    @Override
    public Result doWork() {
        AppUtils.Companion.logMessage("GetCountryCodeWorker :", "inside doWork()");
        Result result;
        try {
            HashMap<String, String> reqParams = new HashMap<>();
            reqParams.put("sf", "dsf");
            ApiRequestManager apiRequestManager = new ApiRequestManager(getApplicationContext());
            // The listener is this worker, so onSuccess runs on this instance and uses its
            // database field.
            apiRequestManager.request("country-codes", reqParams, CountryCodes.class, this, 1, "", false);
            result = Result.success();
            return result;
        } catch (Exception e){

            result = Result.failure();
            return result;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // Each country is passed with its id, name, country code and short code, in that order.
        for (Country country : ((CountryCodes) response).getData().getCountries()) {
            if (!(database == null)){
                database.insertCountryCode(country.getId(),country.getCountry(),country.getCountry_code(), country.getCountry_short_code());
            }
        }

        if (appContext == null) {
            Intrinsics.throwNpe();
        }
        // Set only after the loop completes, so an exception during an insert leaves the flag
        // unset.
        PrefsHelper.Companion.putBoolean(appContext, "isGetAllCountries", true);
        AppUtils.Companion.logMessage("GetCountryCodeWorker :", "inside onSuccess end of onSuccess");
    }


    @Override
    public void onNetworkFailure(int requestCode) {

    }

    @Override
    public void onFailure(int statusCode, Object response) {
    }

    public GetCountryCodeWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        // appContext is the same object as context; both onSuccess and the database helper use it.
        this.appContext = this.context ;
        this.database = new DatabaseHelper(this.appContext );
    }


}
