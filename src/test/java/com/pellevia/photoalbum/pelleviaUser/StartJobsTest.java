/*
 * Tests the app's start paths under Robolectric against the local test server: first-run
 * registration and language choice, splash routing of share links and install referrers, the main
 * drawer logged in and out, update and maintenance replies, pushes and the start workers' database
 * writes. Each test builds an activity or service, then polls with TestServer.waitUntil, which
 * runs the main looper while background work finishes, until an expected started intent, database
 * count or preference shows up. started and next consume the application's started-activity queue
 * in order, so a test reads each screen it expects exactly once. After each test the server's
 * forced status and minimum version go back to zero.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.fcm.MyFirebaseMessagingService;
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.DeviceRegisterActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.ServerMaintainenceActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.SplashScreenActivity;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.device.DeviceSetup;

/** The start of the app: first run, splash routing and links, the main screen's drawer, app status, pushes, start workers. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

  @BeforeClass
  public static void server() {
    // Starting the server before any test sets the server properties before the app's config
    // classes load.
    TestServer.get();
  }

  @Before
  public void device() {
    // Applied to the application before each test, before any activity is built.
    DeviceSetup.apply(app());
  }

  @After
  public void reset() {
    // Clears a forced reply status and minimum version set by one test so they do not leak into
    // the next.
    TestServer.get().setForcedStatus(0);
    TestServer.get().setMinAppVersion(0);
  }

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** The next activity the app started. */
  private static Intent started(long ms) {
    // A one-element array lets the lambda store the intent it polled, since a lambda can only
    // capture effectively final locals.
    Intent[] started = new Intent[1];
    // getNextStartedActivity removes the intent it returns, so each call sees the next start; the
    // assertion fails if none comes within ms.
    assertTrue("no activity started", TestServer.waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, ms));
    return started[0];
  }

  /** The next activity the app started, created and shown the way the system would. */
  private static Activity next(long ms) {
    Intent intent = started(ms);
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      // setup() takes the activity through create, start and resume and makes it visible, as
      // launching it would.
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  private static Fragment shown(FragmentActivity activity) {
    // The condition is never true, so this just runs the main looper for about 300 ms to let
    // fragment transactions commit; the result is ignored.
    TestServer.waitUntil(() -> false, 300);
    return activity.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private static int count(String table) {
    // The table name is pasted into the SQL, so callers may append a WHERE clause, as in "events
    // WHERE id = 102 AND event_type = 1"; try-with-resources closes the cursor.
    try (Cursor c = new DatabaseHelper(app()).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  private static void registered() {
    // With this flag set, the splash goes straight to the main screen instead of registering, as
    // the second launch in the first test shows.
    PrefsHelper.Companion.putBoolean(app(), "isDeviceRegister", true);
  }

  @Test
  public void firstRunRegistersTheDeviceThenLanguageThenGallery() {
    Robolectric.buildActivity(SplashScreenActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
    Activity register = next(3000);
    assertTrue(register instanceof DeviceRegisterActivity);
    // Registration waits on a server round trip, hence the longer timeout than for plain screen
    // changes.
    Activity language = next(10000);
    assertTrue(language instanceof LanguageActivity);
    assertTrue(PrefsHelper.Companion.getBoolean(app(), "isDeviceRegister", false));
    assertTrue(!PrefsHelper.Companion.getString2(app(), "client_secret", "").isEmpty());
    language.findViewById(R.id.skip_button).performClick();
    Activity main = next(3000);
    assertTrue(shown((MainActivity) main) instanceof GalleryFragment);

    // The registration flag persists in preferences, so a second launch skips registration and the
    // language screen.
    Robolectric.buildActivity(SplashScreenActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
    assertTrue(next(3000) instanceof MainActivity);
  }

  @Test
  public void choosingHindiOnTheFirstRunShowsTheMainScreenInHindi() {
    Robolectric.buildActivity(SplashScreenActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
    assertTrue(next(3000) instanceof DeviceRegisterActivity);
    Activity language = next(10000);
    language.findViewById(R.id.fragment_language_dialog_hindi_radioButton).performClick();
    MainActivity main = (MainActivity) next(3000);
    RecyclerView drawer = main.findViewById(R.id.list);
    // Without a measure and layout pass the RecyclerView creates no view holders and
    // findViewHolderForAdapterPosition returns null.
    drawer.measure(0, 0);
    drawer.layout(0, 0, 1000, 3000);
    TextView firstRow = drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
    assertEquals("एल्बम देखें", firstRow.getText().toString());
  }

  @Test
  public void shareLinkIsStoredAndAddsTheEvent() {
    registered();
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/e/ar24wd")).putExtra("from", "browser");
    Robolectric.buildActivity(SplashScreenActivity.class, link).setup();
    // started rather than next, so the intent's extras can be checked before MainActivity is built
    // from it.
    Intent toMain = started(3000);
    assertEquals("ar24wd", PrefsHelper.Companion.getString2(app(), "eventShortUrlFromSplash", ""));
    // Extra "frag" = "1" selects the add-event screen that reads the stored link.
    assertEquals("1", toMain.getStringExtra("frag"));
    Robolectric.buildActivity(MainActivity.class, toMain).setup();
    // Add-event runs on the stored link: the event is added (type 1) and the link is used up.
    assertTrue(TestServer.waitUntil(() -> count("events WHERE id = 102 AND event_type = 1") == 1, 10000));
    assertEquals("", PrefsHelper.Companion.getString2(app(), "eventShortUrlFromSplash", ""));
  }

  @Test
  public void shareLinkWithoutExtrasIsStored() {
    registered();
    Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/e/ar24wd"))).setup();
    assertEquals("1", started(3000).getStringExtra("frag"));
    assertEquals("ar24wd", PrefsHelper.Companion.getString2(app(), "eventShortUrlFromSplash", ""));
  }

  @Test
  public void installReferrerValuesAreStored() {
    app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName()).putExtra("referrer", "mb1bd"));
    // Only a wait; its result is ignored and the assertion below reports a failure.
    TestServer.waitUntil(() -> !PrefsHelper.Companion.getString2(app(), "eventUrlFromPlayStore", "").isEmpty(), 2000);
    assertEquals("mb1bd", PrefsHelper.Companion.getString2(app(), "eventUrlFromPlayStore", ""));
    // the long form albumUrl_passcode_eventUrl is stored too
    app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName()).putExtra("referrer", "WED24AR_4711_mb2ev"));
    // The referrer "WED24AR_4711_mb2ev" splits on underscores and its last part, "mb2ev", replaces
    // the earlier value.
    TestServer.waitUntil(() -> PrefsHelper.Companion.getString2(app(), "eventUrlFromPlayStore", "").equals("mb2ev"), 2000);
    assertEquals("mb2ev", PrefsHelper.Companion.getString2(app(), "eventUrlFromPlayStore", ""));
  }

  @Test
  public void storedInstallReferrerAddsItsEvent() {
    registered();
    PrefsHelper.Companion.putString2(app(), "eventUrlFromPlayStore", "mb1bd");
    // frag "1" opens the add-event screen directly, without going through the splash.
    Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("frag", "1")).setup();
    // the add-event screen adds the referrer's event (type 1) and uses the referrer up
    assertTrue(TestServer.waitUntil(() -> count("events WHERE id = 103 AND event_type = 1") == 1, 10000));
    assertEquals("", PrefsHelper.Companion.getString2(app(), "eventUrlFromPlayStore", ""));
  }

  /** Taps each drawer row and reports what it opened: the fragment class, an activity, or a dialog. */
  private static List<String> tapDrawer(MainActivity main, int rows) {
    List<String> opened = new ArrayList<>();
    for (int i = 0; i < rows; i++) {
      // The list is looked up and laid out again on each pass, since a tap may replace the
      // fragment or rebind rows.
      RecyclerView list = main.findViewById(R.id.list);
      list.measure(0, 0);
      list.layout(0, 0, 1000, 3000);
      list.findViewHolderForAdapterPosition(i).itemView.performClick();
      TestServer.waitUntil(() -> false, 200);
      // Consumes the started intent so the next row does not report it again.
      Intent started = shadowOf(app()).getNextStartedActivity();
      Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("tag");
      // An activity start wins, then a dialog tagged "tag", then the fragment in the container.
      // getShortClassName keeps a leading dot for classes under the app package, hence
      // ".view.activity.…" in the expected lists.
      opened.add(started != null ? started.getComponent().getShortClassName()
          : dialog != null ? dialog.getClass().getSimpleName() : shown(main).getClass().getSimpleName());
      // The dialog is removed synchronously; otherwise findFragmentByTag would find it again and
      // every later row would report it.
      if (dialog != null) main.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
    }
    return opened;
  }

  /** The main screen as a launch opens it: through the splash, whose worker fills the tables Contact us reads. */
  private static MainActivity launched() {
    Robolectric.buildActivity(SplashScreenActivity.class).setup();
    MainActivity main = (MainActivity) next(3000);
    // Waits for the splash worker's contact row, so the Contact us row opens a screen with data to
    // read.
    assertTrue(TestServer.waitUntil(() -> count("contact_us") == 1, 15000));
    return main;
  }

  @Test
  public void drawerLoggedOutOpensEachScreen() {
    registered();
    MainActivity main = launched();
    // Nine rows when logged out; the logged-in drawer below has eight, with BookMeFragment in
    // place of the login, registration and booking rows.
    List<String> opened = tapDrawer(main, 9);
    assertEquals("[EventsShowFragment, AddAlbumFragment, .view.activity.PreDesignedAlbumShowActivity, GalleryFragment,"
        + " .view.activity.BookMeBeforeLoginActivity, LoginDialogFragment, .view.activity.UserRegisterActivity,"
        + " SettingsFragment, ContactUsFragment]", opened.toString());
  }

  @Test
  public void drawerLoggedInOpensEachScreen() {
    registered();
    PrefsHelper.Companion.putBoolean(app(), "isUserLogin", true);
    MainActivity main = launched();
    List<String> opened = tapDrawer(main, 8);
    assertEquals("[EventsShowFragment, AddAlbumFragment, .view.activity.PreDesignedAlbumShowActivity, GalleryFragment,"
        + " BookMeFragment, SettingsFragment, ContactUsFragment, AboutUsFragment]", opened.toString());
  }

  @Test
  public void serverUpdateStatusShowsTheUpdatePrompt() {
    registered();
    // A minimum version of 1000 makes the server ask for an update; the reset after the test puts
    // it back to zero.
    TestServer.get().setMinAppVersion(1000);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // the device's store has the update the server asks for: Play's (flexible) update flow shows
    assertTrue(TestServer.waitUntil(() -> main.getAppUpdateManager() != null
        && ((FakeAppUpdateManager) main.getAppUpdateManager()).isConfirmationDialogVisible(), 10000));
  }

  @Test
  public void reply426OpensForceUpdateAnd503OpensMaintenance() {
    // Any request now gets a 426 reply; the registration call that DeviceRegisterActivity makes is
    // expected to route to AppForceUpdateActivity.
    TestServer.get().setForcedStatus(426);
    Robolectric.buildActivity(DeviceRegisterActivity.class).setup();
    Activity force = next(10000);
    assertTrue(((FakeAppUpdateManager) ((AppForceUpdateActivity) force).getAppUpdateManager()).isImmediateFlowVisible());
    TestServer.get().setForcedStatus(503);
    Robolectric.buildActivity(DeviceRegisterActivity.class).setup();
    Activity maintenance = next(10000);
    assertTrue(maintenance instanceof ServerMaintainenceActivity);
    // The maintenance button finishes the activity, which isFinishing confirms without a real back
    // stack.
    maintenance.findViewById(R.id.server_maintainence_Button).performClick();
    assertTrue(maintenance.isFinishing());
  }

  @Test
  public void pushMessagePostsTheNotification() {
    Intent push = new Intent(app(), MyFirebaseMessagingService.class).putExtra("type", "2").putExtra("content_type", "2")
        .putExtra("event_name", "Asha & Rahul Wedding").putExtra("event_id", "102").putExtra("image_id", "5001");
    // Starting the service with the message extras stands for a delivered push; startCommand's
    // flags 0 and start id 1 are the first start.
    Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(TestServer.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20000));
    Notification posted = shadowOf(manager).getAllNotifications().get(0);
    assertEquals(app().getString(R.string.completed_album_updated_title), shadowOf(posted).getContentTitle().toString());
    Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    // Tapping the notification would open frag "8" with the event id from the push data, converted
    // from the string "102" to an int.
    assertEquals("8", tap.getStringExtra("frag"));
    assertEquals(102, tap.getIntExtra("eventId", 0));
  }

  @Test
  public void splashContactUsWorkerFillsTheContactTables() {
    registered();
    Robolectric.buildActivity(SplashScreenActivity.class).setup();
    // Only the address table is awaited; the other counts are read at once, so they must be
    // written by the time the address row exists.
    assertTrue(TestServer.waitUntil(() -> count("address") == 1, 15000));
    assertEquals(1, count("contact_us"));
    assertEquals(2, count("phone"));
    assertEquals(1, count("email"));
    assertEquals(2, count("social_profiles"));
  }

  @Test
  public void mainStartFetchesCountryCodesAndTheDemoEvent() {
    registered();
    Robolectric.buildActivity(MainActivity.class).setup();
    // Seven country codes from the server, and the flag below records that they were fetched.
    assertTrue(TestServer.waitUntil(() -> count("country_codes") == 7, 15000));
    assertTrue(PrefsHelper.Companion.getBoolean(app(), "isGetAllCountries", false));
    assertTrue(TestServer.waitUntil(() -> PrefsHelper.Companion.getInt2(app(), "demoEventId") == 101, 15000));
    // A bound argument here; count() above pastes text into SQL instead.
    try (Cursor c = new DatabaseHelper(app()).getReadableDatabase().rawQuery("SELECT event_type FROM events WHERE id = ?", new String[] {"101"})) {
      assertTrue(c.moveToFirst());
      // The demo event is stored as type 3, unlike events added from a link, which are type 1.
      assertEquals(3, c.getInt(0));
    }
  }
}
