/*
 * Fetches the full event list from "pellevia-events" and keeps only the events whose ids appear in
 * the comma-separated "userAlbumIds" preference. The saved ids are split on commas and parsed to
 * integers, and each returned event is checked against that list. Matching events are serialized
 * back to JSON with Gson and stored through EventRepository. The event matching "demoEventId" gets
 * 3 as the second argument and the rest get 1. With no saved ids nothing is stored, and both
 * failure callbacks are empty.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class GetUserAllEvents extends IntentService implements ApiResponseListener {

    public GetUserAllEvents() {
        super("GetUserAllEvents");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppUtils.Companion.logMessage("SERVICE GetUserAllEvents :", "GetUserAllEvents");
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("dsf", "sf");
        ApiRequestManager apiRequestManager = new ApiRequestManager(this);
        apiRequestManager.request("pellevia-events", reqParams, UserEvent.class, this, 1, "", false);

    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<PelleviaEvent> userEventsList = ((UserEvent) response).getData().getPellevia_events();
        // An empty default means a missing preference behaves like an empty one and skips the
        // split below.
        String userAlbumIds_str = PrefsHelper.Companion.getString2(this, "userAlbumIds", "");
        Boolean isAlbumEvent;
        AppUtils.Companion.logMessage("GetUserAllEvents :", "USER ALBUMS IDS : " + userAlbumIds_str);
        List<String> myList = null;
        if (!Intrinsics.areEqual(userAlbumIds_str, "")) {
            // For example "4,17" splits into "4" and "17"; a limit of 0 puts no cap on the number
            // of parts.
            myList = userAlbumIds_str != null ? StringsKt.split(userAlbumIds_str, new String[]{","}, false, 0) : null;
            if (myList == null) {
                Intrinsics.throwNpe();
            }
        }
        AppUtils.Companion.logMessage("GetUserAllEvents :", "step 1");
        List<Integer> intList = null;
        if (myList != null) {
            // collectionSizeOrDefault returns the list size here, which is used only as the
            // initial capacity.
            Collection collections = new ArrayList(CollectionsKt.collectionSizeOrDefault(myList, 10));
            for (String it : myList) {
                // Each entry must be a plain integer. A space, an empty piece or a trailing comma
                // makes parseInt throw NumberFormatException, which ends onSuccess before any
                // event is stored.
                collections.add(Integer.parseInt(it));
            }

            intList = (List<Integer>) collections;
        }

        int getDemoEventId = PrefsHelper.Companion.getInt2(this, "demoEventId");

        for (PelleviaEvent pelleviaEvent : userEventsList) {
            AppUtils.Companion.logMessage("GetUserAllEvents :", "step 2 2 " + pelleviaEvent.getId());
            // With no saved ids this is false, so the event is skipped.
            isAlbumEvent = intList!=null? intList.contains(pelleviaEvent.getId()): false;
            if (isAlbumEvent == null) {
                Intrinsics.throwNpe();
            }
            if (isAlbumEvent) {
                AppUtils.Companion.logMessage("GetUserAllEvents :", "step 3 " + pelleviaEvent.getId());
                // The demo event is stored only if its id is also among the saved album ids.
                if (getDemoEventId == pelleviaEvent.getId()) {
                    EventRepository.INSTANCE.insertEvent(new Gson().toJson(pelleviaEvent), 3, 0, databaseHelper, this);
                } else {

                    EventRepository.INSTANCE.insertEvent(new Gson().toJson(pelleviaEvent), 1, 0, databaseHelper, this);
                }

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
