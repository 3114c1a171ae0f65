/*
 * Implements the album store over a Room database with seven tables: the gallery tables events,
 * albums, album_images and videos, and the pre-designed tables p_albums, p_album_images and
 * recent_edited_pd_images. Inserts go through one EntityInsertionAdapter per entity inside a
 * transaction. Updates and deletes go through write, which compiles, binds and runs statements in
 * a transaction. Reads go through list or first, which bind arguments into a pooled
 * RoomSQLiteQuery and map each cursor row with a RowReader. Two reads return LiveData that
 * re-query on table changes, and one returns a paging DataSource factory.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.DownloadedImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.PhotoselectionImageUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.UnDownloadedCoverImages;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.AlbumImageDataModel;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryChildAlbumListModel;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * AlbumDao on the Room runtime: inserts replace rows with the same key, writes run in a
 * transaction so observers are told, and reads bind their values as query arguments.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoAlbumDaoImpl implements AlbumDao {
  // Every statement, cursor and transaction in this class goes through this database.
  private final RoomDatabase __db;

  // One insertion adapter per entity, each pairing an INSERT OR REPLACE statement with a binder;
  // the binder's argument order must follow the statement's column list, because bindArgs numbers
  // parameters by position.
  private final EntityInsertionAdapter<Events2> __insertionAdapterOfEvents2;
  private final EntityInsertionAdapter<Albums2> __insertionAdapterOfAlbums2;
  private final EntityInsertionAdapter<AlbumImages2> __insertionAdapterOfAlbumImages2;
  private final EntityInsertionAdapter<Video2> __insertionAdapterOfVideo2;
  private final EntityInsertionAdapter<PreDesignedAlbum> __insertionAdapterOfPreDesignedAlbum;
  private final EntityInsertionAdapter<PreDesignedAlbumImages> __insertionAdapterOfPreDesignedAlbumImages;
  private final EntityInsertionAdapter<RecentEditedPdImage> __insertionAdapterOfRecentEditedPdImage;

  // Maps the cursor's current row to one object; list moves the cursor itself, so a reader must
  // only read columns and never move it.
  private interface RowReader<T> {
    T read(Cursor c);
  }

  // Builds the seven insertion adapters once, so every insert of an entity type reuses the same
  // adapter.
  public PhotoAlbumDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvents2 = new EntityInsertionAdapter<Events2>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any existing row that conflicts on a unique key and writes the new
        // one, so inserting an event that is already stored updates it instead of failing.
        return "INSERT OR REPLACE INTO `events` (`id`,`event_name`,`cover_image_id`,`event_type`,`random_id`,`passcode`,`url`,`last_updated_at`,`events_studio_id`,`studio_name`,`studio_city`,`studio_district`,`studio_logo`,`required_for_share`,`total_view_count`,`already_viewed_count`,`download_after_or_before_login`,`events_visible_status`,`events_delete_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Events2 value) {
        // Nineteen values for the nineteen placeholders in column order: the first goes to id and
        // the last to events_delete_status.
        bindArgs(stmt, value.getEventId(), value.getEventName(), value.getCoverImageId(), value.getEventType(),
                value.getRandomId(), value.getPasscode(), value.getUrl(), value.getLastUpdatedAt(),
                value.getEventStudioId(), value.getStudioName(), value.getStudioCity(), value.getStudioDistrict(),
                value.getStudioLogo(), value.getEventRequiredForShare(), value.getTotalViewCount(),
                value.getAlreadyViewedCount(), value.getEventDownloadedAfterOrBeforeLogin(),
                value.getEventVisibleStatus(), value.getEventDeleteStatus());
      }
    };
    this.__insertionAdapterOfAlbums2 = new EntityInsertionAdapter<Albums2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `albums` (`album_id`,`event_id`,`album_name`,`cover_image_id`,`album_type`,`music`,`last_updated_at`,`album_orientation_type`,`number_of_half_images`,`album_image_size`,`album_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Albums2 value) {
        // Eleven values in the column order of the albums statement, from album_id through
        // album_size.
        bindArgs(stmt, value.getAlbumId(), value.getEventId(), value.getAlbumName(), value.getAlbumCoverImageId(),
                value.getAlbumType(), value.getMusic(), value.getLastUpdatedAt(), value.getAlbumOrientationType(),
                value.getNumberOfHalfImages(), value.getAlbumImagesSize(), value.getAlbumSize());
      }
    };
    this.__insertionAdapterOfAlbumImages2 = new EntityInsertionAdapter<AlbumImages2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `album_images` (`image_id`,`album_id`,`name`,`image`,`image_extension`,`original_url`,`thumb_url`,`thumb`,`original`,`list_order`,`image_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumImages2 value) {
        // Eleven values in column order; thumb and original receive the integer flags that the
        // original = 0 and original = 1 queries below filter on.
        bindArgs(stmt, value.getImageId(), value.getAlbumId(), value.getName(), value.getImage(),
                value.getImageExtension(), value.getOriginalUrl(), value.getThumbUrl(), value.getThumb(),
                value.getOriginal(), value.getListOrder(), value.getImageSize());
      }
    };
    this.__insertionAdapterOfVideo2 = new EntityInsertionAdapter<Video2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `videos` (`video_id`,`video_event_id`,`video_name`,`video_url`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video2 value) {
        bindArgs(stmt, value.getVideoId(), value.getVideoEventId(), value.getVideoName(), value.getVideoUrl());
      }
    };
    this.__insertionAdapterOfPreDesignedAlbum = new EntityInsertionAdapter<PreDesignedAlbum>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `p_albums` (`p_albums_id`,`p_albums_event_id`,`p_albums_studio_id`,`p_album_type`,`p_album_date`,`p_album_name`,`p_cover_image_id`,`p_event_type`,`p_updated_at`,`p_studio_name`,`p_studio_district`,`p_studio_logo`,`status`,`visible_status`,`deleted_status`,`predesigned_album_is_demo_or_not`,`p_album_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreDesignedAlbum value) {
        // Seventeen values in the column order of the p_albums statement, ending with
        // p_album_size.
        bindArgs(stmt, value.getPdAlbumId(), value.getPdAlbumEventId(), value.getPdAlbumStudioId(),
                value.getPdAlbumType(), value.getPdAlbumDate(), value.getPdAlbumName(), value.getPdAlbumCoverImageId(),
                value.getPdAlbumEventType(), value.getPdAlbumLastUpdatedAt(), value.getPdAlbumStudioName(),
                value.getPdAlbumStudioDistrict(), value.getPdAlbumStudioLogo(), value.getPdAlbumStatus(),
                value.getPdAlbumVisibleStatus(), value.getPdAlbumDeletedStatus(), value.getPdAlbumIsDemoOrNot(),
                value.getPdAlbumSize());
      }
    };
    this.__insertionAdapterOfPreDesignedAlbumImages = new EntityInsertionAdapter<PreDesignedAlbumImages>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `p_album_images` (`p_image_id`,`p_album_id`,`p_name`,`p_image`,`p_image_extension`,`status`,`original_url`,`thumb_url`,`p_thumb`,`p_original`,`p_image_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreDesignedAlbumImages value) {
        // Eleven values in column order; p_original is the flag the p_original = 0 and p_original
        // = 1 queries below test.
        bindArgs(stmt, value.getPdAlbumImagesId(), value.getPdAlbumId(), value.getPdAlbumImagesName(),
                value.getPdAlbumImagesImage(), value.getPdAlbumImagesExtension(), value.getPdAlbumImagesStatus(),
                value.getPdAlbumImagesOriginalUrl(), value.getPdAlbumImagesThumbUrl(), value.getPdAlbumImagesThumb(),
                value.getPdAlbumImagesOriginal(), value.getPdAlbumImagesSize());
      }
    };
    this.__insertionAdapterOfRecentEditedPdImage = new EntityInsertionAdapter<RecentEditedPdImage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recent_edited_pd_images` (`id`,`p_album_id`,`update_status`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentEditedPdImage value) {
        // Three values: the image id, the album id and the update status.
        bindArgs(stmt, value.getPdImageId(), value.getPdAlbumId(), value.getPdImageStatus());
      }
    };
  }

  // --- helpers ---

  private static void bindArgs(SupportSQLiteProgram stmt, Object... args) {
    // SQLite parameters are 1-based, so args[0] binds to index 1. For example, bindArgs(stmt,
    // "a.jpg", 5, null) binds the text "a.jpg" at 1, the long 5 at 2 and NULL at 3. With no
    // arguments nothing is bound, which the whole-table deletes rely on.
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      if (arg == null) {
        stmt.bindNull(i + 1);
      } else if (arg instanceof String) {
        stmt.bindString(i + 1, (String) arg);
      } else {
        // Every argument that is neither null nor a String is cast to Number and bound as a long.
        // A double would lose its fraction through longValue, and any other type, such as a
        // Boolean, throws ClassCastException here.
        stmt.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
  }

  private <T> void insert(EntityInsertionAdapter<T> adapter, T[] rows) {
    // Room's check that this blocking write is not being made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts every row with the adapter's statement. If one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back all rows of this call. An empty array commits an
      // empty transaction.
      adapter.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** Runs the statements in one transaction, each with the same arguments. */
  private void write(Object[] args, String... sqls) {
    // Same guard as in insert. All statements share one transaction, so readers never see only
    // some of them applied.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure in any statement skips setTransactionSuccessful, and endTransaction then rolls
      // back the statements that already ran. For example, deleteAll's videos delete is undone if
      // its events delete fails.
      for (String sql : sqls) {
        final SupportSQLiteStatement stmt = __db.compileStatement(sql);
        try {
          bindArgs(stmt, args);
          stmt.executeUpdateDelete();
        } finally {
          // Close is attempted even when the update threw. An IOException from close is dropped so
          // that it neither replaces the update's exception nor stops the loop.
          try {
            stmt.close();
          } catch (IOException ignored) {
          }
        }
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-statement form. Because a String is not an Object[], a call such as write("DELETE FROM
  // a", "x") lands here and binds "x" as a parameter. Running two statements therefore needs the
  // Object[] form, as deleteAll shows with new Object[0].
  private void write(String sql, Object... args) {
    write(args, sql);
  }

  private static RoomSQLiteQuery query(String sql, Object... args) {
    // Takes a query sized for args.length parameters from Room's shared pool; whoever uses it must
    // release it afterwards, which list does in its finally block.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(statement, args);
    return statement;
  }

  private <T> List<T> list(RowReader<T> reader, String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery statement = query(sql, args);
    final Cursor c = DBUtil.query(__db, statement, false);
    try {
      // getCount sizes the list to the number of result rows before any row is read.
      final List<T> result = new ArrayList<T>(c.getCount());
      while (c.moveToNext()) {
        result.add(reader.read(c));
      }
      return result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when a reader throws
      // midway.
      c.close();
      statement.release();
    }
  }

  private <T> T first(RowReader<T> reader, String sql, Object... args) {
    // Reads every matching row and keeps only the first, so a query without LIMIT still loads all
    // its matches. An empty result gives null, which the String- and entity-returning callers pass
    // on unchanged.
    final List<T> rows = list(reader, sql, args);
    return rows.isEmpty() ? null : rows.get(0);
  }

  private int intValue(String sql, Object... args) {
    // An empty result and a NULL first column both become 0. For example, countImages for an
    // album_id with no row returns 0, the same as an album whose cover_image_id is 0, so callers
    // cannot tell these apart. COUNT(*) and EXISTS always yield one row.
    final Integer value = first(INT, sql, args);
    return value == null ? 0 : value;
  }

  private static String str(Cursor c, String column) {
    // Finds the column by name and throws IllegalArgumentException if the result lacks it, so
    // every name-based reader needs a query that selects all the columns it reads.
    final int index = CursorUtil.getColumnIndexOrThrow(c, column);
    return c.isNull(index) ? null : c.getString(index);
  }

  private static int integer(Cursor c, String column) {
    return c.getInt(CursorUtil.getColumnIndexOrThrow(c, column));
  }

  // Reads the full 64-bit value; the readers use it for last_updated_at and the size columns.
  private static long number(Cursor c, String column) {
    return c.getLong(CursorUtil.getColumnIndexOrThrow(c, column));
  }

  // Reads column 0 by position, so it fits any single-column SELECT. A NULL value becomes null,
  // and intValue turns that into 0.
  private static final RowReader<Integer> INT = c -> c.isNull(0) ? null : c.getInt(0);

  // Positional like INT, but with no null check, for the single-column String lookups.
  private static final RowReader<String> STRING = c -> c.getString(0);

  // Reads all nineteen events columns by name, so it needs SELECT * or a query that lists every
  // one of them.
  private static final RowReader<Events2> EVENT = c -> new Events2(integer(c, "id"), str(c, "event_name"),
          integer(c, "cover_image_id"), integer(c, "event_type"), str(c, "random_id"), integer(c, "passcode"),
          str(c, "url"), number(c, "last_updated_at"), str(c, "events_studio_id"), str(c, "studio_name"),
          str(c, "studio_city"), str(c, "studio_district"), str(c, "studio_logo"), integer(c, "required_for_share"),
          integer(c, "total_view_count"), integer(c, "already_viewed_count"),
          integer(c, "download_after_or_before_login"), integer(c, "events_visible_status"),
          integer(c, "events_delete_status"));

  // Reads all eleven albums columns by name; last_updated_at is read as a long.
  private static final RowReader<Albums2> ALBUM = c -> new Albums2(integer(c, "album_id"), integer(c, "event_id"),
          str(c, "album_name"), integer(c, "cover_image_id"), integer(c, "album_type"), str(c, "music"),
          number(c, "last_updated_at"), str(c, "album_orientation_type"), integer(c, "number_of_half_images"),
          str(c, "album_image_size"), integer(c, "album_size"));

  // Reads all eleven album_images columns by name, including both URL columns and the thumb and
  // original flags.
  private static final RowReader<AlbumImages2> ALBUM_IMAGE = c -> new AlbumImages2(integer(c, "image_id"),
          integer(c, "album_id"), str(c, "name"), str(c, "image"), str(c, "image_extension"), str(c, "original_url"),
          str(c, "thumb_url"), integer(c, "thumb"), integer(c, "original"), integer(c, "list_order"),
          number(c, "image_size"));

  private static final RowReader<Video2> VIDEO = c -> new Video2(integer(c, "video_id"), integer(c, "video_event_id"),
          str(c, "video_name"), str(c, "video_url"));

  // Reads all seventeen p_albums columns by name; p_updated_at is read as an int and p_album_size
  // as a long.
  private static final RowReader<PreDesignedAlbum> PD_ALBUM = c -> new PreDesignedAlbum(integer(c, "p_albums_id"),
          integer(c, "p_albums_event_id"), str(c, "p_albums_studio_id"), integer(c, "p_album_type"),
          str(c, "p_album_date"), str(c, "p_album_name"), integer(c, "p_cover_image_id"), str(c, "p_event_type"),
          integer(c, "p_updated_at"), str(c, "p_studio_name"), str(c, "p_studio_district"), str(c, "p_studio_logo"),
          integer(c, "status"), integer(c, "visible_status"), integer(c, "deleted_status"),
          integer(c, "predesigned_album_is_demo_or_not"), number(c, "p_album_size"));

  private static final RowReader<PreDesignedAlbumImages> PD_IMAGE = c -> new PreDesignedAlbumImages(
          integer(c, "p_image_id"), integer(c, "p_album_id"), str(c, "p_name"), str(c, "p_image"),
          str(c, "p_image_extension"), integer(c, "status"), str(c, "original_url"), str(c, "thumb_url"),
          integer(c, "p_thumb"), integer(c, "p_original"), number(c, "p_image_size"));

  private static final RowReader<RecentEditedPdImage> EDITED = c -> new RecentEditedPdImage(integer(c, "id"),
          integer(c, "p_album_id"), integer(c, "update_status"));

  // Needs only image, image_id and image_extension, which both UNDOWNLOADED_IMAGES and the cover
  // join in getUnDownloadedCoverImages select.
  private static final RowReader<UnDownloadedCoverImages> UNDOWNLOADED = c -> new UnDownloadedCoverImages(
          str(c, "image"), integer(c, "image_id"), str(c, "image_extension"));

  // Needs only image and image_extension, which both photo-URL queries select.
  private static final RowReader<SingleAlbumOriginalPhotoUrl> PHOTO_URL = c -> new SingleAlbumOriginalPhotoUrl(
          str(c, "image"), str(c, "image_extension"));

  private static final RowReader<GalleryVideos> GALLERY_VIDEO = c -> new GalleryVideos(str(c, "video_name"),
          str(c, "video_url"));

  // Needs only id and event_name, which GALLERY_EVENTS selects.
  private static final RowReader<GalleryParentCatagoryAlbumList> GALLERY_EVENT = c ->
          new GalleryParentCatagoryAlbumList(integer(c, "id"), str(c, "event_name"));

  // Shared by the two list reads and the paged factory, so all three return the same rows in
  // p_name order.
  private static final String PD_IMAGES_BY_STATUS =
          "SELECT * FROM p_album_images WHERE p_album_id = ? AND status = ? ORDER BY p_name";

  // The inner join drops any video whose video_event_id matches no events row, and keeps only
  // videos of events with the given event_type.
  private static final String GALLERY_VIDEOS = "SELECT v.video_name, v.video_url FROM videos v "
          + "INNER JOIN events e ON v.video_event_id = e.id WHERE e.event_type = ?";

  private static final String GALLERY_EVENTS = "SELECT id, event_name FROM events WHERE event_type = ?";

  // Used by both findUnDownloadedCovers and getUnDownloadedPageItemsImages, so the two return
  // identical rows.
  private static final String UNDOWNLOADED_IMAGES =
          "SELECT image, image_id, image_extension FROM album_images WHERE album_id = ? AND original = 0";

  // --- inserts ---

  @Override
  public void insertAlbumImages(AlbumImages2... albumImages) {
    // Stores album_images rows; a row whose key already exists replaces the old one.
    insert(__insertionAdapterOfAlbumImages2, albumImages);
  }

  // Stores rows in albums.
  @Override
  public void insertAlbums(Albums2... albums) {
    insert(__insertionAdapterOfAlbums2, albums);
  }

  // Stores rows in events.
  @Override
  public void insertEvents(Events2... events) {
    insert(__insertionAdapterOfEvents2, events);
  }

  // Stores rows in p_album_images.
  @Override
  public void insertPreDesignedAlbumImages(PreDesignedAlbumImages... preDesignedAlbumImages) {
    insert(__insertionAdapterOfPreDesignedAlbumImages, preDesignedAlbumImages);
  }

  // Stores PreDesignedAlbum rows in p_albums.
  @Override
  public void insertAlbumGroups(PreDesignedAlbum... albumGroups) {
    insert(__insertionAdapterOfPreDesignedAlbum, albumGroups);
  }

  // Stores RecentEditedPdImage rows in recent_edited_pd_images.
  @Override
  public void insertCategories(RecentEditedPdImage... categories) {
    insert(__insertionAdapterOfRecentEditedPdImage, categories);
  }

  // Stores Video2 rows in videos.
  @Override
  public void insertPreDesignedAlbums(Video2... preDesignedAlbums) {
    insert(__insertionAdapterOfVideo2, preDesignedAlbums);
  }

  // --- gallery: events, albums, album_images, videos ---

  @Override
  public List<Events2> findEvents(int id) {
    // Compares id with event_type, not with the events id column, so it returns every event of
    // that type.
    return list(EVENT, "SELECT * FROM events WHERE event_type = ?", id);
  }

  @Override
  public List<GalleryParentCatagoryAlbumList> findGalleryParentCategoryAlbums(int id) {
    // Same filter as findEvents, but each row carries only id and event_name.
    return list(GALLERY_EVENT, GALLERY_EVENTS, id);
  }

  @Override
  public LiveData<List<GalleryParentCatagoryAlbumList>> observeGalleryParentCategoryAlbums(final int id) {
    // While observed, the LiveData re-runs the query whenever a write touches events. The false
    // flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"events"}, false,
            () -> list(GALLERY_EVENT, GALLERY_EVENTS, id));
  }

  @Override
  public List<GalleryVideos> findGalleryVideos(int id) {
    return list(GALLERY_VIDEO, GALLERY_VIDEOS, id);
  }

  @Override
  public LiveData<List<GalleryVideos>> observeGalleryVideos(final int id) {
    // Both tables are watched because the join reads both: a change to an event's type alters the
    // result even when no videos row changed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"videos", "events"}, false,
            () -> list(GALLERY_VIDEO, GALLERY_VIDEOS, id));
  }

  @Override
  public void deleteAlbumImages(int id) {
    // The event's videos go with it: videos reference events, so the event row cannot go first.
    write(new Object[]{id}, "DELETE FROM videos WHERE video_event_id = ?", "DELETE FROM events WHERE id = ?");
  }

  @Override
  public List<Albums2> findAlbums(int id) {
    // All albums of one event, matched on event_id.
    return list(ALBUM, "SELECT * FROM albums WHERE event_id = ?", id);
  }

  @Override
  public List<GalleryChildAlbumListModel> findGalleryChildAlbums(int id) {
    // Same rows as findAlbums, mapped directly into the UI model.
    return list(c -> new GalleryChildAlbumListModel(integer(c, "album_id"), integer(c, "event_id"),
            str(c, "album_name"), integer(c, "cover_image_id"), integer(c, "album_type"), str(c, "music"),
            number(c, "last_updated_at"), str(c, "album_orientation_type"), integer(c, "number_of_half_images"),
            str(c, "album_image_size"), integer(c, "album_size")), "SELECT * FROM albums WHERE event_id = ?", id);
  }

  @Override
  public void deleteAlbum(int id) {
    // Deletes a single album row by album_id.
    write("DELETE FROM albums WHERE album_id = ?", id);
  }

  @Override
  public void deleteEventAlbumImages(int id) {
    // Deletes every album of an event and leaves their album_images rows in place.
    // deletePreDesignedAlbumImages must run first, while these albums still identify the images.
    write("DELETE FROM albums WHERE event_id = ?", id);
  }

  @Override
  public void deletePreDesignedAlbumImages(int id) {
    // The subquery looks up the event's albums when the statement runs; once those albums are
    // deleted, it matches nothing.
    write("DELETE FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id = ?)", id);
  }

  @Override
  public void updateAlbumOrder(int id, int value) {
    write("UPDATE albums SET album_size = ? WHERE album_id = ?", id, value);
  }

  @Override
  public void updateAlbumNameAndType(int id, String name, int lastUpdatedAt) {
    // Sets the name and last_updated_at of one album, with arguments bound in placeholder order:
    // name, time, id.
    write("UPDATE albums SET album_name = ?, last_updated_at = ? WHERE album_id = ?", name, lastUpdatedAt, id);
  }

  @Override
  public int countImages(int id) {
    // Returns the album's cover_image_id rather than a count, or 0 when the album does not exist.
    return intValue("SELECT cover_image_id FROM albums WHERE album_id = ?", id);
  }

  @Override
  public int countAlbumsByType(int id) {
    // Returns the album_type of one album, or 0 when it does not exist.
    return intValue("SELECT album_type FROM albums WHERE album_id = ?", id);
  }

  @Override
  public int countGalleryVideos(int id) {
    // Counts the videos of one event by video_event_id.
    return intValue("SELECT COUNT(*) FROM videos WHERE video_event_id = ?", id);
  }

  @Override
  public AlbumImages2 findAlbumImage(int id) {
    // Null when no image has that id.
    return first(ALBUM_IMAGE, "SELECT * FROM album_images WHERE image_id = ?", id);
  }

  @Override
  public void deleteAlbumImagesByAlbum(int id) {
    // Deletes a single image row matched on image_id.
    write("DELETE FROM album_images WHERE image_id = ?", id);
  }

  @Override
  public void deleteAlbumImagesByEvent(int id) {
    // Deletes all images of one album.
    write("DELETE FROM album_images WHERE album_id = ?", id);
  }

  @Override
  public int countAlbumImages(int id) {
    // Counts every image of the album, whatever its original flag.
    return intValue("SELECT COUNT(*) FROM album_images WHERE album_id = ?", id);
  }

  @Override
  public int countAlbumsByEvent(int id) {
    // Counts only images with original = 1. For example, an album with 10 rows, 7 at 1 and 3 at 0,
    // gives 7 here, 3 from getUndownloadedImagesCount and 10 from countAlbumImages.
    return intValue("SELECT COUNT(*) FROM album_images WHERE album_id = ? AND original = 1", id);
  }

  @Override
  public int countEventAlbums(int id) {
    // Same query as countAlbumImages.
    return intValue("SELECT COUNT(*) FROM album_images WHERE album_id = ?", id);
  }

  @Override
  public int getUndownloadedImagesCount(int id) {
    // Counts only images of the album with original = 0.
    return intValue("SELECT COUNT(*) FROM album_images WHERE album_id = ? AND original = 0", id);
  }

  @Override
  public boolean isAlbumExists(int id) {
    // EXISTS returns one row holding 1 or 0 and stops at the first match instead of counting them
    // all.
    return intValue("SELECT EXISTS(SELECT 1 FROM album_images WHERE album_id = ?)", id) != 0;
  }

  @Override
  public List<AlbumImages2> findAlbumImages(int id) {
    // Every image row of one album, in no fixed order.
    return list(ALBUM_IMAGE, "SELECT * FROM album_images WHERE album_id = ?", id);
  }

  @Override
  public void updateAlbumName(int id, String value) {
    // Writes value into original_url of one image, matched on image_id.
    write("UPDATE album_images SET original_url = ? WHERE image_id = ?", value, id);
  }

  @Override
  public List<SingleAlbumOriginalPhotoUrl> findSingleAlbumOriginalPhotoUrls(int id) {
    // Only the file name and extension, and only of rows with original = 0.
    return list(PHOTO_URL, "SELECT image, image_extension FROM album_images WHERE album_id = ? AND original = 0", id);
  }

  @Override
  public SingleAlbumOriginalPhotoUrl findSingleAlbumOriginalPhotoUrl(int id) {
    // Null when no image has that id.
    return first(PHOTO_URL, "SELECT image, image_extension FROM album_images WHERE image_id = ?", id);
  }

  @Override
  public List<ClickedAlbumImagesList> findClickedAlbumImages(int id) {
    // Sorted by list_order so the list follows the stored display order; rows with equal
    // list_order come back in no fixed order.
    return list(c -> new ClickedAlbumImagesList(str(c, "name"), str(c, "image_extension"), integer(c, "list_order"),
            str(c, "image")), "SELECT name, image_extension, list_order, image FROM album_images WHERE album_id = ? ORDER BY list_order", id);
  }

  @Override
  public List<OriginalImagesCount> findOriginalImagesCounts(int id) {
    // One entry per image of the album with original = 0, each holding only original_url.
    return list(c -> new OriginalImagesCount(str(c, "original_url")),
            "SELECT original_url FROM album_images WHERE album_id = ? AND original = 0", id);
  }

  @Override
  public List<DownloadedImagesList> findDownloadedImages(int id) {
    // One entry per image of the album with original = 1, each holding only the file name.
    return list(c -> new DownloadedImagesList(str(c, "image")),
            "SELECT image FROM album_images WHERE album_id = ? AND original = 1", id);
  }

  @Override
  public List<UnDownloadedCoverImages> findUnDownloadedCovers(int id) {
    return list(UNDOWNLOADED, UNDOWNLOADED_IMAGES, id);
  }

  @Override
  public List<UnDownloadedCoverImages> getUnDownloadedPageItemsImages(int id) {
    return list(UNDOWNLOADED, UNDOWNLOADED_IMAGES, id);
  }

  @Override
  public List<UnDownloadedCoverImages> getUnDownloadedCoverImages(int id) {
    // Joins each album's cover_image_id to an image id, so only images that are covers of that
    // event's albums come back, and only those with original = 0. For example, an event with two
    // albums whose covers are images 11 and 12, where 12 is already at 1, yields just image 11.
    return list(UNDOWNLOADED, "SELECT a.image, a.image_id, a.image_extension FROM album_images a INNER JOIN albums b "
            + "ON a.image_id = b.cover_image_id WHERE b.event_id = ? AND a.original = 0", id);
  }

  @Override
  public List<AlbumImageDataModel> getAlbumImages(int id) {
    // File name and extension of every image of the album, whatever its original flag.
    return list(c -> new AlbumImageDataModel(str(c, "image"), str(c, "image_extension")),
            "SELECT image, image_extension FROM album_images WHERE album_id = ?", id);
  }

  @Override
  public List<AlbumImages2> findAllAlbumImages() {
    // Every album_images row across all albums; findAllImages runs the same query.
    return list(ALBUM_IMAGE, "SELECT * FROM album_images");
  }

  @Override
  public List<AlbumImages2> findAllImages() {
    return list(ALBUM_IMAGE, "SELECT * FROM album_images");
  }

  @Override
  public List<AlbumImages2> getAlbumImages() {
    // All images across all albums, sorted only by list_order, so albums interleave wherever their
    // list_order values overlap.
    return list(ALBUM_IMAGE, "SELECT * FROM album_images ORDER BY list_order");
  }

  @Override
  public List<Integer> findImageIdsByAlbum(int id) {
    // Image ids of one album.
    return list(INT, "SELECT image_id FROM album_images WHERE album_id = ?", id);
  }

  @Override
  public String findAlbumIdByName(String key) {
    // Looks up by file name and returns the original_url of the first match, or null when there is
    // none.
    return first(STRING, "SELECT original_url FROM album_images WHERE image = ?", key);
  }

  @Override
  public void updateEventName(int id, String value) {
    // Sets original to id on every album_images row whose image equals value, so all rows sharing
    // a file name change together. For example, (1, "p1") sets every "p1" row to 1.
    write("UPDATE album_images SET original = ? WHERE image = ?", id, value);
  }

  @Override
  public void updateEventPasscode(int id, String value) {
    // Same statement as updateEventName.
    write("UPDATE album_images SET original = ? WHERE image = ?", id, value);
  }

  @Override
  public List<Video2> findPreDesignedAlbumList(int id) {
    // Video rows of one event, matched on video_event_id.
    return list(VIDEO, "SELECT * FROM videos WHERE video_event_id = ?", id);
  }

  @Override
  public void deleteEventAlbums(int id) {
    // Deletes one video by its video_id.
    write("DELETE FROM videos WHERE video_id = ?", id);
  }

  // --- whole-table deletes ---

  @Override
  public void deleteAllAlbumImages() {
    // The statement has no placeholders, so the argument list is empty.
    write("DELETE FROM album_images");
  }

  @Override
  public void deleteGalleryAlbums() {
    // Clears albums and leaves album_images untouched.
    write("DELETE FROM albums");
  }

  @Override
  public void deleteAll() {
    // Clears videos before events in one transaction; the explicit empty array selects the
    // multi-statement overload.
    write(new Object[0], "DELETE FROM videos", "DELETE FROM events");
  }

  @Override
  public void clearAll() {
    // Clears videos only; events are kept.
    write("DELETE FROM videos");
  }

  @Override
  public void cleanUp() {
    // Clears p_album_images.
    write("DELETE FROM p_album_images");
  }

  @Override
  public void deleteAllAlbums() {
    // Clears p_albums only; p_album_images and recent_edited_pd_images keep their rows.
    write("DELETE FROM p_albums");
  }

  @Override
  public void flush() {
    // Clears recent_edited_pd_images.
    write("DELETE FROM recent_edited_pd_images");
  }

  // --- pre-designed: p_albums ---

  @Override
  public PreDesignedAlbum findAlbumById(int id) {
    // Null when no pre-designed album has that id.
    return first(PD_ALBUM, "SELECT * FROM p_albums WHERE p_albums_id = ?", id);
  }

  @Override
  public List<PreDesignedAlbum> findAlbumsByTriple(int first, int second, int third) {
    // first is matched against p_album_type, second against deleted_status and third against the
    // demo flag.
    return list(PD_ALBUM, "SELECT * FROM p_albums WHERE p_album_type = ? AND deleted_status = ? "
            + "AND predesigned_album_is_demo_or_not = ?", first, second, third);
  }

  @Override
  public List<PreDesignedAlbum> findAlbumGroups(int id) {
    // Filters only on the demo flag.
    return list(PD_ALBUM, "SELECT * FROM p_albums WHERE predesigned_album_is_demo_or_not = ?", id);
  }

  @Override
  public List<PreDesignedAlbum> findAllAlbumGroups() {
    // Every p_albums row.
    return list(PD_ALBUM, "SELECT * FROM p_albums");
  }

  @Override
  public void deleteAlbumById(int id) {
    // Removes only the p_albums row. Its images are removed by deleteUnDownloadedCovers, whose
    // subquery needs this row to still exist.
    write("DELETE FROM p_albums WHERE p_albums_id = ?", id);
  }

  @Override
  public int countEvents(int id) {
    // Returns the album's p_updated_at, or 0 when it is missing; getAlbumFlag reads the same
    // column.
    return intValue("SELECT p_updated_at FROM p_albums WHERE p_albums_id = ?", id);
  }

  @Override
  public int getAlbumFlag(int id) {
    return intValue("SELECT p_updated_at FROM p_albums WHERE p_albums_id = ?", id);
  }

  @Override
  public int countTypes(int id) {
    // Returns the album's status column, or 0 when the album is missing.
    return intValue("SELECT status FROM p_albums WHERE p_albums_id = ?", id);
  }

  @Override
  public int isRecordLocked(int id) {
    // Reads deleted_status through the event id. LIMIT 1 without ORDER BY takes whichever matching
    // row SQLite yields first. updateAlbumCoverImage writes one value to all of an event's albums,
    // after which every row gives the same answer.
    return intValue("SELECT deleted_status FROM p_albums WHERE p_albums_event_id = ? LIMIT 1", id);
  }

  @Override
  public void updateImageStatus(int id, int value) {
    // value is bound before id to match the order of SET, then WHERE.
    write("UPDATE p_albums SET status = ? WHERE p_albums_id = ?", value, id);
  }

  @Override
  public void updateAlbumImageSize(int id, String name, int type, long size) {
    // type is written into p_updated_at and size into p_album_size.
    write("UPDATE p_albums SET p_album_name = ?, p_updated_at = ?, p_album_size = ? WHERE p_albums_id = ?",
            name, type, size, id);
  }

  @Override
  public void updateAlbumVisibility(int id, int value) {
    // Sets visible_status of one album.
    write("UPDATE p_albums SET visible_status = ? WHERE p_albums_id = ?", value, id);
  }

  @Override
  public void updateAlbumCoverImage(int id, int value) {
    // Matches on p_albums_event_id, so every pre-designed album of the event gets the same
    // deleted_status.
    write("UPDATE p_albums SET deleted_status = ? WHERE p_albums_event_id = ?", value, id);
  }

  // --- pre-designed: p_album_images ---

  @Override
  public PreDesignedAlbumImages findPreDesignedAlbumImage(int id) {
    // Null when no image has that id.
    return first(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_image_id = ?", id);
  }

  @Override
  public void deletePreDesignedAlbum(int id) {
    // Deletes a single image by p_image_id.
    write("DELETE FROM p_album_images WHERE p_image_id = ?", id);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByAlbum(int id) {
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_image_id = ?", id);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByEvent(int id) {
    // All images of one pre-designed album.
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_album_id = ?", id);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByPair(int id, int value) {
    // id is the album and value the status to match.
    return list(PD_IMAGE, PD_IMAGES_BY_STATUS, id, value);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesPaged(int id, int value) {
    // Same rows as findPreDesignedAlbumImagesByPair.
    return list(PD_IMAGE, PD_IMAGES_BY_STATUS, id, value);
  }

  @Override
  public DataSource.Factory<Integer, PreDesignedAlbumImages> findPagedPreDesignedAlbumImages(final int id, final int value) {
    return new DataSource.Factory<Integer, PreDesignedAlbumImages>() {
      @Override
      public DataSource<Integer, PreDesignedAlbumImages> create() {
        // Each create() call builds a new DataSource with its own freshly bound query.
        // LimitOffsetDataSource pages that query with LIMIT and OFFSET and watches p_album_images;
        // after a change it becomes invalid and the pager calls create() again.
        return new LimitOffsetDataSource<PreDesignedAlbumImages>(__db, query(PD_IMAGES_BY_STATUS, id, value),
                false, "p_album_images") {
          @Override
          protected List<PreDesignedAlbumImages> convertRows(Cursor cursor) {
            // Converts one page's cursor, reading each row by column name exactly as list does.
            final List<PreDesignedAlbumImages> rows = new ArrayList<PreDesignedAlbumImages>(cursor.getCount());
            while (cursor.moveToNext()) {
              rows.add(PD_IMAGE.read(cursor));
            }
            return rows;
          }
        };
      }
    };
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByPaging(int id, int value) {
    // Fixed pages of four rows with status 0, where value is a row offset, not a page number. For
    // example, value 8 returns the 9th to 12th rows in p_name order, and fewer or none past the
    // end.
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_album_id = ? AND status = 0 ORDER BY p_name "
            + "LIMIT 4 OFFSET ?", id, value);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByRange(int id, int value) {
    // value is compared with p_original.
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_album_id = ? AND p_original = ?", id, value);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByName(String name) {
    // Matches the file name across all albums and keeps only rows with p_original = 1.
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_image = ? AND p_original = 1", name);
  }

  @Override
  public List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByStatus(int id) {
    // Images of one album with p_original = 0.
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_album_id = ? AND p_original = 0", id);
  }

  @Override
  public List<PreDesignedAlbumImages> findAllPreDesignedAlbumImages() {
    // Every row with p_original = 0, across all albums.
    return list(PD_IMAGE, "SELECT * FROM p_album_images WHERE p_original = 0");
  }

  @Override
  public List<PreDesignedAlbumImages> findAllPreDesignedAlbumImagesList() {
    // Every p_album_images row.
    return list(PD_IMAGE, "SELECT * FROM p_album_images");
  }

  @Override
  public List<Integer> findImageIds(int id) {
    // Matches on p_image_id itself, so the result holds the given id once for each matching row
    // with p_original = 0, or is empty.
    return list(INT, "SELECT p_image_id FROM p_album_images WHERE p_image_id = ? AND p_original = 0", id);
  }

  @Override
  public String getAlbumImageName(int id) {
    // The file name of one image, or null.
    return first(STRING, "SELECT p_image FROM p_album_images WHERE p_image_id = ?", id);
  }

  @Override
  public String getAlbumName(int id) {
    // Returns the p_image_extension column of one image, or null.
    return first(STRING, "SELECT p_image_extension FROM p_album_images WHERE p_image_id = ?", id);
  }

  @Override
  public String findAlbumNameByKey(String key) {
    // The original_url of the first row with that file name, or null.
    return first(STRING, "SELECT original_url FROM p_album_images WHERE p_image = ?", key);
  }

  @Override
  public List<String> getPendingDownloadImages(int id) {
    // File names only, of the album's images with p_original = 0.
    return list(STRING, "SELECT p_image FROM p_album_images WHERE p_album_id = ? AND p_original = 0", id);
  }

  @Override
  public List<PhotoselectionImageUrl> findEventImageUrls(int id) {
    // Collects the images of every pre-designed album that belongs to the event, through the
    // p_albums subquery.
    return list(c -> new PhotoselectionImageUrl(str(c, "p_image"), str(c, "p_image_extension"),
            integer(c, "p_album_id")), "SELECT p_image, p_image_extension, p_album_id FROM p_album_images "
            + "WHERE p_album_id IN (SELECT p_albums_id FROM p_albums WHERE p_albums_event_id = ?)", id);
  }

  @Override
  public void deleteUnDownloadedCovers(int id) {
    // Deletes every image of the event's albums. Run it before those p_albums rows are deleted,
    // because the subquery needs them.
    write("DELETE FROM p_album_images WHERE p_album_id IN "
            + "(SELECT p_albums_id FROM p_albums WHERE p_albums_event_id = ?)", id);
  }

  @Override
  public void updateImageNameAndExtension(int id, String first, String second) {
    // first goes into original_url and second into thumb_url.
    write("UPDATE p_album_images SET original_url = ?, thumb_url = ? WHERE p_image_id = ?", first, second, id);
  }

  @Override
  public void updateImageTemporaryUrl(int id, String value, int number) {
    write("UPDATE p_album_images SET original_url = ? WHERE p_image_id = ?", value, id);
  }

  @Override
  public void updatePdImageUrl(String value, int id) {
    // value is bound before id to match the SET, then WHERE order.
    write("UPDATE p_album_images SET original_url = ? WHERE p_image_id = ?", value, id);
  }

  @Override
  public void updateImageFailedStatus(int id) {
    // Sets original_url to NULL for one image.
    write("UPDATE p_album_images SET original_url = NULL WHERE p_image_id = ?", id);
  }

  @Override
  public void updateEventStatus(int id, String value) {
    // Sets p_original to id on every row with that file name, across all albums.
    write("UPDATE p_album_images SET p_original = ? WHERE p_image = ?", id, value);
  }

  @Override
  public void updateEventFlag(int id, int value) {
    // Sets status of one image; value is bound before id.
    write("UPDATE p_album_images SET status = ? WHERE p_image_id = ?", value, id);
  }

  @Override
  public void updatePredesignedAlbum(String image, String name, long size, int albumId, int imageId) {
    // Also sets p_original to 1. The WHERE needs both ids, so an imageId that belongs to another
    // album changes nothing. Arguments follow placeholder order, imageId before albumId.
    write("UPDATE p_album_images SET p_image = ?, p_name = ?, p_image_size = ?, p_original = 1 "
            + "WHERE p_image_id = ? AND p_album_id = ?", image, name, size,
            imageId, albumId);
  }

  // --- pre-designed: recent_edited_pd_images ---

  @Override
  public List<RecentEditedPdImage> findCategories(int id) {
    // Entries of one album, matched on p_album_id.
    return list(EDITED, "SELECT * FROM recent_edited_pd_images WHERE p_album_id = ?", id);
  }

  @Override
  public void deleteAlbumImagesById(int id) {
    // Deletes every entry of one album by p_album_id.
    write("DELETE FROM recent_edited_pd_images WHERE p_album_id = ?", id);
  }

  @Override
  public void deleteEvent(int id) {
    // Deletes a single entry by its id.
    write("DELETE FROM recent_edited_pd_images WHERE id = ?", id);
  }
}
