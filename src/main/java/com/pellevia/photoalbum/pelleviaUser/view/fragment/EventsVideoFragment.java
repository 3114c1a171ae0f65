/*
 * Shows the videos stored for one event as a vertical list, or a "no videos" warning when the
 * event has none. Companion.getEvenId builds the fragment with the event id in its arguments.
 * onCreateView reads that id back, creates the DatabaseHelper from the context saved in onAttach
 * and calls setVideosInAdapter. getEventVideosList queries the videos for the id and switches
 * between the warning layout and the RecyclerView depending on whether any rows came back. It
 * returns name/url pairs, which setVideosInAdapter and restartVideoAdapter pass to
 * EventVideosAdapter.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.EventVideosAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsVideosData;

import java.util.ArrayList;

public final class EventsVideoFragment extends Fragment {

    /**
     * The single static instance through which callers reach the factory method.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * Storing the id in the arguments bundle lets it survive fragment re-creation, since
         * onCreateView reads it from getArguments rather than from a field. For example,
         * getEvenId(7) gives a fragment whose onCreateView sets eventId to 7.
         */
        public final EventsVideoFragment getEvenId(int eventId) {
            EventsVideoFragment fragment = new EventsVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("eventId", eventId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
    private Context mContext;
    private View viewFrag ;
    private DatabaseHelper dbHelper ;
    private VideoView videoView ;
    private EventVideosAdapter adapter ;
    /**
     * Boxed so that it stays null until onCreateView finds arguments.
     */
    private Integer eventId ;

    public final ArrayList<EventsVideosData> getEventVideosList() {
        ArrayList<EventsVideosData> eventVideosDataList = new ArrayList<>();

        // Queries using eventId, which onCreateView has set from the arguments.
        Cursor videosCursor = dbHelper != null ? dbHelper.getVideos(eventId) : null;

        // Visibility is set on every call. A refresh through restartVideoAdapter that now finds
        // rows hides the warning again, and a refresh that finds none shows it again.
        if (videosCursor.getCount() > 0 && videosCursor.moveToFirst()) {
            ((ConstraintLayout) viewFrag.findViewById(R.id.fragment_showVideo_warning_layout)).setVisibility(View.GONE);
            ((RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView)).setVisibility(View.VISIBLE);

            do {
                eventVideosDataList.add(
                    new EventsVideosData(videosCursor.getString(videosCursor.getColumnIndex("video_name")),
                        videosCursor.getString(videosCursor.getColumnIndex("video_url"))
                    )
                );
            } while (
                videosCursor.moveToNext()
            );
        } else {
            ((ConstraintLayout) viewFrag.findViewById(R.id.fragment_showVideo_warning_layout)).setVisibility(View.VISIBLE);
            ((RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView)).setVisibility(View.GONE);

            ((TextView) viewFrag.findViewById(R.id.fragment_showVideo_error_message)).setText(mContext.getString(R.string.no_videos_found));

        }


        // Each name and URL is already copied into EventsVideosData, so the cursor is no longer
        // needed.
        videosCursor.close();
        return eventVideosDataList;
    }

    /**
     * Re-runs the query and gives the fresh list to the existing adapter. It does nothing until
     * setVideosInAdapter has created that adapter.
     */
    public final void restartVideoAdapter() {
        if (adapter != null) {
            adapter.setVideos(getEventVideosList());
        }
    }

    public final void setVideosInAdapter() {
        RecyclerView videosView = (RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView);
        videosView.setLayoutManager(
                new LinearLayoutManager(mContext));
        // The adapter is kept in a field so that restartVideoAdapter can refresh it later without
        // building a new one.
        adapter = new EventVideosAdapter(
                getEventVideosList(),
                mContext
        );
        ((RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView)).setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * videoView is only assigned through setVideoView, so it must be set before this is called.
     */
    public final void loadVideo(String url) {
        videoView.setVideoURI(Uri.parse(url));
        // When start() is called before the new URI has finished preparing, VideoView begins
        // playback once preparation completes.
        videoView.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        viewFrag = inflater.inflate(R.layout.fragment_events_video, container, false);
        Bundle arguments = getArguments();
        // Without arguments, eventId stays at its current value.
        if (arguments != null) {
            eventId = arguments.getInt("eventId");
        }
        // The helper has to exist before setVideosInAdapter, because that call runs the database
        // query.
        dbHelper = new DatabaseHelper(mContext);
        setVideosInAdapter();
        return viewFrag;
    }

    public final EventVideosAdapter getAdapter() {
        return adapter;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final Integer getEventId() {
        return eventId;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final VideoView getVideoView() {
        return videoView;
    }

    public final View getViewFrag() {
        return viewFrag;
    }

    public final void setAdapter(EventVideosAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public final void setViewFrag(View viewFrag) {
        this.viewFrag = viewFrag;
    }

}
