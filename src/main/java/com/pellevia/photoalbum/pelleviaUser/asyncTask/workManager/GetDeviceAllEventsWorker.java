/*
 * Downloads the events tied to this device from "device/events", keyed by the device's Android ID,
 * and stores each one in the local database. doWork reads the ID, sends it with request code 1 and
 * returns success without waiting for the answer. onSuccess reads the "demoEventId" preference
 * left by the demo-event worker. It saves every returned event through EventRepository as Gson
 * JSON, passing 3 for the event whose id matches that preference and 1 for all others. Failures
 * reach the callbacks but are ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class GetDeviceAllEventsWorker extends Worker implements ApiResponseListener {
    @Override
    public Result doWork() {
        AppUtils.Companion.logMessage("SERVICE GetUserAllEvents :", "GetUserAllEvents");
        String android_id;
        try {
            Context applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            ContentResolver contentResolver = applicationContext.getContentResolver();
            android_id = Settings.Secure.getString(contentResolver, "android_id");
            // If the lookup yields null, this check throws IllegalStateException, and the catch
            // below turns it into an empty id, the same as any other error.
            Intrinsics.checkExpressionValueIsNotNull(android_id, "Settings.Secure.getStrin\u2026ttings.Secure.ANDROID_ID)");
            AppUtils.Companion.logMessage("Get Device All Events Worker Android Device Id", String.valueOf(android_id));
        } catch (Exception e) {
            // The empty id is still sent, so the request goes out even when the device id cannot
            // be read.
            android_id = "";
        }
        HashMap<String, String> params = new HashMap();
        params.put(RequestKeys.instance.getDeviceIdKey(), android_id);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // Request code 1 is passed back to the callbacks, and none of them uses it.
        new ApiRequestManager(applicationContext).request("device/events", params, UserEvent.class, this, 1, "", false);
        Result success = Result.success();
        Intrinsics.checkExpressionValueIsNotNull(success, "Result.success()");
        return success;
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // A fresh database helper is built for each response and shared by every insert in the
        // loop.
        DatabaseHelper localDb = new DatabaseHelper(getApplicationContext());
        UserEvent userEventResp = (UserEvent) response;
        List<PelleviaEvent> pelleViaEvents = userEventResp.getData().getPellevia_events();
        String DEMO_EVENT_ID = "demoEventId";
        PrefsHelper.Companion instance = PrefsHelper.Companion;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // The preference is read once before the loop, so every event is compared with the same
        // id; if the demo worker has stored none, the value is whatever getInt2 returns for a
        // missing key.
        int demoEventId = instance.getInt2(applicationContext, DEMO_EVENT_ID);
        for (PelleviaEvent event : pelleViaEvents) {
            // Example: with demoEventId 9 and events 4 and 9, event 4 is saved with 1 and event 9
            // with 3.
            if (demoEventId == event.getId()) {
                final EventRepository eventRepository  = EventRepository.instance;
                String jsonData = new Gson().toJson(event);
                Intrinsics.checkExpressionValueIsNotNull(jsonData, "Gson().toJson(it)");
                Context applicationContext1 = getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext1, "applicationContext");
                eventRepository.insertEvent(jsonData, 3,0, localDb, applicationContext1);
            } else {
                final EventRepository eventRepository  = EventRepository.instance;
                String jsonData2 = new Gson().toJson(event);
                Intrinsics.checkExpressionValueIsNotNull(jsonData2, "Gson().toJson(it)");
                Context applicationContext2 = getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext2, "applicationContext");
                eventRepository.insertEvent(jsonData2,  1,0, localDb, applicationContext2);
            }
        }
    }

    @Override
    public void onNetworkFailure(int requestCode) {
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
    }

    public GetDeviceAllEventsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(workerParams, "params");
    }
}
