/*
 * Implements the abstract PelleviaDB database on Room: it builds the DAO lazily, creates the
 * SQLite open helper and invalidation tracker, and can empty each of the seven tables.
 * createOpenHelper wraps a RoomOpenHelper.Delegate whose callbacks create, drop and check those
 * tables; its onOpen stores the opened database in mDatabase, turns on foreign keys and starts the
 * tracker. The DAO gets this database object and reaches the tables through the same helper. The
 * same table list appears in createAllTables, dropAllTables, clearAllTables,
 * createInvalidationTracker and validateMigration, so a schema change has to touch all of them
 * together.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Final subclass of PelleviaDB; mCallbacks, mDatabase, beginTransaction, getOpenHelper and the
 * other superclass members used below come from that base.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PelleviaDB_Impl extends PelleviaDB {
  // Stays null until the first photoDao call. It is volatile so a thread that reads it outside the
  // lock sees a fully constructed DAO and never a half-built one.
  private volatile AlbumDao preDesignedAlbumDao;

  // Double-checked locking gives one DAO per database object: the first caller builds it, and
  // later callers get that same instance without taking the lock.
  @Override
  public AlbumDao photoDao() {
    // Fast path with no locking once the DAO exists.
    if (preDesignedAlbumDao != null) {
      return preDesignedAlbumDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock because another thread may have built the DAO between the
        // first check and entering the block. Without this check two instances could be created
        // and one of them lost.
        if(preDesignedAlbumDao == null) {
          preDesignedAlbumDao = new PhotoAlbumDaoImpl(this);
        }
        return preDesignedAlbumDao;
      }
    }
  }

  // Deletes every row from the seven tables in one transaction, then checkpoints the write-ahead
  // log and compacts the file.
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the database was built to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The finally block ends the transaction even if a DELETE throws. In that case
    // setTransactionSuccessful has not run, so all deletes roll back and no table is left half
    // cleared.
    try {
      // Foreign keys are checked at commit, so child and parent tables can be emptied in any order.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      super.beginTransaction();
      // Only the seven entity tables are emptied; room_master_table keeps its identity-hash row,
      // so the next open still passes Room's check.
      _db.execSQL("DELETE FROM `p_album_images`");
      _db.execSQL("DELETE FROM `p_albums`");
      _db.execSQL("DELETE FROM `recent_edited_pd_images`");
      _db.execSQL("DELETE FROM `videos`");
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `albums`");
      _db.execSQL("DELETE FROM `album_images`");
      // endTransaction commits only if this line was reached; otherwise it rolls back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs on success and on failure. A FULL checkpoint copies the write-ahead log into the main
      // file. The cursor is closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // the nested endTransaction above does not close it, so compaction is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes goes back to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists the tables the tracker watches. A table left out here would not notify observers when it
  // changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "p_albums","p_album_images","recent_edited_pd_images","events","albums","album_images","videos");
  }

  // Called by the superclass with the builder's configuration. It returns a helper whose callback
  // runs the delegate below when the database is first opened.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 4. RoomOpenHelper compares it with the version stored in the file to choose
    // between createAllTables on a new file and migrations followed by validateMigration; when the
    // builder allows it, it drops and recreates the tables instead. The two strings after the
    // delegate are the identity hashes it compares with the value stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every column is NOT NULL and p_albums_id alone is the primary key. Each column and flag
        // must match the p_albums entries in validateMigration, or a migrated database fails that
        // check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `p_albums` (`p_albums_id` INTEGER NOT NULL, `p_albums_event_id` INTEGER NOT NULL, `p_albums_studio_id` TEXT NOT NULL, `p_album_type` INTEGER NOT NULL, `p_album_date` TEXT NOT NULL, `p_album_name` TEXT NOT NULL, `p_cover_image_id` INTEGER NOT NULL, `p_event_type` TEXT NOT NULL, `p_updated_at` INTEGER NOT NULL, `p_studio_name` TEXT NOT NULL, `p_studio_district` TEXT NOT NULL, `p_studio_logo` TEXT NOT NULL, `status` INTEGER NOT NULL, `visible_status` INTEGER NOT NULL, `deleted_status` INTEGER NOT NULL, `predesigned_album_is_demo_or_not` INTEGER NOT NULL, `p_album_size` INTEGER NOT NULL, PRIMARY KEY(`p_albums_id`))");
        // original_url and thumb_url are the only nullable columns in this table. The foreign key
        // requires each p_album_id to exist in p_albums; once onOpen turns on foreign keys,
        // inserting an image for a missing album fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `p_album_images` (`p_image_id` INTEGER NOT NULL, `p_album_id` INTEGER NOT NULL, `p_name` TEXT NOT NULL, `p_image` TEXT NOT NULL, `p_image_extension` TEXT NOT NULL, `status` INTEGER NOT NULL, `original_url` TEXT, `thumb_url` TEXT, `p_thumb` INTEGER NOT NULL, `p_original` INTEGER NOT NULL, `p_image_size` INTEGER NOT NULL, PRIMARY KEY(`p_image_id`), FOREIGN KEY(`p_album_id`) REFERENCES `p_albums`(`p_albums_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // p_album_id has no foreign key here, so these rows may name albums that are not stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_edited_pd_images` (`id` INTEGER NOT NULL, `p_album_id` INTEGER NOT NULL, `update_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `cover_image_id` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `random_id` TEXT NOT NULL, `passcode` INTEGER NOT NULL, `url` TEXT NOT NULL, `last_updated_at` INTEGER NOT NULL, `events_studio_id` TEXT NOT NULL, `studio_name` TEXT NOT NULL, `studio_city` TEXT NOT NULL, `studio_district` TEXT NOT NULL, `studio_logo` TEXT NOT NULL, `required_for_share` INTEGER NOT NULL, `total_view_count` INTEGER NOT NULL, `already_viewed_count` INTEGER NOT NULL, `download_after_or_before_login` INTEGER NOT NULL, `events_visible_status` INTEGER NOT NULL, `events_delete_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // event_id has no foreign key to events, and album_images.album_id below has none to
        // albums, so these links are not enforced by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `albums` (`album_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `album_name` TEXT NOT NULL, `cover_image_id` INTEGER NOT NULL, `album_type` INTEGER NOT NULL, `music` TEXT NOT NULL, `last_updated_at` INTEGER NOT NULL, `album_orientation_type` TEXT NOT NULL, `number_of_half_images` INTEGER NOT NULL, `album_image_size` TEXT NOT NULL, `album_size` INTEGER NOT NULL, PRIMARY KEY(`album_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `album_images` (`image_id` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `image_extension` TEXT NOT NULL, `original_url` TEXT NOT NULL, `thumb_url` TEXT NOT NULL, `thumb` INTEGER NOT NULL, `original` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, `image_size` INTEGER NOT NULL, PRIMARY KEY(`image_id`))");
        // Each video's video_event_id must match an events.id. Deleting an event that still has
        // videos fails unless the check is deferred, as clearAllTables does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`video_id` INTEGER NOT NULL, `video_event_id` INTEGER NOT NULL, `video_name` TEXT NOT NULL, `video_url` TEXT NOT NULL, PRIMARY KEY(`video_id`), FOREIGN KEY(`video_event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. Its hash must equal the identity
        // hash given to RoomOpenHelper, or opening the database throws.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"01b1d1391286eb41b917566368e64545\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `p_albums`");
        db.execSQL("DROP TABLE IF EXISTS `p_album_images`");
        db.execSQL("DROP TABLE IF EXISTS `recent_edited_pd_images`");
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `albums`");
        db.execSQL("DROP TABLE IF EXISTS `album_images`");
        db.execSQL("DROP TABLE IF EXISTS `videos`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // mCallbacks is null when no callback was registered.
        if (PelleviaDB_Impl.this.mCallbacks != null) {
          int size = PelleviaDB_Impl.this.mCallbacks.size();
          // Callbacks run in the order they were registered.
          for (int i = 0; i < size; i++) {
            PelleviaDB_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored first, because superclass methods and the tracker work through mDatabase.
        PelleviaDB_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Runs before the registered callbacks, so the tracker is already set up when a callback
        // reads or writes.
        PelleviaDB_Impl.this.internalInitInvalidationTracker(db);
        if (PelleviaDB_Impl.this.mCallbacks != null) {
          int size = PelleviaDB_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            PelleviaDB_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Each Column takes name, type, not-null flag and primary-key position: 1 marks the first
        // key column, and 0 means the column is not part of the key. The map capacity equals the
        // column count, 17 here.
        final HashMap<String, TableInfo.Column> _columnsP_albums = new HashMap<String, TableInfo.Column>(17);
        _columnsP_albums.put("p_albums_id", new TableInfo.Column("p_albums_id", "INTEGER", true, 1));
        _columnsP_albums.put("p_albums_event_id", new TableInfo.Column("p_albums_event_id", "INTEGER", true, 0));
        _columnsP_albums.put("p_albums_studio_id", new TableInfo.Column("p_albums_studio_id", "TEXT", true, 0));
        _columnsP_albums.put("p_album_type", new TableInfo.Column("p_album_type", "INTEGER", true, 0));
        _columnsP_albums.put("p_album_date", new TableInfo.Column("p_album_date", "TEXT", true, 0));
        _columnsP_albums.put("p_album_name", new TableInfo.Column("p_album_name", "TEXT", true, 0));
        _columnsP_albums.put("p_cover_image_id", new TableInfo.Column("p_cover_image_id", "INTEGER", true, 0));
        _columnsP_albums.put("p_event_type", new TableInfo.Column("p_event_type", "TEXT", true, 0));
        _columnsP_albums.put("p_updated_at", new TableInfo.Column("p_updated_at", "INTEGER", true, 0));
        _columnsP_albums.put("p_studio_name", new TableInfo.Column("p_studio_name", "TEXT", true, 0));
        _columnsP_albums.put("p_studio_district", new TableInfo.Column("p_studio_district", "TEXT", true, 0));
        _columnsP_albums.put("p_studio_logo", new TableInfo.Column("p_studio_logo", "TEXT", true, 0));
        _columnsP_albums.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsP_albums.put("visible_status", new TableInfo.Column("visible_status", "INTEGER", true, 0));
        _columnsP_albums.put("deleted_status", new TableInfo.Column("deleted_status", "INTEGER", true, 0));
        _columnsP_albums.put("predesigned_album_is_demo_or_not", new TableInfo.Column("predesigned_album_is_demo_or_not", "INTEGER", true, 0));
        _columnsP_albums.put("p_album_size", new TableInfo.Column("p_album_size", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysP_albums = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesP_albums = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoP_albums = new TableInfo("p_albums", _columnsP_albums, _foreignKeysP_albums, _indicesP_albums);
        final TableInfo _existingP_albums = TableInfo.read(db, "p_albums");
        // Equality covers the columns, foreign keys and indices together, so a changed
        // nullability, type, key or constraint each makes it fail.
        if (! _infoP_albums.equals(_existingP_albums)) {
          throw new IllegalStateException("Migration didn't properly handle p_albums(com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbums).\n"
                  + " Expected:\n" + _infoP_albums + "\n"
                  + " Found:\n" + _existingP_albums);
        }
        final HashMap<String, TableInfo.Column> _columnsPAlbumImages = new HashMap<String, TableInfo.Column>(11);
        _columnsPAlbumImages.put("p_image_id", new TableInfo.Column("p_image_id", "INTEGER", true, 1));
        _columnsPAlbumImages.put("p_album_id", new TableInfo.Column("p_album_id", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_name", new TableInfo.Column("p_name", "TEXT", true, 0));
        _columnsPAlbumImages.put("p_image", new TableInfo.Column("p_image", "TEXT", true, 0));
        _columnsPAlbumImages.put("p_image_extension", new TableInfo.Column("p_image_extension", "TEXT", true, 0));
        _columnsPAlbumImages.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        // false here matches the missing NOT NULL on these two columns in createAllTables.
        _columnsPAlbumImages.put("original_url", new TableInfo.Column("original_url", "TEXT", false, 0));
        _columnsPAlbumImages.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        _columnsPAlbumImages.put("p_thumb", new TableInfo.Column("p_thumb", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_original", new TableInfo.Column("p_original", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_image_size", new TableInfo.Column("p_image_size", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPAlbumImages = new HashSet<TableInfo.ForeignKey>(1);
        // Describes the same constraint as the CREATE clause: p_album_id references p_albums_id,
        // with NO ACTION on delete and update.
        _foreignKeysPAlbumImages.add(new TableInfo.ForeignKey("p_albums", "NO ACTION", "NO ACTION", Arrays.asList("p_album_id"), Arrays.asList("p_albums_id")));
        final HashSet<TableInfo.Index> _indicesPAlbumImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPAlbumImages = new TableInfo("p_album_images", _columnsPAlbumImages, _foreignKeysPAlbumImages, _indicesPAlbumImages);
        final TableInfo _existingPAlbumImages = TableInfo.read(db, "p_album_images");
        if (! _infoPAlbumImages.equals(_existingPAlbumImages)) {
          throw new IllegalStateException("Migration didn't properly handle p_album_images(com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages).\n"
                  + " Expected:\n" + _infoPAlbumImages + "\n"
                  + " Found:\n" + _existingPAlbumImages);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentEditedPdImages = new HashMap<String, TableInfo.Column>(3);
        _columnsRecentEditedPdImages.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecentEditedPdImages.put("p_album_id", new TableInfo.Column("p_album_id", "INTEGER", true, 0));
        _columnsRecentEditedPdImages.put("update_status", new TableInfo.Column("update_status", "INTEGER", true, 0));
        // Empty sets mean the check expects this table to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentEditedPdImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentEditedPdImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentEditedPdImages = new TableInfo("recent_edited_pd_images", _columnsRecentEditedPdImages, _foreignKeysRecentEditedPdImages, _indicesRecentEditedPdImages);
        final TableInfo _existingRecentEditedPdImages = TableInfo.read(db, "recent_edited_pd_images");
        if (! _infoRecentEditedPdImages.equals(_existingRecentEditedPdImages)) {
          throw new IllegalStateException("Migration didn't properly handle recent_edited_pd_images(com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages).\n"
                  + " Expected:\n" + _infoRecentEditedPdImages + "\n"
                  + " Found:\n" + _existingRecentEditedPdImages);
        }
        // The 19 events columns must match the CREATE statement column by column.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(19);
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsEvents.put("cover_image_id", new TableInfo.Column("cover_image_id", "INTEGER", true, 0));
        _columnsEvents.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 0));
        _columnsEvents.put("random_id", new TableInfo.Column("random_id", "TEXT", true, 0));
        _columnsEvents.put("passcode", new TableInfo.Column("passcode", "INTEGER", true, 0));
        _columnsEvents.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsEvents.put("last_updated_at", new TableInfo.Column("last_updated_at", "INTEGER", true, 0));
        _columnsEvents.put("events_studio_id", new TableInfo.Column("events_studio_id", "TEXT", true, 0));
        _columnsEvents.put("studio_name", new TableInfo.Column("studio_name", "TEXT", true, 0));
        _columnsEvents.put("studio_city", new TableInfo.Column("studio_city", "TEXT", true, 0));
        _columnsEvents.put("studio_district", new TableInfo.Column("studio_district", "TEXT", true, 0));
        _columnsEvents.put("studio_logo", new TableInfo.Column("studio_logo", "TEXT", true, 0));
        _columnsEvents.put("required_for_share", new TableInfo.Column("required_for_share", "INTEGER", true, 0));
        _columnsEvents.put("total_view_count", new TableInfo.Column("total_view_count", "INTEGER", true, 0));
        _columnsEvents.put("already_viewed_count", new TableInfo.Column("already_viewed_count", "INTEGER", true, 0));
        _columnsEvents.put("download_after_or_before_login", new TableInfo.Column("download_after_or_before_login", "INTEGER", true, 0));
        _columnsEvents.put("events_visible_status", new TableInfo.Column("events_visible_status", "INTEGER", true, 0));
        _columnsEvents.put("events_delete_status", new TableInfo.Column("events_delete_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(db, "events");
        if (! _infoEvents.equals(_existingEvents)) {
          throw new IllegalStateException("Migration didn't properly handle events(com.pellevia.photoalbum.pelleviaUser.roomDatabase.Events).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // The empty foreign-key set for albums matches the unconstrained event_id column.
        final HashMap<String, TableInfo.Column> _columnsAlbums = new HashMap<String, TableInfo.Column>(11);
        _columnsAlbums.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 1));
        _columnsAlbums.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0));
        _columnsAlbums.put("album_name", new TableInfo.Column("album_name", "TEXT", true, 0));
        _columnsAlbums.put("cover_image_id", new TableInfo.Column("cover_image_id", "INTEGER", true, 0));
        _columnsAlbums.put("album_type", new TableInfo.Column("album_type", "INTEGER", true, 0));
        _columnsAlbums.put("music", new TableInfo.Column("music", "TEXT", true, 0));
        _columnsAlbums.put("last_updated_at", new TableInfo.Column("last_updated_at", "INTEGER", true, 0));
        _columnsAlbums.put("album_orientation_type", new TableInfo.Column("album_orientation_type", "TEXT", true, 0));
        _columnsAlbums.put("number_of_half_images", new TableInfo.Column("number_of_half_images", "INTEGER", true, 0));
        _columnsAlbums.put("album_image_size", new TableInfo.Column("album_image_size", "TEXT", true, 0));
        _columnsAlbums.put("album_size", new TableInfo.Column("album_size", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbums = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbums = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbums = new TableInfo("albums", _columnsAlbums, _foreignKeysAlbums, _indicesAlbums);
        final TableInfo _existingAlbums = TableInfo.read(db, "albums");
        if (! _infoAlbums.equals(_existingAlbums)) {
          throw new IllegalStateException("Migration didn't properly handle albums(com.pellevia.photoalbum.pelleviaUser.roomDatabase.Albums).\n"
                  + " Expected:\n" + _infoAlbums + "\n"
                  + " Found:\n" + _existingAlbums);
        }
        final HashMap<String, TableInfo.Column> _columnsAlbumImages = new HashMap<String, TableInfo.Column>(11);
        _columnsAlbumImages.put("image_id", new TableInfo.Column("image_id", "INTEGER", true, 1));
        _columnsAlbumImages.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0));
        _columnsAlbumImages.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAlbumImages.put("image", new TableInfo.Column("image", "TEXT", true, 0));
        _columnsAlbumImages.put("image_extension", new TableInfo.Column("image_extension", "TEXT", true, 0));
        // Unlike p_album_images, original_url and thumb_url are NOT NULL in album_images, and the
        // expected flags here are true to match.
        _columnsAlbumImages.put("original_url", new TableInfo.Column("original_url", "TEXT", true, 0));
        _columnsAlbumImages.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", true, 0));
        _columnsAlbumImages.put("thumb", new TableInfo.Column("thumb", "INTEGER", true, 0));
        _columnsAlbumImages.put("original", new TableInfo.Column("original", "INTEGER", true, 0));
        _columnsAlbumImages.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0));
        _columnsAlbumImages.put("image_size", new TableInfo.Column("image_size", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbumImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbumImages = new TableInfo("album_images", _columnsAlbumImages, _foreignKeysAlbumImages, _indicesAlbumImages);
        final TableInfo _existingAlbumImages = TableInfo.read(db, "album_images");
        if (! _infoAlbumImages.equals(_existingAlbumImages)) {
          throw new IllegalStateException("Migration didn't properly handle album_images(com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages).\n"
                  + " Expected:\n" + _infoAlbumImages + "\n"
                  + " Found:\n" + _existingAlbumImages);
        }
        final HashMap<String, TableInfo.Column> _columnsVideos = new HashMap<String, TableInfo.Column>(4);
        _columnsVideos.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
        _columnsVideos.put("video_event_id", new TableInfo.Column("video_event_id", "INTEGER", true, 0));
        _columnsVideos.put("video_name", new TableInfo.Column("video_name", "TEXT", true, 0));
        _columnsVideos.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<TableInfo.ForeignKey>(1);
        // Matches the CREATE clause for videos: video_event_id references events.id.
        _foreignKeysVideos.add(new TableInfo.ForeignKey("events", "NO ACTION", "NO ACTION", Arrays.asList("video_event_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideos = new TableInfo("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final TableInfo _existingVideos = TableInfo.read(db, "videos");
        if (! _infoVideos.equals(_existingVideos)) {
          throw new IllegalStateException("Migration didn't properly handle videos(com.pellevia.photoalbum.pelleviaUser.roomDatabase.Videos).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
      }
    }, "01b1d1391286eb41b917566368e64545", "860ef96d7da0200a2dd3ea5ded01c3e5");
    // Passes the application context, the database file name and the Room callback to the helper
    // factory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory from the builder creates the helper. The file is not opened here: the first
    // getWritableDatabase or getReadableDatabase call opens it and runs the callback above.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
