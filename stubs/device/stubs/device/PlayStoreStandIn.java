package stubs.device;

import android.content.Context;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * App-store stand-in (not part of the app): the device under Robolectric has no Play Store, so the in-app update
 * manager the app creates is the library's own FakeAppUpdateManager, which answers "no update". Registered for every
 * run in src/test/resources/robolectric.properties.
 */
@Implements(AppUpdateManagerFactory.class)
public class PlayStoreStandIn {
  @Implementation
  protected static AppUpdateManager create(Context context) {
    return new FakeAppUpdateManager(context);
  }
}
