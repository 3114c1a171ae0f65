/*
 * Shows a user's completed and predesigned albums, choosing from the local database between an
 * empty album screen, an image download screen and a server fetch of the user's albums. onCreate
 * leads through showCompletedAndPredesignedAlbum to that database check, and server replies return
 * through onSuccess by request codes 1, 2 and 3. Each reply is sized against free external storage
 * and, if it fits, stored through InsertAlbums and followed by another check. The isCallApi flag,
 * kept across recreation, records that a reply or network failure has arrived and gates the
 * predesigned fetch. Returning from the download screen with request code 1 and result code -1
 * refetches the albums.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.AlbumImages;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.AlbumImageId;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.UpdateAlbumResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.Album;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.AlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.UserCompletedAndPredesigned;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the ApiResponseListener for every request it sends, so the request code
 * passed with each call selects the branch taken in onSuccess.
 */
public final class ViewUserAlbumActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Created in onCreate; onSuccess and both check methods read the field each time, so a helper
     * set through setDbHelper takes effect on the next call.
     */
    private DatabaseHelper dbHelper;
    /**
     * Folder under the app's external files directory where downloaded images are kept; onSuccess
     * tests whether each image file already exists here to decide whether its sizes count toward
     * the storage needed.
     */
    private File projectFolder;
    private boolean isNotComeFromBackPressed = true;
    private JsonRequestManager apiCallForJson;
    /**
     * Becomes true on any onSuccess or onNetworkFailure and only setCallApi sets it back to false;
     * while true, callUpdateApiForCompletedAndPredesignedAlbum shows stored albums instead of
     * requesting predesigned ones.
     */
    private boolean isCallApi;

    public final boolean isCallApi() {
        return isCallApi;
    }

    public final void setCallApi(boolean isCallApi) {
        this.isCallApi = isCallApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same value is passed as both flags and mask, so only that bit changes and all other
        // window flags are left as they were.
        this.getWindow().setFlags(8192, 8192);
        this.setContentView(R.layout.activity_view_user_album);
        // Created before any request can be sent; callUpdateAlbumApi skips its request if this is
        // null.
        apiCallForJson = new JsonRequestManager(this);

        // Restores isCallApi so a recreated activity does not request predesigned albums again; on
        // a first start it stays false.
        if(savedInstanceState != null) {
            isCallApi = savedInstanceState.getBoolean("isCallApi", false);
        }

        dbHelper = new DatabaseHelper(this);
        // If getExternalFilesDir returns null, the parent is null and java.io.File treats the
        // folder name as a path on its own, relative rather than under external storage.
        projectFolder = new File(getExternalFilesDir(null)  == null ? null : getExternalFilesDir(null).getAbsolutePath(), getResources().getString(R.string.main_folder_name));

        Toolbar toolbar = findViewById(R.id.activity_view_studio_album_toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_name));
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        }

        // Runs the local-database check at once, so the first screen depends only on stored albums
        // until a server reply arrives.
        showCompletedAndPredesignedAlbum();
    }

    /**
     * Hides the progress layout, shows the album container and runs the combined check; onSuccess
     * cases 1 and 2 and onNetworkFailure also call it, so each can lead again to the download
     * screen or to the albums/show request.
     */
    public final void showCompletedAndPredesignedAlbum() {
        // hide progress bar
        ConstraintLayout progressConstraint = findViewById(R.id.progress_constraint);
        progressConstraint.setVisibility(View.GONE);

        // show frame for view album
        FrameLayout albumFrameLayout = findViewById(R.id.activity_view_studio_album_framelayout);
        albumFrameLayout.setVisibility(View.VISIBLE);

        // view albums
        checkImagesForBothPredesignedAndCompleted();
    }

    /**
     * Chooses the server call by login state: a logged-in user gets the predesigned fetch only
     * while isCallApi is false, otherwise the stored albums are shown; a user who is not logged in
     * goes to callCompletedAlbumApi.
     */
    public final void callUpdateApiForCompletedAndPredesignedAlbum() {
        boolean login = PrefsHelper.Companion.getPreference(this, "isUserLogin", false);
        if (login) {
            // predesigned album flow
            if (!isCallApi) {
                // calls api to download predesigned albums
                callPredesignedAlbumApi();
            } else {
                // show all albums
                showCompletedAndPredesignedAlbum();
            }
        } else {
            callCompletedAlbumApi();
        }
    }

    /**
     * Starts MainActivity and finishes this one; both the back press and the toolbar home button
     * come through here.
     */
    public final void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }


    private final void downloadUpdatedImages() {
    }


    @Override
    public void onSuccess(int requestCode, Object response) {
        // Set before the reply is examined, so it stays true even when the storage check below
        // fails and an error dialog is shown.
        isCallApi = true;
        // Bytes the reply needs, summed per case and compared with free external storage before
        // anything is stored.
        long requiredSize = 0;

        switch (requestCode) {
            // Predesigned albums reply. Only albums with update status 1 or 2 are sized, and
            // within them only images with status 1 or 2, by original size alone: an album with
            // status 1 holding images of status 1, 0 and 2 and original sizes 100, 200 and 300
            // needs 400; an album with status 0 adds nothing.
            case 1: {
                PreAlbumResult preAlbumResult = (PreAlbumResult)response;
                List<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album> albums = preAlbumResult.getData().getAlbums();
                for (Object album : albums) {
                    int updateStatus = ((com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album) album).getUpdate_status();
                    if (updateStatus == 1 || updateStatus == 2) {
                        List<AlbumImages> images = ((com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album) album).getData().getAlbum_images();
                        for( AlbumImages albumImage : images) {
                            int imageUpdateStatus = albumImage.getUpdate_status();
                            if (imageUpdateStatus == 1 || imageUpdateStatus == 2) {
                                requiredSize += albumImage.getData().getOriginal_size();
                            }
                        }
                    }
                }

                if (AppUtils.INSTANCE.hasEnoughExternalStorage(this, requiredSize)) {

                    // Every album in the reply is stored, including those skipped when sizing;
                    // each is turned back into JSON with Gson because InsertAlbums takes a JSON
                    // string.
                    for(Object album : albums) {
                        InsertAlbums insertAlbums = InsertAlbums.INSTANCE ;
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(album);

                        insertAlbums.insertPredesignedAlbum(jsonString, dbHelper, this);
                    }
                    // With the flag at "1", later callPredesignedAlbumApi calls skip this request
                    // and go to the update request instead.
                    PrefsHelper.Companion.setPreference(this, "isDownloadPredesignedAlbum", "1");
                    showCompletedAndPredesignedAlbum();
                }else {
                    // Nothing is stored and the flag stays "0"; isCallApi is already true, though,
                    // so callUpdateApiForCompletedAndPredesignedAlbum will not resend this
                    // request.
                    showStorageError();
                }

                break;
            }

            // Update reply. Sizing counts original plus thumbnail size only for images whose file
            // is not yet in projectFolder: of two images, one already on disk and one missing with
            // sizes 500 and 50, the need is 550.
            case 2: {
                UpdateAlbumResult updateAlbumResult = (UpdateAlbumResult) response;
                List<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album> albums = updateAlbumResult.getData().getAlbums();
                for (Object album : albums) {
                    List<AlbumImageId> images = ((com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album) album).getAlbum_images();
                    for( AlbumImageId imageId : images) {
                        File file = new File(projectFolder, imageId.getImage());
                        if (!file.exists()) {
                            requiredSize += imageId.getOriginal_size();
                            requiredSize += imageId.getThumb_size();
                        }
                    }
                }

                if (AppUtils.INSTANCE.hasEnoughExternalStorage(this, requiredSize)) {
                    for(Object album : albums) {
                        // album_type arrives as a string and parseInt throws NumberFormatException
                        // if it is not a whole number. Type 2 is stored as a completed album, any
                        // other value as a predesigned one.
                        int albumType = Integer.parseInt(((com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album) album).getAlbum_type());
                        if(albumType == 2) {
                            if (dbHelper != null) {
                                // Image rows stored for this album id are deleted before the album
                                // is inserted again from this reply.
                                dbHelper.deleteAlbumImages(((com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album)album).getId());
                            }
                            InsertAlbums insertAlbums = InsertAlbums.INSTANCE ;
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(album);

                            insertAlbums.insertCompletedAlbum(jsonString, dbHelper, this);
                        } else {
                            if (dbHelper != null) {
                                // For other types the predesigned image rows for the album id are
                                // cleared instead, then the album goes through the predesigned
                                // insert.
                                dbHelper.deletePAlbumImagesByAlbum(((com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album)album).getId());
                            }
                            InsertAlbums insertAlbums = InsertAlbums.INSTANCE ;
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(album);

                            insertAlbums.insertPredesignedAlbum(jsonString, dbHelper, this);
                        }
                    }
                    // Re-runs the combined check, which opens the download screen if the
                    // pending-cover queries now return rows.
                    showCompletedAndPredesignedAlbum();
                }else {
                    // Shows the updated-photos dialog; nothing from this reply is stored.
                    showUpdateRequiredError();
                }
                break;
            }

            // Reply from albums/show. Sizing and storing follow case 2, but the next step is
            // checkImagesForCompleted, which looks only at completed albums.
            case 3: {
                UserCompletedAndPredesigned userCompletedAndPredesigned = (UserCompletedAndPredesigned) response;
                List<Album> albums = userCompletedAndPredesigned.getData().getAlbums();
                for (Album album : albums) {
                    List<AlbumImage> images = album.getAlbum_images();
                    for( AlbumImage albumImage : images) {
                        File file = new File(projectFolder, albumImage.getImage());
                        if (!file.exists()) {
                            requiredSize += albumImage.getOriginal_size();
                            requiredSize += albumImage.getThumb_size();
                        }
                    }
                }

                if (AppUtils.INSTANCE.hasEnoughExternalStorage(this, requiredSize)) {
                    for(Album album : albums) {
                        int albumType = Integer.parseInt(album.getAlbum_type());
                        if(albumType == 2) {
                            if (dbHelper != null) {
                                dbHelper.deleteAlbumImages(album.getId());
                            }
                            InsertAlbums insertAlbums = InsertAlbums.INSTANCE ;
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(album);

                            insertAlbums.insertCompletedAlbum(jsonString, dbHelper, this);
                        } else {
                            if (dbHelper != null) {
                                dbHelper.deletePAlbumImagesByAlbum(album.getId());
                            }
                            InsertAlbums insertAlbums = InsertAlbums.INSTANCE ;
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(album);

                            insertAlbums.insertPredesignedAlbum(jsonString, dbHelper, this);
                        }
                    }
                    checkImagesForCompleted();
                }else {
                    showUpdateRequiredError();
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, Object t) {

    }

    @Override
    public void onNetworkFailure(int requestCode) {
        // A network failure still marks the reply as handled and falls back to what is stored
        // locally; onFailure leaves isCallApi unchanged.
        isCallApi = true;
        showCompletedAndPredesignedAlbum();
    }

    /**
     * Sends the predesigned request only while the download flag is still "0", passing that value
     * as the last-updated parameter with request code 1; once the flag is "1" it shows stored
     * albums and asks the server for updates instead.
     */
    private void callPredesignedAlbumApi() {
        String lastUpdated = PrefsHelper.Companion.getPreference(this, "isDownloadPredesignedAlbum", "0");
        if (lastUpdated.equals("0")) {
            HashMap<String, Object> params = new HashMap();
            Object data = lastUpdated.toString();
            params.put(RequestKeys.instance.getLastUpdatedAtValue(), data);
            ApiRequestManager apiRequestManager = new ApiRequestManager(this);
            // the last argument is left at its default value
            ApiRequestManager.request$default(apiRequestManager, "albums/pre-designed", params, PreAlbumResult.class, this, 1, "Logging in...", false, 64, null);
        } else {
            // show  album
            showCompletedAndPredesignedAlbum();

            // update album
            callUpdateAlbumApi();
        }
    }

    /**
     * Builds the same albums array as callUpdateAlbumApi from completed albums alone and writes it
     * to the log.
     */
    private void callCompletedAlbumApi() {
        JsonArray albumArray = new JsonArray();
        JsonObject albumsParams = new JsonObject();
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        ArrayList<Integer> albumTypes = new ArrayList();


        Cursor cursor = dbHelper.getAlbumsOfTypes2Or4();

        // getCount is checked first because the do-while reads a row before moving, so an empty
        // cursor must not enter it.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JsonObject albumParam = new JsonObject();
                albumParam.addProperty("id", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("album_id"))));
                // Each entry pairs the stored album_id with its updated_at, both read as ints.
                albumParam.addProperty("last_updated_at", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("updated_at"))));

                albumArray.add(albumParam);

            } while (cursor.moveToNext());
        }

        albumsParams.add("albums", albumArray);
        AppUtils.INSTANCE.logMessage("ViewStudioAlbumActivity :", "ALBUMS JSON (C): " + albumsParams);
        cursor.close();
    }

    /**
     * Collects id and last-updated pairs for stored completed albums and predesigned albums into
     * one albums array, so two completed and one predesigned album give three entries, and posts
     * it to albums/update with request code 2, answered in onSuccess case 2.
     */
    private void callUpdateAlbumApi() {
        JsonArray albumArray = new JsonArray();
        JsonObject albumsParams = new JsonObject();
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        ArrayList<Integer> albumTypes = new ArrayList();

        Cursor cursor = dbHelper.getAlbumsOfTypes2Or4();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JsonObject albumParam = new JsonObject();
                albumParam.addProperty("id", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("album_id"))));
                albumParam.addProperty("last_updated_at", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("updated_at"))));

                albumArray.add(albumParam);

            } while (cursor.moveToNext());
        }

        Cursor cursorPAlbums = dbHelper.getPAlbums();
        if (cursorPAlbums.getCount() > 0) {
            cursorPAlbums.moveToFirst();
            do {
                JsonObject albumParam = new JsonObject();
                // Predesigned rows use their own column names but land in the same array, so the
                // JSON sent carries one list with no type field.
                albumParam.addProperty("id", Integer.valueOf(cursorPAlbums.getInt(cursorPAlbums.getColumnIndex("p_albums_id"))));
                albumParam.addProperty("last_updated_at", Integer.valueOf(cursorPAlbums.getInt(cursorPAlbums.getColumnIndex("p_updated_at"))));

                albumArray.add(albumParam);

            } while (cursorPAlbums.moveToNext());
        }

        albumsParams.add("albums", albumArray);
        AppUtils.INSTANCE.logMessage("ViewStudioAlbumActivity :", "ALBUMS JSON (PC): " + albumsParams);
        // Both cursors are closed after the JSON is built and before the request is sent.
        cursor.close();
        cursorPAlbums.close();

        if (apiCallForJson != null) {
            apiCallForJson.request("albums/update", albumsParams, UpdateAlbumResult.class, this, 2, false);
        }

    }
    /**
     * Requests all of the user's albums from albums/show with request code 3 and no progress text;
     * the only parameter is a fixed "df" entry.
     */
    public final void callUserAllAlbumsApi() {
        HashMap<String, Object> params = new HashMap();
        Object data = "df";
        params.put("df", data);
        ApiRequestManager apiRequestManager = new ApiRequestManager(this);
        // the last argument is left at its default value
        ApiRequestManager.request$default(apiRequestManager, "albums/show", params, UserCompletedAndPredesigned.class, this, 3, "", false, 64, null);
    }

    public final void startServiceForDeleteUnwantedPredesignedImages() {
    }

    /**
     * Shown when the database has no albums of either kind.
     */
    private final void showViewAlbumFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_view_studio_album_framelayout, new ViewAlbumBaseFragment());
        transaction.commit();
    }
    /**
     * Dialog for case 1 when the predesigned download does not fit; unlike showUpdateRequiredError
     * it uses the AlertDialogTheme style, and dismissing it leaves the screen as it was.
     */
    private final void showStorageError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        String msg = getString(R.string.unable_to_download);
        builder.setTitle(msg);
        msg = getString(R.string.unable_to_download_message);
        builder.setMessage(msg);
        msg = getResources().getString(R.string.ok);
        builder.setPositiveButton(msg, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Dialog for cases 2 and 3 when the missing images do not fit; dismissing it leaves the stored
     * albums untouched.
     */
    private final void showUpdateRequiredError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getString(R.string.unable_to_download);
        builder.setTitle(msg);
        msg = getString(R.string.unable_to_download_updated_photos_message);
        builder.setMessage(msg);
        msg = getResources().getString(R.string.ok);
        builder.setPositiveButton(msg, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then MainActivity is started and this activity finished.
        super.onBackPressed();
        goToMainActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Null-safe read of the item id; only the home button navigates, but true is returned for
        // every item, so no item reaches other handlers.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            goToMainActivity();
        }
        return true;
    }

    /**
     * Looks only at completed albums: if none are stored nothing changes; if covers are pending
     * the download screen opens with request code 1; otherwise the completed-album fragment
     * replaces the container.
     */
    private final void checkImagesForCompleted() {
        Cursor cursor = null;
        DatabaseHelper helper = dbHelper;
        if (helper != null) {
            cursor = helper.getAlbumsOfTypes2Or4();
        }
        // moveToFirst returns false on an empty cursor, so hasAlbums is true only when a row
        // exists; the cursor is closed before any further query.
        boolean hasAlbums = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        if (hasAlbums) {
            Cursor pendingDownloadImages = null;
            DatabaseHelper pendingHelper = dbHelper;
            if (pendingHelper != null) {
                pendingDownloadImages = pendingHelper.getAlbumCoverOriginals(1);
            }
            AppUtils appUtils = AppUtils.INSTANCE;
            // Every pending row is logged before the count is read.
            String pendingImagesDump = DatabaseUtils.dumpCursorToString(pendingDownloadImages);
            appUtils.logMessage("ViewStudioAlbumFragment (completed):", pendingImagesDump);

            boolean hasPending = pendingDownloadImages.getCount() > 0;
            pendingDownloadImages.close();
            if(hasPending) {
                // Extras page_status and albumId are both 0; the result comes back to
                // onActivityResult under request code 1.
                Intent downloadImagesActivity = new Intent(this, DownloadImagesActivity.class);

                downloadImagesActivity.putExtra("page_status", 0);
                downloadImagesActivity.putExtra("albumId", 0);
                startActivityForResult(downloadImagesActivity, 1);
            } else {
                // show completed album
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.activity_view_studio_album_framelayout, new ViewCompletedAlbumFragment());
                transaction.commit();
            }
        }
    }

    /**
     * Checks completed and predesigned albums together: with no stored album of either kind the
     * album fragment is shown; pending covers of either kind open the download screen; when
     * nothing is pending the user's albums are fetched with request code 3.
     */
    private final void checkImagesForBothPredesignedAndCompleted() {
        Cursor cursor = null;
        DatabaseHelper helper = dbHelper;
        if (helper != null) {
            cursor = helper.getAlbumsOfTypes2Or4();
        }

        Cursor pCursor = null;
        DatabaseHelper pHelper = dbHelper;
        if (pHelper != null) {
            pCursor = pHelper.getAllPAlbums();
        }
        // Short-circuit: if the completed cursor has a row, pCursor is not moved, but both are
        // closed just below either way.
        boolean hasAlbums = (cursor != null && cursor.moveToFirst()) || (pCursor != null && pCursor.moveToFirst());
        if (cursor != null) {
            cursor.close();
        }
        if (pCursor != null) {
            pCursor.close();
        }
        if (hasAlbums) {
            Cursor pendingDownloadImages = null;
            DatabaseHelper pendingHelper = dbHelper;
            if (pendingHelper != null) {
                pendingDownloadImages = pendingHelper.getAlbumCoverOriginals(1);
            }

            Cursor pDownloadImages = null;
            DatabaseHelper pDownloadHelper = dbHelper;
            if (pDownloadHelper != null) {
                pDownloadImages = pDownloadHelper.getPAlbumCoverSet();

            }
            AppUtils appUtils = AppUtils.INSTANCE;
            String pendingImagesDump = DatabaseUtils.dumpCursorToString(pendingDownloadImages);
            appUtils.logMessage("ViewStudioAlbumFragment (completed):", pendingImagesDump);

            AppUtils pAppUtils = AppUtils.INSTANCE;
            String pDownloadImagesDump = DatabaseUtils.dumpCursorToString(pDownloadImages);
            pAppUtils.logMessage("ViewStudioAlbumFragment (predesigned):", pDownloadImagesDump);

            // A row from either query is enough to open the download screen.
            boolean hasPending = (pendingDownloadImages.getCount() > 0) || (pDownloadImages.getCount() > 0);
            pendingDownloadImages.close();
            pDownloadImages.close();
            if(hasPending) {
                Intent downloadImagesActivity = new Intent(this, DownloadImagesActivity.class);

                downloadImagesActivity.putExtra("page_status", 0);
                downloadImagesActivity.putExtra("albumId", 0);
                startActivityForResult(downloadImagesActivity, 1);
            } else {
                // fetch all albums of the user
                callUserAllAlbumsApi();
            }
        } else {
            // show album fragment
            showViewAlbumFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key onCreate reads back.
        outState.putBoolean("isCallApi", isCallApi);
        super.onSaveInstanceState(outState);
    }


    public final JsonRequestManager getApiCallForJson() {
        return apiCallForJson;
    }

    public final void setApiCallForJson(JsonRequestManager apiCallForJson) {
        this.apiCallForJson = apiCallForJson;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final File getProjectFolder() {
        return projectFolder;
    }

    public final void setProjectFolder(File projectFolder) {
        this.projectFolder = projectFolder;
    }

    public final boolean isNotComeFromBackPressed() {
        return isNotComeFromBackPressed;
    }

    public final void setNotComeFromBackPressed(boolean isNotComeFromBackPressed) {
        this.isNotComeFromBackPressed = isNotComeFromBackPressed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with result code -1 leads to the albums/show request, whose reply in
        // case 3 may open the download screen again; any other request or result code finishes
        // this activity.
        if ((requestCode == 1) && (resultCode == -1)) {
            callUserAllAlbumsApi();
        } else {
            finish();
        }
    }
}
