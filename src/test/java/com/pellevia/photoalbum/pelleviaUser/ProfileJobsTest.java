/*
 * Robolectric tests cover the profile, settings, about, contact and booking screens, working
 * against the server held in SERVER. Before each test ctx is set to the application and
 * DeviceSetup is reapplied. Most tests then call logIn, which registers the device with
 * app-register and posts a password login, writing the returned client credentials and tokens into
 * PrefsHelper preferences. Screens are opened through MainActivity, either with a "frag" extra or
 * with displaySideDrawerViewIfLogged, and shown() reads whatever fragment sits in R.id.container.
 * Data comes from workers enqueued through WorkManager. The tests poll the DatabaseHelper cursors
 * those workers fill, and count() closes each cursor after reading it. Results on the server side
 * are checked through api(), which posts with the stored token, and through SERVER.otpFor.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.google.gson.JsonObject;
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.ContactUsWorker;
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.BookMeBeforeLoginActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1;
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.HelpAndCheckForUpdates;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.device.DeviceSetup;
import stubs.server.StandInServer;

/** Profile, settings, contact, about and booking jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
  /**
   * Obtained once when the class loads, so every test shares one server. The booking tests read
   * one-time codes from it directly.
   */
  private static final StandInServer SERVER = TestServer.get();
  private Context ctx;

  @Before
  public void setUp() {
    // All preferences and databases in these tests are opened on the application context.
    ctx = RuntimeEnvironment.getApplication();
    DeviceSetup.apply(RuntimeEnvironment.getApplication());
  }

  // ---------------------------------------------------------------- profile

  @Test
  public void profileShowsAndSavesNewName() throws Exception {
    logIn();
    ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    TextView name = profile.findViewById(R.id.activity_profile_firstname_textView);
    // The name must appear within 10 s, which happens only after the screen has loaded the
    // profile.
    assertTrue(TestServer.waitUntil(() -> "Asha Menon".contentEquals(name.getText()), 10000));
    assertEquals("9876543210", text(profile, R.id.activity_profile_phonenumber_textView));
    assertEquals("asha@mail.example", text(profile, R.id.activity_profile_email_textView));
    // the avatar is downloaded and stored encrypted, and shows decrypted
    assertTrue(TestServer.waitUntil(() -> avatarFile() != null && avatarFile().exists(), 10000));
    // A non-null result from decoding shows that the stored file can be decrypted.
    assertNotNull(EncryptAndDecryptFiles.instance.decodeEncryptedFile(avatarFile(), profile));

    profile.findViewById(R.id.activity_profile_edit_button).performClick();
    ((EditText) profile.findViewById(R.id.activity_profile_firstname_editText)).setText("Asha Rao");
    profile.findViewById(R.id.activity_profile_save_button).performClick();
    assertTrue(TestServer.waitUntil(() -> "Asha Rao".contentEquals(name.getText()), 10000));
    // The server's own record of the user must also carry the new name, not just the screen.
    assertEquals("Asha Rao", api("users/show", "").getAsJsonObject("user").get("name").getAsString());

    profile.findViewById(R.id.profile_acitivity_getYourAlbums_constraintLayout).performClick();
    // The tap must set the isGetUserAlbums preference, and the test waits up to 10 s for it.
    assertTrue(TestServer.waitUntil(() -> PrefsHelper.Companion.getBoolean(ctx, "isGetUserAlbums", false), 10000));
  }

  // ---------------------------------------------------------------- old albums

  @Test
  public void oldAlbumsStored() throws Exception {
    logIn();
    // frag "4" opens the settings fragment; the cast in the next line fails if another fragment is
    // shown.
    MainActivity main = openMain("4");
    SettingsFragment settings = (SettingsFragment) shown(main);
    // Row 1 offers old albums in a dialog fragment tagged "tag". The test ticks the first album's
    // checkbox and confirms with the OK button.
    clickRow(settings, 1);
    assertTrue(TestServer.waitUntil(() -> offered(main) != null && offered(main).getDialog().isShowing(), 10000));
    View dialog = offered(main).requireView();
    dialog.findViewById(R.id.album_list_item_imageCheck_checkBox).performClick();
    dialog.findViewById(R.id.ok_button).performClick();
    DatabaseHelper db = new DatabaseHelper(ctx);
    // The confirmed album must leave at least one row in getType1EventIdCursor.
    assertTrue(TestServer.waitUntil(() -> count(db.getType1EventIdCursor()) > 0, 10000));
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // After storing the album, the app restarts MainActivity with frag "2".
    assertEquals("2", next.getStringExtra("frag"));
  }

  // ---------------------------------------------------------------- settings rows

  @Test
  public void eachSettingsRowOpensItsScreen() throws Exception {
    logIn();
    MainActivity main = openMain("4");
    SettingsFragment settings = (SettingsFragment) shown(main);

    // Each tap's intent is taken off the queue by getNextStartedActivity, so the next check reads
    // only the intent that the next tap starts.
    clickRow(settings, 2); // translate
    Intent language = shadowOf(main).getNextStartedActivity();
    assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
    LanguageActivity picker = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
    picker.findViewById(R.id.fragment_language_dialog_hindi_radioButton).performClick(); // English is already ticked
    // Picking a language returns to MainActivity on the settings fragment, which is frag "4".
    Intent back = shadowOf(picker).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    assertEquals("4", back.getStringExtra("frag"));

    clickRow(settings, 3); // share app
    Intent share = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
    assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

    clickRow(settings, 4); // restore events
    Intent restore = shadowOf(main).getNextStartedActivity();
    assertEquals(CommonSettingsActivity.class.getName(), restore.getComponent().getClassName());
    // The restore row opens CommonSettingsActivity with the fragment extra set to 1; the default 0
    // would mean the extra was missing.
    assertEquals(1, restore.getIntExtra("fragment", 0));

    clickRow(settings, 5); // rate
    Intent rate = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertTrue(rate.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

    clickRow(settings, 6); // help / check for updates
    // Row 6 starts no activity; it replaces the fragment in the container.
    assertTrue(TestServer.waitUntil(() -> shown(main) instanceof HelpAndCheckForUpdates, 10000));
  }

  // ---------------------------------------------------------------- about us

  @Test
  public void aboutTextShown() throws Exception {
    logIn();
    MainActivity main = openMain("2");
    // Drawer entry 7 is the about screen.
    main.displaySideDrawerViewIfLogged(7);
    assertTrue(TestServer.waitUntil(() -> shown(main) instanceof AboutUsFragment, 10000));
    View root = shown(main).getView();
    TextView title = root.findViewById(R.id.fragment_about_us_title_textView);
    assertTrue(TestServer.waitUntil(() -> "About Lumen Frames".contentEquals(title.getText()), 10000));
    // The about text must also be cached as exactly one row in the local database.
    assertEquals(1, count(new DatabaseHelper(ctx).getAboutUs())); // cached
  }

  // ---------------------------------------------------------------- contact us

  @Test
  public void contactTapsStartTheirIntents() throws Exception {
    logIn();
    // The worker only fills the address, phone, email and social lists, and the test waits until
    // address rows exist before opening the screen.
    runWorker(ContactUsWorker.class);
    DatabaseHelper db = new DatabaseHelper(ctx);
    assertTrue(TestServer.waitUntil(() -> count(db.getAddress()) > 0, 10000));
    // The permission is granted before the phone tap, which must start ACTION_CALL.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    MainActivity main = openMain("2");
    // Drawer entry 6 is the contact screen.
    main.displaySideDrawerViewIfLogged(6);
    assertTrue(TestServer.waitUntil(() -> shown(main) instanceof ContactUsFragment, 10000));
    View root = shown(main).getView();

    // Each list is laid out by clickFirstRow, and the tap goes to the text view inside the first
    // row.
    clickFirstRow(root, R.id.fragment_contact_us_studio_phoneNumber_recyclerView, R.id.adapter_contact_us_textView);
    Intent call = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertTrue(call.getDataString().startsWith("tel:"));

    clickFirstRow(root, R.id.fragment_contact_us_studio_emailAddress_recyclerView, R.id.adapter_contact_us_textView);
    Intent mail = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertTrue(mail.getDataString().startsWith("mailto:"));

    clickFirstRow(root, R.id.fragment_contact_us_studio_socialProfiles_recyclerView, R.id.adapter_social_profiles_textView);
    Intent social = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, social.getAction());
    assertTrue(social.getDataString().startsWith("http"));

    // the map intent goes to the maps app (DeviceSetup's), only when it is installed
    root.findViewById(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout).performClick();
    // The intent must be ACTION_VIEW with a geo query URI.
    Intent map = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, map.getAction());
    assertTrue(map.getDataString().startsWith("geo:0,0?q="));
  }

  @Test
  public void contactScreenOpensBeforeTheContactDataIsSynced() throws Exception {
    logIn();
    MainActivity main = openMain("2");
    main.displaySideDrawerViewIfLogged(6);
    assertTrue(TestServer.waitUntil(() -> shown(main) instanceof ContactUsFragment, 10000));
    // This test never runs ContactUsWorker, so the screen opens without contact data. The website
    // card must then stay GONE.
    assertEquals(View.GONE, shown(main).getView().findViewById(R.id.fragment_contact_us_studio_website_cardView).getVisibility());
  }

  // ---------------------------------------------------------------- booking

  @Test
  public void bookingReachesServerAndOtpScreenAndPastDateIsRefused() throws Exception {
    // The device is only registered, not logged in, so booking goes through the screen used before
    // login.
    registerDevice();
    runWorker(GetCountryCodeWorker.class);
    runWorker(ContactUsWorker.class);
    DatabaseHelper db = new DatabaseHelper(ctx);
    // Both the country codes and the studio phone numbers must be stored before the booking screen
    // opens.
    assertTrue(TestServer.waitUntil(() -> count(db.getCountryCodes()) > 0 && count(db.getPhones()) > 0, 10000));
    BookMeBeforeLoginActivity book = Robolectric.buildActivity(BookMeBeforeLoginActivity.class).setup().get();
    Spinner types = book.findViewById(R.id.activity_new_event_types_spinner);
    assertTrue(TestServer.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0, 10000));
    types.setSelection(0);
    ((EditText) book.findViewById(R.id.activity_new_event_types_name_editText)).setText("Ravi Kumar");
    ((EditText) book.findViewById(R.id.activity_new_event_types_phone_number_editText)).setText("9123456780");
    ((EditText) book.findViewById(R.id.activity_new_event_types_email_editText)).setText("ravi@mail.example");

    // A date of yesterday must be refused with the selected_date_is_not_proper toast. No one-time
    // code may be issued for the phone number.
    pickDate(book, -1);
    book.findViewById(R.id.book_me_fragment_submit_button).performClick();
    assertEquals(book.getString(R.string.selected_date_is_not_proper), latestToastText());
    assertNull(SERVER.otpFor("9123456780"));

    // Three days ahead is accepted.
    pickDate(book, 3);
    book.findViewById(R.id.book_me_fragment_submit_button).performClick();
    // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity call
    // that follows still returns it.
    assertTrue(TestServer.waitUntil(() -> shadowOf(book).peekNextStartedActivity() != null, 10000));
    Intent otp = shadowOf(book).getNextStartedActivity();
    assertEquals(OtpCheckActivity1.class.getName(), otp.getComponent().getClassName());
    assertNotNull(SERVER.otpFor("9123456780"));
    assertNotNull(otp.getStringExtra("user_random_id"));

    // the phone button dials the studio (two numbers: the app asks which)
    book.findViewById(R.id.book_me_fragment_callme_floatingActionButton).performClick();
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    Intent dial = shadowOf(book).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:+91 484 2345678", dial.getDataString());
  }

  @Test
  public void loggedInBookingReachesServerAndOtpScreen() throws Exception {
    logIn();
    runWorker(GetCountryCodeWorker.class);
    assertTrue(TestServer.waitUntil(() -> count(new DatabaseHelper(ctx).getCountryCodes()) > 0, 10000));
    // The number of booked events is counted on the server before submitting, and the check after
    // submitting expects exactly one more.
    int booked = api("pellevia-events/show", "last_updated_at=0").getAsJsonObject("data").getAsJsonArray("pellevia_events").size();
    MainActivity main = openMain("2");
    // Drawer entry 4 is the booking fragment for a logged-in user.
    main.displaySideDrawerViewIfLogged(4);
    assertTrue(TestServer.waitUntil(() -> shown(main) instanceof BookMeFragment, 10000));
    Spinner types = main.findViewById(R.id.activity_new_event_types_spinner);
    assertTrue(TestServer.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0, 10000));
    ((EditText) main.findViewById(R.id.activity_new_event_types_phone_number_editText)).setText("9876543210");
    pickDate(main, 3);
    main.findViewById(R.id.book_me_fragment_submit_button).performClick();
    assertTrue(TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
        && OtpCheckActivity1.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()), 10000));
    assertEquals(booked + 1, api("pellevia-events/show", "last_updated_at=0").getAsJsonObject("data").getAsJsonArray("pellevia_events").size());
  }

  // ---------------------------------------------------------------- helpers

  private void registerDevice() throws Exception {
    // Registers with a null token. The returned client id and secret are stored through putString2
    // and isDeviceRegister is set. The language is then written straight into the preference file
    // with commit, which writes it synchronously, so it is in place before any activity starts.
    JsonObject reg = TestServer.post("app-register", "device_id=robolectric-device&device_manufacturer=robolectric&device_model_name=test&android_version=15", null)
        .getAsJsonObject("data");
    PrefsHelper.Companion.putString2(ctx, "client_id", reg.get("client_id").getAsString());
    PrefsHelper.Companion.putString2(ctx, "client_secret", reg.get("client_secret").getAsString());
    PrefsHelper.Companion.putBoolean(ctx, "isDeviceRegister", true);
    ctx.getSharedPreferences(PrefsHelper.Companion.getPreferenceFileName(ctx), Context.MODE_PRIVATE).edit()
        .putBoolean("langSelected", true).putString("lang", "en").commit();
  }

  /** The state a login leaves (device registered, tokens stored, isUserLogin), as the login screens store it. */
  private void logIn() throws Exception {
    registerDevice();
    // A password-grant login that sends the client id and secret read back through getString,
    // followed by storing the tokens, the user name and isUserLogin.
    JsonObject data = TestServer.post("login", "username=9876543210&password=secret123&grant_type=password&scope=*&client_id="
        + PrefsHelper.Companion.getString(ctx, "client_id", "") + "&client_secret=" + PrefsHelper.Companion.getString(ctx, "client_secret", ""), null)
        .getAsJsonObject("data");
    PrefsHelper.Companion.putString(ctx, "access_token", data.get("access_token").getAsString());
    PrefsHelper.Companion.putString(ctx, "refresh_token", data.get("refresh_token").getAsString());
    PrefsHelper.Companion.putString(ctx, "user_name", data.get("user_name").getAsString());
    PrefsHelper.Companion.putBoolean(ctx, "isUserLogin", true);
  }

  /**
   * Posts the form with the stored access token, or with "test" when no token is stored.
   */
  private JsonObject api(String path, String form) throws Exception {
    return TestServer.post(path, form, PrefsHelper.Companion.getString(ctx, "access_token", "test"));
  }

  /**
   * Waits up to 5 s for a fragment in the container but ignores the outcome, so a caller's later
   * shown() call may still return null.
   */
  private MainActivity openMain(String frag) {
    Intent i = new Intent(ctx, MainActivity.class).putExtra("frag", frag);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
    TestServer.waitUntil(() -> shown(main) != null, 5000);
    return main;
  }

  /**
   * Returns null until the dialog tagged "tag" has been added. It throws ClassCastException if
   * that tag belongs to a fragment that is not a dialog.
   */
  private static androidx.fragment.app.DialogFragment offered(MainActivity main) {
    return (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tag");
  }

  private static Fragment shown(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /**
   * A RecyclerView creates no view holders until it is measured and laid out. The 1000 by 3000
   * layout makes room for the settings rows, without which findViewHolderForAdapterPosition
   * returns null. Idling the main looper afterwards runs the work the click posted.
   */
  private void clickRow(SettingsFragment settings, int position) {
    RecyclerView list = settings.getView().findViewById(R.id.fragment_settings_recyclerView);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 3000);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /**
   * Same layout step as clickRow, but the tap goes to a view inside row 0 rather than to the row
   * itself.
   */
  private static void clickFirstRow(View root, int listId, int rowViewId) {
    RecyclerView list = root.findViewById(listId);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 3000);
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(rowViewId).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /**
   * Only enqueues the work and does not wait for it, so callers poll the database for its result.
   */
  private void runWorker(Class<? extends androidx.work.ListenableWorker> worker) {
    WorkManager.getInstance(ctx).enqueue(new OneTimeWorkRequest.Builder(worker).build());
  }

  /**
   * Opens the start-date picker and moves the date by daysFromToday, where a negative value gives
   * a past date. Calendar carries month ends over, so adding 3 to the 30th of a 31-day month gives
   * the 2nd of the next month. The positive button confirms the date, and the looper is idled so
   * the screen's date listener runs.
   */
  private static void pickDate(Activity activity, int daysFromToday) {
    activity.findViewById(R.id.activity_new_event_start_date_textView).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_MONTH, daysFromToday);
    picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  private static String latestToastText() {
    // The toast uses a custom view, so its text is read from custom_toast_textView. This throws if
    // no toast has been shown.
    View v = ShadowToast.getLatestToast().getView();
    return ((TextView) v.findViewById(R.id.custom_toast_textView)).getText().toString();
  }

  private File avatarFile() {
    // The profile_url preference is used as a bare file name. An empty value, or one that contains
    // a slash, gives null instead of a file.
    String name = PrefsHelper.Companion.getString(ctx, "profile_url", "");
    if (name == null || name.isEmpty() || name.contains("/")) return null;
    return new File(new File(ctx.getExternalFilesDir(null), ctx.getString(R.string.main_folder_name)), name);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * The cursor is closed in the finally block, even when getCount throws.
   */
  private static int count(Cursor c) {
    try {
      return c.getCount();
    } finally {
      c.close();
    }
  }
}
