/*
 * Refreshes contact details in the local database from the "contact-us" endpoint.
 * fetchContactDetails reads the stored last-updated value and sends it as the request's
 * last-updated parameter. onSuccess then writes the main contact detail, phones, email addresses,
 * social profiles and address through separate insert calls, each behind its own check. doWork
 * returns success as soon as the request has been issued, so the response does not affect the work
 * result, and both failure callbacks do nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.CommonContactUs;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.EmailAddresse;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.Phone;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.SocialProfile;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ContactUsWorker extends Worker implements ApiResponseListener {
    private Context context;
    private DatabaseHelper database;
    /**
     * Starts as "0" but is replaced from the database before each request, so the initial value is
     * never sent.
     */
    private String contactId = "0";

    public ContactUsWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        // The database helper is created once per worker instance and reused by the fetch and by
        // every insert in onSuccess.
        this.database = new DatabaseHelper(this.context);
    }

    @Override
    public Result doWork() {
        AppUtils.Companion.logMessage("SERVICE ContactUsWorker :", "ContactUsWorker");
        fetchContactDetails();
        return Result.success();
    }

    private final void fetchContactDetails() {
        if (database == null) {
            Intrinsics.throwNpe();
        }
        // Read on every run, so the parameter reflects whatever the database holds at that moment.
        contactId = database.getContactLastUpdated();
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put(RequestKeys.instance.getLastUpdatedAtValue(), contactId);
        ApiRequestManager apiRequestManager = new ApiRequestManager(getApplicationContext());
        apiRequestManager.request("contact-us", reqParams, CommonContactUs.class, this, 1, "", false);

    }


    @Override
    public void onSuccess(int requestCode, Object response) {
        CommonContactUs commonContactUs = ((CommonContactUs) response);

        AppUtils.Companion.logMessage("ContactUsWorker", String.valueOf(commonContactUs));

        // The main contact row is written only when the name and the website are both non-empty;
        // the response's last_updated_at is stored with it.
        if (!String.valueOf(commonContactUs.getDetail().getDetail().getId()).equals("")) {
            if (!commonContactUs.getDetail().getDetail().getName().equals("")) {
                if (!commonContactUs.getDetail().getDetail().getWebsite().equals("")) {
                    if (database == null) {
                        Intrinsics.throwNpe();
                    }
                    database.insertContactUs(commonContactUs.getDetail().getDetail().getId(),
                            commonContactUs.getDetail().getDetail().getName(), commonContactUs.getDetail().getDetail().getWebsite(), commonContactUs.getLast_updated_at());

                }

            }
        }

        // Each phone is inserted under its own id; how a repeated id is handled is left to
        // insertPhone.
        if (!commonContactUs.getDetail().getPhones().isEmpty()) {
            for (Phone listphones : commonContactUs.getDetail().getPhones()) {
                if (database == null) {
                    Intrinsics.throwNpe();
                }
                database.insertPhone(listphones.getId(), listphones.getPhone_number());
            }


        }

        if (!commonContactUs.getDetail().getEmail_addresses().isEmpty()) {
            for (EmailAddresse listemail : commonContactUs.getDetail().getEmail_addresses()) {
                if (database == null) {
                    Intrinsics.throwNpe();
                }
                database.insertEmail(listemail.getId(), listemail.getAddress());
            }

        }
        if (!commonContactUs.getDetail().getSocial_profiles().isEmpty()) {
            for (SocialProfile listsocial : commonContactUs.getDetail().getSocial_profiles()) {

                // Profiles whose url is exactly "" are skipped; a null url does not equal "" and
                // is passed on to insertSocialProfile.
                if (!Intrinsics.areEqual(listsocial.getUrl(),"")) {
                    AppUtils.Companion.logMessage("SocialProfilesInsert", listsocial.getId() + "--  " + listsocial.getType() + " --, "+listsocial.getUrl());
                    if (database == null) {
                        Intrinsics.throwNpe();
                    }
                    database.insertSocialProfile(listsocial.getId(), listsocial.getType(), listsocial.getUrl());
                }
            }

        }
        // Both the id and the pincode must be non-zero; for example, id 5 with pincode 0 stores no
        // address.
        if (commonContactUs.getDetail().getAddresses().getId() !=0  && commonContactUs.getDetail().getAddresses().getPincode() != 0) {
            if (database == null) {
                Intrinsics.throwNpe();
            }
            database.insertAddress(commonContactUs.getDetail().getAddresses().getId(),
                    commonContactUs.getDetail().getAddresses().getStreet(), commonContactUs.getDetail().getAddresses().getLocality(),
                    commonContactUs.getDetail().getAddresses().getCity(), commonContactUs.getDetail().getAddresses().getDistrict(),
                    commonContactUs.getDetail().getAddresses().getState(), commonContactUs.getDetail().getAddresses().getCountry(),
                    commonContactUs.getDetail().getAddresses().getPincode());

        }

    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    @Override
    public void onFailure(int statusCode, Object response) {

    }

}
