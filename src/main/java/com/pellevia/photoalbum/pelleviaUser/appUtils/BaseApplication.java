/*
 * Sets up app-wide behaviour at start: it enables vector drawables from resources and logs the
 * app's signature hashes. It also watches the whole process's lifecycle through
 * ProcessLifecycleOwner and sets the shared InvitationConfig flag on foreground and background.
 * Four activity callbacks are routed to onActivityChanged.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.AppSignatureHelper;

public final class BaseApplication extends Application implements LifecycleObserver {

  @Override
  public void onCreate() {
    super.onCreate();
    // This is set in onCreate, before any activity exists, so every later inflation can load
    // vector drawables from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    AppUtils.INSTANCE.logMessage("AppApplication", "appSignatures = " + new AppSignatureHelper(this).getAppSignatures());
    // Registers this object for process-level events. ON_START arrives when the first activity
    // starts, and ON_STOP arrives shortly after the last one stops, so a single activity switch
    // does not toggle the flag.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    // Created, started, resumed and stopped each pass the activity to onActivityChanged. Paused,
    // state saving and destroyed do nothing.
    this.registerActivityLifecycleCallbacks(
        new ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle bundle) {
            BaseApplication.this.onActivityChanged(activity);
          }

          @Override
          public void onActivityStarted(Activity activity) {
            BaseApplication.this.onActivityChanged(activity);
          }

          @Override
          public void onActivityResumed(Activity activity) {
            BaseApplication.this.onActivityChanged(activity);
          }

          @Override
          public void onActivityPaused(Activity activity) {}

          @Override
          public void onActivityStopped(Activity activity) {
            BaseApplication.this.onActivityChanged(activity);
          }

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

          @Override
          public void onActivityDestroyed(Activity activity) {}
        }
    );
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs after super.attachBaseContext so the base context is attached before MultiDex loads the
    // extra dex files, ahead of onCreate.
    MultiDex.install(this);
  }

  public final void onActivityChanged(Activity activity) {}

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public final void onAppForegrounded() {
    // The flag is true while the app is in the foreground and false once it goes to the
    // background.
    InvitationConfig.instance.setInvitationShown(true);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public final void onAppBackgrounded() {
    InvitationConfig.instance.setInvitationShown(false);
  }
}
