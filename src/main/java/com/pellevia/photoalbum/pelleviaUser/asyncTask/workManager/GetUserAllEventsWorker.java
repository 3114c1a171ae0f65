/*
 * Pulls the full event list from "pellevia-events" and saves locally only the events whose ids
 * appear in the user's saved album ids. doWork sends the request with request code 1 and returns
 * success straight away. onSuccess splits the "userAlbumIds" preference on commas and parses each
 * piece to an Integer. It then walks the response and stores each listed event through
 * EventRepository as Gson JSON, with 3 if its id equals the "demoEventId" preference and 1
 * otherwise. Any other event is skipped, and the failure callbacks do nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetUserAllEventsWorker extends Worker implements ApiResponseListener {
    @Override
    public Result doWork() {
        AppUtils.Companion.logMessage("SERVICE GetUserAllEvents :", "GetUserAllEvents");

        HashMap<String, String> params = new HashMap();
        params.put("dsf", "sf");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        String obj = "pellevia-events";
        Class cls = UserEvent.class;
        new ApiRequestManager(applicationContext).request(obj, params, cls, this, 1, "", false);
        Result success = Result.success();
        Intrinsics.checkExpressionValueIsNotNull(success, "Result.success()");
        return success;
    }

    @Override
    public void onFailure(int requestCode, Object t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
    }

    @Override
    public void onNetworkFailure(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // One database helper is made per response and reused for every insert below.
        DatabaseHelper localDb = new DatabaseHelper(getApplicationContext());
        UserEvent eventResponse = (UserEvent) response;
        List<PelleviaEvent> pelleViaEvents = eventResponse.getData().getPellevia_events();

        String USER_ALBUM_IDS = "userAlbumIds";
        PrefsHelper.Companion instance = PrefsHelper.Companion;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // An empty string is the default, so a missing preference takes the same path as a stored
        // empty one.
        String userAlbumIds = instance.getString2(applicationContext, USER_ALBUM_IDS, "");
        AppUtils.Companion.logMessage("GetUserAllEvents :", "USER ALBUMS IDS : " + userAlbumIds);
        // The user's album ids are stored as a comma-separated list
        List albumIds = null;
        // albumIds stays null for an empty string, because splitting "" would give one empty piece
        // that parseInt could not read.
        if (!Intrinsics.areEqual((Object) userAlbumIds, (Object) "")) {
            List split$default;
            if (userAlbumIds != null) {
                // Limit 0 places no cap on the number of pieces, and matching is case-sensitive;
                // "12,45" becomes ["12","45"].
                split$default = StringsKt.split(userAlbumIds, new String[]{","}, false, 0);
            } else {
                split$default = null;
            }
            if (split$default == null) {
                Intrinsics.throwNpe();
            }
            albumIds = split$default;
        }
        AppUtils.Companion.logMessage("GetUserAllEvents :", "step 1");
        List usersAlbumsIdsList = null;
        if (albumIds != null) {
            List albumIdStrings = albumIds;
            // collectionSizeOrDefault uses the split list's size as the initial capacity and falls
            // back to 10 only for a non-collection.
            ArrayList parsedIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(albumIdStrings, 10));
            for (Object item : albumIdStrings) {
                String it = (String) item;
                // Pieces are not trimmed, so "12, 45" or a trailing comma gives a piece that
                // parseInt rejects with NumberFormatException, which ends onSuccess before any
                // event is saved.
                parsedIds.add(Integer.parseInt(it));
            }
            usersAlbumsIdsList = parsedIds;
        }
        PrefsHelper.Companion demoPrefs = PrefsHelper.Companion;
        Context applicationContext2 = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext2, "applicationContext");

        int demoEventId;
        // The demo id is read once and only changes the value passed to insertEvent; it does not
        // by itself let an event into the loop body.
        demoEventId = demoPrefs.getInt2(applicationContext2, "demoEventId");
        for (PelleviaEvent event2 : pelleViaEvents) {
            AppUtils.Companion.logMessage("GetUserAllEvents :", "step 2 2 " + event2.getId());
            // When no album ids are saved this is false, so an empty "userAlbumIds" skips every
            // event in the response.
            Boolean contains = usersAlbumsIdsList != null ? Boolean.valueOf(usersAlbumsIdsList.contains(Integer.valueOf(event2.getId()))) : Boolean.FALSE;
            if (contains == null) {
                Intrinsics.throwNpe();
            }
            if (contains.booleanValue()) {
                AppUtils.Companion.logMessage("GetUserAllEvents :", "step 3 " + event2.getId());
                // Example: with saved ids "12,45" and demoEventId 45, event 45 is stored with 3,
                // event 12 with 1, and event 7 is not stored at all.
                if (demoEventId == event2.getId())
                {
                    final EventRepository eventRepository  = EventRepository.instance;
                    String jsonData = new Gson().toJson(event2);
                    Intrinsics.checkExpressionValueIsNotNull(jsonData, "Gson().toJson(it)");
                    Context applicationContext1 = getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext1, "applicationContext");
                    eventRepository.insertEvent(jsonData, 3,0, localDb, applicationContext1);
                } else {
    final EventRepository eventRepository  = EventRepository.instance;
    String jsonData2 = new Gson().toJson(event2);
    Intrinsics.checkExpressionValueIsNotNull(jsonData2, "Gson().toJson(it)");
    Context applicationContext3 = getApplicationContext();
    Intrinsics.checkExpressionValueIsNotNull(applicationContext3, "applicationContext");
    eventRepository.insertEvent(jsonData2,  1,0, localDb, applicationContext3);
}
            }
        }
    }

    public GetUserAllEventsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(workerParams, "params");
    }
}
