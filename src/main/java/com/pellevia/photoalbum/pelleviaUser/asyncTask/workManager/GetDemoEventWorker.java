/*
 * Fetches the demo events from "pellevia-events/demo" in a WorkManager job and saves each one in
 * the local database. doWork passes an empty parameter map to ApiRequestManager, with this worker
 * as listener and request code 3, and returns success without looking at the outcome. onSuccess
 * sets the "DemoAlbum" preference to true, records each event id under "demoEventId" and stores
 * the event as Gson JSON through EventRepository. The device-events and user-events workers read
 * that "demoEventId" preference to pick out the demo event.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.DemoEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GetDemoEventWorker extends Worker implements ApiResponseListener {
    private Context context;
    private DatabaseHelper localDb;

    public GetDemoEventWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(workerParams, "params");
        this.context = context;
        // One database helper is made per worker instance and reused for every event that
        // onSuccess saves.
        this.localDb = new DatabaseHelper(this.context);
    }

    @Override
    public Result doWork() {
        AppUtils.Companion.logMessage("SERVICE GetDemoEventWorker :", "GetUserAllEvents");
        // The demo request takes no parameters, so the map stays empty and the log line prints
        // "{}".
        HashMap<String, String> params = new HashMap();
        AppUtils.Companion.logMessage("GetDemoEventWorker (albums/demo) :", "HashMap->" + new Gson().toJson(params));
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwNpe();
        }
        String obj = "pellevia-events/demo";
        Class cls = DemoEvent.class;
        new ApiRequestManager(context).request(obj, params, cls, this, 3, "", false);
        // Success is returned as soon as request returns, whatever the server answers; a failed
        // call reaches only the empty onFailure and onNetworkFailure, so WorkManager does not
        // retry the work.
        Result success = Result.success();
        Intrinsics.checkExpressionValueIsNotNull(success, "Result.success()");
        return success;
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        PrefsHelper.Companion instance = PrefsHelper.Companion;
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwNpe();
        }
        // The flag is set before the loop, so it becomes true even when the response holds no
        // events.
        instance.putBoolean(context, "DemoAlbum", Boolean.valueOf(true));
        AppUtils.Companion.logMessage("AddAlbumFragment :", "Response : " + response);
        for (PelleviaEvent event : ((DemoEvent) response).getData().getPellevia_events()) {
            String DEMO_EVENT_ID = "demoEventId";
            instance = PrefsHelper.Companion;
            context = this.context;
            if (context == null) {
                Intrinsics.throwNpe();
            }
            // Every pass overwrites the same key, so with events 5 then 9 the preference ends up
            // holding 9, the id of the last event in the list.
            instance.putInt2(context, DEMO_EVENT_ID, event.getId());

            final EventRepository eventRepository = EventRepository.instance;
            String jsonData = new Gson().toJson(event);
            Intrinsics.checkExpressionValueIsNotNull(jsonData, "Gson().toJson(it)");
            DatabaseHelper databaseHelper = this.localDb;
            if (databaseHelper == null) {
                Intrinsics.throwNpe();
            }
            context = this.context;
            if (context == null) {
                Intrinsics.throwNpe();
            }
            eventRepository.insertEvent(jsonData, 3,0,  databaseHelper, context);
        }
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
    }

    @Override
    public void onNetworkFailure(int requestCode) {
    }
}
