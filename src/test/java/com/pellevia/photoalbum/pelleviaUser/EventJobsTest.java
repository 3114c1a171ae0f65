/*
 * Drives the app's screens under Robolectric against the test server. Each test builds activities
 * from intents, clicks views, and reads outcomes from the SQLite helper, the view tree, toasts,
 * dialogs and started intents. Background downloads and workers finish later, so most checks poll
 * with TestServer.waitUntil under a timeout instead of asserting at once. addEvent is the common
 * entry point, and openDetails and bookIntent build on it to reach the details screen and the
 * album book. Tests that change server data through TestServer.touch undo the change in a finally
 * block.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import android.app.Activity;
import android.app.Dialog;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import java.lang.reflect.Field;
import java.io.File;
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.ImageViewSliderActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.ReadQRCodeActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import android.media.MediaPlayer;
import android.os.PowerManager;
import stubs.device.DeviceSetup;

/** The event jobs and the workers on their path: the events of a user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

  @BeforeClass
  public static void server() {
    TestServer.get();
  }

  /**
   * DeviceSetup.apply runs before every test. The storage test applies it again to give the device
   * room after shrinking its free space.
   */
  @Before
  public void device() {
    DeviceSetup.apply(RuntimeEnvironment.getApplication());
  }

  /**
   * Walks the tree depth-first, adding a parent's text before its children's. Any TextView
   * subclass, such as a button or an EditText, counts, and the method returns the same list it was
   * given.
   */
  private static List<String> texts(View v, List<String> out) {
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /**
   * Returns "" when no toast has been shown. For a toast with a custom view, it returns all that
   * view's texts in list form; otherwise it returns the toast's plain text.
   */
  private static String lastToast() {
    Toast t = ShadowToast.getLatestToast();
    if (t == null) return "";
    return t.getView() != null ? texts(t.getView(), new ArrayList<>()).toString() : ShadowToast.getTextOfLatestToast();
  }

  /** Names of the events the events list shows (type 1 and 3, not deleted). */
  private static List<String> myEvents() {
    // Opens a new helper on each call and closes the cursor with try-with-resources, so this is
    // safe to call repeatedly inside waitUntil lambdas.
    List<String> names = new ArrayList<>();
    try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getEventsOfTypeOneOrThree()) {
      while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("event_name")));
    }
    return names;
  }

  /**
   * This is the event name the server gives for id WED24AR. Tests look for it both in the database
   * and in the events list.
   */
  private static final String WEDDING = "Asha & Rahul Wedding";

  /** Types an event id into AddAlbumFragment (MainActivity, frag "1") and taps download. */
  private static MainActivity addEvent(String id) {
    // The "frag" extra "1" selects the add screen. setup() runs the activity through create, start
    // and resume, so its views exist when the field is looked up.
    Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("frag", "1");
    MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
    EditText field = main.findViewById(R.id.fragment_add_album_albumId_editText);
    assertNotNull("add event screen", field);
    field.setText(id);
    // The download starts asynchronously. Callers must wait for its effects, which is why this
    // method returns the activity for later view checks.
    main.findViewById(R.id.add_album_download_button_cardView).performClick();
    return main;
  }

  /** The database upgrade empties the tables and the device's events come back through GetDeviceAllEventsWorker. */
  @Test
  public void upgradeReinsertsTheDevicesEvents() {
    addEvent("WED24AR");
    // Waits up to 15 s for the add to be stored.
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
    DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    // Calls onUpgrade from 36 to 37 directly on the writable database. The tables must be empty
    // immediately, but the event is only expected back later, once the re-insert has had time to
    // run.
    db.onUpgrade(db.getWritableDatabase(), 36, 37);
    assertFalse(myEvents().contains(WEDDING));
    assertTrue("re-inserted: " + myEvents(), TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
  }

  /** A guest tapping a login-required event in the events list is asked to log in. */
  @Test
  public void aGuestOpeningALoginOnlyEventIsAskedToLogIn() {
    MainActivity main = addEvent("BDAY2401");
    String birthday = "Meera's First Birthday";
    // Polls the events list until a row shows the login-only event's name, then clicks every
    // attached row that contains it.
    assertTrue("events list", TestServer.waitUntil(() -> {
      RecyclerView list = main.findViewById(R.id.rv_view_my_album);
      return list != null && texts(list, new ArrayList<>()).contains(birthday);
    }, 15000));
    RecyclerView list = main.findViewById(R.id.rv_view_my_album);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i), new ArrayList<>()).contains(birthday)) list.getChildAt(i).performClick();
    }
    // Idling the main looper runs the posted fragment transaction, so the dialog fragment can be
    // found under its "fragment" tag.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment")
        instanceof com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.GotoLoginActivityDialog);
  }

  @Test
  public void addByIdStoresTheEventAndAWrongIdIsRefused() {
    addEvent("NOSUCH99");
    String refused = RuntimeEnvironment.getApplication().getString(R.string.check_your_album_id_and_passcode);
    // Waits for the refusal toast from the wrong id.
    assertTrue("refused", TestServer.waitUntil(() -> lastToast().contains(refused), 15000));
    // Only names starting with "Demo" may exist at this point. allMatch is also true for an empty
    // list.
    assertTrue("nothing of the user's stored: " + myEvents(), myEvents().stream().allMatch(n -> n.startsWith("Demo")));

    MainActivity main = addEvent("WED24AR");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
    // the add screen hands over to the events list, which shows the new event
    assertTrue("events list", TestServer.waitUntil(() -> {
      RecyclerView list = main.findViewById(R.id.rv_view_my_album);
      return list != null && texts(list, new ArrayList<>()).contains(WEDDING);
    }, 15000));
  }

  /** Add by QR code: an unreadable code is refused, and the scanner still reads the next one, which goes to the add screen. */
  @Test
  public void aQrCodeIsReadAfterAnUnreadableOne() throws Exception {
    // Builds the scanner screen and reaches its inner BarcodeView.
    ReadQRCodeActivity scan = Robolectric.buildActivity(ReadQRCodeActivity.class).setup().get();
    BarcodeView scanner = scan.getBarcodeView().getBarcodeView();
    // The private resultHandler field of BarcodeView is read by reflection so decode results can
    // be posted to it.
    Field handler = BarcodeView.class.getDeclaredField("resultHandler");
    handler.setAccessible(true);
    // The first string is plain text, and the second has the form of a share link.
    for (String code : new String[] {"not a link", "https://share.example/x/ar24wd"}) {
      // what the scanner's decoder thread hands the view for a decoded camera frame
      Message.obtain((Handler) handler.get(scanner), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
          new BarcodeResult(new com.google.zxing.Result(code, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    // Only the unreadable code may produce the refusal toast. The readable one must start the add
    // screen with frag "1" and finish the scanner.
    assertTrue(lastToast().contains(scan.getString(R.string.check_your_album_id_and_passcode)));
    assertEquals("1", shadowOf(scan).getNextStartedActivity().getStringExtra("frag"));
    assertTrue(scan.isFinishing());
  }

  @Test
  public void addWithoutFreeStorageOffersARetry() {
    android.app.Application app = RuntimeEnvironment.getApplication();
    // Registers 100 blocks with 10 free and 10 available. With Robolectric's 4096-byte blocks,
    // that leaves about 40 KB available for the add.
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100, 10, 10);
    addEvent("WED24AR");
    // Waits until the latest dialog is a showing AlertDialog, whose positive button must be
    // labelled with the retry string.
    assertTrue("retry dialog", TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
        && ShadowDialog.getLatestDialog().isShowing(), 15000));
    androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.retry), dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
    // Neither the event row nor the success toast may exist while storage is short.
    assertFalse(myEvents().contains(WEDDING));
    assertFalse(lastToast().contains(app.getString(R.string.album_added_successfully)));
    // with room again, Retry adds the same event
    DeviceSetup.apply(app);
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue("stored on retry", TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
  }

  @Test
  public void eventsListTakesTheServersRenameAndDeletion() throws Exception {
    addEvent("WED24AR");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
    addEvent("BDAY2401");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains("Meera's First Birthday"), 15000));
    try {
      // Changes the server's data for events 102 and 103 before the list opens; %20 and %26 encode
      // a space and an ampersand. The finally block restores both, so later tests see the first
      // name and an unremoved event.
      TestServer.touch("event=102&name=Asha%20%26%20Rahul%20Forever");
      TestServer.touch("event=103&removed=1");
      // Extra "2" opens MainActivity on the events list, which must show the new name and drop the
      // removed event within 20 s.
      Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("frag", "2");
      MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
      assertTrue("list: " + myEvents(), TestServer.waitUntil(() -> {
        RecyclerView list = main.findViewById(R.id.rv_view_my_album);
        List<String> shown = list == null ? List.of() : texts(list, new ArrayList<>());
        return shown.contains("Asha & Rahul Forever") && !shown.contains("Meera's First Birthday");
      }, 20000));
      // The removed event must also be gone from the database, not only from the screen.
      assertFalse(myEvents().contains("Meera's First Birthday"));
    } finally {
      TestServer.touch("event=102&name=Asha%20%26%20Rahul%20Wedding");
      TestServer.touch("event=103&removed=0");
    }
  }

  /** The events list's gallery page (isGallery 1) put in MainActivity's container. */
  private static void showGalleryPage(MainActivity main) {
    // The isGallery argument set to 1 selects the gallery form of EventsShowFragment. commitNow
    // attaches the fragment synchronously, before the test reads its views.
    android.os.Bundle args = new android.os.Bundle();
    args.putInt("isGallery", 1);
    com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment page = new com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment();
    page.setArguments(args);
    main.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
  }

  @Test
  public void theGalleryPageKeepsTheGalleryWhenTheUpdateWorkerReports() {
    MainActivity main = addEvent("WED24AR");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
    DatabaseHelper db = new DatabaseHelper(main);
    showGalleryPage(main);
    // The gallery needs type-2 events, so the test waits for them and then rebuilds the page so it
    // is drawn with that data.
    assertTrue("gallery stored", TestServer.waitUntil(db::hasType2Events, 15000));
    showGalleryPage(main);
    androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(main);
    // Waits until every UpdateEventsList work item, found by its class-name tag, has finished.
    // allMatch also passes when no such work exists.
    assertTrue("update worker done", TestServer.waitUntil(() -> work.getWorkInfosByTag(
        com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateEventsList.class.getName()).get().stream().allMatch(w -> w.getState().isFinished()), 15000));
    // A condition that is always false turns waitUntil into a pause of about 300 ms; its result is
    // ignored.
    TestServer.waitUntil(() -> false, 300);
    List<String> shown = texts(main.findViewById(R.id.rv_view_my_album), new ArrayList<>());
    // The page must still show the "Weddings" gallery entry and not the event row. That proves the
    // worker's report did not switch it back to the events list.
    assertTrue(shown.toString(), shown.contains("Weddings") && !shown.contains(WEDDING));
  }

  /** Adds WED24AR, opens its details, lets DownloadImagesActivity fetch everything and hands its result back. */
  private static EventDetailsActivity openDetails() {
    addEvent("WED24AR");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains(WEDDING), 15000));
    // Extras eventId 102 and position 0 open the details of the event just added.
    Intent open = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("eventId", 102).putExtra("position", 0);
    EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get();
    // A one-element array lets the polling lambda store the intent it found, because a lambda can
    // only capture effectively final locals.
    Intent[] download = new Intent[1];
    assertTrue("download started", TestServer.waitUntil(() -> (download[0] = shadowOf(details).getNextStartedActivity()) != null, 15000));
    assertEquals(DownloadImagesActivity.class.getName(), download[0].getComponent().getClassName());
    // The download screen is built from the very intent the details screen started, and the test
    // waits up to 30 s for it to finish.
    DownloadImagesActivity bulk = Robolectric.buildActivity(DownloadImagesActivity.class, download[0]).setup().get();
    TextView percent = bulk.findViewById(R.id.activity_download_image_percent_textView);
    assertTrue("100 %: " + percent.getText(), TestServer.waitUntil(() -> bulk.isFinishing(), 30000));
    assertEquals("100 %", percent.getText().toString());
    assertEquals(Activity.RESULT_OK, shadowOf(bulk).getResultCode());
    // Robolectric does not pass results between activities built separately, so the OK result is
    // handed back to the details screen by hand.
    shadowOf(details).receiveResult(download[0], Activity.RESULT_OK, new Intent());
    return details;
  }

  @Test
  public void detailsDownloadEverythingAtOneHundredPercentAndFillTheTabs() {
    EventDetailsActivity details = openDetails();
    TabLayout tabs = details.findViewById(R.id.activity_events_tabLayout);
    // The details screen has three tabs; page index 1 is the Albums tab.
    assertEquals(3, tabs.getTabCount());
    ViewPager pager = details.findViewById(R.id.activity_events_view_pager);
    pager.setCurrentItem(1);
    RecyclerView albums = details.findViewById(R.id.rv_view_my_album);
    assertTrue("albums tab", TestServer.waitUntil(() -> texts(albums, new ArrayList<>()).contains("Ceremony"), 10000));
    // The albums tab must list exactly 2 albums.
    assertEquals(2, albums.getAdapter().getItemCount());
    List<String> all = texts(pager, new ArrayList<>());
    // Text from all pages of the pager is collected to find both the Home tab's invitation and the
    // Videos tab's film.
    assertTrue("home and videos tabs: " + all, all.contains("Wedding invitation") && all.contains("Wedding film"));
  }

  @Test
  public void albumOpensAsABookOfEncryptedPages() throws Exception {
    Intent open = bookIntent();
    CurlActivity book = Robolectric.buildActivity(CurlActivity.class, open).setup().get();
    File folder = new File(book.getExternalFilesDir(null), book.getString(R.string.main_folder_name));
    List<File> pages = new ArrayList<>();
    // Each page file's path is the folder plus the row's image name and extension.
    try (Cursor c = new DatabaseHelper(book).getAlbumImageCursor(202)) {
      while (c.moveToNext()) pages.add(new File(folder, c.getString(c.getColumnIndexOrThrow("image")) + c.getString(c.getColumnIndexOrThrow("image_extension"))));
    }
    assertTrue("5 pages and the cover: " + pages, pages.size() >= 5);
    DatabaseHelper db = new DatabaseHelper(book);
    // the menu is ready once the loading area is gone
    assertTrue("pages stored", TestServer.waitUntil(() -> db.areAllImagesOriginal(202) && pages.stream().allMatch(f -> f.length() > 0)
        && book.findViewById(R.id.progressBar_constraint).getVisibility() == View.GONE, 30000));
    for (File f : pages) {
      byte[] head = java.nio.file.Files.readAllBytes(f.toPath());
      // FF D8 is the JPEG start-of-image marker. A stored page that begins with it would be a
      // plain JPEG rather than an encrypted one.
      assertFalse("stored encrypted: " + f, (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8);
    }
    // Decoding through decodeEncryptedFile must yield a bitmap with a positive size.
    Bitmap page = EncryptAndDecryptFiles.instance.decodeEncryptedFile(pages.get(0), book);
    assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
    // one sheet a list order, each with its picture
    assertEquals(5, book.curl.getPageProvider().getPageCount());
    for (int k = 0; k < 5; k++) assertTrue("sheet " + k, TestServer.frontIsAPicture(book.curl, k));
    // the guide tour on the menu's first use: each bubble tapped, all of them shown in turn
    ViewGroup decor = (ViewGroup) book.getWindow().getDecorView();
    book.findViewById(R.id.fab).performClick();
    List<String> bubbles = new ArrayList<>();
    for (int i = 0; i < 20 && decor.getChildCount() > 1; i++) {
      ViewGroup bubble = (ViewGroup) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
      bubbles.add(texts(bubble, new ArrayList<>()).get(0));
      bubble.performClick();
    }
    assertTrue("tour: " + bubbles, bubbles.contains(book.getString(R.string.share_event_title)) && decor.getChildCount() == 1);
    // a page the studio adds later reaches the next visit through the album update worker
    TestServer.touch("album=202");
    try {
      Robolectric.buildActivity(CurlActivity.class, open).setup();
      assertTrue("later page stored", TestServer.waitUntil(() -> {
        try (Cursor c = db.getAlbumImageCursor(202)) {
          // More rows than the first visit had, all of them original, shows the added page was
          // fetched and stored.
          return c.getCount() > pages.size() && db.areAllImagesOriginal(202);
        }
      }, 30000));
    } finally {
      TestServer.touch("album=202&removed=1");
    }
  }

  /** A book larger than the free space shows the storage error and downloads no original page. */
  @Test
  public void aBookLargerThanTheFreeSpaceDownloadsNoPage() {
    Intent book = bookIntent();
    // a 500 MB album (stored in MB) and 100 MB free
    DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    // Records the album size as 500, in MB.
    db.updateAlbumSize(500, 202);
    // 25600 blocks of 4096 bytes each is 104,857,600 bytes, or 100 MB, less than the 500 MB album.
    ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 25600, 25600, 25600);
    int left;
    // Counts the pages still waiting for download before the book opens. Any drop within 5 s would
    // mean a page was downloaded.
    try (Cursor c = db.getAlbumImagesForDownload(202)) {
      left = c.getCount();
    }
    Robolectric.buildActivity(CurlActivity.class, book).setup();
    // The storage dialog must already be showing right after setup.
    assertTrue("storage error", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertFalse("a page downloaded", TestServer.waitUntil(() -> {
      try (Cursor c = db.getAlbumImagesForDownload(202)) {
        return c.getCount() < left;
      }
    }, 5000));
  }

  /** The invitation on the Home tab opens as a slideshow of its pages. */
  @Test
  public void invitationOpensAsASlideshow() {
    EventDetailsActivity details = openDetails();
    // Clicks the Home tab's first cover image, which must start the slider activity.
    details.findViewById(R.id.adapter_view_event_fragment_cover_imageView1).performClick();
    Intent open = shadowOf(details).getNextStartedActivity();
    assertEquals(ImageViewSliderActivity.class.getName(), open.getComponent().getClassName());
    ViewPager slides = Robolectric.buildActivity(ImageViewSliderActivity.class, open).setup().get()
        .findViewById(R.id.activity_image_view_slider_viewPager);
    // The invitation has 2 pages, and the first page's image view must already have a drawable.
    assertEquals(2, slides.getAdapter().getCount());
    assertNotNull(((android.widget.ImageView) slides.getChildAt(0).findViewById(R.id.pager_item_imageView)).getDrawable());
  }

  @Test
  public void anInvitationPageTheStudioDeletesGoesOnTheNextVisit() throws Exception {
    openDetails();
    // Marks invitation page 2 of event 102 as deleted on the server; the finally block restores
    // it.
    TestServer.touch("event=102&invitation=2&deleted=1");
    try {
      Intent open = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("eventId", 102).putExtra("position", 0);
      // Reopening the details screen must sync the deletion, leaving one invitation row within 15
      // s.
      DatabaseHelper db = new DatabaseHelper(Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get());
      assertTrue("one page left", TestServer.waitUntil(() -> {
        try (Cursor c = db.getInvitationImages(102)) {
          return c.getCount() == 1;
        }
      }, 15000));
    } finally {
      TestServer.touch("event=102&invitation=2&deleted=0");
    }
  }

  @Test
  public void addingAnotherEventKeepsTheInvitationFilesOfTheFirst() {
    EventDetailsActivity details = openDetails();
    File folder = new File(details.getExternalFilesDir(null), details.getString(R.string.main_folder_name));
    List<File> pages = new ArrayList<>();
    try (Cursor c = new DatabaseHelper(details).getInvitationImages(102)) {
      while (c.moveToNext()) pages.add(new File(folder, c.getString(0) + c.getString(1)));
    }
    // Exactly 2 invitation files must exist before the second event is added, and all of them must
    // still exist after it.
    assertTrue("downloaded: " + pages, pages.size() == 2 && pages.stream().allMatch(File::exists));
    addEvent("BDAY2401");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains("Meera's First Birthday"), 15000));
    assertTrue("kept: " + pages, pages.stream().allMatch(File::exists));
  }

  @Test
  public void shareSendsTheEventLink() {
    EventDetailsActivity details = openDetails();
    details.findViewById(R.id.activity_event_share_icon).performClick();
    Intent chooser = shadowOf(details).getNextStartedActivity();
    assertNotNull(chooser);
    // The chooser wraps the send intent in EXTRA_INTENT. If there is no wrapped intent, the text
    // is read from the started intent itself.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    String text = (send != null ? send : chooser).getStringExtra(Intent.EXTRA_TEXT);
    // The shared text must contain the event's share link.
    assertTrue(text, text.contains("https://share.example/e/ar24wd"));
  }

  @Test
  public void aGuestSharingALoginOnlyEventIsSentToLogin() {
    addEvent("BDAY2401");
    assertTrue("stored", TestServer.waitUntil(() -> myEvents().contains("Meera's First Birthday"), 15000));
    Intent open = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("eventId", 103).putExtra("position", 0);
    EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get();
    details.findViewById(R.id.activity_event_share_icon).performClick();
    Intent next = shadowOf(details).getNextStartedActivity();
    // Skips started intents until one targets UserLoginActivity; an intent without a component
    // never matches. next ends up null if no login screen was started.
    while (next != null && !UserLoginActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
      next = shadowOf(details).getNextStartedActivity();
    }
    assertNotNull("login screen", next);
    assertTrue(lastToast(), lastToast().contains(details.getString(R.string.login_to_share_your_album)));
  }

  @Test
  public void deletedEventIsRestoredFromSettings() {
    EventDetailsActivity details = openDetails();
    // Delete must go through the confirm dialog. The event leaves the list at once, with no
    // waiting.
    details.findViewById(R.id.activity_event_delete_icon).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertNotNull(confirm);
    confirm.findViewById(R.id.app_event_delete_dialogbox_delete_Button).performClick();
    assertFalse(myEvents().contains(WEDDING));

    // The "fragment" extra 1 opens the settings restore list.
    Intent restore = new Intent(RuntimeEnvironment.getApplication(), CommonSettingsActivity.class).putExtra("fragment", 1);
    CommonSettingsActivity settings = Robolectric.buildActivity(CommonSettingsActivity.class, restore).setup().get();
    // This is a pause of about 300 ms so the restore list can fill before its first checkbox is
    // clicked.
    TestServer.waitUntil(() -> false, 300);
    settings.findViewById(R.id.restore_list_item_imageCheck_checkBox).performClick();
    settings.findViewById(R.id.restore_button).performClick();
    // After Restore is clicked, the event must be back at once, with no waiting.
    assertTrue(myEvents().contains(WEDDING));
  }

  @Test
  public void anOpenedEventKeepsItsNewBadgeHiddenWhenTheListIsRedrawn() {
    MainActivity main = addEvent("WED24AR");
    assertTrue("events list", TestServer.waitUntil(() -> row(main, WEDDING) != null, 15000));
    // Clicking the row marks the event as opened, so its new-event icon must be GONE.
    row(main, WEDDING).performClick();
    assertEquals(View.GONE, row(main, WEDDING).findViewById(R.id.adapter_all_events_new_events_icon_imageView).getVisibility());
    RecyclerView list = main.findViewById(R.id.rv_view_my_album);
    // Forces every row to rebind. The row is looked up again afterwards, since rebinding may reuse
    // the views, and the badge must stay hidden.
    list.getAdapter().notifyDataSetChanged();
    TestServer.waitUntil(() -> false, 300);
    assertEquals(View.GONE, row(main, WEDDING).findViewById(R.id.adapter_all_events_new_events_icon_imageView).getVisibility());
  }

  /** Event details, Albums tab, the first album: the book as it reopens once the first visit has fetched its pages and their URLs. */
  private static Intent bookIntent() {
    // Switches to the Albums tab and clicks the first album once rows are attached.
    EventDetailsActivity details = openDetails();
    ((ViewPager) details.findViewById(R.id.activity_events_view_pager)).setCurrentItem(1);
    RecyclerView albums = details.findViewById(R.id.rv_view_my_album);
    assertTrue("albums tab", TestServer.waitUntil(() -> albums.getChildCount() > 0, 10000));
    albums.getChildAt(0).performClick();
    Intent[] open = new Intent[1];
    assertTrue("album opened", TestServer.waitUntil(() -> (open[0] = shadowOf(details).getNextStartedActivity()) != null, 5000));
    assertEquals(CurlActivity.class.getName(), open[0].getComponent().getClassName());
    // the first visit fetches the album's pages and their URLs, then reopens the book
    CurlActivity first = Robolectric.buildActivity(CurlActivity.class, open[0]).setup().get();
    assertTrue("book reopened", TestServer.waitUntil(() -> (open[0] = shadowOf(first).getNextStartedActivity()) != null, 20000));
    return open[0];
  }

  /**
   * Searches only the rows currently attached to the RecyclerView. Returns null when the list is
   * missing or no attached row contains the name.
   */
  private static View row(MainActivity main, String name) {
    RecyclerView list = main.findViewById(R.id.rv_view_my_album);
    for (int i = 0; list != null && i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i), new ArrayList<>()).contains(name)) return list.getChildAt(i);
    }
    return null;
  }

  /** Leaving the book lets the screen sleep; music the user stopped stays off when the book comes back. */
  @Test
  public void leavingTheBookReleasesTheScreenAndKeepsStoppedMusicOff() {
    ActivityController<CurlActivity> book = Robolectric.buildActivity(CurlActivity.class, bookIntent()).setup();
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    // A wake lock must be held right after setup, while the pages download; pause and stop must
    // release it.
    assertTrue("screen kept on while the pages download", lock != null && lock.isHeld());
    book.pause().stop();
    assertFalse(lock.isHeld());
    // After the book comes back, the test waits for the private mPlayer field, read by reflection,
    // to be playing.
    book.restart().start().resume();
    assertTrue("music", TestServer.waitUntil(() -> {
      MediaPlayer player = ReflectionHelpers.getField(book.get(), "mPlayer");
      return player != null && player.isPlaying();
    }, 30000));
    // Clicks fab5 to stop the music. A later pause and resume must leave the player stopped.
    book.get().findViewById(R.id.fab5).performClick();
    book.pause().resume();
    assertFalse(((MediaPlayer) ReflectionHelpers.getField(book.get(), "mPlayer")).isPlaying());
  }
}
