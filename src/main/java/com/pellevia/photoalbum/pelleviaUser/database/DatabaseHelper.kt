/*
 * Keeps the app's local SQLite store of events, albums, album images, pre-designed albums,
 * invitations, videos, durations and contact details, with one small method for each insert,
 * update, lookup or delete. The constructor opens a readable and a writable handle into companion
 * fields, and most later methods use those fields directly, so a DatabaseHelper must be
 * constructed before any of them run. Some writers fetch writableDatabase themselves instead.
 * Creation and upgrade both drop and rebuild the tables, and the upgrade also clears files and
 * preferences and queues a worker to fetch events again. Per-image download state lives in thumb
 * and original flag columns that most queries filter on, and the file-deleting helpers build paths
 * from image plus extension under the external files folder.
 */
package com.pellevia.photoalbum.pelleviaUser.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDeviceAllEventsWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUserAllEventsWorker
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SubCategory
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * SQLiteOpenHelper for the file pelleVia.db at schema version 37. Raising the version makes the
 * framework call onUpgrade, which rebuilds every table except country_codes and so discards the
 * stored rows. The context may be null, but every method that reaches context!! then throws
 * NullPointerException, and the file paths built with context?. contain the text null.
 */
class DatabaseHelper(private val context: Context?) :
    SQLiteOpenHelper(
        context,
        "pelleVia.db",
        null,
        37
    ) {


    /**
     * The handles live in the companion, so all helpers share them, and each newly constructed
     * helper overwrites them with its own connections.
     */
    companion object {
        /**
         * Both handles are lateinit. Reading dbWritable or dbReadable before any helper has
         * finished its init block throws UninitializedPropertyAccessException. The same happens
         * when the first construction only hit the swallowed lock exception.
         */
        private lateinit var dbWritable: SQLiteDatabase
        private lateinit var dbReadable: SQLiteDatabase

        /**
         * Gives callers outside the class the shared writable handle. It throws the lateinit
         * exception under the same conditions as the field.
         */
        fun getDatabase() : SQLiteDatabase {
           return dbWritable
        }

    }

    /**
     * singleton instance
     */
    private var instance: DatabaseHelper? = null

    /**
     * Opening the database here is what triggers onCreate on a fresh install and onUpgrade on a
     * version change, so constructing a helper can delete files and queue work. When the database
     * is locked the exception is dropped, and the companion keeps whatever handles an earlier
     * helper stored.
     */
    init {
        try {
            // readableDatabase is asked for first. On a writable store it normally returns the
            // same connection that writableDatabase then returns.
            dbReadable = this.readableDatabase
            dbWritable = this.writableDatabase
        } catch (e: SQLiteDatabaseLockedException) {
        }
    }

    /**
     * gets instance of database helper
     * @param context - class context
     * @return the shared helper
     */
    @Synchronized
    fun getInstance(context: Context): DatabaseHelper {
        // The cache is the per-object instance field, so a helper is reused only by repeated calls
        // on the same DatabaseHelper. The new helper is built with the application context, which
        // outlives any activity passed in.
        if (instance == null) instance =
            DatabaseHelper(context.applicationContext)
        return instance!!
    }

    /**
     * executes during database creation
     * @param db - SQLiteDatabase object
     */
    override fun onCreate(db: SQLiteDatabase) {

        // Dropping first lets the CREATE statements below succeed even when the file already holds
        // tables of these names.
        db.execSQL("DROP TABLE IF EXISTS events")
        db.execSQL("DROP TABLE IF EXISTS albums")
        db.execSQL("DROP TABLE IF EXISTS album_images")
        db.execSQL("DROP TABLE IF EXISTS contact_us")
        db.execSQL("DROP TABLE IF EXISTS event_type")
        db.execSQL("DROP TABLE IF EXISTS downloaded_images")
        db.execSQL("DROP TABLE IF EXISTS delete_images")
        db.execSQL("DROP TABLE IF EXISTS downloadable_images")
        db.execSQL("DROP TABLE IF EXISTS p_albums")
        db.execSQL("DROP TABLE IF EXISTS p_album_images")
        db.execSQL("DROP TABLE IF EXISTS country_codes")
        db.execSQL("DROP TABLE IF EXISTS phone")
        db.execSQL("DROP TABLE IF EXISTS email")
        db.execSQL("DROP TABLE IF EXISTS social_profiles")
        db.execSQL("DROP TABLE IF EXISTS address")
        db.execSQL("DROP TABLE IF EXISTS about_us")
        db.execSQL("DROP TABLE IF EXISTS downloaded_predesigned_images")
        db.execSQL("DROP TABLE IF EXISTS booked_Events_list")
        db.execSQL("DROP TABLE IF EXISTS videos")
        db.execSQL("DROP TABLE IF EXISTS invitation_images")
        db.execSQL("DROP TABLE IF EXISTS durations")
        db.execSQL("DROP TABLE IF EXISTS studio_random_url")
        db.execSQL("DROP TABLE IF EXISTS deleted_events")
        db.execSQL("DROP TABLE IF EXISTS common_lastUpdatedAt")
        db.execSQL("DROP TABLE IF EXISTS event_sub_category")


        // events is keyed by id, which lets the CONFLICT_REPLACE inserts overwrite an event that
        // is already stored. The visible and delete status columns default to 0 when an insert
        // leaves them out.
        val CREATE_EVENTS_TABLE = " CREATE TABLE events ( id INTEGER PRIMARY KEY ,event_name TEXT, cover_image_id INTEGER, event_category_name TEXT, event_type INTEGER, random_id TEXT, passcode INTEGER, url TEXT, last_updated_at INTEGER, events_studio_id TEXT, studio_name TEXT, studio_city TEXT, studio_district TEXT, studio_logo TEXT, required_for_share INTEGER, total_view_count INTEGER, already_viewed_count INTEGER, download_after_or_before_login INTEGER, events_visible_status INTEGER DEFAULT 0, events_delete_status INTEGER DEFAULT 0);"

        // Rows inserted without number_of_half_images get 3, and rows inserted without album_size
        // get 0. album_name is declared INTEGER, so a numeric name such as 12 is stored as the
        // integer 12, while other text stays text.
        val CREATE_ALBUMS_TABLE = " CREATE TABLE albums ( album_id INTEGER PRIMARY KEY ,event_id INTEGER, album_name INTEGER ,cover_image_id TEXT ,album_type TEXT ,music TEXT ,updated_at TEXT ,album_orientation_type TEXT ,number_of_half_images INTEGER DEFAULT 3,album_image_size INTEGER ,album_size INTEGER DEFAULT 0);"

        // original_url and thumb_url default to 0 under TEXT affinity, so an image whose URLs were
        // never set reads back as the string "0". isTemporaryUrlAvailable tests for exactly that
        // value.
        val CREATE_ALBUM_IMAGES_TABLE = " CREATE TABLE album_images ( image_id INTEGER PRIMARY KEY ,album_id INTEGER, name TEXT, image TEXT, image_extension TEXT, original_url TEXT DEFAULT 0, thumb_url TEXT DEFAULT 0, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0, list_order INTEGER); "

        // contact_us is keyed by id, so a later insertContactUsRecord with the same id replaces
        // the earlier row.
        val CREATE_CONTACT_US_TABLE = "CREATE TABLE contact_us (id INTEGER PRIMARY KEY ,name TEXT ,website TEXT ,last_updated_at INTEGER );"

        val CREATE_EVENT_TYPE_TABLE = " CREATE TABLE event_type ( id INTEGER PRIMARY KEY ,event_name TEXT ,updated_at INTEGER ); "

        // The URL is the whole primary key, so inserting the same URL twice leaves a single row.
        val CREATE_DOWNLOADED_IMAGES_TABLE = " CREATE TABLE downloaded_images ( image_urls  TEXT PRIMARY KEY ); "

        val CREATE_DELETE_IMAGES_TABLE = " CREATE TABLE delete_images ( image_name  TEXT PRIMARY KEY ); "

        // downloadable_images is keyed by event_id, so it holds at most one event_image per event.
        val CREATE_DOWNLOADABLE_EVENTS_TABLE = " CREATE TABLE downloadable_images ( event_id INTEGER PRIMARY KEY, event_image TEXT); "

        // p_albums carries update_status, visible_status, deleted_status and
        // predesigned_album_is_demo_or_not. The demoPAlbums and nonDemoPAlbums queries split the
        // rows on that last column.
        val CREATE_P_ALBUMS_TABLE = " CREATE TABLE p_albums ( p_albums_id INTEGER PRIMARY KEY ,p_albums_event_id INTEGER,studio_id TEXT ,p_album_type INTEGER ,p_album_date TEXT ,p_album_name TEXT ,p_cover_image_id TEXT ,p_event_type TEXT ,p_updated_at INTEGER,p_studio_name TEXT,p_studio_district TEXT,p_studio_logo TEXT,update_status INTEGER ,visible_status INTEGER DEFAULT 0,deleted_status INTEGER DEFAULT 0,predesigned_album_is_demo_or_not INTEGER); "

        // Unlike album_images, the URL columns here have no default, so unset URLs read back as
        // null rather than "0".
        val CREATE_P_ALBUM_IMAGES_TABLE = " CREATE TABLE p_album_images ( p_image_id INTEGER PRIMARY KEY ,p_album_id INTEGER ,p_name TEXT,p_image TEXT,p_image_extension TEXT,update_status INTEGER ,original_url TEXT ,thumb_url TEXT ,p_thumb INTEGER DEFAULT 0 ,p_original INTEGER DEFAULT 0 ); "

        val CREATE_COUNTRY_CODES_TABLE = " CREATE TABLE country_codes ( id INTEGER PRIMARY KEY ,country_name TEXT ,country_code TEXT,country_short_code TEXT );"

        val CREATE_PHONE_TABLE = "CREATE TABLE phone (id INTEGER PRIMARY KEY ,phone_number TEXT );"

        val CREATE_EMAIL_TABLE = "CREATE TABLE email (id INTEGER PRIMARY KEY ,email_address TEXT );"

        val CREATE_SOCIAL_PROFILE_TABLE = "CREATE TABLE social_profiles (id INTEGER PRIMARY KEY ,social_profile_type TEXT ,social_profile TEXT );"

        val CREATE_ADDRESS_TABLE = "CREATE TABLE address (id INTEGER PRIMARY KEY ,street TEXT ,locality TEXT ,city TEXT ,district TEXT ,state TEXT ,country TEXT ,pincode INTEGER );"

        // about_us has no key, so the CONFLICT_REPLACE in insertAboutUs never finds a conflict and
        // each call adds another row.
        val CREATE_ABOUT_US_TABLE = "CREATE TABLE about_us (title TEXT ,description TEXT );"

        val CREATE_DOWNLOADED_PRE_DEFINED_IMAGES_TABLE = " CREATE TABLE downloaded_predesigned_images ( image_urls  TEXT PRIMARY KEY ); "

        val CREATE_BOOKED_EVENTS_LIST = "CREATE TABLE booked_Events_list (id INTEGER PRIMARY KEY ,name TEXT , date TEXT ,start_time TEXT ,end_time TEXT ,last_updated_at TEXT);"

        val CREATE_VIDEOS_TABLE = " CREATE TABLE videos ( video_id INTEGER PRIMARY KEY ,video_event_id INTEGER, video_name TEXT, video_url TEXT);"

        // Rows are keyed by image_id, and invitation_id is not unique. Several images can share
        // one invitation, and updateInvitationName renames all of them at once.
        val CREATE_INVITATION_IMAGES_TABLE = " CREATE TABLE invitation_images ( invitation_id INTEGER, event_id INTEGER, invitation_name TEXT, image_id INTEGER PRIMARY KEY, name TEXT, image TEXT, image_extension TEXT, original_url TEXT, thumb_url TEXT, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0); "

        val CREATE_DURATIONS_TABLE = " CREATE TABLE durations ( duration_id INTEGER PRIMARY KEY ,event_id INTEGER, name TEXT, durations_date TEXT, start_time TEXT, end_time TEXT, street TEXT, locality TEXT, city TEXT, district TEXT, state TEXT, country TEXT, pincode INTEGER);"

        val CREATE_STUDIO_RANDOM_URL_TABLE = "CREATE TABLE studio_random_url (id INTEGER PRIMARY KEY ,event_id INTEGER , random_url TEXT);"
        val CREATE_DELETED_EVENTS_TABLE = "CREATE TABLE deleted_events (id INTEGER PRIMARY KEY ,name TEXT );"

        val CREATE_EVENT_SUB_CATEGORY_TABLE = " CREATE TABLE event_sub_category ( id INTEGER PRIMARY KEY ,event_id INTEGER ,sub_category_name TEXT ); "

        // One last_updated_at is kept per url key. getCommonLastUpdated reads it back and
        // insertCommonLastUpdated overwrites it.
        val CREATE_COMMON_LAST_UPDATED_TABLE = " CREATE TABLE common_lastUpdatedAt (url TEXT PRIMARY KEY ,last_updated_at TEXT); "
        // No table declares a foreign key, so the creation order has no effect. Links such as
        // album_id and event_id are kept only by the methods below.
        db.execSQL(CREATE_EVENTS_TABLE)
        db.execSQL(CREATE_ALBUMS_TABLE)
        db.execSQL(CREATE_ALBUM_IMAGES_TABLE)
        db.execSQL(CREATE_CONTACT_US_TABLE)
        db.execSQL(CREATE_EVENT_TYPE_TABLE)
        db.execSQL(CREATE_DOWNLOADED_IMAGES_TABLE)
        db.execSQL(CREATE_DELETE_IMAGES_TABLE)
        db.execSQL(CREATE_DOWNLOADABLE_EVENTS_TABLE)
        db.execSQL(CREATE_P_ALBUMS_TABLE)
        db.execSQL(CREATE_P_ALBUM_IMAGES_TABLE)
        db.execSQL(CREATE_COUNTRY_CODES_TABLE)
        db.execSQL(CREATE_PHONE_TABLE)
        db.execSQL(CREATE_EMAIL_TABLE)
        db.execSQL(CREATE_SOCIAL_PROFILE_TABLE)
        db.execSQL(CREATE_ADDRESS_TABLE)
        db.execSQL(CREATE_ABOUT_US_TABLE)
        db.execSQL(CREATE_DOWNLOADED_PRE_DEFINED_IMAGES_TABLE)
        db.execSQL(CREATE_BOOKED_EVENTS_LIST)
        db.execSQL(CREATE_VIDEOS_TABLE)
        db.execSQL(CREATE_INVITATION_IMAGES_TABLE)
        db.execSQL(CREATE_DURATIONS_TABLE)
        db.execSQL(CREATE_STUDIO_RANDOM_URL_TABLE)
        db.execSQL(CREATE_DELETED_EVENTS_TABLE)
        db.execSQL(CREATE_EVENT_SUB_CATEGORY_TABLE)
        db.execSQL(CREATE_COMMON_LAST_UPDATED_TABLE)

    }

    /**
     * executes during database upgrade
     * @param db - SQLiteDatabase
     * @param oldVersion - int version
     * @param newVersion - int version
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // onUpgrade runs for any version change, whatever the old and new numbers are.
        AppUtils.logMessage("DbHelper :", "inside onUpgrade()")
        // Rebuilding comes first, so the file cleanup below works against empty tables. Only
        // country_codes keeps its rows, because recreateTables does not drop it.
        recreateTables(db)
        AppUtils.logMessage("DbHelper demoalbum:", "onUpgrade: old:" + oldVersion + " , new:" + newVersion)
        // Only databases at version 33 or below get the flag reset, the folder cleanup and the
        // preference wipe. For example, 33 to 37 does all three, while 34 to 37 only rebuilds
        // tables and queues work.
        if (oldVersion <= 33) {
            // context!! throws when the helper was built without a context. Because
            // SQLiteOpenHelper runs onUpgrade inside a transaction, that exception also rolls back
            // the rebuilt tables.
            PrefsHelper.putString2(context!!, "isDownloadPredesignedAlbum", "0")
            AppUtils.logMessage("DbHelper demoalbum:", "onUpgrade:")
            // If getExternalFilesDir returns null, the safe call yields null, and string
            // concatenation turns it into the text null. The listing then normally finds nothing
            // to walk.
            val dirPath = context?.getExternalFilesDir(null)?.toString() + "/" +
                    context?.getString(R.string.main_folder_name)

            // Deletes one level deep. Files inside each child folder are removed first, because
            // File.delete fails on a folder that is not empty. Deeper nesting is not walked. A
            // missing folder has nothing to delete.
            for (f in File(dirPath).listFiles() ?: emptyArray()) {
                // listFiles returns null for plain files, so only folders have their direct
                // children deleted before the folder itself.
                if (f.listFiles() != null) {
                    for (thumb in f.listFiles()) {
                        AppUtils.logMessage("DbHelper demoalbum:", "IMAGE THUMB: " + f.path)
                        thumb.delete()
                    }
                }


                AppUtils.logMessage("DbHelper demoalbum:", "IMAGE: " + f.path)
                // File.delete succeeds on plain files and on folders emptied by the loop above. A
                // folder with subfolders left inside stays in place.
                if (f.delete()) {
                    AppUtils.logMessage("DbHelper demoalbum:", f.path + " original deleted")
                }
                // If the entry survives, the code retries through the canonical path, which
                // resolves symbolic links. After that, Context.deleteFile removes a file of the
                // same name from the app's private files directory, which is a different location
                // from the external folder.
                if (f.exists()) {
                    f.canonicalFile.delete()
                    if (f.exists()) {
                        context?.deleteFile(f.name)
                    }
                }
            }

            // The preference wipe runs after the isDownloadPredesignedAlbum write above, so
            // whatever clearUserPreferences removes, it removes last.
            AppUtils.clearUserPreferences(context!!)
        }

        // The login flag is read after the optional wipe, so upgrades from 33 or below see the
        // preferences as clearUserPreferences left them.
        if (PrefsHelper.getBoolean(context!!, "isUserLogin", false)) {

            // This enqueue has no try block, unlike scheduleDeviceEvents. If WorkManager throws,
            // the exception leaves onUpgrade and the upgrade transaction rolls back.
            WorkManager.getInstance().enqueue(
                OneTimeWorkRequestBuilder<GetUserAllEventsWorker>().build()
            )
        } else {
            // Without the login flag, event refresh goes through the device worker, and any
            // failure to enqueue is swallowed there.
            scheduleDeviceEvents()
        }
        // Removes the guideView_completed_album_bottom preference after every upgrade, whichever
        // worker was queued.
        markGuideViewCompleted()
    }

    /**
     * Queues a single GetDeviceAllEventsWorker run. Any exception, for example from an
     * uninitialised WorkManager, is dropped and nothing is scheduled.
     */
    fun scheduleDeviceEvents() {
        try {
            WorkManager.getInstance().enqueue(
                OneTimeWorkRequestBuilder<GetDeviceAllEventsWorker>().build()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Drops and recreates the same tables as onCreate, except country_codes, which is neither
     * dropped nor created here and so keeps its rows across upgrades.
     */
    fun recreateTables(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS events")
        db.execSQL("DROP TABLE IF EXISTS albums")
        db.execSQL("DROP TABLE IF EXISTS album_images")
        db.execSQL("DROP TABLE IF EXISTS contact_us")
        db.execSQL("DROP TABLE IF EXISTS event_type")
        db.execSQL("DROP TABLE IF EXISTS downloaded_images")
        db.execSQL("DROP TABLE IF EXISTS delete_images")
        db.execSQL("DROP TABLE IF EXISTS downloadable_images")
        db.execSQL("DROP TABLE IF EXISTS p_albums")
        db.execSQL("DROP TABLE IF EXISTS p_album_images")
        // country_codes is absent from this drop list and from the creates below, unlike onCreate.
        db.execSQL("DROP TABLE IF EXISTS phone")
        db.execSQL("DROP TABLE IF EXISTS email")
        db.execSQL("DROP TABLE IF EXISTS social_profiles")
        db.execSQL("DROP TABLE IF EXISTS address")
        db.execSQL("DROP TABLE IF EXISTS about_us")
        db.execSQL("DROP TABLE IF EXISTS downloaded_predesigned_images")
        db.execSQL("DROP TABLE IF EXISTS booked_Events_list")
        db.execSQL("DROP TABLE IF EXISTS videos")
        db.execSQL("DROP TABLE IF EXISTS invitation_images")
        db.execSQL("DROP TABLE IF EXISTS durations")
        db.execSQL("DROP TABLE IF EXISTS studio_random_url")
        db.execSQL("DROP TABLE IF EXISTS deleted_events")
        db.execSQL("DROP TABLE IF EXISTS common_lastUpdatedAt")
        db.execSQL("DROP TABLE IF EXISTS event_sub_category")

        val CREATE_EVENTS_TABLE = " CREATE TABLE events ( id INTEGER PRIMARY KEY ,event_name TEXT, cover_image_id INTEGER, event_category_name TEXT, event_type INTEGER, random_id TEXT, passcode INTEGER, url TEXT, last_updated_at INTEGER, events_studio_id TEXT, studio_name TEXT, studio_city TEXT, studio_district TEXT, studio_logo TEXT, required_for_share INTEGER, total_view_count INTEGER, already_viewed_count INTEGER, download_after_or_before_login INTEGER, events_visible_status INTEGER DEFAULT 0, events_delete_status INTEGER DEFAULT 0);"

        val CREATE_ALBUMS_TABLE = " CREATE TABLE albums ( album_id INTEGER PRIMARY KEY ,event_id INTEGER, album_name INTEGER ,cover_image_id TEXT ,album_type TEXT ,music TEXT ,updated_at TEXT ,album_orientation_type TEXT ,number_of_half_images INTEGER DEFAULT 3,album_image_size INTEGER ,album_size INTEGER DEFAULT 0);"

        val CREATE_ALBUM_IMAGES_TABLE = " CREATE TABLE album_images ( image_id INTEGER PRIMARY KEY ,album_id INTEGER, name TEXT, image TEXT, image_extension TEXT, original_url TEXT DEFAULT 0, thumb_url TEXT DEFAULT 0, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0, list_order INTEGER); "

        val CREATE_CONTACT_US_TABLE = "CREATE TABLE contact_us (id INTEGER PRIMARY KEY ,name TEXT ,website TEXT ,last_updated_at INTEGER );"

        val CREATE_EVENT_TYPE_TABLE = " CREATE TABLE event_type ( id INTEGER PRIMARY KEY ,event_name TEXT ,updated_at INTEGER ); "

        val CREATE_DOWNLOADED_IMAGES_TABLE = " CREATE TABLE downloaded_images ( image_urls  TEXT PRIMARY KEY ); "

        val CREATE_DELETE_IMAGES_TABLE = " CREATE TABLE delete_images ( image_name  TEXT PRIMARY KEY ); "

        val CREATE_DOWNLOADABLE_EVENTS_TABLE = " CREATE TABLE downloadable_images ( event_id INTEGER PRIMARY KEY, event_image TEXT); "

        val CREATE_P_ALBUMS_TABLE = " CREATE TABLE p_albums ( p_albums_id INTEGER PRIMARY KEY ,p_albums_event_id INTEGER,studio_id TEXT ,p_album_type INTEGER ,p_album_date TEXT ,p_album_name TEXT ,p_cover_image_id TEXT ,p_event_type TEXT ,p_updated_at INTEGER,p_studio_name TEXT,p_studio_district TEXT,p_studio_logo TEXT,update_status INTEGER ,visible_status INTEGER DEFAULT 0,deleted_status INTEGER DEFAULT 0,predesigned_album_is_demo_or_not INTEGER); "

        val CREATE_P_ALBUM_IMAGES_TABLE = " CREATE TABLE p_album_images ( p_image_id INTEGER PRIMARY KEY ,p_album_id INTEGER ,p_name TEXT,p_image TEXT,p_image_extension TEXT,update_status INTEGER ,original_url TEXT ,thumb_url TEXT ,p_thumb INTEGER DEFAULT 0 ,p_original INTEGER DEFAULT 0 ); "

        val CREATE_PHONE_TABLE = "CREATE TABLE phone (id INTEGER PRIMARY KEY ,phone_number TEXT );"

        val CREATE_EMAIL_TABLE = "CREATE TABLE email (id INTEGER PRIMARY KEY ,email_address TEXT );"

        val CREATE_SOCIAL_PROFILE_TABLE = "CREATE TABLE social_profiles (id INTEGER PRIMARY KEY ,social_profile_type TEXT ,social_profile TEXT );"

        val CREATE_ADDRESS_TABLE = "CREATE TABLE address (id INTEGER PRIMARY KEY ,street TEXT ,locality TEXT ,city TEXT ,district TEXT ,state TEXT ,country TEXT ,pincode INTEGER );"

        val CREATE_ABOUT_US_TABLE = "CREATE TABLE about_us (title TEXT ,description TEXT );"

        val CREATE_DOWNLOADED_PRE_DEFINED_IMAGES_TABLE = " CREATE TABLE downloaded_predesigned_images ( image_urls  TEXT PRIMARY KEY ); "

        val CREATE_BOOKED_EVENTS_LIST = "CREATE TABLE booked_Events_list (id INTEGER PRIMARY KEY ,name TEXT , date TEXT ,start_time TEXT ,end_time TEXT ,last_updated_at TEXT);"

        val CREATE_VIDEOS_TABLE = " CREATE TABLE videos ( video_id INTEGER PRIMARY KEY ,video_event_id INTEGER, video_name TEXT, video_url TEXT);"

        val CREATE_INVITATION_IMAGES_TABLE = " CREATE TABLE invitation_images ( invitation_id INTEGER, event_id INTEGER, invitation_name TEXT, image_id INTEGER PRIMARY KEY, name TEXT, image TEXT, image_extension TEXT, original_url TEXT, thumb_url TEXT, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0); "

        val CREATE_DURATIONS_TABLE = " CREATE TABLE durations ( duration_id INTEGER PRIMARY KEY ,event_id INTEGER, name TEXT, durations_date TEXT, start_time TEXT, end_time TEXT, street TEXT, locality TEXT, city TEXT, district TEXT, state TEXT, country TEXT, pincode INTEGER);"

        val CREATE_STUDIO_RANDOM_URL_TABLE = "CREATE TABLE studio_random_url (id INTEGER PRIMARY KEY ,event_id INTEGER , random_url TEXT);"
        val CREATE_DELETED_EVENTS_TABLE = "CREATE TABLE deleted_events (id INTEGER PRIMARY KEY ,name TEXT );"

        val CREATE_EVENT_SUB_CATEGORY_TABLE = " CREATE TABLE event_sub_category ( id INTEGER PRIMARY KEY ,event_id INTEGER ,sub_category_name TEXT ); "

        val CREATE_COMMON_LAST_UPDATED_TABLE = " CREATE TABLE common_lastUpdatedAt (url TEXT PRIMARY KEY ,last_updated_at TEXT); "
        db.execSQL(CREATE_EVENTS_TABLE)
        db.execSQL(CREATE_ALBUMS_TABLE)
        db.execSQL(CREATE_ALBUM_IMAGES_TABLE)
        db.execSQL(CREATE_CONTACT_US_TABLE)
        db.execSQL(CREATE_EVENT_TYPE_TABLE)
        db.execSQL(CREATE_DOWNLOADED_IMAGES_TABLE)
        db.execSQL(CREATE_DELETE_IMAGES_TABLE)
        db.execSQL(CREATE_DOWNLOADABLE_EVENTS_TABLE)
        db.execSQL(CREATE_P_ALBUMS_TABLE)
        db.execSQL(CREATE_P_ALBUM_IMAGES_TABLE)
        db.execSQL(CREATE_PHONE_TABLE)
        db.execSQL(CREATE_EMAIL_TABLE)
        db.execSQL(CREATE_SOCIAL_PROFILE_TABLE)
        db.execSQL(CREATE_ADDRESS_TABLE)
        db.execSQL(CREATE_ABOUT_US_TABLE)
        db.execSQL(CREATE_DOWNLOADED_PRE_DEFINED_IMAGES_TABLE)
        db.execSQL(CREATE_BOOKED_EVENTS_LIST)
        db.execSQL(CREATE_VIDEOS_TABLE)
        db.execSQL(CREATE_INVITATION_IMAGES_TABLE)
        db.execSQL(CREATE_DURATIONS_TABLE)
        db.execSQL(CREATE_STUDIO_RANDOM_URL_TABLE)
        db.execSQL(CREATE_DELETED_EVENTS_TABLE)
        db.execSQL(CREATE_EVENT_SUB_CATEGORY_TABLE)
        db.execSQL(CREATE_COMMON_LAST_UPDATED_TABLE)
    }

    /**
     * inserts event record if event does not exists
     * OR update record if event already exists
     * @param eventId - int event id for event to be inserted
     * @param eventName - String name for event to be inserted
     */

    fun insertEventRecord(
        eventId: Int, eventName: String,
        categoryName: String, coverImageId: Int, eventType: Int,
        eventRandomId: String, eventPasscode: Int, eventUrl: String,
        studioId: String, lastUpdatedAt: Int, studioName: String,
        studioCityName: String, studioDistrictName: String, studioLogo: String,
        requiredForShare: Int, totalViewCount: Int, downloadAfterOrBeforeLogin: Int,
        eventVisibleStatus: Int
    ) {
        // CONFLICT_REPLACE deletes the old row before inserting, so any column not put here goes
        // back to its default. last_updated_at is not put and becomes null, and
        // already_viewed_count is set back to 0 on every call. For example, an event viewed 4
        // times and saved again starts over at 0 views.
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("id", eventId)
        eventValues.put("event_name", eventName)
        eventValues.put("event_category_name", categoryName)
        eventValues.put("cover_image_id", coverImageId)
        eventValues.put("event_type", eventType)
        eventValues.put("random_id", eventRandomId)
        eventValues.put("passcode", eventPasscode)
        eventValues.put("url", eventUrl)
        eventValues.put("events_studio_id", studioId)
        eventValues.put("studio_name", studioName)
        eventValues.put("studio_city", studioCityName)
        eventValues.put("studio_district", studioDistrictName)
        eventValues.put("studio_logo", studioLogo)
        eventValues.put("required_for_share", requiredForShare)
        eventValues.put("total_view_count", totalViewCount)
        eventValues.put("already_viewed_count", 0)
        eventValues.put(
            "download_after_or_before_login",
            downloadAfterOrBeforeLogin
        )
        eventValues.put("events_visible_status", eventVisibleStatus)
        // The delete status is read before the replace wipes the old row, so a previously deleted
        // event keeps status 1. A new id reads 0 from getEventDeleteStatus.
        eventValues.put("events_delete_status", getEventDeleteStatus(eventId))
        // insertWithOnConflict returns the row id or -1 on failure. The result is ignored here, so
        // a failed write is silent.
        db.insertWithOnConflict(
            "events",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * inserts album image record if it does not exist
     * OR replaces the record if it already exists
     */
    fun insertAlbumImageRecord(
        imageId: Int, albumId: Int, name: String,
        imageUrl: String, imageExtension: String, thumb: Int,
        original: Int, listOrder: Int
    ) {
        // The single insert runs inside its own transaction, which commits at
        // setTransactionSuccessful plus endTransaction. If the insert throws, endTransaction is
        // skipped.
        val db = this.writableDatabase
        db.beginTransaction()
        // original_url and thumb_url are not put, so replacing an existing image resets both to
        // "0". isTemporaryUrlAvailable then treats the image as having no original URL.
        val imageValues = ContentValues()
        imageValues.put("image_id", imageId)
        imageValues.put("album_id", albumId)
        imageValues.put("name", name)
        imageValues.put("image", imageUrl)
        imageValues.put("image_extension", imageExtension)
        imageValues.put("thumb", thumb)
        imageValues.put("original", original)
        imageValues.put("list_order", listOrder)
        db.insertWithOnConflict(
            "album_images",
            null,
            imageValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // The transaction must be marked successful before endTransaction, or endTransaction rolls
        // the insert back.
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * inserts contact us record if contact us does not exists
     * OR update record if contact us already exists
     * @param id - int contact us id for contact us to be inserted
     * @param name - String name for contact us to be inserted
     */
    fun insertContactUsRecord(id: Int, name: String, website: String, lastUpdatedAt: Int) {
        // Replaces the contact row with the same id. The framework returns -1 on failure and the
        // result is dropped.
        val db = this.writableDatabase
        val contactUsValues = ContentValues()
        contactUsValues.put("id", id)
        contactUsValues.put("name", name)
        contactUsValues.put("website", website)
        contactUsValues.put(
            "last_updated_at",
            lastUpdatedAt
        )
        db.insertWithOnConflict(
            "contact_us",
            null,
            contactUsValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * inserts event type record if event type does not exists
     * OR update record if event type already exists
     * @param id - int event type id for event type to be inserted
     * @param eventName - String name for event type to be inserted
     */
    fun insertEventTypeRecord(id: Int, eventName: String, lastUpdatedAt: Int) {
        // Replaces by id, so event types fetched again overwrite their earlier name and
        // updated_at.
        val db = this.writableDatabase
        val eventTypeValues = ContentValues()
        eventTypeValues.put("id", id)
        eventTypeValues.put("event_name", eventName)
        eventTypeValues.put(
            "updated_at",
            lastUpdatedAt
        )
        db.insertWithOnConflict(
            "event_type",
            null,
            eventTypeValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Matches by the image column, not by id, so every invitation row with that image name gets
     * the new original value.
     */
    fun markInvitationOriginal(value: Int, url: String) {
        val invitationValues = ContentValues()
        invitationValues.put("original", value)
        dbWritable.update(
            "invitation_images", invitationValues, "image=?",
            arrayOf(url)
        )
    }

    /**
     * Overwrites only last_updated_at of the event. An unknown id updates nothing.
     */
    fun updateEventLastUpdatedAt(eventId: Int, lastUpdatedAt: Int) {
        val values = ContentValues()
        values.put("last_updated_at", lastUpdatedAt)
        dbWritable.update(
            "events",
            values,
            "id=?",
            arrayOf(eventId.toString())
        )
    }

    /**
     * Storing 0 makes getEventLastUpdatedAt return 0 for the event until a new time is written.
     */
    fun clearEventLastUpdated(eventId: Int,){
        val values = ContentValues()
        values.put("last_updated_at", 0)
        dbWritable.update(
            "events",
            values,
            "id=?",
            arrayOf(eventId.toString())
        )
    }

    /**
     * Finds the event's album covers by joining each album's cover_image_id to
     * album_images.image_id. cover_image_id is TEXT, and SQLite compares it numerically with the
     * INTEGER image_id, so a stored "12" matches image 12. The filter keeps covers whose original
     * flag is 0. eventId is an Int, so only digits enter the SQL.
     */
    fun getOriginalImagesForEvent(eventId: Int): Cursor {
        return dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.original=0 and b.event_id=" +
                    eventId, null)

    }

    /**
     * Same join as getOriginalImagesForEvent, but it keeps covers whose original flag is 1.
     */
    fun getDownloadedOriginalsForEvent(eventId: Int): Cursor {
        return dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.original=1 and b.event_id=" +
                    eventId, null)

    }

    /**
     * Same covers with original 0 as getOriginalImagesForEvent, returning only the image column
     * and binding the flag as an argument.
     */
    fun getNonOriginalAlbumCovers(eventId: Int): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.original=? and b.event_id=" +
                    eventId, arrayOf("0")
        )
    }

    /**
     * Returns the id of the first country with this short code, or 0 when none matches.
     */
    fun getCountryId(countryShortCode: String): Int {
        dbWritable.query(
            "country_codes",
            arrayOf("id"),
            "country_short_code=?",
            arrayOf(countryShortCode),
            null,
            null,
            null
        ).run {
            return if (this != null && moveToFirst()) this.getInt(this.getColumnIndex("id")) else 0
        }
    }

    /**
     * True only when exactly one row has this image name with original 1. Two such rows, or none,
     * give false.
     */
    fun isOriginalImage(image: String): Boolean {
        val cursor: Cursor = dbWritable.query(
            "album_images",
            arrayOf("image"),
            "original=? and image=?",
            arrayOf("1", image),
            null,
            null,
            null,
            null
        )
        return cursor.count == 1
    }

    /**
     * Sets p_original on every pre-designed image row whose p_image equals the URL.
     */
    fun markOriginalP(value: Int, url: String) {
        val values = ContentValues()
        values.put("p_original", value)
        dbWritable.update(
            "p_album_images", values, "p_image=?",
            arrayOf(url)
        )
    }

    /**
     * Stores both URLs on the single pre-designed image row with this p_image_id.
     */
    fun updatePAlbumUrls(id: Int, originalUrl: String, thumbUrl: String) {
        val values = ContentValues()
        values.put("original_url", originalUrl)
        values.put("thumb_url", thumbUrl)
        dbWritable.update(
            "p_album_images", values, "p_image_id=?",
            arrayOf(id.toString())
        )
    }

    /**
     * Images of the pre-designed album whose update_status is 2, ordered by p_name.
     */
    fun getSignedPAlbumImages(pAlbumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf(
                "p_image_id",
                "p_image",
                "update_status"
            ),
            "p_album_id=? and update_status=?",
            arrayOf(pAlbumId.toString(), "2"),
            null,
            null,
            "p_name"
        )
    }

    /**
     * Images of the pre-designed album whose update_status is 1, ordered by p_name.
     */
    fun getCompletedPAlbumImages(pAlbumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf(
                "p_image_id",
                "p_image",
                "update_status"
            ),
            "p_album_id=? and update_status=?",
            arrayOf(pAlbumId.toString(), "1"),
            null,
            null,
            "p_name"
        )
    }

    /**
     * Images of the pre-designed album whose update_status is 0, ordered by p_name.
     */
    fun getPendingPAlbumImages(pAlbumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf(
                "p_image_id",
                "p_image",
                "update_status"
            ),
            "p_album_id=? and update_status=?",
            arrayOf(pAlbumId.toString(), "0"),
            null,
            null,
            "p_name"
        )
    }

    /**
     * Event covers, joined through events.cover_image_id, whose event_type is 2 and whose original
     * flag is 1.
     */
    fun getCoverImagesType2Originals(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=2)",
            arrayOf("1")
        )
    }

    /**
     * Each read of this property runs the query again and returns a new cursor. It covers every
     * event_type 2 cover, whatever its flags are.
     */
    val coverImagesType2: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE b.event_type=2",
            null
        )

    /**
     * Same rows as coverImagesType2, limited to covers whose original flag is 0.
     */
    fun getNonOriginalCoverImagesType2(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE b.event_type=2 AND a.original=0",
            null
        )
    }

    /**
     * Event covers of event_type 1 or 3 with no flag filter. It is a property, so each read runs a
     * new query.
     */
    val coverImagesType13All: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE b.event_type=1 OR b.event_type=3",
            null
        )

    /**
     * Event covers of event_type 1 or 3 whose original flag is 1.
     */
    fun getCoverImagesType13Originals(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=3 OR b.event_type=1)",
            arrayOf("1")
        )
    }

    /**
     * Same join as getCoverImagesType13Originals, with the original flag 0.
     */
    fun getCoverImagesType13NonOriginal(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=3 OR b.event_type=1)",
            arrayOf("0")
        )
    }

    /**
     * Applies to the album's row of that image. thumb and original are reset to 0, so it is
     * treated as not yet downloaded.
     */
    fun updateAlbumImage(
        albumId: Int,
        imageId: Int,
        name: String,
        image: String,
        imageExtension: String
    ) {
        // Only an existing row is changed, and an unknown id pair writes nothing. list_order and
        // the stored URLs are left as they were.
        val imageValues = ContentValues()
        imageValues.put("image_id", imageId)
        imageValues.put("album_id", albumId)
        imageValues.put("name", name)
        imageValues.put("image", image)
        imageValues.put("thumb", 0)
        imageValues.put("original", 0)
        imageValues.put("image_extension", imageExtension)
        dbWritable.update(
            "album_images",
            imageValues,
            "album_id=? AND image_id=?",
            arrayOf(albumId.toString(), imageId.toString())
        )
    }

    /**
     * Logs the statement text before it runs, then returns covers of event_type 2 whose original
     * flag is 0.
     */
    fun getDownloadableImagesType2(): Cursor {
        AppUtils.logMessage(
            "DBHelper : ",
            "inside viewGalleryPageDownloadableImages() " +
                    "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and b.event_type=2"
        )
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and b.event_type=2",
            arrayOf("0")
        )
    }

    /**
     * album_type has no table prefix but exists only in albums, so it filters the albums side. The
     * query returns album covers with thumb 1 for album types 2 and 4.
     */
    fun getCoverImagesType2Or4Thumb(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.thumb=? AND (album_type=2 OR album_type=4)",
            arrayOf("1")
        )
    }

    /**
     * The final argument limits the result to one row, the first with thumb 0 in table order.
     * After a row is marked, another call is needed to reach the next one.
     */
    fun getNonThumbImages(): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image"
            ),
            "thumb=?",
            arrayOf("0"),
            null,
            null,
            null,
            "1"
        )
    }

    /**
     * Like getNonThumbImages, it returns at most one image, here one whose original flag is 0.
     */
    val nonOriginalImages: Cursor
        get() = dbWritable.query(
            "album_images",
            arrayOf(
                "image"
            ),
            "original=?",
            arrayOf("0"),
            null,
            null,
            null,
            "1"
        )

    /**
     * The URL is the key, so storing the same URL again replaces the row instead of adding a
     * duplicate.
     */
    fun insertDownloadedImage(url: String) {
        val downloadImageValues = ContentValues()
        downloadImageValues.put("image_urls", url)
        dbWritable.insertWithOnConflict(
            "downloaded_images",
            null,
            downloadImageValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Deletes the album image row with this image_id, along with its flags and URLs. Files on disk
     * are not touched.
     */
    fun removeAlbumImage(id: Int) {
        val db = this.writableDatabase
        db.delete("album_images", "image_id=?", arrayOf(id.toString()))
    }

    /**
     * Deletes one duration row by duration_id.
     */
    fun deleteDuration(id: Int) {
        val db = this.writableDatabase
        db.delete("durations", "duration_id=?", arrayOf(id.toString()))
    }

    /**
     * Runs the same delete as removeAlbumImage.
     */
    fun removeImageByImageId(id: Int) {
        val db = this.writableDatabase
        db.delete("album_images", "image_id=?", arrayOf(id.toString()))
    }

    /**
     * Deletes the invitation image row with this image_id.
     */
    fun deleteInvitationImage(imageId: Int) {
        val db = this.writableDatabase
        db.delete(
            "invitation_images",
            "image_id=?",
            arrayOf(imageId.toString())
        )
    }

    // Insert Phone Number

    fun insertPhoneNumber(id: Int, phoneNumber: String) {
        // Replaces by id, so each id keeps one phone number.
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("id", id)
        eventValues.put("phone_number", phoneNumber)
        db.insertWithOnConflict(
            "phone",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * The second id is the owning event and is stored as video_event_id. The video is replaced
     * when video_id already exists.
     */
    fun insertVideo(id: Int, id2: Int, videoName: String, videoUrl: String) {
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("video_id", id)
        eventValues.put("video_event_id", id2)
        eventValues.put("video_name", videoName)
        eventValues.put("video_url", videoUrl)
        db.insertWithOnConflict(
            "videos",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Deletes one video by video_id.
     */
    fun deleteVideo(id: Int) {
        val db = this.writableDatabase
        db.delete("videos", "video_id=?", arrayOf(id.toString()))
    }

    /**
     * Video names and URLs of one event, in table order.
     */
    fun getEventVideos(eventId: Int): Cursor {
        return dbWritable.query(
            "videos",
            arrayOf("video_name", "video_url"),
            "video_event_id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
    }

    /**
     * Counts the event's videos by the number of rows the cursor holds.
     */
    fun getVideoCount(eventId: Int): Int {
        val cursor = dbWritable.query(
            "videos",
            arrayOf("video_id"),
            "video_event_id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        return cursor.count
    }

    /**
     * True when at least one video row references the event.
     */
    fun hasVideos(eventId: Int): Boolean {
        val cursor = dbWritable.query(
            "videos",
            arrayOf("video_id"),
            "video_event_id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        return cursor.count > 0
    }

    /**
     * Replaces by id, so each id keeps one address.
     */
    fun insertEmail(id: Int, emailAddress: String) {
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("id", id)
        eventValues.put("email_address", emailAddress)
        db.insertWithOnConflict(
            "email",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Reading this property runs a new query each time and returns every stored e-mail address.
     */
    val email: Cursor
        get() {
            return dbWritable.query(
                "email",
                arrayOf("email_address"),
                null,
                null,
                null,
                null,
                null
            )
        }

    /**
     * Every stored phone number, queried again on each read.
     */
    val phones: Cursor
        get() {
            return dbWritable.query(
                "phone",
                arrayOf("phone_number"),
                null,
                null,
                null,
                null,
                null
            )
        }

    /**
     * Returns file names built as image plus extension, for example "a1" and ".jpg" give "a1.jpg",
     * for every image of every album of the event. It also deletes the image, album and event
     * rows. Files on disk are left for the caller, and the steps run without a transaction, so a
     * failure midway leaves some rows deleted.
     */
    fun deleteEventAndGetImages(id: Int): ArrayList<String> {
        val db = this.writableDatabase
        val deletedImages = ArrayList<String>()
        val cursorA = dbWritable.query(
            "albums",
            arrayOf("album_id"),
            "event_id=?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        // dumpCursorToString restores the cursor position after printing, so the moveToFirst below
        // still starts at the first album.
        AppUtils.logMessage(
            "DBHelper : ",
            "inside getAlbumImages albumId : " + DatabaseUtils.dumpCursorToString(cursorA)
        )
        // An event with no albums skips the loop, and the album and event deletes below still run.
        if (cursorA.count > 0 && cursorA.moveToFirst()) {
            do {
                val albumId = cursorA.getInt(cursorA.getColumnIndex("album_id"))
                val cursor: Cursor = dbWritable.query(
                    "album_images",
                    arrayOf(
                        "image",
                        "image_extension"
                    ),
                    "album_id=?",
                    arrayOf(albumId.toString()),
                    null,
                    null,
                    null
                )
                AppUtils.logMessage(
                    "DBHelper : ",
                    "inside getAlbumImages albumId : " + DatabaseUtils.dumpCursorToString(cursor)
                )
                // Names are collected before the delete so that the cursor has read every row of
                // this album first. An album with no image rows skips the delete, because it has
                // nothing to remove.
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        deletedImages.add(
                            cursor.getString(cursor.getColumnIndex("image")) +
                                    cursor.getString(cursor.getColumnIndex("image_extension"))
                        )
                    } while (cursor.moveToNext())

                    db.delete(
                        "album_images",
                        "album_id=?",
                        arrayOf(albumId.toString())
                    )
                }
            } while (cursorA.moveToNext())
        }
        // The albums go after their images, and the event goes last.
        db.delete("albums", "event_id=?", arrayOf(id.toString()))
        db.delete("events", "id=?", arrayOf(id.toString()))
        return deletedImages
    }

    /**
     * Because about_us has no key, every call appends a row, and getAboutUs returns all of them.
     */
    fun insertAboutUs(title: String, description: String) {
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("title", title)
        eventValues.put(
            "description",
            description
        )
        db.insertWithOnConflict(
            "about_us",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    // Deletes the demo album image files and the demo event's invitation image files
    fun deleteDemoAlbumFiles() {

        // Deletes files for the event_type 3 album's images, then for the demo event's invitation
        // images, by image + extension in the main folder. Database rows are left in place.
        val cursorA = predesignedAlbumImages
        // Column 0 is image and column 1 is image_extension, following the select order in
        // predesignedAlbumImages.
        if (cursorA.count > 0 && cursorA.moveToFirst()) {
            do {
                // The file name is image plus extension, for example "p3" and ".png" give
                // "p3.png".
                val filename = cursorA.getString(0) + cursorA.getString(1)
                val destFile = File(
                    context?.getExternalFilesDir(null)?.toString() + "/" +
                            context?.getString(R.string.main_folder_name), filename
                )
                // When the first delete fails, the same two fallbacks as in onUpgrade follow: the
                // canonical path, then a same-named file in the private files directory.
                if (destFile.delete()) {
                    AppUtils.logMessage("DbHelper demoalbum:", "1 : $filename original deleted")
                }
                if (destFile.exists()) {
                    destFile.canonicalFile.delete()
                    if (destFile.exists()) {
                        context?.deleteFile(destFile.name)
                    }
                }
            } while (cursorA.moveToNext())
        }


        // The demo event id comes from preferences, not from the database. context!! throws here
        // when the helper has no context.
        val cursorB = dbWritable.query(
            "invitation_images", arrayOf("image", "image_extension"), "event_id=?",
            arrayOf(PrefsHelper.getInt2(context!!, "demoEventId").toString()), null, null, null
        )
        if (cursorB.count > 0 && cursorB.moveToFirst()) {
            do {
                val filename = cursorB.getString(0) + cursorB.getString(1)
                val destFile = File(
                    context?.getExternalFilesDir(null)?.toString() + "/" +
                            context?.getString(R.string.main_folder_name), filename
                )
                if (destFile.delete()) {
                    AppUtils.logMessage("DbHelper demoalbum:", "1 : $filename original deleted")
                }
                if (destFile.exists()) {
                    destFile.canonicalFile.delete()
                    if (destFile.exists()) {
                        context?.deleteFile(destFile.name)
                    }
                }
            } while (cursorB.moveToNext())
        }
    }

    /**
     * Walks every album_images row ordered by name, and deletes both the thumb-folder file and the
     * main-folder file named by image alone, with no extension. No database row is changed.
     */
    fun deleteAllThumbFiles() {
        val cursorA = getAllAlbumImages()
        if (cursorA.count > 0 && cursorA.moveToFirst()) {
            // i only counts successful thumb deletions and serves the log lines. It has no effect
            // on which files are removed.
            var i = 1
            do {
                // Only the image column is selected, so the name has no extension, unlike
                // deleteAlbumFiles, which appends image_extension.
                val filename = cursorA.getString(0)
                val destPath =
                    context?.getExternalFilesDir(null)?.toString() + "/" +
                            context?.getString(R.string.main_folder_name) + "/" +
                            context?.getString(R.string.thumb_folder_name)
                // The thumb path nests the thumb folder name under the main folder name.
                val destFile = File(destPath, filename)
                if (destFile.delete()) {
                    AppUtils.logMessage("DbHelper demoalbum:", "$i : $filename thumb deleted")
                    i++
                }
                if (destFile.exists()) {
                    destFile.canonicalFile.delete()
                    if (destFile.exists()) {
                        context?.deleteFile(destFile.name)
                    }
                }
                // The original file sits directly in the main folder under the same bare name.
                val destPathOriginal =
                    context?.getExternalFilesDir(null)?.toString() + "/" +
                            context?.getString(R.string.main_folder_name)
                val destFileOriginal = File(destPathOriginal, filename)
                if (destFileOriginal.delete()) {
                    AppUtils.logMessage("DbHelper demoalbum:", "$i : $filename original deleted")
                }
                if (destFileOriginal.exists()) {
                    destFileOriginal.canonicalFile.delete()
                    if (destFileOriginal.exists()) {
                        context?.deleteFile(destFileOriginal.name)
                    }
                }
            } while (cursorA.moveToNext())
        }
    }

    /**
     * True when any p_albums row references the event. Any exception is printed and reported as
     * false.
     */
    fun hasPAlbumsForEvent(eventId: Int): Boolean {
        try {
            val cursor = dbWritable.query(
                "p_albums",
                arrayOf("p_albums_event_id"),
                "p_albums_event_id=?",
                arrayOf(eventId.toString()),
                null, null, null
            )
            return cursor.count > 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    /**
     * True when the event owns at least one album of any type.
     */
    fun hasAlbumsForEvent(id: Int): Boolean {
        val cursor =
            dbWritable.query(
                "albums",
                arrayOf("album_id"),
                "event_id=?",
                arrayOf("$id"),
                null, null, null
            )
        return cursor.count > 0
    }

    fun insertDuration(
        id: Int, eventId: Int, name: String, date: String, startTime: String,
        endTime: String, street: String, locality: String, city: String, district: String,
        state: String, country: String, pincode: Int
    ) {
        // Replaces by duration_id, so a duration fetched again overwrites its earlier date, times
        // and address.
        val db = this.writableDatabase
        val durationValues = ContentValues()
        durationValues.put("duration_id", id)
        durationValues.put("event_id", eventId)
        durationValues.put("name", name)
        durationValues.put("durations_date", date)
        durationValues.put("start_time", startTime)
        durationValues.put("end_time", endTime)
        durationValues.put("street", street)
        durationValues.put("locality", locality)
        durationValues.put("city", city)
        durationValues.put("district", district)
        durationValues.put("state", state)
        durationValues.put("country", country)
        durationValues.put("pincode", pincode)
        db.insertWithOnConflict(
            "durations",
            null,
            durationValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun insertInvitationImage(
        invitationId: Int, eventId: Int, invitationName: String, imageId: Int,
        imageName: String, imageUrl: String, imageExtension: String, thumb: Int, original: Int
    ) {
        // Replaces by image_id. original_url and thumb_url are not put, and they have no default
        // in this table, so a replaced row loses its URLs and reads null.
        val db = this.writableDatabase
        val imageValues = ContentValues()
        imageValues.put("invitation_id", invitationId)
        imageValues.put("event_id", eventId)
        imageValues.put("invitation_name", invitationName)
        imageValues.put("image_id", imageId)
        imageValues.put("name", imageName)
        imageValues.put("image", imageUrl)
        imageValues.put("image_extension", imageExtension)
        imageValues.put("thumb", thumb)
        imageValues.put("original", original)
        db.insertWithOnConflict(
            "invitation_images",
            null,
            imageValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    //     Update Event Visible Status
    fun updateEventVisibleStatus(eventId: Int, eventStatus: Int) {
        // Sets events_visible_status for the one event with this id.
        val values = ContentValues()
        values.put("events_visible_status", eventStatus)
        dbWritable.update(
            "events",
            values,
            "id=?",
            arrayOf(eventId.toString())
        )
    }

    // Update Event Delete Status
    fun updateEventDeleteStatus(eventId: Int, eventStatus: Int) {
        // Sets events_delete_status. getEventDeleteStatus reads it back, and both event inserts
        // keep it across replaces.
        val values = ContentValues()
        values.put("events_delete_status", eventStatus)
        dbWritable.update(
            "events",
            values,
            "id=?",
            arrayOf(eventId.toString())
        )
    }

    fun insertAlbumReplacingDemo(
        albumId: Int, eventId: Int, albumName: String,
        coverImageId: Int, albumType: Int, music: String,
        lastUpdatedAt: Int, orientationType: String, albumSize: String
    ) {
        // The album_type 4 cleanup runs before every album insert, including inserts of album_type
        // 4 albums themselves.
        if (hasDemoAlbum()) {
            // deleteAllThumbFiles walks every album image row, not just those of album_type 4, so
            // this clears the files of all stored albums.
            deleteAllThumbFiles()
            // The scalar subquery yields the first album_type 4 album only, so if several exist,
            // image rows of the others remain while the delete below removes all their album rows.
            dbWritable.execSQL(
                "DELETE  FROM album_images where album_id= (SELECT album_id FROM " +
                        "albums where album_type=4)"
            )
            dbWritable.delete("albums", "album_type=?", arrayOf("4"))
        }
        val db = this.writableDatabase
        // number_of_half_images and album_size are not put, so a replaced album returns to the
        // defaults 3 and 0. albumSize is a String stored in the INTEGER column album_image_size,
        // so numeric text is stored as a number.
        val albumsValues = ContentValues()
        albumsValues.put("album_id", albumId)
        albumsValues.put("event_id", eventId)
        albumsValues.put("album_name", albumName)
        albumsValues.put("cover_image_id", coverImageId)
        albumsValues.put("album_type", albumType)
        albumsValues.put("music", music)
        albumsValues.put("updated_at", lastUpdatedAt)
        albumsValues.put("album_orientation_type", orientationType)
        albumsValues.put("album_image_size", albumSize)
        db.insertWithOnConflict(
            "albums", null,
            albumsValues, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * True when any album has album_type 4.
     */
    private fun hasDemoAlbum(): Boolean {
        val cursorA =
            dbWritable.query(
                "albums", arrayOf("album_id"), "album_type=?", arrayOf("4"),
                null, null, null
            )
        return cursorA.count > 0
    }

    fun insertEventReplacingDemo(
        eventId: Int, eventName: String, categoryName: String,
        coverImageId: Int, eventType: Int, eventRandomId: String,
        eventPasscode: Int, eventUrl: String, lastUpdatedAt: Int,
        studioId: String, studioName: String, studioCityName: String,
        studioDistrictName: String, studioLogo: String, requiredForShare: Int,
        totalViewCount: Int, eventVisibleStatus: Int, downloadAfterOrBeforeLogin: Int
    ) {
        // context!! throws without a context. The value read is the event id stored under
        // demoEventId.
        val demoEventId = PrefsHelper.getInt2(context!!, "demoEventId")
        // The cleanup runs unless the incoming event is the stored demo event itself or has type
        // 2. With demoEventId 7, saving event 12 of type 1 clears the demo, while saving event 7,
        // or any type 2 event, does not. It repeats on every qualifying insert, even when nothing
        // is left to remove.
        if (demoEventId != eventId && eventType != 2) {
            deleteDemoAlbumFiles()
            // The image rows are found through the event whose event_type is 3, while the album
            // and event deletes below use the stored demo id. Each scalar subquery takes its first
            // match only.
            val query =
                "delete from album_images where album_id=(select album_id from albums where event_id=(select id from events where event_type=3))"
            dbWritable.execSQL(query)
            dbWritable.delete(
                "albums", "event_id=?", arrayOf(demoEventId.toString())
            )
            dbWritable.delete(
                "events", "id=?", arrayOf(demoEventId.toString())
            )
        }
        val db = this.writableDatabase
        // Unlike insertEventRecord, this stores last_updated_at. already_viewed_count is still
        // reset to 0.
        val eventValues = ContentValues()
        eventValues.put("id", eventId)
        eventValues.put("event_name", eventName)
        eventValues.put("event_category_name", categoryName)
        eventValues.put("cover_image_id", coverImageId)
        eventValues.put("event_type", eventType)
        eventValues.put("random_id", eventRandomId)
        eventValues.put("passcode", eventPasscode)
        eventValues.put("url", eventUrl)
        eventValues.put("last_updated_at", lastUpdatedAt)
        eventValues.put("events_studio_id", studioId)
        eventValues.put("studio_name", studioName)
        eventValues.put("studio_city", studioCityName)
        eventValues.put("studio_district", studioDistrictName)
        eventValues.put("studio_logo", studioLogo)
        eventValues.put(
            "required_for_share",
            requiredForShare
        )
        eventValues.put("total_view_count", totalViewCount)
        eventValues.put("already_viewed_count", 0)
        eventValues.put(
            "download_after_or_before_login",
            downloadAfterOrBeforeLogin
        )
        eventValues.put("events_visible_status", eventVisibleStatus)
        // Read before the replace so that a deleted event stays deleted after it is saved again.
        eventValues.put("events_delete_status", getEventDeleteStatus(eventId))
        db.insertWithOnConflict(
            "events", null,
            eventValues, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun insertSubCategory(id: Int, id2: Int, subCategoryName: String) {
        // The second id is the owning event. Sub-categories are replaced by id.
        val db = this.writableDatabase
        val subCategoryValues = ContentValues()
        subCategoryValues.put("id", id)
        subCategoryValues.put("event_id", id2)
        subCategoryValues.put("sub_category_name", subCategoryName)
        db.insertWithOnConflict(
            "event_sub_category",
            null,
            subCategoryValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    @SuppressLint("Recycle")
    fun deleteEventImagesAsync(eventId: Int, pelleviaDao: AlbumDao) {
        // Removes the image rows of every album of the event through IN. The album and event rows
        // themselves are left in place. eventId is an Int, so only digits enter the SQL.
        val query = "DELETE FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id = " +
                eventId + " )"
        dbWritable.execSQL(query)
        // runBlocking holds the calling thread until deleteEventsRecords has finished with the
        // Room dao, so callers wait for both stores.
        runBlocking {
            deleteEventsRecords(pelleviaDao, eventId)
        }
    }

    /**
     * Matches by image name, so every album image row with this name gets the value.
     */
    fun markOriginal(value: Int, url: String) {
        val values = ContentValues()
        values.put("original", value)
        dbWritable.update(
            "album_images", values, "image=?",
            arrayOf(url)
        )
    }

    /**
     * Sets thumb on every album image row whose image equals the URL.
     */
    fun updateThumbFlag(thumb: Int, url: String) {
        val values = ContentValues()
        values.put("thumb", thumb)
        dbWritable.update(
            "album_images", values, "image=?",
            arrayOf(url)
        )
    }

    /**
     * Has the same effect as updateThumbFlag.
     */
    fun updateThumbFlagByUrl(value: Int, url: String) {
        val values = ContentValues()
        values.put("thumb", value)
        dbWritable.update(
            "album_images", values, "image=?",
            arrayOf(url)
        )
    }

    /**
     * Returns "default" when no row matches. If the query throws SQLiteException, the cursor is
     * still null, so the !! in finally throws NullPointerException, and the outer catch turns that
     * into "default" as well. With several rows, the one first by name wins.
     */
    fun getImageExtension(imageId: Int): String {
        var imageExtension = "default"
        var cursorA: Cursor? = null
        try {
            try {
                cursorA = dbReadable.query(
                    "album_images",
                    arrayOf("image_extension"),
                    "image_id=?",
                    arrayOf(imageId.toString()),
                    null,
                    null,
                    "name"
                )
                // The count check keeps moveToFirst and getString from running on an empty result.
                if (cursorA!!.count > 0) {
                    cursorA.moveToFirst()
                    imageExtension = cursorA.getString(0)
                }
            } catch (ignored: SQLiteException) {
            } finally {
                // The finally closes the cursor on every path where the query returned one.
                cursorA!!.close()
            }
        } catch (ignored: NullPointerException) {
        }
        return imageExtension
    }

    /**
     * Follows the same pattern as getImageExtension, returning the image column or "default".
     */
    fun getImageName(imageId: Int): String {
        var imageName = "default"
        var cursorA: Cursor? = null
        try {
            try {
                cursorA =
                    dbReadable.query(
                        "album_images",
                        arrayOf("image"),
                        "image_id=?",
                        arrayOf(imageId.toString()),
                        null,
                        null,
                        "name"
                    )
                if (cursorA!!.count > 0) {
                    cursorA.moveToFirst()
                    imageName = cursorA.getString(0)
                }
            } catch (ignored: SQLiteException) {
            } finally {
                cursorA!!.close()
            }
        } catch (ignored: NullPointerException) {
        }
        return imageName
    }

    /**
     * Same pattern for pre-designed images: returns p_image_extension or "default", taking the
     * first row by p_name.
     */
    fun getPImageExtension(imageId: Int): String {
        var imageExtension = "default"
        var cursorA: Cursor? = null
        try {
            try {
                cursorA = dbReadable.query(
                    "p_album_images",
                    arrayOf("p_image_extension"),
                    "p_image_id=?",
                    arrayOf(imageId.toString()),
                    null,
                    null,
                    "p_name"
                )
                if (cursorA!!.count > 0) {
                    cursorA.moveToFirst()
                    imageExtension = cursorA.getString(0)
                }
            } catch (ignored: SQLiteException) {
            } finally {
                cursorA!!.close()
            }
        } catch (ignored: NullPointerException) {
        }
        return imageExtension
    }

    /**
     * Returns the p_image name of a pre-designed image, or "default" when none is found or the
     * query fails.
     */
    fun getPImage(imageId: Int): String {
        var imageName = "default"
        var cursorA: Cursor? = null
        try {
            try {
                cursorA = dbReadable.query(
                    "p_album_images",
                    arrayOf("p_image"),
                    "p_image_id=?",
                    arrayOf(imageId.toString()),
                    null,
                    null,
                    "p_name"
                )
                if (cursorA!!.count > 0) {
                    cursorA.moveToFirst()
                    imageName = cursorA.getString(0)
                }
            } catch (ignored: SQLiteException) {
            } finally {
                cursorA!!.close()
            }
        } catch (ignored: NullPointerException) {
        }
        return imageName
    }

    /**
     * Stores both URLs on one album image by id. Replacing that image later through
     * insertAlbumImageRecord resets both to "0".
     */
    fun updateOriginalAndThumbUrl(id: Int, originalUrl: String, thumbUrl: String) {
        val values = ContentValues()
        values.put("original_url", originalUrl)
        values.put("thumb_url", thumbUrl)
        dbWritable.update(
            "album_images", values, "image_id=?",
            arrayOf(id.toString())
        )
    }

    /**
     * Only original_url is written. The thumbUrl argument is accepted but not stored.
     */
    fun updateInvitationOriginalUrl(id: Int, originalUrl: String, thumbUrl: String) {
        val values = ContentValues()
        values.put("original_url", originalUrl)
        dbWritable.update(
            "invitation_images", values, "image_id=?",
            arrayOf(id.toString())
        )
    }

    /**
     * Sets album_size. Replacing the album through insertAlbumReplacingDemo puts it back to 0.
     */
    fun updateAlbumSize(albumSize: Int, albumId: Int) {
        val imageValues = ContentValues()
        imageValues.put("album_size", albumSize)
        dbWritable.update(
            "albums", imageValues, "album_id=?",
            arrayOf(albumId.toString())
        )
    }

    fun updateAlbumNameAndTime(
        albumId: Int,
        albumName: String,
        updatedAt: Int
    ) {
        // Writes the name into the INTEGER album_name column, where numeric text becomes a number,
        // and sets updated_at.
        val albumValues = ContentValues()
        albumValues.put("album_name", albumName)
        albumValues.put("updated_at", updatedAt)
        dbWritable.update(
            "albums", albumValues, "album_id=?",
            arrayOf(albumId.toString())
        )
    }

    /**
     * Removes the guideView_completed_album_bottom preference. context!! throws without a context.
     */
    fun markGuideViewCompleted() {
        PrefsHelper.remove2(context!!, "guideView_completed_album_bottom")
    }



    fun updateEventDetails(
        eventName: String, requiredForShare: Int,
        totalViewCount: Int, eventId: Int, categoryName: String, coverImageId: Int,
        KeepCover: Int
    ) {
        // KeepCover 1 updates name, share flag, view limit and category, and leaves cover_image_id
        // as it was. Any other value, such as 0, also overwrites cover_image_id.
        val values = ContentValues()
        if (KeepCover == 1) {
            values.put("event_name", eventName)
            values.put("required_for_share", requiredForShare)
            values.put("total_view_count", totalViewCount)
            values.put("event_category_name", categoryName)
        } else {
            values.put("event_name", eventName)
            values.put("required_for_share", requiredForShare)
            values.put("total_view_count", totalViewCount)
            values.put("event_category_name", categoryName)
            values.put("cover_image_id", coverImageId)
        }
        dbWritable.update(
            "events", values, "id=?",
            arrayOf(eventId.toString())
        )
    }

    /**
     * Renames the one event with this id.
     */
    fun updateEventName(eventId: Int, eventName: String) {
        val values = ContentValues()
        values.put("event_name", eventName)
        dbWritable.update(
            "events", values, "id=?",
            arrayOf(eventId.toString())
        )
    }

    /**
     * Renames every invitation image row that shares the invitation id.
     */
    fun updateInvitationName(invitation: Int, name: String) {
        val invitationImagesValue = ContentValues()
        invitationImagesValue.put("invitation_name", name)
        dbWritable.update(
            "invitation_images",
            invitationImagesValue,
            "invitation_id=?",
            arrayOf(invitation.toString())
        )
    }

    /**
     * Ids and names of every stored event type, in table order.
     */
    fun getEventTypes(): Cursor {
        return dbWritable.query(
            "event_type",
            arrayOf("id", "event_name"),
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Ids of events with download_after_or_before_login 1 and event_type 1.
     */
    fun getLoginDownloadEventIds(): Cursor {
        return dbWritable.query(
            "events",
            arrayOf("id"),
            "download_after_or_before_login=? and event_type=?",
            arrayOf("1", 1.toString()),
            null,
            null,
            null
        )
    }

    /**
     * Every album image name across all albums, ordered by name. deleteAllThumbFiles walks this
     * cursor.
     */
    fun getAllAlbumImages(): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image"
            ),
            null,
            null,
            null,
            null,
            "name"
        )
    }

    /**
     * Id and name of every album image, ordered by name.
     */
    fun getAllAlbumImageIds(): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image_id",
                "image"
            ),
            null,
            null,
            null,
            null,
            "name"
        )
    }

    /**
     * Every pre-designed album with its type, date, name, cover, event type and update time.
     */
    fun getAllPAlbums(): Cursor {
        return dbWritable.query(
            "p_albums",
            arrayOf(
                "p_albums_id",
                "p_album_type",
                "p_album_date",
                "p_album_name",
                "p_cover_image_id",
                "p_event_type",
                "p_updated_at"
            ),
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * All images of one pre-designed album, whatever their flags are.
     */
    fun getPAlbumImages(pAlbumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf("p_image", "p_image_id", "p_image_extension"),
            "p_album_id=?",
            arrayOf(pAlbumId.toString()),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Images of the pre-designed album with p_original 0.
     */
    fun getNonOriginalPAlbumImages(pAlbumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf("p_image", "p_image_id", "p_image_extension"),
            "p_album_id=? AND p_original=?",
            arrayOf(pAlbumId.toString(), "0"),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Image names of the pre-designed album with p_original 1.
     */
    fun getOriginalPAlbumImages(pAlbumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf("p_image"),
            "p_original=? and p_album_id=?",
            arrayOf("1", pAlbumId.toString()),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Builds one AlbumsList per event of type 1 or 3 whose delete status is 1, passing false as
     * the third value. The list is empty when none match.
     */
    fun getDeletedEventsList(): ArrayList<AlbumsList> {
        val eventList: ArrayList<AlbumsList> = ArrayList()
        val cursor = dbWritable.query(
            "events",
            arrayOf(
                "id",
                "event_name"
            ),
            "(event_type=? OR event_type=?) AND events_delete_status =? ",
            arrayOf("1", "3", "1"),
            null,
            null,
            null
        )
        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(cursor.getColumnIndex("id"))
                val eventName = cursor.getString(cursor.getColumnIndex("event_name"))
                eventList.add(
                    AlbumsList(
                        id,
                        eventName,
                        false
                    )
                )
            } while (cursor.moveToNext())
        }
        return eventList
    }

    /**
     * moveToFirst is unchecked, so an unknown id makes getString throw
     * CursorIndexOutOfBoundsException.
     */
    fun getEventStudioId(eventId: Int): String {
        val cursor = dbWritable.query(
            "events",
            arrayOf("events_studio_id"),
            "id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getString(cursor.getColumnIndex("events_studio_id"))
    }

    /**
     * Counts the album's images whose original flag is 1 and returns false only for a count of 1
     * or 2. For example, 0 gives true, 2 gives false and 5 gives true.
     */
    fun isEligibleForViewAlbum2(albumId: Int): Boolean {
        val cursor = dbReadable.query(
            "album_images",
            arrayOf("image", "image_extension"),
            "album_id=? and original=?",
            arrayOf(albumId.toString(), "1"),
            null,
            null,
            "name"
        )
        val isEligible = cursor.count == 2 || cursor.count == 1
        AppUtils.logMessage("DbHelper: ", "isEligibleForViewAlbum() " + !isEligible)
        return !isEligible
    }

    /**
     * All images of the album as image, image_id and image_extension.
     */
    fun getAlbumImagesList(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image",
                "image_id",
                "image_extension"
            ),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null,
            null
        )
    }

    /**
     * The same rows as getAlbumImagesList, with image_id as the first column.
     */
    fun getAlbumImageIds(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image_id",
                "image",
                "image_extension"
            ),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Images of the album whose thumb flag is 0.
     */
    fun getNonThumbAlbumImages(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image_id",
                "image",
                "image_extension"
            ),
            "album_id=? AND thumb=?",
            arrayOf(albumId.toString(), "0"),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Image names of the album whose thumb flag is 1.
     */
    fun getThumbImagesOfAlbum(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf("image"),
            "thumb=? and album_id=?",
            arrayOf("1", albumId.toString()),
            null,
            null,
            null,
            null
        )
    }


    /**
     * True when the event has at least one invitation image row or at least one album.
     */
    fun hasInvitationOrAlbum(eventId: Int): Boolean {
        val cursor = dbWritable.query(
            "invitation_images",
            arrayOf("invitation_id"),
            "event_id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        val cursorC = dbWritable.query(
            "albums",
            arrayOf("album_id"),
            "event_id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        return cursor.count > 0 || cursorC.count > 0
    }

    /**
     * True when any invitation image of the event still has original 0.
     */
    fun hasNonOriginalInvitationImages(eventId: Int): Boolean {
        val cursor = dbWritable.query(
            "invitation_images",
            arrayOf("invitation_id"),
            "event_id=? AND original=?",
            arrayOf(eventId.toString(), "0"),
            null,
            null,
            null
        )
        return cursor.count > 0
    }

    /**
     * Compares the number of images with original 1 to the number of all images. An empty album
     * gives 0 against 0 and so true. A single image marked 2 makes the counts differ and gives
     * false.
     */
    fun areAllImagesOriginal(albumId: Int): Boolean {
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("album_id"),
            "album_id=? AND original=?",
            arrayOf(albumId.toString(), 1.toString()),
            null,
            null,
            null
        )
        val albumImagesCount = cursor.count
        val cursor2 = dbWritable.query(
            "album_images",
            arrayOf("album_id"),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null
        )
        val albumImagesCount2 = cursor2.count
        return albumImagesCount == albumImagesCount2
    }

    /**
     * Fetches at most one image with original 0, and returns true when there is none. Images
     * marked 2 therefore count as done, and an empty album gives true.
     */
    fun isAlbumDownloaded(albumId: Int): Boolean {
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("image"),
            "original=? AND album_id=?",
            arrayOf("0", albumId.toString()),
            null,
            null,
            null,
            "1"
        )
        return cursor.count <= 0
    }

    /**
     * Gives the same answer as isAlbumDownloaded, counting every image with original 0 instead of
     * stopping at one.
     */
    fun isAlbumOriginalsDownloaded(albumId: Int): Boolean {
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("album_id"),
            "album_id=? AND original=?",
            arrayOf(albumId.toString(), "0"),
            null,
            null,
            null
        )
        return cursor.count == 0
    }

    /**
     * True when no image of the album has both thumb 0 and original 0. An image with only a thumb
     * does not block it.
     */
    fun hasNoPendingImages(albumId: Int): Boolean {
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("album_id"),
            "album_id=? AND thumb=? AND original=?",
            arrayOf(albumId.toString(), "0", "0"),
            null,
            null,
            null
        )
        return cursor.count == 0
    }

    /**
     * Deletes the album's image rows through the shared handle. The album row and the files
     * remain.
     */
    fun deleteAlbumImages(albumId: Int) {
        dbWritable.delete("album_images", "album_id=?", arrayOf(albumId.toString()))
    }

    fun isTemporaryUrlAvailable(albumId: Int): Boolean {
        // Only images with original 0 are checked, ordered by name.
        val cursor = dbReadable.query(
            "album_images",
            arrayOf("original_url"),
            "album_id=? and original=?",
            arrayOf(albumId.toString(), "0"),
            null,
            null,
            "name"
        )
        var isAvailable = true
        // Any checked row whose original_url is the text "0", the column default, makes the result
        // false. A null URL does not equal "0" and passes. An album with no such images gives
        // true.
        if (cursor.count != 0) {
            cursor.moveToFirst()
            do {
                val url = cursor.getString(cursor.getColumnIndex("original_url"))
                if (url == "0") {
                    AppUtils.logMessage("DbHelper: ", "inside isTemporaryUrlAvailable if")
                    isAvailable = false
                }
            } while (cursor.moveToNext())
        }
        return isAvailable
    }

    /**
     * Looks the event up by random_id and returns true when required_for_share is 0. An unknown
     * random id makes getInt throw, because moveToFirst is unchecked.
     */
    fun isEventRequiredForShare(eventId: String): Boolean {
        val cursor = dbWritable.query(
            "events",
            arrayOf("required_for_share"),
            "random_id=?",
            arrayOf(eventId),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("required_for_share")) == 0
    }

    /** The same answer as isEventRequiredForShare, for an event id (a guest may open the event). */
    fun isEventRequiredForShareById(eventId: Int): Boolean {
        // An unknown id gives false instead of throwing, because moveToFirst guards the read.
        val cursor = dbWritable.query("events", arrayOf("required_for_share"), "id=?", arrayOf(eventId.toString()), null, null, null)
        return cursor.moveToFirst() && cursor.getInt(0) == 0
    }

    fun getThumbUrl(imageName: String): String {
        AppUtils.logMessage("DBHelper :", "getCompletedAlbumThumbImageUrl $imageName")
        // Exactly one matching row is required. No row, or two rows sharing the image name, gives
        // an empty string.
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("thumb_url"),
            "image=? ",
            arrayOf(imageName),
            null,
            null,
            null
        )
        return if (cursor.count == 1) {
            cursor.moveToFirst()
            AppUtils.logMessage("DBHelper :", "getCompletedAlbumThumbImageUrl " + cursor.getColumnIndex("thumb_url"))
            cursor.getString(cursor.getColumnIndex("thumb_url"))
        }  else ""
    }

    fun getOriginalUrl(imageName: String): String {
        // Like getThumbUrl, it returns the original_url of a single matching row, or "" otherwise.
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("original_url"),
            "image=? ",
            arrayOf(imageName),
            null,
            null,
            null
        )
        return if (cursor.count == 1) {
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex("original_url"))
        } else  ""
    }

    fun getInvitationOriginalUrl(imageName: String): String {
        // Same single-row rule as getOriginalUrl, applied to the invitation_images table.
        val cursor = dbWritable.query(
            "invitation_images",
            arrayOf("original_url"),
            "image=? ",
            arrayOf(imageName),
            null,
            null,
            null
        )
        return if (cursor.count == 1) {
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex("original_url"))
        } else ""
    }

    /**
     * Every booked event's name, date and times, queried again on each read.
     */
    val bookedEvents: Cursor
        get() = dbWritable.query(
            "booked_Events_list",
            arrayOf(
                "name",
                "date",
                "start_time",
                "end_time"
            ),
            null,
            null,
            null,
            null,
            null
        )

    fun insertBookedEvent(
        id: Int, eventName: String, date: String, startTime: String,
        endTime: String, lastUpdatedAt: String
    ) {
        // Replaces by id. The last_updated_at stored here is what getBookedEventLastUpdated reads.
        val db = this.writableDatabase
        val bookedEventValues = ContentValues()
        bookedEventValues.put("id", id)
        bookedEventValues.put("name", eventName)
        bookedEventValues.put("date", date)
        bookedEventValues.put("start_time", startTime)
        bookedEventValues.put("end_time", endTime)
        bookedEventValues.put("last_updated_at", lastUpdatedAt)
        db.insertWithOnConflict(
            "booked_Events_list",
            null,
            bookedEventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }


    /**
     * moveToFirst is unchecked, so a name with no row throws. With duplicate names, the first
     * row's id wins.
     */
    fun getImageId(imageName: String): Int {
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("image_id"),
            "image=?",
            arrayOf(imageName),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("image_id"))
    }

    /**
     * Demo pre-designed albums are those with predesigned_album_is_demo_or_not 1. The cursor comes
     * back positioned on its first row. When the query throws, the result is null.
     */
    val demoPAlbums: Cursor?
        get() {
            var cursor: Cursor? = null
            try {
                cursor = dbWritable.query(
                    "p_albums", arrayOf(
                        "p_albums_id",
                        "p_album_name",
                        "p_album_date",
                        "p_event_type",
                        "p_cover_image_id",
                        "p_album_type",
                        "p_updated_at",
                        "p_studio_name",
                        "p_studio_district",
                        "p_studio_logo",
                        "update_status",
                        "studio_id",
                        "visible_status"
                    ), "predesigned_album_is_demo_or_not=? ", arrayOf("1"), null, null, null, null
                )
                // On an empty result moveToFirst returns false, but the cursor is still returned,
                // so callers must check its count.
                cursor!!.moveToFirst()
                return cursor
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cursor
        }
    /**
     * Keeps albums with p_album_type 1, deleted_status 0 and the demo column 0, positioned on the
     * first row or null when the query throws.
     */
    val nonDemoPAlbums: Cursor?
        get() {
            var cursor: Cursor? = null
            try {
                cursor = dbWritable.query(
                    "p_albums",
                    arrayOf(
                        "p_albums_id",
                        "p_album_name",
                        "p_album_date",
                        "p_event_type",
                        "p_cover_image_id",
                        "p_album_type",
                        "p_updated_at",
                        "p_studio_name",
                        "p_studio_district",
                        "p_studio_logo",
                        "update_status",
                        "studio_id",
                        "visible_status"
                    ),
                    "p_album_type=? AND deleted_status =? AND predesigned_album_is_demo_or_not =? ",
                    arrayOf(
                        1.toString(), "0",
                        "0"
                    ), null, null, null
                )
                cursor!!.moveToFirst()
                return cursor
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cursor
        }

    /**
     * Returns the first event_type row's updated_at as text, in unspecified row order, or "0" when
     * there are no event types.
     */
    fun getEventUpdatedAtString(): String {
        val cursor = dbWritable.query(
            "event_type", arrayOf("updated_at"), null, null, null,
            null, null
        )
        return if (cursor.count > 0) {
            cursor.moveToFirst()
            cursor.getString(0)
        } else 0.toString()
    }

    /**
     * Id and update_status of each image of one pre-designed album.
     */
    fun getPAlbumImageStatus(albumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images",
            arrayOf(
                "p_image_id",
                "update_status"
            ),
            "p_album_id=? ",
            arrayOf(albumId.toString()),
            null,
            null,
            null
        )
    }

    /**
     * Returns only the website column of every contact row.
     */
    val contactWebsite: Cursor
        get() = dbWritable.query(
            "contact_us", arrayOf("website"), null, null, null, null,
            null
        )

    /**
     * Returns the first row's last_updated_at as text. When the table is empty or any exception is
     * caught, it returns "0".
     */
    fun getContactLastUpdated(): String {
        try {
            val cursor = dbWritable.query(
                "contact_us", arrayOf("last_updated_at"), null, null,
                null, null, null, null
            )
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return cursor.getString(0).toString()
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return 0.toString()
    }

    /**
     * Ids of album_type 2 albums, positioned on the first row. The result is null only when the
     * query throws.
     */
    fun getType2Albums(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "albums",
                arrayOf("album_id"),
                "album_type=?",
                arrayOf("2"),
                null,
                null,
                null
            )
            cursor!!.moveToFirst()
            return cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * Id, type and updated_at of every album whose type is 2 or 4.
     */
    fun getType2And4Albums(): Cursor {
        return dbWritable.query(
            "albums",
            arrayOf("album_id", "album_type", "updated_at"),
            "album_type=? OR album_type=? ",
            arrayOf("2", "4"),
            null,
            null,
            null
        )
    }

    /**
     * Counts the event's albums with album_type 2.
     */
    fun getType2AlbumCount(eventId: Int): Int {
        val cursor = dbWritable.query(
            "albums",
            arrayOf("album_id"),
            "event_id=? AND album_type=?",
            arrayOf(eventId.toString(), "2"),
            null,
            null,
            null
        )
        return cursor.count
    }

    /**
     * Image names of the album with original 1.
     */
    fun getOriginalAlbumImages(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image"
            ),
            "original=? and album_id=?",
            arrayOf(
                1.toString(),
                albumId.toString()
            ),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Every image name of the album, in table order.
     */
    fun getAlbumImagesByAlbumId(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf("image"),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null
        )
    }

    /**
     * Rows come back sorted by list_order, with name included, so images sharing a list_order
     * appear next to each other.
     */
    fun getAlbumImagesInOrder(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf("image", "image_extension", "name", "list_order"),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            "list_order"
        )
    }

    // Number of distinct list_order values among the album's images
    fun getDistinctListOrderCount(albumId: Int): Int {
        // GROUP BY gives one row per distinct list_order, so the row count is the answer. For
        // example, values 1, 1, 2 and 3 give 3. All null list_order values form a single group.
        // albumId is an Int, so only digits enter the SQL.
        val cursor = dbReadable.rawQuery(
            "SELECT name ,count(list_order) FROM album_images where album_id = " + albumId +
                    " GROUP BY list_order;", null
        )
        return cursor.count
    }

    /**
     * Image names of the pre-designed album with p_original 0, ordered by p_name.
     */
    fun getPAlbumNonOriginals(pAlbumId: Int): Cursor {
        return dbReadable.query(
            "p_album_images",
            arrayOf(
                "p_image"
            ),
            "p_album_id=? and p_original=?",
            arrayOf(
                pAlbumId.toString(),
                "0"
            ),
            null,
            null, "p_name"
        )
    }



    /**
     * Every stored event and image pair, positioned on the first row, or null when the query
     * throws.
     */
    fun getDownloadableEvents(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "downloadable_images", arrayOf(
                    "event_id",
                    "event_image"
                ), null, null, null, null, null
            )
            cursor!!.moveToFirst()
            return cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * Images of the album with original 0. Rows marked 2 are left out.
     */
    fun getNonOriginalAlbumImages(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image_id",
                "image",
                "image_extension"
            ),
            "album_id=? AND original=?",
            arrayOf(
                albumId.toString(),
                0.toString()
            ),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Returns the name as a cursor. An unknown id gives an empty cursor.
     */
    fun getEventName(eventId: Int): Cursor {
        return dbWritable.query(
            "events",
            arrayOf("event_name"),
            "id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
    }


    fun insertAddressRecord(
        id: Int,
        street: String,
        locality: String, city: String,
        district: String, state: String,
        country: String, pincode: Int
    ) {
        // Replaces by id, so each id keeps one address.
        val db = this.writableDatabase
        val addressValues = ContentValues()
        addressValues.put("id", id)
        addressValues.put("street", street)
        addressValues.put("locality", locality)
        addressValues.put("city", city)
        addressValues.put("district", district)
        addressValues.put("state", state)
        addressValues.put("country", country)
        addressValues.put("pincode", pincode)
        db.insertWithOnConflict(
            "address",
            null,
            addressValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Id and p_updated_at of every pre-designed album.
     */
    fun getPAlbums(): Cursor {
        return dbWritable.query(
            "p_albums",
            arrayOf(
                "p_albums_id",
                "p_updated_at"
            ),
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Pre-designed album covers, joined on p_cover_image_id, whose p_original is 0.
     */
    @get:SuppressLint("Recycle")
    val pAlbumCoverImages: Cursor
        get() = dbReadable.rawQuery(
            "SELECT p_image,p_image_id,p_image_extension FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=0",
            null
        )

    /**
     * The same covers as pAlbumCoverImages without the extension, with the flag bound as an
     * argument.
     */
    @get:SuppressLint("Recycle")
    val pAlbumCoverSet: Cursor
        get() = dbReadable.rawQuery(
            "SELECT p_image,p_image_id FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=?",
            arrayOf("0")
        )

    /**
     * Every pre-designed image as name (image) and id (p_image_id, image_id).
     */
    fun getAlbumImageIdsAndImages(): Cursor {
        // p_image_id appears twice, under its own name and as image_id, so code that reads either
        // column name gets the same value.
        return dbReadable.rawQuery("SELECT p_image AS image, p_image_id, p_image_id AS image_id FROM p_album_images", null)
    }

    /**
     * Covers of the albums of this type whose original file is not downloaded yet.
     */
    fun getAlbumCoverOriginals(albumType: Int): Cursor {
        // albumType is bound as text and compared with the TEXT column album_type, where inserts
        // store the type as text, so 2 matches "2".
        return dbReadable.rawQuery(
            "SELECT image,image_id FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.original=0 AND b.album_type=?",
            arrayOf(albumType.toString())
        )
    }

    /**
     * Builds one SubCategory per row of the event, from its id and name. The list is empty when
     * the event has none.
     */
    fun getSubCategories(eventId: Int): ArrayList<SubCategory> {
        val coverImages =
            ArrayList<SubCategory>()
        val cursor = dbWritable.query(
            "event_sub_category",
            arrayOf(
                "id",
                "sub_category_name"
            ),
            "event_id=? ",
            arrayOf(
                eventId.toString()
            ),
            null,
            null,
            null
        )
        if (cursor.count != 0 && cursor.moveToFirst()) {
            do {
                val subCategoryId = cursor.getInt(cursor.getColumnIndex("id"))
                val subCategoryName =
                    cursor.getString(cursor.getColumnIndex("sub_category_name"))
                coverImages.add(
                    SubCategory(
                        subCategoryId,
                        subCategoryName
                    )
                )
            } while (cursor.moveToNext())
        }
        return coverImages
    }

    /**
     * Every pre-designed album cover, whatever its p_original flag is.
     */
    @get:SuppressLint("Recycle")
    val pAlbumCoverImagesAll: Cursor
        get() = dbReadable.rawQuery(
            "SELECT p_image,p_image_id,p_image_extension FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id",
            null
        )

    /**
     * Pre-designed album covers whose p_original is 1.
     */
    val originalPAlbumCoverImages: Cursor
        get() = dbReadable.rawQuery(
            "SELECT p_image FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=?",
            arrayOf("1")
        )

    /**
     * Returns the first booked event's last_updated_at, or "0" when the table is empty or an
     * exception is caught.
     */
    fun getBookedEventLastUpdated(): String {
        try {
            val c = dbWritable.query(
                "booked_Events_list",
                arrayOf(
                    "last_updated_at"
                ),
                null,
                null,
                null,
                null,
                null,
                null
            )
            if (c.count > 0 && c.moveToFirst()) {
                return c.getString(0).toString()
            }
            c.close()
        } catch (e: Exception) {
        }
        return 0.toString()
    }

    /**
     * Each nested scalar subquery takes its first match. Only the first album of the first event
     * with event_type 3 contributes rows.
     */
    val predesignedAlbumImages: Cursor
        get() {
            val query =
                "select image,image_extension from album_images where album_id=(select album_id from albums where event_id=(select id from events where event_type=3))"
            return dbWritable.rawQuery(query, null)
        }

    /**
     * moveToFirst is unchecked, so an unknown album id throws. Albums saved through
     * insertAlbumReplacingDemo start with the default 0.
     */
    fun getAlbumSize(albumId: Int): Int {
        val cursor = dbWritable.query(
            "albums",
            arrayOf(
                "album_size"
            ),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("album_size"))
    }

    /**
     * Throws on an unknown album id.
     */
    fun getAlbumUpdatedAt(albumId: Int): Int {
        val cursor = dbWritable.query(
            "albums",
            arrayOf("updated_at"),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("updated_at"))
    }

    /**
     * Albums never given the value read the default 3. An unknown id throws inside the try and
     * returns 0.
     */
    fun getNumberOfHalfImages(albumId: Int): Int {
        return try {
            val cursor = dbWritable.query(
                "albums",
                arrayOf("number_of_half_images"),
                "album_id=?",
                arrayOf(albumId.toString()),
                null,
                null,
                null
            )
            cursor.moveToFirst()
            cursor.getInt(cursor.getColumnIndex("number_of_half_images"))
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Image names and extensions of every album of the event. eventId is an Int, so only digits
     * enter the SQL.
     */
    fun getTobeDeletedImages(eventId: Int): Cursor {
        val dbQueryA = "SELECT image,image_extension FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id = " +
                eventId + ")"
        AppUtils.logMessage("DBHelper:", "getTobeDeletedImagesId: Q : $dbQueryA")
        return dbReadable.rawQuery(dbQueryA, null)
    }

    /**
     * Deletes the downloadable image entry of one event.
     */
    fun deleteDownloadableImages(eventId: Int) {
        val db = this.writableDatabase
        db.delete(
            "downloadable_images",
            "event_id=?",
            arrayOf(eventId.toString())
        )
    }

    /**
     * Empties downloadable_images.
     */
    fun clearDownloadableImages() {
        val db = this.writableDatabase
        db.delete("downloadable_images", null, null)
    }



    /**
     * Keyed by event_id, so a second image for the same event replaces the first.
     */
    fun insertDownloadableImage(eventId: Int, name: String) {
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("event_id", eventId)
        eventValues.put("event_image", name)
        db.insertWithOnConflict(
            "downloadable_images",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * True when at least one event row exists, whatever its type or status.
     */
    fun hasEvents(): Boolean {
        val cursorA = dbWritable.query(
            "events",
            arrayOf(
                "id"
            ),
            null,
            null,
            null,
            null,
            null
        )
        return cursorA.count > 0
    }

    /**
     * True when any event has event_type 2.
     */
    fun hasType2Events(): Boolean {
        val cursor = dbWritable.query(
            "events", arrayOf("id"), "event_type=?",
            arrayOf(2.toString()), null, null, null
        )
        return cursor.count > 0
    }

    /**
     * Albums of the event with album_type 2, positioned on the first row when one exists. An empty
     * cursor is returned unpositioned. If the query throws, cursor stays null and the final !!
     * throws.
     */
    fun getAlbumsOfEvent(eventId: Int): Cursor {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "albums",
                arrayOf(
                    "album_id",
                    "album_name",
                    "album_type",
                    "cover_image_id",
                    "updated_at",
                    "music",
                    "album_orientation_type",
                    "album_image_size"
                ),
                "album_type=? AND event_id=?", arrayOf(
                    2.toString(),
                    eventId.toString()
                ), null, null, null
            )
            if (cursor!!.moveToFirst()) {
                return cursor
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor!!
    }

    /**
     * Images of the album with original 0, ordered by name.
     */
    fun getAlbumImagesOrderedByName(albumId: Int): Cursor {
        return dbReadable.query(
            "album_images",
            arrayOf(
                "image",
                "image_extension"
            ),
            "album_id=? and original=?",
            arrayOf(
                albumId.toString(),
                "0"
            ),
            null,
            null, "name"
        )
    }

    /**
     * Names and extensions of every invitation image, ordered by name.
     */
    val invitationImageNames: Cursor
        get() = dbWritable.query(
            "invitation_images",
            arrayOf(
                "image",
                "image_extension"
            ),
            null,
            null,
            null,
            null,
            "name"
        )

    /**
     * Images of the album with thumb 0, in list_order.
     */
    fun getThumbAlbumImages(albumId: Int): Cursor {
        return dbReadable.query(
            "album_images",
            arrayOf(
                "image",
                "image_extension",
                "name"
            ),
            "album_id=? and thumb=?",
            arrayOf(
                albumId.toString(),
                "0"
            ),
            null,
            null, "list_order"
        )
    }

    /**
     * url, name, random_id, passcode and event_type of one event, unpositioned.
     */
    fun getEventRecordById(id: Int): Cursor {
        return dbWritable.query(
            "events",
            arrayOf(
                "url",
                "event_name",
                "random_id",
                "passcode",
                "event_type"
            ),
            "id=?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
    }

    /**
     * The sharing columns of one event, positioned on the first row when it exists. If the query
     * throws, the !! below throws.
     */
    fun getEventSharingDetails(eventId: Int): Cursor {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "events",
                arrayOf("random_id", "passcode", "url", "event_type"),
                "id=?",
                arrayOf(eventId.toString()),
                null,
                null,
                null
            )
            if (cursor!!.moveToFirst()) {
                return cursor
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor!!
    }

    /**
     * Returns the visible status as a cursor. An unknown id gives an empty cursor.
     */
    fun getEventVisibleStatus(eventId: Int): Cursor {
        return dbWritable.query(
            "events",
            arrayOf("events_visible_status"),
            "id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
    }

    /**
     * Throws for an unknown event id, because moveToFirst is unchecked.
     */
    fun getEventType(id: Int): Int {
        val cursor = dbWritable.query(
            "events",
            arrayOf("event_type"),
            "id=?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("event_type"))
    }

    /**
     * Throws for an unknown id. Events saved through insertEventRecord leave last_updated_at null.
     */
    fun getEventLastUpdatedAt(eventId: Int): Int {
        val cursor = dbWritable.query(
            "events",
            arrayOf("last_updated_at"),
            "id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("last_updated_at"))
    }

    /**
     * Returns 0 for an unknown event, so new events start as not deleted when the inserts call
     * this first.
     */
    fun getEventDeleteStatus(eventId: Int): Int {
        val cursor = dbWritable.query(
            "events",
            arrayOf("events_delete_status"),
            "id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        if (cursor.count != 0) {
            cursor.moveToFirst()
            return cursor.getInt(cursor.getColumnIndex("events_delete_status"))
        }
        return 0
    }

    // Counts one more view of the event and tells whether it is still within the allowed views
    fun isAbleToViewAlbum(eventId: Int): Boolean {
        // moveToFirst is unchecked, so an unknown event id throws at the first getInt.
        val cursor = dbWritable.query(
            "events",
            arrayOf("total_view_count", "already_viewed_count"),
            "id=?",
            arrayOf(eventId.toString()),
            null,
            null,
            null
        )
        cursor.moveToFirst()
        AppUtils.logMessage("DbHelper new : ", "isAbleToViewAlbum" + DatabaseUtils.dumpCursorToString(cursor))
        val totalViewCount = cursor.getInt(cursor.getColumnIndex("total_view_count"))
        val alreadyViewedCount = cursor.getInt(cursor.getColumnIndex("already_viewed_count"))
        // a total view count of 0 places no limit
        if (totalViewCount == 0) {
            return true
        }
        // The count is written back before the comparison, so a refused view is counted too. With
        // total 3 and already 2, the stored count becomes 3 and the result is true. The next call
        // stores 4 and returns false.
        val values = ContentValues()
        val viewedCount = alreadyViewedCount + 1
        values.put("already_viewed_count", viewedCount)
        AppUtils.logMessage("DbHelper new : ", "isAbleToViewAlbum $viewedCount -- $totalViewCount")
        dbWritable.update("events", values, "id=?", arrayOf(eventId.toString()))
        return viewedCount <= totalViewCount
    }

    /**
     * Matches either the short URL or the random id. If several events match, the first row's id
     * is returned. No match gives 0.
     */
    fun getEventId(eventShortUrl: String, eventRandomId: String): Int {
        val cursor = dbWritable.query(
            "events",
            arrayOf("id"),
            "url=? OR random_id =? ",
            arrayOf(eventShortUrl, eventRandomId),
            null,
            null,
            null
        )
        return try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                AppUtils.logMessage("checkEventExistOrNotcount", cursor.count.toString())
                cursor.getInt(cursor.getColumnIndex("id"))
            } else {
                AppUtils.logMessage("InsideElse", cursor.count.toString())
                0
            }
        } catch (e: Exception) {
            cursor.close()
            0
        }
    }

    /**
     * True when any event matches the URL or the random id. The catch only triggers on a cursor
     * error and returns false.
     */
    fun checkEventExistOrNot(eventShortUrl: String, eventRandomId: String): Boolean {
        val cursor = dbWritable.query(
            "events",
            arrayOf("id"),
            "url=? OR random_id =? ",
            arrayOf(eventShortUrl, eventRandomId),
            null,
            null,
            null
        )
        return try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                AppUtils.logMessage("checkEventExistOrNotcount", cursor.count.toString())
                true
            } else {
                AppUtils.logMessage("InsideElse", cursor.count.toString())
                false
            }
        } catch (e: Exception) {
            cursor.close()
            false
        }
    }

    /**
     * Address columns of every stored address row.
     */
    fun getAddress(): Cursor {
        return dbWritable.query(
            "address",
            arrayOf(
                "street",
                "locality",
                "city",
                "district",
                "state",
                "country",
                "pincode"
            ),
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Event covers of type 1 or 3 with original 0, including id and extension.
     */
    fun getNonOriginalCoverImages13(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE (b.event_type=1 OR b.event_type=3) AND a.original=0",
            null
        )
    }

    /**
     * Returns images for a pAlbum
     *
     * @return cursor
     */
    fun getPAlbumImagesByStatus(id: Int, status: Int): Cursor {
        // The final argument limits the result to two rows with the given update_status.
        return dbWritable.query(
            "p_album_images",
            arrayOf(
                "p_image_id",
                "p_album_id",
                "p_image",
                "p_image_extension",
                "original_url"
            ),
            "p_album_id=? AND update_status=?",
            arrayOf(
                id.toString(),
                Integer.toString(status)
            ),
            null,
            null,
            null,
            "2"
        )
    }

    /**
     * Returns images for a pAlbum
     *
     * @return cursor
     */
    fun getPAlbumImagesByUpdateStatus(pAlbumId: Int, updateStatus: Int): Cursor {
        // The same filter as getPAlbumImagesByStatus without a row limit.
        return dbWritable.query(
            "p_album_images",
            arrayOf(
                "p_image_id",
                "p_album_id",
                "p_image",
                "p_image_extension",
                "original_url"
            ),
            "p_album_id=? AND update_status=?",
            arrayOf(
                pAlbumId.toString(),
                Integer.toString(updateStatus)
            ),
            null,
            null,
            null
        )
    }


    fun getEventCoverImage(eventId: Int): String {
        // The event lookup sits outside the try, so an unknown event throws. Only a missing image
        // row falls back to an empty string.
        val cursor = dbWritable.query(
            "events", arrayOf("cover_image_id"), "id=?",
            arrayOf(eventId.toString()), null, null, null
        )
        cursor.moveToFirst()
        val coverImageId = cursor.getInt(cursor.getColumnIndex("cover_image_id"))
        return try {
            val cursor2 = dbWritable.query(
                "album_images", arrayOf(
                    "image",
                    "image_extension"
                ), "image_id=?", arrayOf(coverImageId.toString()),
                null, null, null
            )
            cursor2.moveToFirst()
            // The result is image plus extension, for example "c9" and ".jpg" give "c9.jpg".
            cursor2.getString(cursor2.getColumnIndex("image")) +
                    cursor2.getString(cursor2.getColumnIndex("image_extension"))
        } catch (e: Exception) {
            ""
        }
    }

    fun getAlbumCoverImage(albumId: Int): String {
        // Both lookups are inside the try, so an unknown album or cover image gives "".
        return try {
            val cursor = dbWritable.query(
                "albums", arrayOf("cover_image_id"), "album_id=?",
                arrayOf(albumId.toString()), null, null, null
            )
            cursor.moveToFirst()
            val coverImageId = cursor.getInt(cursor.getColumnIndex("cover_image_id"))
            val cursor2 = dbWritable.query(
                "album_images", arrayOf(
                    "image",
                    "image_extension"
                ), "image_id=?", arrayOf(coverImageId.toString()),
                null, null, null
            )
            cursor2.moveToFirst()
            cursor2.getString(cursor2.getColumnIndex("image")) +
                    cursor2.getString(cursor2.getColumnIndex("image_extension"))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Invitation name, image and extension for each invitation image row of the event.
     */
    fun getInvitationDetails(eventId: Int): Cursor {
        return dbWritable.query(
            "invitation_images",
            arrayOf(
                "invitation_name",
                "image",
                "image_extension"
            ),
            "event_id=? ",
            arrayOf(
                eventId.toString()
            ),
            null,
            null,
            null
        )
    }

    /**
     * Image and extension of every invitation image of the event.
     */
    fun getInvitationImages(eventId: Int): Cursor {
        return dbWritable.query(
            "invitation_images", arrayOf(
                "image",
                "image_extension"
            ), "event_id=? ", arrayOf(eventId.toString()),
            null, null, null, null
        )
    }
    /**
     * Invitation images of the event with original 1.
     */
    fun getOriginalInvitationImages(eventId: Int): Cursor {
        return dbWritable.query(
            "invitation_images", arrayOf(
                "image",
                "image_id",
                "image_extension"
            ), "event_id=? AND original=?", arrayOf(
                eventId.toString(),
                1.toString()
            ), null, null, null
        )
    }

    /**
     * Invitation images of the event with original 0. hasEventContent reads this cursor.
     */
    fun getInvitationImagesNonOriginal(eventId: Int): Cursor {
        return dbWritable.query(
            "invitation_images", arrayOf(
                "image",
                "image_id",
                "image_extension"
            ), "event_id=? AND original=?", arrayOf(
                eventId.toString(),
                0.toString()
            ), null, null, null
        )
    }


    /**
     * Image and extension of one invitation image.
     */
    fun getInvitationImageDetails(imageId: Int): Cursor {
        return dbWritable.query(
            "invitation_images", arrayOf(
                "image",
                "image_extension"
            ), "image_id=?", arrayOf(imageId.toString()),
            null, null, null
        )
    }

    /**
     * Every duration of the event with its date, times and address fields.
     */
    fun getDurations(eventId: Int): Cursor {
        return dbWritable.query(
            "durations", arrayOf(
                "name",
                "durations_date",
                "start_time",
                "end_time",
                "street",
                "locality",
                "city",
                "district",
                "state",
                "country",
                "pincode"
            ), "event_id=? ", arrayOf(eventId.toString()), null, null,
            null
        )
    }

    /**
     * Collects the locality of each duration of the event. The list is empty when the event has
     * none.
     */
    fun getDurationLocalities(eventId: Int): ArrayList<String> {
        val cursor = dbWritable.query(
            "durations", arrayOf(
                "duration_id",
                "locality"
            ), "event_id=?", arrayOf(eventId.toString()), null, null,
            null
        )
        val localities = ArrayList<String>()
        val totalCountOfDurations = DatabaseUtils.dumpCursorToString(cursor)
        AppUtils.logMessage("totalCountOfDurations", totalCountOfDurations)
        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                localities.add(cursor.getString(cursor.getColumnIndex("locality")))
            } while (cursor.moveToNext())
        }
        return localities
    }

    fun getStudioRandomUrl(eventId: String): String {
        AppUtils.logMessage("EventID", eventId)
        val cursor = dbWritable.query(
            "studio_random_url", arrayOf("random_url"),
            "event_id=? ", arrayOf(eventId), null,
            null, null
        )
        // The loop keeps overwriting randomUrl, so the last matching row's URL is returned. With
        // no row, the result is "".
        if (cursor.count > 0 && cursor.moveToFirst()) {
            var randomUrl: String
            do {
                AppUtils.logMessage("InsideIf", cursor.count.toString() + " ")
                randomUrl = cursor.getString(0)
            } while (cursor.moveToNext())
            return randomUrl
        }
        AppUtils.logMessage("InsideElse", cursor.count.toString())
        return ""
    }

    fun getCommonLastUpdated(url: String): String {
        // Returns the stored last_updated_at for the url, or "0" when that url was never saved.
        val cursor = dbWritable.query(
            "common_lastUpdatedAt", arrayOf("last_updated_at"),
            "url=?", arrayOf(url), null, null, null
        )

        return if (cursor.count > 0) {
            cursor.moveToFirst()
            cursor.getString(0)
        } else 0.toString()
    }

    /**
     * The Int goes into a TEXT column and is stored as text, which getCommonLastUpdated returns
     * unchanged.
     */
    fun insertCommonLastUpdated(lastUpdatedAt: Int, url: String) {
        val db = this.writableDatabase
        val commonValues = ContentValues()
        commonValues.put("url", url)
        commonValues.put("last_updated_at", lastUpdatedAt)
        db.insertWithOnConflict(
            "common_lastUpdatedAt",
            null,
            commonValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Replaces by id. These rows survive upgrades because recreateTables leaves country_codes
     * alone.
     */
    fun insertCountryCodes(id: Int, countryName: String, countryCode: String, countryShortCode: String) {
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("id", id)
        eventValues.put("country_name", countryName)
        eventValues.put("country_code", countryCode)
        eventValues.put("country_short_code", countryShortCode)
        db.insertWithOnConflict(
            "country_codes",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Replaces by id with the profile type and value.
     */
    fun insertSocialProfileRecord(id: Int, type: String, socialProfile: String) {
        val db = this.writableDatabase
        val eventValues = ContentValues()
        eventValues.put("id", id)
        eventValues.put("social_profile_type", type)
        eventValues.put("social_profile", socialProfile)
        db.insertWithOnConflict(
            "social_profiles",
            null,
            eventValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Every stored country code row.
     */
    fun getCountryCodes(): Cursor {
        return dbWritable.query(
            "country_codes", arrayOf(
                "id",
                "country_name", "country_code", "country_short_code"
            ), null, null, null, null, null
        )
    }

    /**
     * Type and value of every social profile.
     */
    fun getSocialProfiles(): Cursor {
        return dbWritable.query(
            "social_profiles", arrayOf(
                "social_profile_type",
                "social_profile"
            ), null, null, null, null, null
        )
    }

    /**
     * Every about_us row. Repeated inserts produce repeated rows.
     */
    fun getAboutUs(): Cursor {
        return dbWritable.query(
            "about_us", arrayOf("title", "description"), null,
            null, null, null, null
        )
    }

    /**
     * Events of type 1 or 3 whose delete status is 0, with the columns needed to show and share
     * them.
     */
    fun getEventsOfTypeOneOrThree(): Cursor {
        return dbWritable.query(
            "events", arrayOf(
                "id",
                "event_name",
                "cover_image_id",
                "random_id",
                "passcode",
                "url",
                "last_updated_at",
                "studio_name",
                "studio_city",
                "studio_district",
                "studio_logo",
                "required_for_share",
                "event_type",
                "events_visible_status",
                "events_studio_id",
                "event_category_name"
            ), "(event_type=? OR event_type=?) AND events_delete_status =? ",
            arrayOf(1.toString(), 3.toString(),"0"), null, null, null
        )
    }

    /**
     * Ids of all event_type 1 events, unpositioned.
     */
    fun getType1EventIdCursor(): Cursor {
        return dbWritable.query(
            "events", arrayOf("id"), "event_type=?",
            arrayOf(1.toString()), null, null, null
        )
    }

    /**
     * The same query as getType1EventIdCursor, positioned on the first row, or null when the query
     * throws.
     */
    fun getType1Events(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "events", arrayOf("id"), "event_type=?",
                arrayOf(1.toString()), null, null, null
            )
            cursor!!.moveToFirst()
            return cursor
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * Deletes only the event row. Its albums, images, videos and files remain.
     */
    fun deleteEvent(id: Int) {
        dbWritable.delete("events", "id=?", arrayOf(id.toString()))
    }

    /**
     * Ids of event_type 1 events whose delete status is 0, queried again on each read.
     */
    val activeType1EventIds: Cursor
        get() {
            return dbWritable.query(
                "events", arrayOf("id"), "event_type =? AND events_delete_status =? ",
                arrayOf(1.toString(),"0"), null, null, null
            )
        }


    /**
     * One album joined to its event, giving album columns first and the event id last. albumId is
     * an Int, so only digits enter the SQL.
     */
    fun getAlbumEventJoin(albumId: Int): Cursor {
        return dbReadable.rawQuery(
            "SELECT a.album_id, a.album_name, a.album_type, a.updated_at, a.music, a.album_orientation_type, a.album_image_size, b.random_id, b.passcode, b.url, b.event_type, b.id FROM albums a INNER JOIN events b ON a.event_id=b.id WHERE a.album_id=" +
                    albumId, null
        )
    }

    /**
     * True only when the event has at least one invitation image and at least one duration.
     */
    fun hasEventInvitationsOrDurations(id: Int): Boolean {
        return getInvitationCount(id) > 0 && getDurationLocalities(id).size > 0
    }

    /**
     * Counts the invitation image rows of the event.
     */
    fun getInvitationCount(id: Int): Int {
        val cursor =
            dbWritable.query(
                "invitation_images",
                arrayOf("invitation_id"),
                "event_id=?",
                arrayOf(id.toString()),
                null, null, null
            )

        return cursor.count
    }

    /**
     * True when the event still has an invitation image with original 0, or an album cover with
     * original 0.
     */
    fun hasEventContent(id: Int): Boolean {
        val invitationCursor: Cursor = getInvitationImagesNonOriginal(id)
        val cursorA1 = getNonOriginalAlbumCovers(id)

        AppUtils.logMessage("DbHelper : ", "event id: $id")
        AppUtils.logMessage("DbHelper : ", "invitation :" + DatabaseUtils.dumpCursorToString(invitationCursor))
        AppUtils.logMessage("DbHelper : ", "album cover :" + DatabaseUtils.dumpCursorToString(cursorA1))

        return invitationCursor.count > 0 || cursorA1.count > 0
    }

    fun deleteAlbum(albumId: Int) {
        // The files go first, because deleteAlbumFiles reads their names from the album_images
        // rows that the next deletes remove.
        deleteAlbumFiles(albumId)
        val db = this.writableDatabase
        db.delete("album_images", "album_id=?", arrayOf(albumId.toString()))
        db.delete("albums", "album_id=?", arrayOf(albumId.toString()))
    }
    /**
     * Image and extension of one album image, as a cursor.
     */
    fun getAlbumImageById(imageId: Int): Cursor {
        return dbWritable.query(
            "album_images",
            arrayOf(
                "image",
                "image_extension"
            ),
            "image_id=?",
            arrayOf(imageId.toString()),
            null,
            null, null
        )
    }

    /**
     * True when an album image row with this id exists.
     */
    fun albumImageExists(imageId: Int): Boolean {
        val cursor = dbWritable.query(
            "album_images",
            arrayOf("image_id"),
            "image_id=?",
            arrayOf(imageId.toString()),
            null,
            null,
            null
        )
        return cursor.count > 0
    }

    /**
     * True when the album has any image row. A query exception gives false.
     */
    fun hasAlbumImages(albumId: Int): Boolean {
        return try {
            val cursor = dbWritable.query(
                "album_images",
                null,
                "album_id=?",
                arrayOf(albumId.toString()),
                null,
                null,
                null
            )
            cursor.count > 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Deletes image plus extension from the main folder for each image of the album, leaving the
     * rows. The same two fallbacks are tried when a file survives.
     */
    fun deleteAlbumFiles(albumId: Int) {
        val cursorA = dbWritable.query(
            "album_images",
            arrayOf(
                "image",
                "image_extension"
            ),
            "album_id=?",
            arrayOf(albumId.toString()),
            null,
            null,
            null
        )
        if (cursorA.count > 0 && cursorA.moveToFirst()) {
            do {
                val filename = cursorA.getString(0) + cursorA.getString(1)
                val destFile = File(
                    context?.getExternalFilesDir(null)?.toString() + "/" +
                            context?.getString(R.string.main_folder_name),
                    filename
                )
                if (destFile.delete()) {
                    AppUtils.logMessage("DbHelper demoalbum:", "1 : $filename original deleted")
                }
                if (destFile.exists()) {
                    destFile.canonicalFile.delete()
                    if (destFile.exists()) {
                        context?.deleteFile(destFile.name)
                    }
                }
            } while (cursorA.moveToNext())
        }
    }

     /**
      * Deletes one pre-designed image row by p_image_id.
      */
     fun deletePAlbumImages(pImageId: Int) {
        val db = this.writableDatabase
        db.delete(
            "p_album_images", "p_image_id=?",
            arrayOf(pImageId.toString())
        )
    }

    /**
     * Deletes every image row of one pre-designed album.
     */
    fun deletePAlbumImagesByAlbum(pAlbumId: Int) {
        dbWritable.delete(
            "p_album_images", "p_album_id=?",
            arrayOf(pAlbumId.toString())
        )
    }
    /**
     * Image name and extension of every pre-designed image.
     */
    fun getPAlbumImageNames(): Cursor {
        return dbReadable.rawQuery(
            "SELECT p_image,p_image_extension FROM p_album_images",
            null
        )
    }

    /**
     * Ids of every album.
     */
    fun getAlbumIds(): Cursor {
        return dbWritable.query(
            "albums", arrayOf("album_id"), null, null, null,
            null, null
        )
    }
    /**
     * Event_type 2 events with their display and sharing columns, regardless of delete status.
     */
    val type2Events: Cursor
        get() = dbWritable.query(
            "events",
            arrayOf(
                "id",
                "event_name",
                "cover_image_id",
                "random_id",
                "passcode",
                "url",
                "last_updated_at",
                "studio_name",
                "studio_city",
                "studio_district",
                "studio_logo",
                "required_for_share",
                "event_type",
                "events_visible_status",
                "event_category_name"
            ), "event_type=?", arrayOf(2.toString()), null, null, null
        )

    /**
     * Forwards to insertAlbumImageRecord, so it shares the reset of stored URLs to "0".
     */
    fun insertAlbumImage(
        imageId: Int, albumId: Int, name: String, imageUrl: String, imageExtension: String,
        thumb: Int, original: Int, listOrder: Int
    ) = insertAlbumImageRecord(imageId, albumId, name, imageUrl, imageExtension, thumb, original, listOrder)

    /**
     * Forwards to insertAlbumReplacingDemo, so every album saved through this name first clears
     * any album_type 4 album and all album image files.
     */
    fun insertAlbum(
        albumId: Int, eventId: Int, albumName: String, coverImageId: Int, albumType: Int, music: String,
        lastUpdatedAt: Int, orientationType: String, albumSize: String
    ) = insertAlbumReplacingDemo(albumId, eventId, albumName, coverImageId, albumType, music, lastUpdatedAt, orientationType, albumSize)

    /**
     * Forwards to insertContactUsRecord, which replaces by id.
     */
    fun insertContactUs(id: Int, name: String, website: String, lastUpdatedAt: Int) =
        insertContactUsRecord(id, name, website, lastUpdatedAt)

    /**
     * Forwards to insertPhoneNumber.
     */
    fun insertPhone(id: Int, phoneNumber: String) = insertPhoneNumber(id, phoneNumber)

    /**
     * This overload, with a String third argument, writes to social_profiles.
     */
    fun insertSocialProfile(id: Int, type: String, socialProfile: String) =
        insertSocialProfileRecord(id, type, socialProfile)

    /**
     * This overload, chosen when the third argument is an Int, writes an event_type row through
     * insertEventTypeRecord.
     */
    fun insertSocialProfile(id: Int, eventName: String, lastUpdatedAt: Int) =
        insertEventTypeRecord(id, eventName, lastUpdatedAt)

    /**
     * Forwards to insertAddressRecord.
     */
    fun insertAddress(
        id: Int, street: String, locality: String, city: String, district: String, state: String,
        country: String, pincode: Int
    ) = insertAddressRecord(id, street, locality, city, district, state, country, pincode)

    /**
     * Forwards to insertCountryCodes.
     */
    fun insertCountryCode(id: Int, countryName: String, countryCode: String, countryShortCode: String) =
        insertCountryCodes(id, countryName, countryCode, countryShortCode)

    /**
     * Forwards to insertEventTypeRecord, the same target as the Int overload of
     * insertSocialProfile.
     */
    fun insertEventType(id: Int, eventName: String, lastUpdatedAt: Int) =
        insertEventTypeRecord(id, eventName, lastUpdatedAt)

    // --- Names the callers use (property forms, other names, overloads) ---
    /** Cursor of all country codes. */
    @get:JvmName("countryCodesCursor") val countryCodes: Cursor get() = getCountryCodes()
    /** Cursor of all event types. */
    @get:JvmName("eventTypesCursor") val eventTypes: Cursor get() = getEventTypes()
    /** updated_at of the stored event types, "0" when none. */
    val eventTypeLastUpdated: String get() = getEventUpdatedAtString()
    /** Ids of type-1 events (positioned on the first row). */
    val type1EventIds: Cursor? get() = getType1Events()
    /** Ids of type-1 events. */
    @get:JvmName("type1EventIdCursorValue") val type1EventIdCursor: Cursor get() = getType1EventIdCursor()
    /** Ids of type-1 events. */
    @JvmName("type1EventIdList") fun getType1EventIds(): Cursor = getType1EventIdCursor()
    /** Ids of type-2 events to download after login. */
    @get:JvmName("loginDownloadEventIdsCursor") val loginDownloadEventIds: Cursor get() = getLoginDownloadEventIds()
    /** Ids of all albums. */
    @get:JvmName("albumIdsCursor") val albumIds: Cursor get() = getAlbumIds()
    /** Events of type 1 or 3 that are not deleted. */
    @get:JvmName("eventsOfTypeOneOrThreeCursor") val eventsOfTypeOneOrThree: Cursor get() = getEventsOfTypeOneOrThree()
    /** Albums of type 2 or 4. */
    val albumsOfTypes2Or4: Cursor get() = getType2And4Albums()
    /** Not yet original cover images of type-1/3 events. */
    @get:JvmName("nonOriginalCoverImages13Cursor") val nonOriginalCoverImages13: Cursor get() = getNonOriginalCoverImages13()
    /** Not yet original cover images of type-2 events. */
    @get:JvmName("nonOriginalCoverImagesType2Cursor") val nonOriginalCoverImagesType2: Cursor get() = getNonOriginalCoverImagesType2()
    /** Not yet original cover images of type-1/3 events. */
    @get:JvmName("coverImagesType13NonOriginalCursor") val coverImagesType13NonOriginal: Cursor get() = getCoverImagesType13NonOriginal()
    /** Not yet original cover images of type-2 events. */
    @get:JvmName("downloadableImagesType2Cursor") val downloadableImagesType2: Cursor get() = getDownloadableImagesType2()
    /** Not yet original cover images of type-2 events. */
    fun getCoverImagesType2NonOriginal(): Cursor = getNonOriginalCoverImagesType2()
    /** p_image and p_image_extension of every pre-designed album image. */
    val predesignedAlbumImageNames: Cursor get() = getPAlbumImageNames()
    /** One album image still without a thumbnail. */
    @get:JvmName("nonThumbImagesCursor") val nonThumbImages: Cursor get() = getNonThumbImages()
    /** One album image still without its original. */
    @JvmName("nonOriginalImagesCursor") fun getNonOriginalImages(): Cursor = nonOriginalImages
    /** Cover images of type-2 events. */
    @JvmName("coverImagesType2Cursor") fun getCoverImagesType2(): Cursor = coverImagesType2
    /** Pre-designed demo albums. */
    @JvmName("demoPAlbumsCursor") fun getDemoPAlbums(): Cursor? = demoPAlbums
    /** Pre-designed albums that are not demos. */
    @JvmName("nonDemoPAlbumsCursor") fun getNonDemoPAlbums(): Cursor? = nonDemoPAlbums
    /** Not yet original pre-designed album covers. */
    @JvmName("pAlbumCoverSetCursor") fun getPAlbumCoverSet(): Cursor = pAlbumCoverSet
    /** All pre-designed album covers. */
    @JvmName("pAlbumCoverImagesAllCursor") fun getPAlbumCoverImagesAll(): Cursor = pAlbumCoverImagesAll
    /** Original pre-designed album covers. */
    fun getPAlbumOriginalCoverImages(): Cursor = originalPAlbumCoverImages
    /** Contact name and website. */
    @JvmName("contactWebsiteCursor") fun getContactWebsite(): Cursor = contactWebsite
    /** Stored phone numbers. */
    @JvmName("phonesCursor") fun getPhones(): Cursor = phones
    /** Stored e-mail addresses. */
    fun getEmails(): Cursor = email
    /** Last sync time stored for an endpoint path. */
    fun getLastUpdatedAt(url: String): String = getCommonLastUpdated(url)
    /** last_updated_at of an event. */
    fun getLastUpdatedAt(eventId: Int): Int = getEventLastUpdatedAt(eventId)
    /** Last sync time of the booked events list. */
    fun getLastUpdatedAt(): String = getBookedEventLastUpdated()
    /** Original URL of an invitation image by file name. */
    fun getOriginalUrlOfInvitation(imageName: String): String = getInvitationOriginalUrl(imageName)
    /** True when the album has no image still waiting for its original. */
    fun hasNoAlbumImages(albumId: Int): Boolean = isAlbumOriginalsDownloaded(albumId)
    /** True when every image of the album has its original. */
    fun hasNoOriginalImages(albumId: Int): Boolean = isAlbumDownloaded(albumId)
    /** True when no image of the album lacks both thumbnail and original. */
    fun hasNoThumbOrOriginalImages(albumId: Int): Boolean = hasNoPendingImages(albumId)
    /** Images of an album (image, image_id, image_extension). */
    fun getAlbumImageCursor(albumId: Int): Cursor = getAlbumImagesList(albumId)
    /** Number of sheets of an album's book: one a list_order, as the viewer groups the rows. */
    fun countAlbumImageRows(albumId: Int): Int = getDistinctListOrderCount(albumId)
    /** Album images not yet original. */
    fun getAlbumImagesCursor(albumId: Int): Cursor = getNonOriginalAlbumImages(albumId)
    /** Album images not yet original. */
    fun getAlbumImagesForDownload(albumId: Int): Cursor = getNonOriginalAlbumImages(albumId)
    /** Album images not yet original. */
    fun getUndownloadedAlbumImages(albumId: Int): Cursor = getNonOriginalAlbumImages(albumId)
    /** Album images without a thumbnail. */
    fun getThumbImageNames(albumId: Int): Cursor = getThumbAlbumImages(albumId)
    /** Album images that have their thumbnail. */
    fun getThumbImages(albumId: Int): Cursor = getThumbImagesOfAlbum(albumId)
    /** File names (image + extension) of an album's images not yet original. */
    fun getUndownloadedImageUrls(albumId: Int): Cursor = dbReadable.rawQuery(
        "SELECT image || image_extension FROM album_images WHERE album_id=? AND original=0", arrayOf(albumId.toString()))
    /** File names of an album's images not yet original. */
    fun getNotDownloadedImages(albumId: Int): Cursor = getUndownloadedImageUrls(albumId)
    /** Album images ordered by list_order. */
    fun getAlbumImagesOrdered(albumId: Int): Cursor = getAlbumImagesInOrder(albumId)
    /** Images of an album (image, image_extension, ...). */
    fun getAlbumImagesByAlbum(albumId: Int): Cursor = getAlbumImagesByAlbumId(albumId)
    /** updated_at of an album. */
    fun getAlbumUpdatedAt2(albumId: Int): Int = getAlbumUpdatedAt(albumId)
    /** True when all images of the album are original. */
    fun areAllImagesOriginal2(albumId: Int): Boolean = areAllImagesOriginal(albumId)
    /** True when the image file is marked original. */
    fun isImageDownloaded(image: String): Boolean = isOriginalImage(image)
    /** True when the album has images. */
    fun hasImagesInAlbum(albumId: Int): Boolean = hasAlbumImages(albumId)
    /** True when the image row exists. */
    fun hasAlbumImage(imageId: Int): Boolean = albumImageExists(imageId)
    /** Not yet original cover images of type-1/3 events. */
    fun getUndownloadedInvitationImages(): Cursor = getNonOriginalCoverImages13()
    /** Original cover images of type-1/3 events. */
    fun getDownloadedCoverImages(): Cursor = getCoverImagesType13Originals()
    /** Not yet original cover images of type-1/3 events. */
    fun getCoverImages(): Cursor = getNonOriginalCoverImages13()
    /** Stores original and thumb URLs of an invitation image. */
    fun updateInvitationImageUrls(id: Int, originalUrl: String, thumbUrl: String) = updateInvitationOriginalUrl(id, originalUrl, thumbUrl)
    /** Stores original and thumb URLs of an album image. */
    fun updateImageUrls(id: Int, originalUrl: String, thumbUrl: String) = updateOriginalAndThumbUrl(id, originalUrl, thumbUrl)
    /** Stores original and thumb URLs of a pre-designed album image. */
    fun updatePAlbumImageUrls(id: Int, originalUrl: String, thumbUrl: String) = updatePAlbumUrls(id, originalUrl, thumbUrl)
    /** Sets p_original of a pre-designed image by file name. */
    fun updatePAlbumOriginal(value: Int, image: String) = markOriginalP(value, image)
    /** Marks an album image failed (original=2), so it leaves the original=0 queries. */
    fun markImageFailed(imageId: Int) = dbWritable.execSQL("UPDATE album_images SET original=2 WHERE image_id=?", arrayOf<Any>(imageId))
    /** Marks an invitation image failed (original=2). */
    fun markInvitationImageFailed(imageId: Int) = dbWritable.execSQL("UPDATE invitation_images SET original=2 WHERE image_id=?", arrayOf<Any>(imageId))
    /** Marks a pre-designed album image failed (p_original=2). */
    fun markPAlbumImageFailed(imageId: Int) = dbWritable.execSQL("UPDATE p_album_images SET p_original=2 WHERE p_image_id=?", arrayOf<Any>(imageId))
    /** Not yet original images of a pre-designed album, with their URLs. */
    fun getpAlbumNonOriginalsWithUrls(pAlbumId: Int): Cursor = dbReadable.rawQuery(
        "SELECT p_image_id, p_image, p_image_extension, original_url FROM p_album_images WHERE p_album_id=? AND p_original=0", arrayOf(pAlbumId.toString()))
    /** url, event_name, random_id, passcode and event_type of an event. */
    fun getEventDetails(eventId: Int): Cursor = getEventRecordById(eventId)
    /** random_id, passcode, url and event_type of an event, on its first row. */
    fun getEventAccessInfo(eventId: Int): Cursor = getEventSharingDetails(eventId)
    /** File name (image) of an album image. */
    fun getAlbumImageName(imageId: Int): String = getImageName(imageId)
    /** Number of type-2 albums of an event. */
    fun countAlbumsOfType(eventId: Int): Int = getType2AlbumCount(eventId)
    /** True when an invitation image of the event is still not original. */
    fun hasOriginalInvitationImages(eventId: Int): Boolean = hasNonOriginalInvitationImages(eventId)
    /** True (and counts the view) while the event may still be viewed. */
    fun isEventAccessible(eventId: Int): Boolean = isAbleToViewAlbum(eventId)
    /** True (and counts the view) while the album's event may still be viewed. */
    fun isAlbumAccessible(albumId: Int): Boolean = isAbleToViewAlbum(
        DatabaseUtils.longForQuery(dbReadable, "SELECT event_id FROM albums WHERE album_id=?", arrayOf(albumId.toString())).toInt())
    /** True when an event with this url or random id is stored. */
    fun isEventExist(eventShortUrl: String, eventRandomId: String): Boolean = checkEventExistOrNot(eventShortUrl, eventRandomId)
    /** Ids of type-2 albums. */
    fun getAlbumIdsOfType2(): Cursor? = getType2Albums()
    /** Selected images (p_image_id, p_image) of a pre-designed album. */
    fun getAlbumImages(pAlbumId: Int): Cursor = getCompletedPAlbumImages(pAlbumId)
    /** Extension of a pre-designed album image. */
    fun getImagePath(pImageId: Int): String = getPImageExtension(pImageId)
    /** p_image_id and update_status of a pre-designed album's images. */
    fun getImageStatusCursor(albumId: Int): Cursor = getPAlbumImageStatus(albumId)
    /** video_name and video_url of an event. */
    fun getVideos(eventId: Int): Cursor = getEventVideos(eventId)
    /** Stores a booked event. */
    fun saveEvent(id: Int, name: String, date: String, startTime: String, endTime: String, lastUpdatedAt: String) =
        insertBookedEvent(id, name, date, startTime, endTime, lastUpdatedAt)
    /** Every gallery album image of the Room database. */
    fun loadGalleryAlbumImages(context: Context): List<AlbumImages2> = PelleviaDB.getDatabase(context).photoDao().getAlbumImages()
    /** Deletes the Room album images. */
    fun deleteGalleryImagesFirst(context: Context) = PelleviaDB.getDatabase(context).photoDao().deleteAlbumImages()
    /** Deletes the Room gallery albums. */
    fun deleteGalleryImagesSecond(context: Context) = PelleviaDB.getDatabase(context).photoDao().deleteGalleryAlbums()
    /** Deletes the Room gallery videos, then the gallery events. */
    fun deleteGalleryImagesThird(context: Context) = PelleviaDB.getDatabase(context).photoDao().run { deleteGalleryVideos(); deleteGalleryEvents() }

}

/**
 * Holds a Room AlbumDao and an event id as private constructor properties, and declares no members
 * of its own.
 */
class DeleteEventsRecordsCoroutine(
    private val pelleviaDao: AlbumDao,
    private val eventId: Int
)
