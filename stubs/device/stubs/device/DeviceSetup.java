package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.provider.Settings;
import androidx.work.WorkManager;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import java.util.Random;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Device stand-in (not part of the app): what every phone has and Robolectric's device lacks, given to the app by the
 * console before it starts the launcher and by the tests before they start a screen. Call it once per application
 * (Robolectric makes a new one for each test). Play services' SMS Retriever is SmsRetrieverStandIn, the Play Store
 * PlayStoreStandIn (both registered in src/test/resources/robolectric.properties).
 */
public final class DeviceSetup {
  /** 4 GB free in the app's external files directory (4096-byte blocks). */
  public static final int FREE_BLOCKS = 1 << 20;

  private DeviceSetup() {}

  public static void apply(Application app) {
    // An ANDROID_ID from the device's first boot (a new one for each device, as each test is a new install).
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
        String.format("%016x", new Random().nextLong()));
    // Free storage: Robolectric's file systems report none, so the downloads would be refused.
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), FREE_BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
    // An installed app is signed: the OTP requests send the hash of its first signature for the SMS Retriever.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
        new Signature[] {new Signature("3082010a0282010100c0ffee")};
    // The media player knows what it plays (Robolectric's refuses a data source it has no media info for): a second
    // of sound. At its end a looping track plays on from 0, as on a phone; Robolectric's own end event restarts it
    // and then schedules the next end once more, so a looping track's events doubled every second.
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
      info.events.clear();
      info.scheduleEventAtOffset(1000, (player, shadow) -> {
        if (player.isLooping()) {
          shadow.setCurrentPosition(0);
          shadow.doStart();
          // the player schedules the next end itself once this event returns: drop the one doStart scheduled
          shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
        } else {
          shadow.doStop();
          shadow.invokeCompletionListener();
        }
      });
      return info;
    });
    // A maps app, which takes the geo: VIEW intents the app sends to its package.
    ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
    geo.addDataScheme("geo");
    geo.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);
    // A new install is a new process, but Robolectric keeps the app's static fields from the previous test: the Room
    // database that process opened (whose work may still run) is dropped, and this application's is opened instead.
    PelleviaDB.setInstance(null);
    PelleviaDB.setAppContext(app);
    // The manifest's start-up provider runs when the process starts (StartupProviderStandIn), before any screen.
    WorkManager.getInstance(app);
    // The network is up: Android keeps the last connectivity broadcast sticky and hands it to each receiver that
    // registers for it, with the active network in its "networkInfo" extra.
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()));
  }
}
