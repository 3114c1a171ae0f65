/*
 * Robolectric tests drive the gallery in MainActivity, the album page view, the video player and
 * the zoom dialog against the server that TestServer.get() provides. Before each test the Room
 * singleton is cleared and DeviceSetup is reapplied, so stored albums come only from fetches made
 * in that test. startGallery starts an activity and waits for exactly two category rows. texts
 * collects what the rows display, and mainFolder names the directory where downloaded image files
 * are checked. The category test changes server data with TestServer.touch and puts it back in a
 * finally block, because startGallery in every other test waits for those same two seeded
 * categories. Most waiting is done by polling TestServer.waitUntil with a timeout.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView;
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.ShowEventVideoActivity;
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubs.device.DeviceSetup;

/** The gallery from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

  /**
   * Runs once before any test, so the server is available before the first activity makes a
   * request.
   */
  @BeforeClass
  public static void server() {
    TestServer.get();
  }

  @Before
  public void freshDevice() {
    // The Room singleton would otherwise keep the previous test's database.
    PelleviaDB.setInstance(null);
    // Applied after the reset, so the device state is in place before the next getDatabase call
    // builds a new database.
    DeviceSetup.apply(RuntimeEnvironment.getApplication());
  }

  /**
   * Calls getDatabase on every use, so after setInstance(null) the first call opens a new database
   * and later calls in the same test share it.
   */
  private static AlbumDao dao() {
    return PelleviaDB.getDatabase(RuntimeEnvironment.getApplication()).photoDao();
  }

  /**
   * Waits up to 20 s until the adapter holds exactly two categories and at least one row is laid
   * out. An adapter with one or three items fails the assertion, and so does one with two items
   * but no child views.
   */
  private static MainActivity startGallery() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    RecyclerView rows = main.findViewById(R.id.gallery_eventCatagory_album_list_recyclerView);
    assertTrue("gallery rows", TestServer.waitUntil(
        () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0, 20000));
    return main;
  }

  /**
   * Walks the tree depth first and appends the text of every TextView it meets. Only rows that the
   * RecyclerView has laid out are children, so text in rows that are off screen is not collected.
   * The same list is returned so the result can be tested inline.
   */
  private static List<String> texts(View v, List<String> out) {
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /**
   * Test files are named image name plus extension inside this folder, which is the app's external
   * files directory plus the main_folder_name string.
   */
  private static File mainFolder() {
    return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
        RuntimeEnvironment.getApplication().getString(R.string.main_folder_name));
  }

  @Test
  public void galleryShowsSeededCategoriesAndRemovedOrRenamedOnesAfterTheNextFetch() throws Exception {
    MainActivity main = startGallery();
    RecyclerView rows = main.findViewById(R.id.gallery_eventCatagory_album_list_recyclerView);
    assertTrue(texts(rows, new ArrayList<>()).toString(), texts(rows, new ArrayList<>()).contains("WEDDINGS"));
    // Only the first row may be laid out at first, so the test scrolls before waiting for
    // PORTRAITS to appear among the collected texts.
    rows.scrollToPosition(1);
    assertTrue("second row", TestServer.waitUntil(() -> texts(rows, new ArrayList<>()).contains("PORTRAITS"), 5000));
    // Event 104 (WEDDINGS) starts with two albums, which are album 206 and one other.
    assertEquals(2, dao().findAlbums(104).size());
    // the first fetch is stored, the three albums' cover rows too, before the server changes
    assertTrue("covers stored", TestServer.waitUntil(() -> dao().findAllAlbumImages().size() == 3, 10000));

    // Whatever step fails, the finally block puts the server's data back for the later tests.
    try {
      TestServer.touch("album=206&deleted=1");
      TestServer.touch("event=104&name=Destination%20weddings");
      TestServer.touch("event=105&removed=1");
      // The next start lays out its rows from the stored albums with the network down; the gallery fetches when the
      // network comes back. The screen runs until that reply has started the sync, and again once the sync has
      // removed album 206 and PORTRAITS, so no row is laid out from an album whose image rows are already gone.
      Application app = RuntimeEnvironment.getApplication();
      // The current network is kept so it can be made active again before the fetch.
      ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo up = connectivity.getActiveNetworkInfo();
      NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
          NetworkInfo.State.DISCONNECTED);
      // The shadow answers getActiveNetworkInfo with the disconnected network, and the sticky
      // broadcast reaches receivers that register after it is sent, such as those of the activity
      // started next.
      shadowOf(connectivity).setActiveNetworkInfo(down);
      app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, down));
      // This second gallery must still reach two rows, and with no network it can only build them
      // from the albums stored by the first visit.
      RecyclerView offline = startGallery().findViewById(R.id.gallery_eventCatagory_album_list_recyclerView);
      ViewPager weddings = offline.getChildAt(0).findViewById(R.id.album_image_viewPager);
      // Both WEDDINGS albums must be laid out from storage before the network returns.
      assertTrue("both albums laid out", TestServer.waitUntil(() -> weddings.getChildCount() == 2, 5000));

      // The active network is restored before fetch sends its broadcast, so the gallery sees a
      // connected network when it reacts.
      shadowOf(connectivity).setActiveNetworkInfo(up);
      fetch(app, up, () -> dao().findAlbums(104).size() == 1 && dao().findAlbums(105).isEmpty());
      assertEquals("album 206 removed", 1, dao().findAlbums(104).size());
      assertTrue("PORTRAITS removed", dao().findAlbums(105).isEmpty());
      // Names are shown upper-cased, so the renamed event appears as DESTINATION WEDDINGS. The
      // pager in the one remaining row must now hold a single album.
      assertTrue("one category, renamed, with one album", TestServer.waitUntil(() -> offline.getAdapter().getItemCount() == 1
          && texts(offline, new ArrayList<>()).contains("DESTINATION WEDDINGS")
          && ((ViewPager) offline.getChildAt(0).findViewById(R.id.album_image_viewPager)).getAdapter().getCount() == 1, 5000));

      // album 206 back: the row bound with one album is bound again with both, shows its arrow and swipes to the second
      TestServer.touch("album=206&deleted=0");
      // The wait ends once album 206's image rows are stored again, which shows that the re-added
      // album was synced.
      fetch(app, up, () -> !dao().findAlbumImages(206).isEmpty());
      View row = offline.getChildAt(0);
      ViewPager both = row.findViewById(R.id.album_image_viewPager);
      assertTrue("both albums", TestServer.waitUntil(() -> both.getAdapter().getCount() == 2, 5000));
      assertEquals("arrow", View.VISIBLE, row.findViewById(R.id.adapter_gallery_slider_list_forward_arrow_imageView).getVisibility());
      // Swiping to the second page only has to complete without an exception; the test makes no
      // assertion about it.
      both.setCurrentItem(1);

      // no category left: the empty message
      TestServer.touch("event=104&removed=1");
      // With event 104 removed as well, no category is left and the screen's warning_layout must
      // become visible.
      fetch(app, up, () -> dao().findAlbums(104).isEmpty());
      View empty = offline.getRootView().findViewById(R.id.warning_layout);
      assertTrue("empty message", TestServer.waitUntil(empty::isShown, 5000));
    } finally {
      // Resets all four values the try block may have changed, including ones whose change was
      // never reached before a failure.
      TestServer.touch("album=206&deleted=0");
      TestServer.touch("event=104&name=Weddings");
      TestServer.touch("event=104&removed=0");
      TestServer.touch("event=105&removed=0");
    }
  }

  /**
   * The network comes up: the screen runs until the gallery's fetch has started its sync, then waits, without running
   * the screen, until {@code synced}, so no row is laid out from an album whose image rows are already gone.
   */
  private static void fetch(Application app, NetworkInfo up, Callable<Boolean> synced) throws Exception {
    // The stored GLastUpdatedAt value is read before the broadcast; a different value means the
    // gallery's fetch reply has been handled. The first loop runs queued main-thread tasks one at
    // a time until that happens. The second loop only sleeps, so no queued UI work runs while the
    // sync finishes.
    String fetched = PrefsHelper.getString2(app, "GLastUpdatedAt", "0");
    app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, up));
    // Both loops share this single 20 s deadline. fetch itself asserts nothing, so each caller
    // checks the result afterwards.
    long end = System.currentTimeMillis() + 20000;
    while (fetched.equals(PrefsHelper.getString2(app, "GLastUpdatedAt", "0")) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).runOneTask();
      Thread.sleep(5);
    }
    while (!synced.call() && System.currentTimeMillis() < end) Thread.sleep(20);
  }

  @Test
  public void coverWorkerWritesTheCoverFilesAndTheGalleryDrawsThem() {
    startGallery();
    // Waits until there is at least one cover row and every one has its file, so an empty table
    // does not count as done.
    assertTrue("covers downloaded", TestServer.waitUntil(() -> {
      List<AlbumImages2> covers = dao().findAllAlbumImages();
      if (covers.isEmpty()) return false;
      for (AlbumImages2 c : covers) if (!new File(mainFolder(), c.getImage() + c.getImageExtension()).isFile()) return false;
      return true;
    }, 30000));
    // the next visit loads each cover from its file (Picasso leaves the view empty when that load fails)
    RecyclerView rows = startGallery().findViewById(R.id.gallery_eventCatagory_album_list_recyclerView);
    assertTrue("cover drawn from its file", TestServer.waitUntil(() -> {
      // Looks only at the first laid-out row and the first cover view inside it. A missing view
      // counts as not drawn yet.
      ImageView cover = rows.getChildAt(0).findViewById(R.id.gallery_slider_item_imageView);
      return cover != null && cover.getDrawable() != null;
    }, 10000));
  }

  /** Taps the first album's cover once the covers are on the device; the intent that opens it. */
  private static Intent openFirstAlbum(MainActivity main) {
    RecyclerView rows = main.findViewById(R.id.gallery_eventCatagory_album_list_recyclerView);
    ViewPager covers = rows.getChildAt(0).findViewById(R.id.album_image_viewPager);
    assertTrue(TestServer.waitUntil(() -> covers.getChildCount() > 0, 5000));
    // an album whose cover is on the device asks the server for its pages when it opens
    assertTrue("covers", TestServer.waitUntil(() -> {
      // Every stored image row must report original 1 before the tap. An empty table passes this
      // check at once.
      for (AlbumImages2 c : dao().findAllAlbumImages()) if (c.getOriginal() != 1) return false;
      return true;
    }, 30000));
    covers.getChildAt(0).performClick();
    // The condition is never true, so this is a fixed 1.5 s pause for the click's work to run, and
    // its result is ignored.
    TestServer.waitUntil(() -> false, 1500);
    // getNextStartedActivity removes the intent from the shadow's queue, so it can be read only
    // once.
    Intent open = shadowOf(main).getNextStartedActivity();
    assertNotNull(open);
    assertEquals(GalleryCurlActivity.class.getName(), open.getComponent().getClassName());
    return open;
  }

  @Test
  public void aCoverOpensTheAlbumAndItsFirstPageShowsADownloadedImage() {
    Intent open = openFirstAlbum(startGallery());
    GalleryCurlActivity album = Robolectric.buildActivity(GalleryCurlActivity.class, open).setup().get();
    CurlView curl = album.findViewById(R.id.curl_view);
    assertTrue("pages", TestServer.waitUntil(
        () -> curl.getPageProvider() != null && curl.getPageProvider().getPageCount() > 0, 30000));
    // Asks the page provider to render page 0 at 400 by 300 into a new CurlPage. The test then
    // reads the imageNameSecond preference as the file name of that page.
    curl.getPageProvider().updatePage(new com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage(), 400, 300, 0);
    String first = PrefsHelper.getString2(album, "imageNameSecond", "");
    assertTrue("first page image " + first, !first.isEmpty()
        && TestServer.waitUntil(() -> new File(mainFolder(), first).isFile(), 30000));
    // The album id comes from the intent extra. The default of 0 is used if the extra is missing.
    int albumId = open.getIntExtra("album_id", 0);
    assertTrue("pages fetched and downloaded", TestServer.waitUntil(() -> {
      List<AlbumImages2> pages = dao().findAlbumImages(albumId);
      // The album must have at least two stored pages, and each page's file must exist.
      if (pages.size() < 2) return false;
      for (AlbumImages2 p : pages) if (!new File(mainFolder(), p.getImage() + p.getImageExtension()).isFile()) return false;
      return true;
    }, 30000));
  }

  @Test
  public void aVideoOpensThePlayerWithItsId() {
    MainActivity main = startGallery();
    ViewPager videos = main.findViewById(R.id.album_video_viewPager);
    // The video pager must be visible and laid out before its first item is tapped.
    assertTrue(TestServer.waitUntil(() -> videos.isShown() && videos.getChildCount() > 0, 5000));
    videos.getChildAt(0).performClick();
    Intent play = shadowOf(main).getNextStartedActivity();
    assertNotNull(play);
    assertEquals(ShowEventVideoActivity.class.getName(), play.getComponent().getClassName());
    // The url extra carries the bare video id, and the player then loads the embed URL built from
    // that id, with JavaScript turned on.
    assertEquals("Gq9Vb3nE5sY", play.getStringExtra("url"));
    ShowEventVideoActivity player = Robolectric.buildActivity(ShowEventVideoActivity.class, play).setup().get();
    WebView web = player.findViewById(R.id.show_event_video_webView);
    assertTrue(web.getSettings().getJavaScriptEnabled());
    assertEquals("https://www.youtube.com/embed/Gq9Vb3nE5sY", shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void aPageTapOpensTheZoomDialog() {
    GalleryCurlActivity album = Robolectric.buildActivity(GalleryCurlActivity.class, openFirstAlbum(startGallery())).setup().get();
    CurlView curl = album.findViewById(R.id.curl_view);
    assertTrue("pages", TestServer.waitUntil(
        () -> curl.getPageProvider() != null && curl.getPageProvider().getPageCount() > 0, 30000));
    // A tap on the page view must add a ZoomImageDialogFragment under the tag "image" within 5 s.
    curl.performClick();
    assertTrue("zoom", TestServer.waitUntil(
        () -> album.getSupportFragmentManager().findFragmentByTag("image") instanceof ZoomImageDialogFragment, 5000));
  }
}
