/*
 * Robolectric tests that drive the app's account screens against the server from TestServer.get():
 * register, OTP login, password login, forgot password, logout and token refresh. Each test then
 * checks the shared preferences, the database or the screens that were started. Requests answer on
 * other threads, so the tests poll with TestServer.waitUntil and a timeout. They also idle the
 * main looper before reading dialog fragments, which the fragment manager holds under the tag
 * "tag". Helpers at the end fill forms, press dialog buttons, follow started intents with next,
 * and read toast text and shown dialogs.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.OTPCheckActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.DeviceRegisterActivity;
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.device.DeviceSetup;
import stubs.server.StandInServer;

/**
 * Account jobs against the stand-in server, on the device stand-in (stubs/device: its SMS
 * Retriever starts, as on a device with Play services).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
  /**
   * One server serves the whole class; otpFor returns the code it issued for a phone number, and
   * getApiUrl gives the base URL used for the direct logout check.
   */
  private static final StandInServer SERVER = TestServer.get();
  /**
   * An account the server already knows: registering this number again is refused as taken, and it
   * logs in with PASSWORD.
   */
  private static final String USER = "9876543210";
  private static final String PASSWORD = "secret123";

  /** The device registers first, as on every first start: the account calls need its client id. */
  @Before
  public void registerDevice() {
    DeviceSetup.apply(app());
    Robolectric.buildActivity(DeviceRegisterActivity.class).setup();
    // Registration answers asynchronously; the test waits up to 10000 ms for the flag and fails if
    // it never turns true.
    assertTrue(TestServer.waitUntil(() -> PrefsHelper.Companion.getBoolean(app(), "isDeviceRegister", false), 10000));
  }

  @Test
  public void registerWithTheServersOtp() {
    UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
    // Countries load from the server, and the spinner and the email hint depend on them, so the
    // test waits for the list first.
    assertTrue(TestServer.waitUntil(() -> register.getAllCountries() != null, 10000));
    // The email is optional for India (chosen at start) and required for the other countries, Canada here.
    com.google.android.material.textfield.TextInputLayout email = register.findViewById(R.id.activity_user_register_email_editText_til);
    android.widget.Spinner country = register.findViewById(R.id.activity_user_register_country_spinner);
    assertTrue(TestServer.waitUntil(() -> "Email (optional)".contentEquals(email.getHint()), 5000));
    // The starting position is kept so the selection can be restored after switching to the
    // country with id 38.
    int india = country.getSelectedItemPosition();
    // The loop checks every country; if none has id 38, the selection stays unchanged and the next
    // wait fails.
    for (int i = 0; i < register.getAllCountries().size(); i++) if (register.getAllCountries().get(i).getId() == 38) country.setSelection(i);
    assertTrue(TestServer.waitUntil(() -> "Email".contentEquals(email.getHint()), 5000));
    country.setSelection(india);
    assertTrue(TestServer.waitUntil(() -> "Email (optional)".contentEquals(email.getHint()), 5000));
    // A number that is taken gets the server's error_message.
    fillRegister(register, "Asha Menon", USER, "asha2@mail.example");
    // fillRegister has already pressed submit; the positive button of the confirm dialog sends the
    // request.
    confirmDialog();
    // toastText reads the server's message from the custom toast layout.
    assertTrue(TestServer.waitUntil(() -> "The phone number has already been taken.".equals(toastText()), 10000));

    fillRegister(register, "Ravi Kumar", "9000000011", "ravi@mail.example");
    confirmDialog();
    // A free number gets past confirmation; next waits for the OTP screen's intent and starts the
    // screen with it, so its extras arrive.
    OtpCheckActivity1 otp = next(register, OtpCheckActivity1.class);
    typeOtpAndVerify(otp, SERVER.otpFor("9000000011"));
    assertLoggedIn();
  }

  /** Login with OTP (the Truecaller login falls back to it: the Truecaller stand-in is not usable), then the post-login sync: the ticked event is stored. */
  @Test
  public void loginWithOtpThenSyncStoresTheTickedEvents() {
    UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
    assertTrue(TestServer.waitUntil(() -> register.getAllCountries() != null, 10000));
    // The login card opens a dialog fragment under "tag"; idling the main looper commits it before
    // its view is read.
    register.findViewById(R.id.activity_user_register_goto_login_cardView).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    View dialog = register.getSupportFragmentManager().findFragmentByTag("tag").getView();
    ((TextView) dialog.findViewById(R.id.fragment_login_phoneNumber_textInputEditext)).setText(USER);
    dialog.findViewById(R.id.fragment_login_submitButton).performClick();
    OtpCheckActivity1 otp = next(register, OtpCheckActivity1.class);
    typeOtpAndVerify(otp, SERVER.otpFor(USER));
    assertLoggedIn();

    // After login, a selection dialog appears under the same tag on the OTP screen; the wait
    // covers the sync that fills it.
    assertTrue(TestServer.waitUntil(() -> otp.getSupportFragmentManager().findFragmentByTag("tag") != null, 10000));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    View selection = otp.getSupportFragmentManager().findFragmentByTag("tag").getView();
    androidx.recyclerview.widget.RecyclerView list = selection.findViewById(R.id.albums_list_recylerView);
    // A RecyclerView has no row views until it is measured and laid out, so the holder for
    // position 0 exists only after this layout.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 2000);
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_list_item_imageCheck_checkBox).performClick();
    selection.findViewById(R.id.ok_button).performClick();
    // The sync is done when userAlbumIds holds "102"; the database must then hold exactly one
    // event of type one or three.
    assertTrue(TestServer.waitUntil(() -> "102".equals(PrefsHelper.Companion.getString(app(), "userAlbumIds", "")), 10000));
    assertEquals(1, new DatabaseHelper(app()).getEventsOfTypeOneOrThree().getCount());
  }

  @Test
  public void passwordLoginAndWrongPassword() {
    UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    // A wrong password shows the server's message and leaves isUserLogin false; the same screen
    // then logs in with the right password.
    passwordLogin(login, USER, "wrong-password");
    assertTrue(TestServer.waitUntil(() -> "The username or password is incorrect.".equals(toastText()), 10000));
    assertFalse(PrefsHelper.Companion.getBoolean(app(), "isUserLogin", false));
    passwordLogin(login, USER, PASSWORD);
    assertLoggedIn();
  }

  @Test
  public void forgotPasswordThenLoginWithTheNewOne() {
    // forgotPassword registers a fresh number, clears its preferences and returns the OTP screen
    // of the reset flow.
    OTPCheckActivity otp = forgotPassword("9123456780");
    ((TextView) otp.findViewById(R.id.activity_register_editText_otp)).setText(SERVER.otpFor("9123456780"));
    otp.findViewById(R.id.activity_register_button_otpVerify).performClick();
    // setNewPassword waits until the password layout appears after the code is accepted.
    setNewPassword(otp, "newpass77");
    // The reset flow starts the login screen, which must accept the new password.
    UserLoginActivity login = next(otp, UserLoginActivity.class);
    passwordLogin(login, "9123456780", "newpass77");
    assertLoggedIn();
  }

  /** The screen is recreated (a rotation) with the forget-password dialog open: the dialog comes back and still sends the code. */
  @Test
  public void forgetPasswordDialogSurvivesRecreation() {
    ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
    login.get().findViewById(R.id.activity_login_forgetPassword_textView).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // recreate destroys and rebuilds the activity as a configuration change would; the fragment
    // manager restores the dialog under its tag, and its submit must still lead to
    // OTPCheckActivity.
    login.recreate();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    View dialog = login.get().getSupportFragmentManager().findFragmentByTag("tag").requireView();
    ((TextView) dialog.findViewById(R.id.fragment_forget_password_phoneNumber_textInputEditext)).setText(USER);
    dialog.findViewById(R.id.fragment_forget_password_submitButton).performClick();
    next(login.get(), OTPCheckActivity.class);
  }

  /** The screen is recreated with the login dialog open: the dialog, whose listener went with the old screen, closes; opened again it logs in. */
  @Test
  public void loginDialogClosesWhenItsScreenIsRecreated() {
    ActivityController<UserRegisterActivity> register = Robolectric.buildActivity(UserRegisterActivity.class).setup();
    register.get().findViewById(R.id.activity_user_register_goto_login_cardView).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    register.recreate();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // After recreation no fragment is registered under "tag"; the dialog opened again from the new
    // activity must still reach the OTP screen.
    assertNull(register.get().getSupportFragmentManager().findFragmentByTag("tag"));
    register.get().findViewById(R.id.activity_user_register_goto_login_cardView).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    View dialog = register.get().getSupportFragmentManager().findFragmentByTag("tag").requireView();
    ((TextView) dialog.findViewById(R.id.fragment_login_phoneNumber_textInputEditext)).setText(USER);
    dialog.findViewById(R.id.fragment_login_submitButton).performClick();
    next(register.get(), OtpCheckActivity1.class);
  }

  /** The process dies with the events dialog of a password login open, and the screen is restored: it comes back without the dialog. */
  @Test
  public void eventsDialogClosesWhenRestoredAfterProcessDeath() {
    ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
    passwordLogin(login.get(), USER, PASSWORD);
    // A correct password login opens the events dialog under "tag" once the server answers.
    assertTrue(TestServer.waitUntil(() -> login.get().getSupportFragmentManager().findFragmentByTag("tag") != null, 10000));
    // a new process starts with the dialog's companion values unset
    ExistingAlbumListSelectionFragment.Companion.setItems(null);
    ExistingAlbumListSelectionFragment.Companion.setUserAlbums(null);
    ExistingAlbumListSelectionFragment.Companion.setPosition(null);
    // The activity is restored from saved state while those values are null; the dialog must be
    // gone rather than shown without its data.
    login.recreate();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertNull(login.get().getSupportFragmentManager().findFragmentByTag("tag"));
  }

  @Test
  public void smsRetrieverReadsTheCode() {
    OTPCheckActivity otp = forgotPassword("9123456781");
    Bundle extras = new Bundle();
    extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
    // A SUCCESS status and a message that holds the issued code form the broadcast the
    // SmsRetriever API delivers; the password layout becoming visible shows the code was read and
    // verified without being typed.
    extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + SERVER.otpFor("9123456781") + " is your verification code. abcdefghijk");
    app().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
    assertTrue(TestServer.waitUntil(() -> otp.findViewById(R.id.set_password_layout).getVisibility() == View.VISIBLE, 10000));
  }

  @Test
  public void expiredTokenIsRefreshedAndTheCallRepeated() {
    loginWithPassword();
    String refresh = PrefsHelper.Companion.getString(app(), "refresh_token", "");
    // Only the access token is replaced, so the first call is rejected while the refresh token
    // still works.
    PrefsHelper.Companion.putString(app(), "access_token", "expired-token");
    AtomicReference<Object> result = new AtomicReference<>();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    userEvents(activity, true, result);
    assertTrue(TestServer.waitUntil(() -> result.get() != null, 10000));
    // The result is a UserEvent only if the call was repeated after the refresh; a rejected call
    // would have stored "failure".
    assertTrue(result.get() instanceof UserEvent);
    // the first request's dialog is hidden as well as the repeated one's
    assertFalse(showsADialog(activity));
    // Both tokens changed, so the refresh replaced the stored pair.
    assertNotEquals("expired-token", PrefsHelper.Companion.getString(app(), "access_token", ""));
    assertNotEquals(refresh, PrefsHelper.Companion.getString(app(), "refresh_token", ""));
  }

  @Test
  public void refusedRefreshLogsOutToTheRegisterScreen() {
    loginWithPassword();
    PrefsHelper.Companion.putString(app(), "access_token", "expired-token");
    // With both tokens rejected, the refresh is refused and the app must clear the login flag.
    PrefsHelper.Companion.putString(app(), "refresh_token", "revoked-token");
    userEvents(app(), false, new AtomicReference<>());
    assertTrue(TestServer.waitUntil(() -> !PrefsHelper.Companion.getBoolean(app(), "isUserLogin", false), 10000));
    // The login itself started screens before: look for the register screen among the started ones.
    assertTrue(TestServer.waitUntil(() -> {
      // getNextStartedActivity takes intents in order, so each poll takes the next one and the
      // screens started earlier by the login are passed over.
      Intent started = shadowOf(app()).getNextStartedActivity();
      return started != null && UserRegisterActivity.class.getName().equals(started.getComponent().getClassName());
    }, 10000));
  }

  /** Logout from Settings; the server revokes the token, the user's preferences go and the main screen restarts. */
  @Test
  public void logoutWipesTheUsersData() throws Exception {
    loginWithPassword();
    String token = PrefsHelper.Companion.getString(app(), "access_token", "");
    // The main screen starts with the frag extra "4"; settingsList then reads the settings list
    // from it.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("frag", "4")).setup().get();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // Row 7 of the settings list opens the logout dialog under "tag".
    clickRow(settingsList(main), 7);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    main.getSupportFragmentManager().findFragmentByTag("tag").requireView().findViewById(R.id.fragment_logout_logout_button).performClick();
    assertTrue(TestServer.waitUntil(() -> !PrefsHelper.Companion.getBoolean(app(), "isUserLogin", false), 10000));
    assertEquals("", PrefsHelper.Companion.getString(app(), "access_token", ""));
    assertEquals("", PrefsHelper.Companion.getString(app(), "user_name", ""));
    // the server revoked the token
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(SERVER.getApiUrl() + "users/show").openConnection();
    c.setRequestMethod("POST");
    c.setRequestProperty("Authorization", "Bearer " + token);
    assertEquals(401, c.getResponseCode());
  }

  /** Two calls with progress from one screen's request manager: once both have answered no dialog is left showing. */
  @Test
  public void overlappingCallsLeaveNoDialog() {
    loginWithPassword();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Both calls share this one request manager, so both progress dialogs belong to the same
    // activity.
    ApiRequestManager manager = new ApiRequestManager(activity);
    AtomicReference<Object> first = new AtomicReference<>();
    AtomicReference<Object> second = new AtomicReference<>();
    // The calls are started back to back, so their requests can overlap; the last answer must not
    // leave the first call's dialog showing.
    for (AtomicReference<Object> result : java.util.Arrays.asList(first, second)) {
      manager.request("pellevia-events", new HashMap<String, String>(), UserEvent.class, new ApiResponseListener() {
        @Override public void onSuccess(int code, Object response) { result.set(response); }
        @Override public void onFailure(int code, Object response) { result.set("failure"); }
        @Override public void onNetworkFailure(int code) { result.set("network"); }
      }, 1, "", true);
    }
    assertTrue(TestServer.waitUntil(() -> first.get() instanceof UserEvent && second.get() instanceof UserEvent, 10000));
    assertFalse(showsADialog(activity));
  }

  // ------------------------------------------------------------------ helpers

  /** A dialog of this screen's own is showing (the login's later dialogs, on other screens, don't count). */
  private static boolean showsADialog(Activity activity) {
    // Counts only dialogs still showing whose context wraps this exact activity, comparing the
    // base contexts by identity.
    return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
        .anyMatch(d -> d.isShowing() && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == activity);
  }

  private static android.app.Application app() {
    return RuntimeEnvironment.getApplication();
  }

  private static String toastText() {
    android.widget.Toast toast = ShadowToast.getLatestToast();
    // Returns null when no toast has been shown or it has no custom view, so waits on toastText
    // keep polling instead of throwing.
    if (toast == null || toast.getView() == null) return null;
    TextView text = toast.getView().findViewById(R.id.custom_toast_textView);
    return text == null ? null : text.getText().toString();
  }

  private static void fillRegister(UserRegisterActivity a, String name, String phone, String email) {
    ((TextView) a.findViewById(R.id.activity_user_register_username_editText)).setText(name);
    ((TextView) a.findViewById(R.id.activity_user_register_phonenumber_editText)).setText(phone);
    ((TextView) a.findViewById(R.id.activity_user_register_email_editText)).setText(email);
    // Pressing submit leads to the confirm dialog, which confirmDialog handles.
    a.findViewById(R.id.activity_user_register_submit_button).performClick();
  }

  /** The confirm-number dialog: OK. */
  private static void confirmDialog() {
    // Idling lets the dialog appear first; the latest dialog must be an androidx AlertDialog, or
    // the cast fails.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    androidx.appcompat.app.AlertDialog dialog =
        (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** Waits for the activity `from` starts next, and starts it. */
  private static <T extends Activity> T next(Activity from, Class<T> type) {
    // While polling, intents for other classes are consumed and dropped; the first match ends the
    // wait.
    AtomicReference<Intent> started = new AtomicReference<>();
    assertTrue(type.getSimpleName() + " not started", TestServer.waitUntil(() -> {
      Intent i = shadowOf(from).getNextStartedActivity();
      if (i != null && i.getComponent().getClassName().equals(type.getName())) started.set(i);
      return started.get() != null;
    }, 10000));
    // Building the activity with the captured intent passes its extras to it.
    return Robolectric.buildActivity(type, started.get()).setup().get();
  }

  private static void typeOtpAndVerify(Activity otp, String code) {
    // A null code means the server issued none for that number; the test fails here instead of
    // typing an empty code.
    assertNotNull(code);
    ((TextView) otp.findViewById(R.id.activity_register_editText_otp)).setText(code);
    otp.findViewById(R.id.activity_register_button_otpVerify).performClick();
  }

  private static void assertLoggedIn() {
    // Logged in here means the flag is true and both tokens are non-empty.
    assertTrue(TestServer.waitUntil(() -> PrefsHelper.Companion.getBoolean(app(), "isUserLogin", false), 10000));
    assertFalse(PrefsHelper.Companion.getString(app(), "access_token", "").isEmpty());
    assertFalse(PrefsHelper.Companion.getString(app(), "refresh_token", "").isEmpty());
  }

  private static void passwordLogin(UserLoginActivity login, String user, String password) {
    ((TextView) login.findViewById(R.id.activity_user_login_mobil_number_editText)).setText(user);
    ((TextView) login.findViewById(R.id.activity_user_login_password_editText)).setText(password);
    login.findViewById(R.id.activity_user_login_submit_button).performClick();
  }

  private static void loginWithPassword() {
    // Logs USER in from a fresh login screen and waits for the tokens, for tests that need an
    // existing session.
    passwordLogin(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), USER, PASSWORD);
    assertLoggedIn();
  }

  /** UserLoginActivity -> forgot password -> forget-password -> OTPCheckActivity (a registered user, made on the server). */
  private static OTPCheckActivity forgotPassword(String phone) {
    UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
    TestServer.waitUntil(() -> register.getAllCountries() != null, 10000);
    fillRegister(register, "Forgetful User", phone, phone + "@mail.example");
    confirmDialog();
    typeOtpAndVerify(next(register, OtpCheckActivity1.class), SERVER.otpFor(phone));
    assertLoggedIn();
    // Clearing the user's preferences logs the new account out, so the login screen can start the
    // forgot-password flow.
    com.pellevia.photoalbum.pelleviaUser.utils.AppUtils.INSTANCE.clearUserPreferences(app());

    UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    login.findViewById(R.id.activity_login_forgetPassword_textView).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // The forget-password dialog is read from the tag once the looper has committed it.
    View dialog = login.getSupportFragmentManager().findFragmentByTag("tag").getView();
    ((TextView) dialog.findViewById(R.id.fragment_forget_password_phoneNumber_textInputEditext)).setText(phone);
    dialog.findViewById(R.id.fragment_forget_password_submitButton).performClick();
    return next(login, OTPCheckActivity.class);
  }

  private static void setNewPassword(OTPCheckActivity otp, String password) {
    // The new-password fields appear only after the code has been accepted, so the test waits for
    // them before typing.
    assertTrue(TestServer.waitUntil(() -> otp.findViewById(R.id.set_password_layout).getVisibility() == View.VISIBLE, 10000));
    ((TextView) otp.findViewById(R.id.fragment_new_setPassword_newPassword_tne)).setText(password);
    ((TextView) otp.findViewById(R.id.fragment_new_setPassword_confirmPassword_tne)).setText(password);
    otp.findViewById(R.id.fragment_new_setPassword_btn_submit).performClick();
  }

  /**
   * A logged-in call (pellevia-events) through the app's request manager: from a screen with its progress dialog, or
   * from the application context without one, as the app's workers send their requests.
   */
  private static void userEvents(android.content.Context context, boolean withProgress, AtomicReference<Object> result) {
    HashMap<String, String> map = new HashMap<>();
    map.put("dsf", "sf");
    // Each listener branch stores a different value, so a wait on result can tell success from
    // failure or a network error.
    new ApiRequestManager(context).request("pellevia-events", map, UserEvent.class, new ApiResponseListener() {
      @Override public void onSuccess(int code, Object response) { result.set(response); }
      @Override public void onFailure(int code, Object response) { result.set("failure"); }
      @Override public void onNetworkFailure(int code) { result.set("network"); }
    }, 1, "", withProgress);
  }

  private static androidx.recyclerview.widget.RecyclerView settingsList(FragmentActivity main) {
    return main.findViewById(R.id.fragment_settings_recyclerView);
  }

  private static void clickRow(androidx.recyclerview.widget.RecyclerView list, int row) {
    // The tall layout gives holders to lower rows such as 7; a row that is not laid out returns
    // null, and reading its itemView then throws.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 4000);
    list.findViewHolderForAdapterPosition(row).itemView.performClick();
  }
}
