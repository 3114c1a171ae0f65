package stubs.device;

import android.content.Context;
import android.content.pm.PackageManager;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * App-store stand-in (not part of the app): the device under Robolectric has no Play Store, so the in-app update
 * manager the app creates is the library's own FakeAppUpdateManager. The app asks for one only after its server has
 * said an update is needed (a 426 reply, or app-update-status 1), and then the store has that newer version: the
 * manager reports an update (both flows allowed). flowShown() tells the console when Play's update flow shows.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(AppUpdateManagerFactory.class)
public class PlayStoreStandIn {
  private static FakeAppUpdateManager last;

  @Implementation
  protected static AppUpdateManager create(Context context) {
    FakeAppUpdateManager store = new FakeAppUpdateManager(context);
    try {
      store.setUpdateAvailable(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + 1);
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
    last = store;
    return store;
  }

  /** The update flow Play shows now ("immediate" or "flexible"), or null when it shows none. */
  public static String flowShown() {
    if (last == null) return null;
    if (last.isImmediateFlowVisible()) return "immediate";
    return last.isConfirmationDialogVisible() ? "flexible" : null;
  }

  @Resetter
  public static void reset() {
    last = null;
  }
}
