/*
 * Lists the pre-designed albums that dbHelper.getNonDemoPAlbums returns, or shows a "no albums"
 * message when that query has no rows, and opens an album's screen on tap. onCreateView secures
 * the window, inflates the layout, creates a DatabaseHelper from the context saved in onAttach and
 * then calls fillPage. fillPage queries once only to count the rows and closes that cursor. When
 * rows exist, fillModelClass queries again and copies each row into a ViewPredesignedAlbum for the
 * list adapter. A tap on an album reaches AlbumClickListener2, which starts
 * PreDesignedAlbumActivity with the album's id, name and update status.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewPredesignedAlbumsPageAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener2;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ViewPredesignedAlbumFragment extends Fragment {

    private Context mContext;
    private View rootView;
    private DatabaseHelper dbHelper;

    public ViewPredesignedAlbumFragment(){
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        rootView = inflater.inflate(R.layout.fragment_view_predesigned_album, container, false);
        // requireNonNull throws at once if onAttach has not stored a context yet, before any
        // database work starts.
        dbHelper = new DatabaseHelper(Objects.requireNonNull(mContext));
        fillPage();
        return rootView;
    }

    /**
     * Opens its own cursor and copies every row into a list in cursor order. Each cover image id
     * is resolved through dbHelper into a URL and a file extension. A query with zero rows gives
     * an empty list.
     */
    private List<ViewPredesignedAlbum> fillModelClass() {
        List<ViewPredesignedAlbum> albumList = new ArrayList<>();

        Cursor cursorgetallalbums = dbHelper != null ? dbHelper.getNonDemoPAlbums() : null;
        // dumpCursorToString reads the whole cursor for the log. The loop below calls moveToFirst
        // itself, so it does not depend on where the dump leaves the cursor.
        AppUtils.INSTANCE.logMessage("Dumping Errors in ViewPredesignedAlbum", DatabaseUtils.dumpCursorToString(cursorgetallalbums));
        // The do-while reads a row before it checks moveToNext, so it is only valid after
        // moveToFirst on a non-empty cursor, and that is what this count check ensures.
        if (cursorgetallalbums.getCount() > 0) {
            cursorgetallalbums.moveToFirst();
            do {
                String albumName = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_album_name"));
                String albumDate = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_album_date"));
                String eventType = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_event_type"));
                int albumType = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_album_type"));
                int coverImageId = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_cover_image_id"));
                // requireNonNull means a row whose cover image lookup returns null throws instead
                // of being skipped. The same p_cover_image_id drives the URL lookup here and the
                // extension lookup on the next line.
                String coverImageUrl = Objects.requireNonNull(dbHelper != null ? dbHelper.getPImage(cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_cover_image_id"))) : null);
                String extension = Objects.requireNonNull(dbHelper != null ? dbHelper.getPImageExtension(cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_cover_image_id"))) : null);
                int albumId = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_albums_id"));//extracting id
                int updatedAt = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_updated_at"));

                String studioId = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("studio_id"));
                String studio_name = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_studio_name"));
                String studio_district = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_studio_district"));
                String studio_logo = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_studio_logo"));
                int updateStatus = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("update_status"));
                int visibleStatus = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("visible_status"));

                // The arguments are passed by position, so their order must match the
                // ViewPredesignedAlbum constructor's parameter order exactly.
                albumList.add(new ViewPredesignedAlbum(albumName, albumDate, eventType, albumType, coverImageId, coverImageUrl,
                        extension, albumId, updatedAt, studioId, studio_name, studio_district, studio_logo, updateStatus, visibleStatus));

            } while (cursorgetallalbums.moveToNext());

        }
        // A failure while closing is only printed, so the list already built is still returned.
        try {
            cursorgetallalbums.close();

        } catch (Exception e) {
            e.printStackTrace(); }
        return albumList;
    }

    /**
     * Counts the albums with a short-lived cursor first, so it can decide between the empty-state
     * message and the list before building any models.
     */
    private void fillPage() {

        Cursor albumsCursor = dbHelper != null ? dbHelper.getNonDemoPAlbums() : null;
        // albumCount stays null only when there is no cursor. A null count fails the zero check
        // below and falls through to building the list.
        Integer albumCount = albumsCursor != null ? albumsCursor.getCount() : null;
        if (albumsCursor != null) {
            albumsCursor.close();
        }
        // For example, 0 rows hide the RecyclerView and show the warning layout with the no-images
        // message, while 3 rows show the RecyclerView with an adapter over 3 albums.
        if (albumCount != null && albumCount == 0) {
            rootView.findViewById(R.id.rv_view_my_predesigned_lbum).setVisibility(View.GONE); //recyclerview is to be invisible
            rootView.findViewById(R.id.warning_layout).setVisibility(View.VISIBLE); //error layout to be visible

            rootView.findViewById(R.id.viewPredesignedAlbum_no_permission_gave).setVisibility(View.GONE); //access denied view
            rootView.findViewById(R.id.viewPredesignedAlbumno_images_available).setVisibility(View.VISIBLE); //visible
            ((TextView) rootView.findViewById(R.id.viewPredesignedAlbum_fragment_error_message)).setText(getString(R.string.you_dont_have_any_predesigned_album));
        } else {
            rootView.findViewById(R.id.rv_view_my_predesigned_lbum).setVisibility(View.VISIBLE); //recyclerview is to be visible
            rootView.findViewById(R.id.warning_layout).setVisibility(View.GONE); //error layout to be invisible

            ((RecyclerView) rootView.findViewById(R.id.rv_view_my_predesigned_lbum)).setLayoutManager(new LinearLayoutManager(mContext));
            // fillModelClass runs its own query, because the counting cursor above is already
            // closed.
            ViewPredesignedAlbumsPageAdapter adapter = new ViewPredesignedAlbumsPageAdapter(Objects.requireNonNull(mContext), fillModelClass());
            adapter.setClickListener(new AlbumClickListener2() {
                @Override
                public void albumClickListener(int albumId, String albumName, int coverImageId, int albumType, int updateStatus) {
                    // Of the values the listener receives, only the id, the name and the update
                    // status are put into the intent, under the keys below.
                    Intent intent = new Intent(getMContext(), PreDesignedAlbumActivity.class);
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("albumName", albumName);
                    intent.putExtra("update_status", updateStatus);
                    startActivity(intent);
                }

            });
            //settings adapter to recyclerview
            RecyclerView recyclerView = rootView.findViewById(R.id.rv_view_my_predesigned_lbum);
            // The adapter is attached only when the layout actually contains this RecyclerView.
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }

    }

    public final View getView1() {
        return rootView;
    }

    public final void setView1(View view1) {
        this.rootView = view1;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
}
