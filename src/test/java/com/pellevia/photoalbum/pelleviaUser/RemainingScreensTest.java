/*
 * Registers a device with the shared test server before each test and stores its client
 * credentials, then builds three activities directly through Robolectric and checks what each
 * leaves in prefs, in the local database or on the server. logIn posts a password login and stores
 * the returned tokens, so a screen can run as a signed-in user without the login screen. The app's
 * network work finishes asynchronously, so assertions poll with TestServer.waitUntil for up to 10
 * seconds. The reset-password test ends by setting the password back to secret123, the password
 * the other tests log in with on the shared server.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.JsonObject;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventsBookAndBookListActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.OTPCheckActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity1;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StandInServer;

/** The screens nothing in the app starts any more, each started by its intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {
  /**
   * One server instance, from TestServer.get(), serves every test in the class; its state carries
   * over between tests.
   */
  private static final StandInServer SERVER = TestServer.get();
  private Context ctx;

  @Before
  public void registerDevice() throws Exception {
    // ctx is assigned first because each PrefsHelper call below needs it.
    ctx = RuntimeEnvironment.getApplication();
    // app-register is posted with no token (null third argument); the data object in the reply
    // carries the client_id and client_secret read just below.
    JsonObject reg = TestServer.post("app-register", "device_id=robolectric-device&device_manufacturer=robolectric&device_model_name=test&android_version=15", null)
        .getAsJsonObject("data");
    // logIn and the booking post read client_id back, and logIn also reads client_secret.
    PrefsHelper.Companion.putString2(ctx, "client_id", reg.get("client_id").getAsString());
    PrefsHelper.Companion.putString2(ctx, "client_secret", reg.get("client_secret").getAsString());
    PrefsHelper.Companion.putBoolean(ctx, "isDeviceRegister", true);
  }

  /** EventsBookAndBookListActivity fetches pellevia-events/show and stores the user's bookings. */
  @Test
  public void bookedEventsAreStored() throws Exception {
    // Logs in first so the activity's fetch runs with an access token already stored in prefs.
    logIn("secret123");
    // The booking is created on the server before the activity starts, so the first fetch already
    // returns it; the stored name checked below is this name after a label for category 12.
    TestServer.post("pellevia-events/book/store", "client_id=" + PrefsHelper.Companion.getString(ctx, "client_id", "")
        + "&category_id=12&name=Asha&date=2030-05-04&phone_number=9876543210", null);
    EventsBookAndBookListActivity list = Robolectric.buildActivity(EventsBookAndBookListActivity.class).setup().get();
    // The booking table stays empty until the asynchronous fetch finishes, so the count is polled
    // rather than read once.
    assertTrue(TestServer.waitUntil(() -> list.getDbHelper().getBookedEvents().getCount() > 0, 10000));
    Cursor c = list.getDbHelper().getBookedEvents();
    c.moveToFirst();
    assertEquals("Wedding day - Asha", c.getString(c.getColumnIndex("name")));
    assertEquals("2030-05-04", c.getString(c.getColumnIndex("date")));
    // The stored last-updated value is "0" until a fetch has been saved.
    assertTrue(!"0".equals(list.getDbHelper().getLastUpdatedAt()));
  }

  /** UserRegisterActivity1 loads country-codes, registers the number and opens OTPCheckActivity; the server sent an OTP. */
  @Test
  public void olderRegisterScreenRegisters() {
    // setup() runs create, start and resume, which starts the country-codes request.
    UserRegisterActivity1 register = Robolectric.buildActivity(UserRegisterActivity1.class).setup().get();
    // getCountryCodeId() stays 0 until the country codes arrive; submitting earlier would register
    // with no country.
    assertTrue(TestServer.waitUntil(() -> register.getCountryCodeId() != 0, 10000));
    type(register, R.id.activity_user_register_first_name_editText, "Meera Nair");
    type(register, R.id.activity_user_register_mobile_editText, "9000000033");
    register.findViewById(R.id.activity_user_register_submit_button).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The OTP screen is started only after the server replies, so the test polls for a started
    // activity.
    assertTrue(TestServer.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 10000));
    Intent otp = shadowOf(register).getNextStartedActivity();
    assertEquals(OTPCheckActivity.class.getName(), otp.getComponent().getClassName());
    // The number entered above now has an OTP on the server.
    assertNotNull(SERVER.otpFor("9000000033"));
  }

  /** CommonSettingsActivity without a fragment extra shows the reset-password screen; reset-password changes it. */
  @Test
  public void resetPasswordChangesTheLoginPassword() throws Exception {
    logIn("secret123");
    // No "frag" extra is put on the intent, so the reset-password screen is the one shown.
    Activity settings = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
    type(settings, R.id.dialog_fragment_resetPassword_oldPassword_tie, "secret123");
    type(settings, R.id.dialog_fragment_resetPassword_newPassword_tie, "changed99");
    type(settings, R.id.dialog_fragment_resetPassword_confirmPassword_tie, "changed99");
    settings.findViewById(R.id.dialog_fragment_resetPassword_btn_submit).performClick();
    // The next screen is started only once the server accepts the change.
    assertTrue(TestServer.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000));
    // The started intent carries frag "4".
    assertEquals("4", shadowOf(settings).getNextStartedActivity().getStringExtra("frag"));
    // A fresh login with changed99 checks that the server now holds the new password.
    logIn("changed99");
    // Puts secret123 back, authorised with the token from the login just above.
    TestServer.post("reset-password", "old_password=changed99&new_password=secret123", PrefsHelper.Companion.getString(ctx, "access_token", ""));
  }

  // ---------------------------------------------------------------- helpers

  private static void type(Activity a, int id, String text) {
    ((TextView) a.findViewById(id)).setText(text);
  }

  /** The state a password login leaves (tokens stored, isUserLogin), as the login screen stores it. */
  private void logIn(String password) throws Exception {
    // Password grant using the fixed test phone number as username and the client credentials
    // stored by registerDevice.
    JsonObject data = TestServer.post("login", "username=9876543210&password=" + password + "&grant_type=password&scope=*&client_id="
        + PrefsHelper.Companion.getString(ctx, "client_id", "") + "&client_secret=" + PrefsHelper.Companion.getString(ctx, "client_secret", ""), null)
        .getAsJsonObject("data");
    PrefsHelper.Companion.putString(ctx, "access_token", data.get("access_token").getAsString());
    PrefsHelper.Companion.putString(ctx, "refresh_token", data.get("refresh_token").getAsString());
    // Tokens go in before isUserLogin, as the login screen stores them.
    PrefsHelper.Companion.putBoolean(ctx, "isUserLogin", true);
  }
}
