/*
 * A WorkManager worker that sets the "showAppUpdatePopup" preference to true and returns success.
 * It makes no checks, so every run sets the flag again whatever its current value.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

public final class AppUpdate extends Worker {
    @Override
    public Result doWork() {
        PrefsHelper.Companion.putBoolean(getApplicationContext(), "showAppUpdatePopup", true);
        AppUtils.Companion.logMessage("AppUpdate workmanager", "AppUpdate ");
        return Result.success();
    }

    public AppUpdate(Context context, WorkerParameters params) {
        super(context, params);

    }
}
