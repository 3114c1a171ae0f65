/*
 * Keeps one process-wide Room database of album images, created lazily inside the synchronized
 * Companion.getDatabase. That method also records the application context on first use. The static
 * methods and the Companion wrappers all lead into that method or into the two static fields, so
 * every caller that passes a Context gets the same instance. A static initializer defines a 2-to-3
 * Migration that deletes each album image's file and then clears the image rows.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.io.File;

public abstract class PelleviaDB extends RoomDatabase {

    private static PelleviaDB instance;
    private static Context appContext;

    // --- DATABASE ACCESS ---
    public abstract AlbumDao photoDao();


    /**
     * Returns the stored instance without creating it, so this is null until some Context-taking
     * call has run getDatabase or setInstance has stored one.
     */
    public static PelleviaDB getInstance() {
        return instance;
    }

    public static PelleviaDB getInstance(Context context) {
        return companion.getDatabase(context);
    }

    public static PelleviaDB getDatabase(Context context) {
        return companion.getDatabase(context);
    }

    public AlbumDao getPhotoDao() {
        return photoDao();
    }

    public AlbumDao preDesignedAlbumImagesDao() {
        return photoDao();
    }

    public static void setInstance(PelleviaDB instance) {
        PelleviaDB.instance = instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Keeps the application context rather than the given one, so the static field does not hold
     * on to an Activity.
     */
    public static PelleviaDB setAppContext(Context appContext) {
        PelleviaDB.appContext = appContext.getApplicationContext();
        return companion.getDatabase(appContext);
    }

    // --- COMPANION OBJECT ---
    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public static PelleviaDB setAppContext(Context context) {
            return PelleviaDB.setAppContext(context);
        }

        public final PelleviaDB getInstance() {
            return PelleviaDB.getInstance();
        }

        public static PelleviaDB getInstance(Context context) {
            return PelleviaDB.getDatabase(context);
        }

        public final void setInstance(PelleviaDB pelleviaPhotoDB) {
            PelleviaDB.setInstance(pelleviaPhotoDB);
        }

        public final Context getAppContext() {
            return PelleviaDB.getAppContext();
        }


        public final synchronized PelleviaDB getDatabase(Context context) {

            /* Get initialized app context for resource access */
            if (getAppContext() == null) {
                // This goes through PelleviaDB.setAppContext, which calls back into this
                // synchronized method; Java monitors are reentrant, so the nested call builds the
                // database and the check below then finds the instance already set.
                setAppContext(context);
            }

            // The null check and the assignment below run under this method's lock, so only one
            // thread builds the instance.
            if (getInstance() == null) {

                RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), PelleviaDB.class, "PelleviaRoomDB.db");
                // Without this, Room throws IllegalStateException when a query runs on the main
                // thread.
                builder.allowMainThreadQueries();

                setInstance((PelleviaDB) builder.build());
            }

            PelleviaDB db = getInstance();
            // This only fires if the stored instance is still null after the build step.
            if (db == null) {
                throw new NullPointerException();
            }
            return db;
        }
    }

    // --- MIGRATION EXAMPLE ---
    static {
        new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {

                try {
                    AppUtils.INSTANCE.logMessage("PelleviaDB: ", "MIGRATION_2_3: migrate()");
                    // The app context must already be set, because both this lookup and the folder
                    // path below depend on it.
                    AlbumDao photoDao = PelleviaDB.companion.getDatabase(PelleviaDB.companion.getAppContext()).photoDao();
                    for (AlbumImages2 albumImage : photoDao.getAlbumImages()) {

                        String folder = PelleviaDB.companion.getAppContext().getExternalFilesDir(null) + "/" + PelleviaDB.companion.getAppContext().getString(R.string.main_folder_name);
                        // The file name is the image name followed by its stored extension.
                        File sourceFile = new File(folder, albumImage.getImage() + albumImage.getImageExtension());

                        if (sourceFile.delete()) {
                            AppUtils.INSTANCE.logMessage("PelleviaDB :", albumImage.getImage()
                                    + " original deleted");
                        }

                        // When the plain delete did not remove the file, the canonical path is
                        // tried next, and then Context.deleteFile, which deletes by bare name
                        // within the app's internal files directory.
                        if (sourceFile.exists()) {
                            sourceFile.getCanonicalFile().delete();

                            if (sourceFile.exists()) {
                                PelleviaDB.companion.getAppContext().deleteFile(sourceFile.getName());
                            }

                        }

                    }

                    // Rows are cleared only after every file has been attempted; an exception in
                    // the loop skips this step.
                    photoDao.deleteAllAlbumImages();
                } catch (Throwable throwable) {
                    // Checked exceptions such as the IOException from getCanonicalFile leave
                    // migrate unchanged instead of being wrapped.
                    throw rethrow(throwable);
                }
            }

            // Rethrows any throwable unchanged without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is erased at runtime, so the cast does nothing and the original throwable is
                // thrown as it is.
                throw (T) thrown;
            }
        };
    }
}
