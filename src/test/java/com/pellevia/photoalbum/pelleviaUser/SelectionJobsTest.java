/*
 * Drives the pre-designed album selection screens for album 301 and checks the local Room rows
 * against the server's image statuses. Before each test the server's copy of the album goes back
 * to six waiting images and the local database is emptied. albumList opens the album list and
 * waits for rows, openAlbum opens album 301 and pauses 1.5 seconds, and dao() reads the database
 * behind both. A swipe or flag change first updates local rows and records an unsent
 * RecentEditedPdImage, whose third value is 1 for a selected image and 2 for a rejected one.
 * Leaving the album screen or confirming the album then sends those edits to the server.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage;
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter2;
import com.pellevia.photoalbum.pelleviaUser.selectimages.AlbumAdapter3;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums;
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SimpleItemTopTouchCallback;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.WaitedAlbumFragment;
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

/**
 * Photo selection jobs against the stand-in server. The user's album 301 holds six waiting
 * images; each test puts it back to that state on the server first.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionJobsTest {
  /**
   * Static, so every test shares one server, and resetPreDesigned is needed to undo a previous
   * test's edits.
   */
  private static final StandInServer SERVER = TestServer.get();
  /**
   * The user's album, with six waiting images once reset.
   */
  private static final int ALBUM = 301;
  private Context ctx;

  @Before
  public void setUp() {
    ctx = RuntimeEnvironment.getApplication();
    // Reset on the server first; the local database is emptied next, so the screens refill it from
    // this state.
    SERVER.resetPreDesigned(ALBUM);
    // the Room database outlives the test's application: start each test from an empty one, as after an install
    PelleviaDB.getInstance(ctx).clearAllTables();
    // Routes Robolectric log output to standard output.
    org.robolectric.shadows.ShadowLog.stream = System.out;
    DeviceSetup.apply(RuntimeEnvironment.getApplication());
  }

  @Test
  public void test1GuestSeesDemoAlbumsAndUserSeesTheirs() {
    // No token is stored yet, so the list shows the guest's single album, a demo one.
    RecyclerView guestList = albumList();
    assertEquals(1, guestList.getAdapter().getItemCount());
    assertTrue(dao().findAlbumGroups(1).get(0).getPdAlbumName().startsWith("Demo"));

    // After logIn the same list shows only album 301, with all six images waiting.
    logIn();
    RecyclerView userList = albumList();
    assertEquals(1, userList.getAdapter().getItemCount());
    assertEquals(ALBUM, dao().findAlbumsByTriple(1, 0, 0).get(0).getPdAlbumId());
    assertEquals(6, dao().getWaitImageCount(ALBUM));
  }

  @Test
  public void test2SwipeMovesImageAndBackSendsTheStatus() {
    logIn();
    // Opening the album list first stores the album rows that the album screen reads.
    albumList();
    ActivityController<PreDesignedAlbumActivity> album = openAlbum();
    TextView waiting = album.get().findViewById(R.id.activity_pre_designed_album_total_wait_images_count);
    assertEquals("6", waiting.getText().toString());
    // the first page of waiting images gets its URLs from albums/image
    assertTrue(TestServer.waitUntil(() -> String.valueOf(dao().findPreDesignedAlbumImagesByPaging(ALBUM, 0).get(0)
        .getPdAlbumImagesOriginalUrl()).startsWith(SERVER.getMediaUrl()), 10000));

    // Robolectric records the started activity instead of launching it, so the edit screen is
    // built from the recorded intent.
    album.get().findViewById(R.id.waited_album_cardView).performClick();
    Intent edit = shadowOf(album.get()).getNextStartedActivity();
    assertEquals("waited", edit.getStringExtra("name"));
    ActivityController<EditPredesignedAlbums> editScreen = Robolectric.buildActivity(EditPredesignedAlbums.class, edit).setup();
    WaitedAlbumFragment waited = (WaitedAlbumFragment) editScreen.get().getSupportFragmentManager()
        .findFragmentById(R.id.activity_edit_predesigned_album_framelayout);
    RecyclerView list = waited.getView().findViewById(R.id.fragment_waited_album_recyclerView);
    // The list fills asynchronously; row 0 is polled until its view holder exists.
    assertTrue(TestServer.waitUntil(() -> first(list) != null, 10000));
    AlbumAdapter3.AlbumViewHolder row = (AlbumAdapter3.AlbumViewHolder) list.findViewHolderForAdapterPosition(0);
    // Kept so the server's status for this image can be checked after the album screen is left.
    int imageId = row.pdImage().getPdAlbumImagesId();

    // the waited list's left swipe rejects the image
    new SimpleItemTopTouchCallback(waited, 0, ItemTouchHelper.LEFT).onSwiped(row, ItemTouchHelper.LEFT);
    // Rejecting one of six waiting images leaves 5 in the edit screen's count.
    assertEquals("5", ((TextView) editScreen.get().findViewById(R.id.activity_edit_predesigned_album_total_count_textview)).getText().toString());
    assertEquals(1, dao().getRejectImageCount(ALBUM));
    // The edit screen is taken down before the album screen resumes, as when returning from it.
    editScreen.pause().stop().destroy();

    // Resuming re-reads the counts, so the album screen also shows 5.
    album.resume();
    assertEquals("5", waiting.getText().toString());
    // Leaving the album sends the unsent edits: the server marks the image 2 and the local unsent
    // list empties.
    album.get().onBackPressed();
    assertTrue(TestServer.waitUntil(() -> SERVER.imageStatus(imageId) == 2, 10000));
    assertTrue(TestServer.waitUntil(() -> dao().getUnsentImages(ALBUM).isEmpty(), 10000));
  }

  @Test
  public void swipeLeftInTheSelectedListRejectsTheImageAndRecordsTheEdit() {
    logIn();
    albumList();
    ActivityController<PreDesignedAlbumActivity> album = openAlbum();
    // one image the user selected earlier, its URL fetched
    assertTrue(TestServer.waitUntil(() -> String.valueOf(dao().findPreDesignedAlbumImagesByPaging(ALBUM, 0).get(0)
        .getPdAlbumImagesOriginalUrl()).startsWith(SERVER.getMediaUrl()), 10000));
    int imageId = dao().findPreDesignedAlbumImagesByPaging(ALBUM, 0).get(0).getPdAlbumImagesId();
    // Marks the image selected locally so it appears in the selected list; no RecentEditedPdImage
    // is recorded here.
    dao().updateEventFlag(imageId, 1);
    // Pause and resume make the screen re-read its counts before the selected card is clicked.
    album.pause().resume();
    album.get().findViewById(R.id.selected_album_cardView).performClick();
    EditPredesignedAlbums edit = Robolectric.buildActivity(EditPredesignedAlbums.class, shadowOf(album.get()).getNextStartedActivity()).setup().get();
    RecyclerView list = edit.findViewById(R.id.fragment_selected_album_recyclerView);
    // The row must exist and report itself swipeable before a touch sequence can move it.
    assertTrue("row shown", TestServer.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
        && ((AlbumAdapter2.AlbumItemViewHolder) list.findViewHolderForAdapterPosition(0)).isSwipeable(), 10000));

    // a finger moving left across the row
    android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
    // The gesture runs along the vertical middle of row 0.
    float y = row.getTop() + row.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    // Down 5 px inside the list's right edge.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
    // Ten moves 20 ms apart; with a 105 px wide list, x goes 90, 80, and so on down to 0.
    for (int i = 1; i <= 10; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, (list.getWidth() - 5) * (10 - i) / 10f, y, 0));
    }
    // Up at x 0, 220 ms after the down event, ends the swipe.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 0, y, 0));
    assertTrue("rejected", TestServer.waitUntil(() -> dao().getRejectImageCount(ALBUM) == 1, 5000));
    // Exactly one unsent edit is left, recording the image as rejected (status 2).
    assertEquals(java.util.Collections.singletonList(new RecentEditedPdImage(imageId, ALBUM, 2)), dao().getUnsentImages(ALBUM));
    // The selected list held only this image, so its count falls from 1 to 0.
    assertEquals("0", ((TextView) edit.findViewById(R.id.activity_edit_predesigned_album_total_count_textview)).getText().toString());
  }

  @Test
  public void test3ConfirmIsRefusedWhileImagesWaitAndSucceedsWithNoneWaiting() {
    logIn();
    albumList();
    ActivityController<PreDesignedAlbumActivity> album = openAlbum();
    // Any dialog shown earlier; the refused confirm must not replace it.
    android.app.Dialog before = ShadowDialog.getLatestDialog();
    album.get().findViewById(R.id.activity_predesigned_album_confirm_submit_button).performClick();
    // Six images are still waiting, so confirming only shows this note as a toast.
    assertEquals(ctx.getString(R.string.note_text_in_predesign_album), toastText());
    assertEquals(before, ShadowDialog.getLatestDialog());

    // every waiting image selected, as the waited list's right swipe records it
    for (PreDesignedAlbumImages image : dao().findPreDesignedAlbumImagesByPair(ALBUM, 0)) {
      dao().updateEventFlag(image.getPdAlbumImagesId(), 1);
      // Each selection is also recorded as an unsent edit with status 1, so the server hears of
      // it.
      dao().insertCategories(new RecentEditedPdImage(image.getPdAlbumImagesId(), ALBUM, 1));
    }
    // The counts are re-read so no waiting images remain before confirming again.
    album.pause().resume();
    album.get().findViewById(R.id.activity_predesigned_album_confirm_submit_button).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    // The positive button sends the confirmation.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Moved status becomes 1 once the server accepts the confirmation.
    assertTrue(TestServer.waitUntil(() -> dao().getAlbumMovedStatus(ALBUM) == 1, 10000));
    for (PreDesignedAlbumImages image : dao().findPreDesignedAlbumImagesByEvent(ALBUM)) {
      // Each local status must equal the server's status for the same image.
      assertEquals(image.getPdAlbumImagesStatus(), SERVER.imageStatus(image.getPdAlbumImagesId()));
    }
  }

  @Test
  public void confirmRefusedByTheServerShowsItsMessage() {
    logIn();
    albumList();
    ActivityController<PreDesignedAlbumActivity> album = openAlbum();
    // selected here but never recorded as edited: the server still holds every image as waiting
    for (PreDesignedAlbumImages image : dao().findPreDesignedAlbumImagesByPair(ALBUM, 0)) {
      // Flags change locally only; without RecentEditedPdImage rows the server still sees six
      // waiting images.
      dao().updateEventFlag(image.getPdAlbumImagesId(), 1);
    }
    album.pause().resume();
    album.get().findViewById(R.id.activity_predesigned_album_confirm_submit_button).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The server's refusal text is shown as a toast.
    assertTrue(TestServer.waitUntil(() -> "Please select or reject every image before confirming.".equals(toastText()), 10000));
    // A refused confirmation leaves moved status at 0.
    assertEquals(0, dao().getAlbumMovedStatus(ALBUM));
  }

  @Test
  public void laterVisitTakesTheServersChangesThroughTheWorker() throws Exception {
    logIn();
    albumList();
    // The first visit stores the album's images locally, then the screen is fully destroyed.
    openAlbum().pause().stop().destroy();

    // the user's other device rejects an image; the next visit's PdAlbumUpdateWorker brings that in
    int imageId = dao().findPreDesignedAlbumImagesByPair(ALBUM, 0).get(0).getPdAlbumImagesId();
    // A raw HTTP request changes the server outside the app, authorised with the same user's
    // bearer token.
    java.net.HttpURLConnection edit = (java.net.HttpURLConnection) new java.net.URL(SERVER.getApiUrl() + "albums/pre-designed/edit").openConnection();
    edit.setRequestMethod("POST");
    edit.setDoOutput(true);
    edit.setRequestProperty("Content-Type", "application/json");
    edit.setRequestProperty("Authorization", "Bearer " + SERVER.tokenFor("9876543210"));
    // Marks one image as status 2, rejected.
    edit.getOutputStream().write(("{\"album_id\":" + ALBUM + ",\"album_images_status\":[{\"id\":" + imageId + ",\"status\":2}]}").getBytes());
    assertEquals(200, edit.getResponseCode());
    // A second visit; the rejected count changes to "1" only once the update worker has run.
    TextView rejected = openAlbum().get().findViewById(R.id.activity_pre_designed_album_total_reject_images_count);
    assertTrue(TestServer.waitUntil(() -> "1".contentEquals(rejected.getText()), 10000));
  }

  private RecyclerView albumList() {
    PreDesignedAlbumShowActivity show = Robolectric.buildActivity(PreDesignedAlbumShowActivity.class).setup().get();
    RecyclerView list = show.findViewById(R.id.rv_view_my_predesigned_lbum);
    // Waits until the adapter exists and has at least one row.
    assertTrue(TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
    return list;
  }

  private ActivityController<PreDesignedAlbumActivity> openAlbum() {
    Intent open = new Intent(ctx, PreDesignedAlbumActivity.class).putExtra("albumId", ALBUM).putExtra("albumName", "Asha & Rahul - Selection");
    ActivityController<PreDesignedAlbumActivity> album = Robolectric.buildActivity(PreDesignedAlbumActivity.class, open).setup();
    // The condition is never true, so this is a fixed 1.5-second pause for the screen's requests;
    // the result is ignored.
    TestServer.waitUntil(() -> false, 1500);
    return album;
  }

  private static String toastText() {
    android.widget.Toast toast = ShadowToast.getLatestToast();
    // Reads the text from the app's custom toast layout; returns null when no toast has been
    // shown.
    return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.custom_toast_textView)).getText().toString();
  }

  private static PreDesignedAlbumImages first(RecyclerView list) {
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
    // Null until row 0 has a view holder, which lets waitUntil poll on it.
    return holder == null ? null : ((AlbumAdapter3.AlbumViewHolder) holder).pdImage();
  }

  private AlbumDao dao() {
    // Same database instance that setUp clears.
    return PelleviaDB.getInstance(ctx).photoDao();
  }

  private void logIn() {
    // Takes the token straight from the server, with no login request.
    PrefsHelper.Companion.putString(ctx, "access_token", SERVER.tokenFor("9876543210"));
    PrefsHelper.Companion.putBoolean(ctx, "isUserLogin", true);
  }
}
