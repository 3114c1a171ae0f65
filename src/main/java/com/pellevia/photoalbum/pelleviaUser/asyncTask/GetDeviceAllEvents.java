/*
 * Looks up the device's Android ID and sends it as the device-id parameter of a "device/events"
 * request, with the service itself as the response listener. On success, each returned event is
 * turned back into JSON with Gson and stored through EventRepository. The event whose id equals
 * the saved "demoEventId" preference is stored with 3 as the second argument, and every other
 * event with 1. Network and server failures are ignored, so nothing is stored on those paths.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import java.util.HashMap;
import java.util.List;

public final class GetDeviceAllEvents extends IntentService implements ApiResponseListener {
    public GetDeviceAllEvents() {
        // The string names the worker thread that IntentService uses to run onHandleIntent.
        super("GetUserAllEvents");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppUtils.Companion.logMessage("SERVICE GetUserAllEvents :", "GetUserAllEvents");

        String android_id = "";
        try {
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // falls back to an empty device id
        }

        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put(RequestKeys.instance.getDeviceIdKey(), android_id);
        ApiRequestManager apiRequestManager = new ApiRequestManager(this);
        // onSuccess casts the response to UserEvent, so the class passed here must stay in step
        // with that cast.
        apiRequestManager.request("device/events", reqParams, UserEvent.class, this, 1, "", false);
    }


    @Override
    public void onSuccess(int requestCode, Object response) {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<PelleviaEvent> userEventsList = ((UserEvent) response).getData().getPellevia_events();
        // Read once before the loop, so every event is compared against the same id.
        int getDemoEventId = PrefsHelper.Companion.getInt2(this, "demoEventId");

        for (PelleviaEvent pelleviaEvent : userEventsList) {
            if (getDemoEventId == pelleviaEvent.getId()) {
                EventRepository.INSTANCE.insertEvent(new Gson().toJson(pelleviaEvent), 3, 0, databaseHelper, this);
            } else {
                EventRepository.INSTANCE.insertEvent(new Gson().toJson(pelleviaEvent), 1, 0, databaseHelper, this);
            }
        }
    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    @Override
    public void onFailure(int i, Object o) {

    }
}
