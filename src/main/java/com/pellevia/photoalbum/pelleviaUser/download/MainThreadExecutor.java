/*
 * An Executor that posts each command to a Handler bound to the main looper, so commands run later
 * on the main thread, in posting order.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute( Runnable command) {
        handler.post(command);
    }
}
