/*
 * Callback contract through which TrueCallerCallbacks reports a finished login result or a
 * Truecaller error to its caller.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.truecaller.android.sdk.TrueError;

public interface TrueCallerListener {
     void onFailureProfileShared(TrueError trueError);
     void onSuccessProfileShared(LoginResults trueProfile);

}
