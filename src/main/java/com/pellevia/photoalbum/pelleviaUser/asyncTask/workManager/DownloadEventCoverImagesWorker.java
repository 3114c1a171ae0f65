/*
 * Collects the image ids of stored cover images and posts them to "albums/image" as a JSON body
 * through JsonRequestManager. Rows from getCoverImages become entries of an "image_ids" array,
 * each with the row's image_id and a type of 0. With no rows, an empty object is posted. The
 * response callbacks are empty, so the result is not used. The work result only reflects whether
 * building and sending the request threw.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;
import android.database.Cursor;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadEventCoverImagesWorker extends Worker implements ApiResponseListener {
    private Context context;
    private DatabaseHelper database;

    public DownloadEventCoverImagesWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        this.database = new DatabaseHelper(this.context);
    }

    @Override
    public Result doWork() {
        getInputData().getString("event_id");
        try{
            Cursor cursor = database!=null?database.getCoverImages(): null;
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObjectParent = new JsonObject();
            // a missing cursor or context ends in Result.failure() through the catch below
            if (cursor == null) {
                Intrinsics.throwNpe();
            }
            // The cursor is closed on this branch before the request, so it is not left open when
            // no rows are found.
            if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                cursor.close();
                if (context == null) {
                    Intrinsics.throwNpe();
                }
                // jsonObjectParent is still empty here, so the body is {} with no image_ids key.
                JsonRequestManager.request$default(new JsonRequestManager(context), "albums/image", jsonObjectParent, RefreshImageUrl.class, this, 1, false, 32, null);
            }else {
                do {
                    JsonObject jsonObject = new JsonObject();
                    // If the cursor has no image_id column, getColumnIndex returns -1 and getInt
                    // throws, which the catch turns into failure. For rows with ids 12 and 15, the
                    // body becomes {"image_ids":[{"id":12,"type":0},{"id":15,"type":0}]}.
                    jsonObject.addProperty("id",cursor.getInt(cursor.getColumnIndex("image_id")));
                    jsonObject.addProperty("type",0);
                    jsonArray.add(jsonObject);
                } while (cursor.moveToNext());
                cursor.close();
                jsonObjectParent.add("image_ids",jsonArray);

                if (context == null) {
                    Intrinsics.throwNpe();
                }
                JsonRequestManager.request$default(new JsonRequestManager(context), "albums/image", jsonObjectParent, RefreshImageUrl.class, this, 1, false, 32, null);
            }
        }catch (Exception e){
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onSuccess(int requestCode, Object response) {

    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    @Override
    public void onFailure(int statusCode, Object response) {

    }
}
