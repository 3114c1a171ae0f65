/*
 * Exercises the app's SQLite helper and Room DAO under Robolectric by feeding real server replies
 * through the same insert code the app uses, then reading rows back with the query methods the
 * screens call. The shared path is post, then data, then storeEvent. post sends a form and returns
 * the raw reply, data pulls out its "data" object, and storeEvent chains the add, event-sync and
 * album-sync steps in that order. Each test builds its own DatabaseHelper (and, where needed, the
 * Room DAO) on the Robolectric application. The shared server is touched once before any test
 * runs.
 */
package com.pellevia.photoalbum.pelleviaUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage;
import com.pellevia.photoalbum.pelleviaUser.utils.PhotoFileCleaner;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database rules the jobs rest on: rows stored through the app's insert paths from the stand-in server's
 * replies, read back through the members the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

  /**
   * Calls TestServer.get() once before the first test, so the server behind getApiUrl exists
   * before any post is sent; the returned instance is not kept.
   */
  @BeforeClass
  public static void server() {
    TestServer.get();
  }

  /**
   * Every helper, repository and DAO in these tests takes this Robolectric application as its
   * Context.
   */
  private static Context ctx() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * This is the media folder under the app's external files directory, named by the
   * main_folder_name resource. Syncs receive it as their file destination, and the upgrade test
   * checks that it does not exist.
   */
  private static File folder() {
    return new File(ctx().getExternalFilesDir(null), ctx().getString(R.string.main_folder_name));
  }

  /**
   * Sends the form text exactly as given, so callers must URL-encode values themselves; an empty
   * value such as "password=" is sent as it stands. Any status other than 200 fails the test, with
   * the path as the message so the failing endpoint is named.
   */
  private static String post(String path, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().getApiUrl() + path).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    // The body is written and the stream closed before getResponseCode, because asking for the
    // response code sends the request.
    try (OutputStream out = c.getOutputStream()) {
      out.write(form.getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(path, 200, c.getResponseCode());
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * JsonObject.getAsJsonObject returns null when the reply has no "data" member, so a missing
   * member only fails at the caller's next call on the result.
   */
  private static JsonObject data(String reply) {
    return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
  }

  /** Add by id, sync the event's details, then the album's pages. */
  private static void storeEvent(DatabaseHelper db, String randomId, int type, int eventId, int albumId) throws Exception {
    // The "pellevia_event" object from the add reply is turned back into JSON text because
    // insertEvent takes a string.
    String event = data(post("pellevia-events/add", "device_id=dev1&pellevia_event_random_id=" + randomId + "&password=&random_url="))
        .get("pellevia_event").toString();
    EventRepository.INSTANCE.insertEvent(event, type, 0, db, ctx());
    // last_updated_at=0 asks for every change since time zero. The reply text is handed to
    // syncEventDetails without being parsed here.
    EventRepository.INSTANCE.syncEventDetails(post("pellevia-events/update", "event_id=" + eventId + "&last_updated_at=0"), db, folder(), ctx());
    // Passing 0 as albumId skips the album sync. The first test uses this for an event stored
    // without an album.
    if (albumId != 0) InsertAlbums.INSTANCE.updateAlbumImages2(post("albums/update", "album_id=" + albumId + "&last_updated_at=0"), db, folder());
  }

  /**
   * Reads one integer column from every row and then closes the cursor, so the caller must not use
   * that cursor again. An empty cursor gives an empty list.
   */
  private static List<Integer> ints(Cursor c, String column) {
    List<Integer> out = new ArrayList<>();
    while (c.moveToNext()) out.add(c.getInt(c.getColumnIndex(column)));
    c.close();
    return out;
  }

  @Test
  public void anAddedEventWithItsAlbumIsReadBackByTheEventsListAndTheAlbumViewer() throws Exception {
    DatabaseHelper db = new DatabaseHelper(ctx());
    // Event 102 is stored with its album 202, and event 103 is stored with no album.
    storeEvent(db, "WED24AR", 1, 102, 202);
    storeEvent(db, "BDAY2401", 1, 103, 0);

    // Events list (EventsShowFragment): both events, each with its cover image row.
    Cursor events = db.getEventsOfTypeOneOrThree();
    List<Integer> ids = new ArrayList<>();
    while (events.moveToNext()) {
      ids.add(events.getInt(events.getColumnIndex("id")));
      assertEquals(1, events.getInt(events.getColumnIndex("event_type")));
      // The cover row found through cover_image_id must have a name other than the literal
      // "default".
      assertFalse("cover of " + ids, db.getImageName(events.getInt(events.getColumnIndex("cover_image_id"))).equals("default"));
    }
    // Exactly two ids are required, so a duplicate row or an extra event fails here.
    assertTrue(ids.toString(), ids.contains(102) && ids.contains(103) && ids.size() == 2);
    assertTrue(db.hasAlbumsForEvent(102));

    // Album viewer (CurlActivity): the album joined to its own event only; its 5 sheets of two images in order, from
    // the cover sheet (order 1), none downloaded yet.
    Cursor join = db.getAlbumEventJoin(202);
    // A count of one shows that the join matched album 202 with its own event only.
    assertEquals(1, join.getCount());
    join.moveToFirst();
    assertEquals(102, join.getInt(join.getColumnIndex("id")));
    assertEquals("WED24AR", join.getString(join.getColumnIndex("random_id")));
    List<Integer> order = ints(db.getAlbumImagesOrdered(202), "list_order");
    assertEquals(10, order.size());
    assertEquals(1, (int) order.get(0));
    // Equal neighbours are allowed because two images share a sheet. For example,
    // 1,1,2,2,3,3,4,4,5,5 passes, but 1,2,1 fails at i=2.
    for (int i = 1; i < order.size(); i++) assertTrue(order.toString(), order.get(i - 1) <= order.get(i));
    // This second query must see the same 10 image rows as the ordered one.
    assertEquals(10, db.getAlbumImagesCursor(202).getCount());
  }

  @Test
  public void preDesignedImagesMoveBetweenWaitingSelectedAndRejectedAndAreCountedPerStatus() throws Exception {
    // Room's DAO is obtained from the singleton PelleviaDB, separate from the SQLite helper used
    // to insert the album.
    AlbumDao dao = PelleviaDB.getDatabase(ctx()).photoDao();
    // Only the first album of the pre-designed demo reply is used. Its JSON text is inserted, and
    // its id is read from the same text below.
    String album = data(post("albums/predesigned-demo", "")).getAsJsonArray("albums").get(0).toString();
    InsertAlbums.INSTANCE.insertPredesignedAlbum(album, new DatabaseHelper(ctx()), ctx());
    int albumId = JsonParser.parseString(album).getAsJsonObject().get("id").getAsInt();

    // Exactly one guest album row may carry this pre-designed album id.
    assertEquals(1, dao.getAllAlbumsForGuest().stream().filter(a -> a.getPdAlbumId() == albumId).count());
    // Status 0 is the waiting pair; all 4 images start there and none of them is downloaded yet.
    List<PreDesignedAlbumImages> waiting = dao.findPreDesignedAlbumImagesByPair(albumId, 0);
    assertEquals(4, waiting.size());
    assertEquals(4, dao.getUnDownloadedPdImages(albumId).size());

    // The swipe callbacks: set the image's status and record it for the upload.
    int a = waiting.get(0).getPdAlbumImagesId(), b = waiting.get(1).getPdAlbumImagesId();
    // Image a goes to status 1 (selected) and image b to status 2 (rejected). Each change is also
    // recorded as a RecentEditedPdImage row, in the same order the swipe handlers use.
    dao.updateEventFlag(a, 1);
    dao.insertCategories(new RecentEditedPdImage(a, albumId, 1));
    dao.updateEventFlag(b, 2);
    dao.insertCategories(new RecentEditedPdImage(b, albumId, 2));
    // With 4 images and 2 moved out, 2 are still waiting.
    assertEquals(2, dao.getWaitImageCount(albumId));
    assertEquals(1, dao.getSelectedImageCount(albumId));
    assertEquals(1, dao.getRejectImageCount(albumId));
    // getImages is expected to return the selected image a first.
    assertEquals(a, dao.getImages(albumId).get(0).getPdAlbumImagesId());
    assertEquals(b, dao.getRejectedAlbumImages(albumId).get(0).getPdAlbumImagesId());

    // Rejected back to waiting: one row per image in the upload list, holding its last status.
    dao.updateEventFlag(b, 0);
    // Recording image b a second time must not add a row. The next assertions expect 2 rows for 2
    // edited images, with b holding its latest status of 0.
    dao.insertCategories(new RecentEditedPdImage(b, albumId, 0));
    // After b returns to waiting: 4 - 1 selected = 3 waiting, and 0 rejected.
    assertEquals(3, dao.getWaitImageCount(albumId));
    assertEquals(0, dao.getRejectImageCount(albumId));
    List<RecentEditedPdImage> unsent = dao.getImageStatusList(albumId);
    assertEquals(2, unsent.size());
    // Each unsent row must carry the last status set for its image: 1 for a and 0 for b.
    for (RecentEditedPdImage r : unsent) assertEquals(r.getPdImageId() == a ? 1 : 0, r.getPdImageStatus());

    // Upload done, then confirm: the list empties and the album is marked moved.
    dao.clearEditedImageStatus(albumId);
    assertTrue(dao.getUnsentImages(albumId).isEmpty());
    assertEquals(0, dao.getAlbumMovedStatus(albumId));
    dao.markAlbumMoved(albumId);
    assertEquals(1, dao.getAlbumMovedStatus(albumId));
  }

  @Test
  public void aDeletedEventTakesItsRowsAndAUserEventReplacesTheDemo() throws Exception {
    Context ctx = ctx();
    DatabaseHelper db = new DatabaseHelper(ctx);
    AlbumDao dao = PelleviaDB.getDatabase(ctx).photoDao();
    String demoEvent = data(post("pellevia-events/demo", "")).getAsJsonArray("pellevia_events").get(0).toString();
    int demoId = JsonParser.parseString(demoEvent).getAsJsonObject().get("id").getAsInt();
    // The demo id is saved under the preference key demoEventId before any demo rows are inserted.
    PrefsHelper.Companion.putInt2(ctx, "demoEventId", demoId);
    storeDemo(db, demoEvent, demoId);
    String pdAlbum = data(post("albums/predesigned-demo", "")).getAsJsonArray("albums").get(0).toString();
    InsertAlbums.INSTANCE.insertPredesignedAlbum(pdAlbum, db, ctx);
    int pdAlbumId = JsonParser.parseString(pdAlbum).getAsJsonObject().get("id").getAsInt();
    assertEquals(4, dao.findPreDesignedAlbumImagesByEvent(pdAlbumId).size());
    // The 8 rows marked for deletion match the 8 album-201 pages that storeDemo checks. The demo
    // event must also have at least one invitation row.
    assertTrue(db.getTobeDeletedImages(demoId).getCount() == 8 && db.getInvitationImages(demoId).getCount() > 0);

    // the event's files and rows go (its albums, pages, invitation, durations, pre-designed pages), then the event.
    PhotoFileCleaner.INSTANCE.deleteEvent(db, demoId, ctx, dao, true, true);
    PhotoFileCleaner.INSTANCE.removeEventRecord(true, dao, demoId, db);
    assertFalse(db.hasAlbumsForEvent(demoId));
    assertEquals(0, db.getAlbumImagesOrdered(201).getCount());
    assertEquals(0, db.getInvitationImages(demoId).getCount());
    assertEquals(0, db.getDurations(demoId).getCount());
    assertTrue(dao.findPreDesignedAlbumImagesByEvent(pdAlbumId).isEmpty());
    assertTrue(ints(db.getEventsOfTypeOneOrThree(), "id").isEmpty());

    // the demo event (type 3) and its album's pages go when a user event is added.
    storeDemo(db, demoEvent, demoId);
    storeEvent(db, "WED24AR", 1, 102, 202);
    assertEquals(List.of(102), ints(db.getEventsOfTypeOneOrThree(), "id"));
    assertFalse(db.hasAlbumsForEvent(demoId));
    assertEquals(0, db.getAlbumImagesOrdered(201).getCount());
    assertEquals(10, db.getAlbumImagesOrdered(202).getCount());
  }

  /**
   * Stores an event as type 3 and syncs album 201, which is fixed here. The method fails at once
   * unless that album has 8 pages.
   */
  private static void storeDemo(DatabaseHelper db, String demoEvent, int demoId) throws Exception {
    EventRepository.INSTANCE.insertEvent(demoEvent, 3, 0, db, ctx());
    EventRepository.INSTANCE.syncEventDetails(post("pellevia-events/update", "event_id=" + demoId + "&last_updated_at=0"), db, folder(), ctx());
    InsertAlbums.INSTANCE.updateAlbumImages2(post("albums/update", "album_id=201&last_updated_at=0"), db, folder());
    assertEquals(8, db.getAlbumImagesOrdered(201).getCount());
  }

  @Test
  public void anEventSyncWithNoCoverEntryStillStoresItsTime() throws Exception {
    DatabaseHelper db = new DatabaseHelper(ctx());
    storeEvent(db, "BDAY2401", 1, 103, 0);
    // The stored update time is cleared first, so the assertion below can only pass if this sync
    // writes it again.
    db.clearEventLastUpdated(103);
    JsonObject reply = JsonParser.parseString(post("pellevia-events/update", "event_id=103&last_updated_at=0")).getAsJsonObject();
    // The cover_image entry is replaced with an empty array at data.pellevia_event.data. If any
    // level of that path were missing, this line would throw a NullPointerException.
    reply.getAsJsonObject("data").getAsJsonObject("pellevia_event").getAsJsonObject("data").add("cover_image", new JsonArray());
    EventRepository.INSTANCE.syncEventDetails(reply.toString(), db, folder(), ctx());
    // The stored time must equal the reply's top-level data.last_updated_at, read as an int.
    assertEquals(reply.getAsJsonObject("data").get("last_updated_at").getAsInt(), db.getEventLastUpdatedAt(103));
  }

  @Test
  public void anUpdatedImageRewritesOnlyItsOwnRow() throws Exception {
    DatabaseHelper db = new DatabaseHelper(ctx());
    storeEvent(db, "WED24AR", 1, 102, 202);
    // Snapshots the album's image ids in cursor order before the update.
    List<Integer> images = ints(db.getAlbumImageCursor(202), "image_id");
    db.updateAlbumImage(202, images.get(0), "new name", "newimage", ".jpeg");
    // The same ids in the same order show that the update neither added, dropped nor reordered
    // rows.
    assertEquals(images, ints(db.getAlbumImageCursor(202), "image_id"));
    // getImageName returns the value passed as the fourth argument ("newimage"), not the third.
    assertEquals("newimage", db.getImageName(images.get(0)));
  }

  @Test
  public void anUpgradeFromAnOldVersionOpensWithNoMediaFolder() {
    // Creates an empty database file at the helper's file name with user_version 33. Opening it
    // through DatabaseHelper then runs the upgrade path up to 37 instead of onCreate.
    File path = ctx().getDatabasePath("pelleVia.db");
    // The databases directory may not exist yet in a fresh Robolectric environment, so it is
    // created before openOrCreateDatabase.
    path.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
    old.setVersion(33);
    old.close();
    // Confirms the media folder is absent, so the upgrade must succeed without it.
    assertFalse(folder().exists());
    assertEquals(37, new DatabaseHelper(ctx()).getReadableDatabase().getVersion());
  }
}
