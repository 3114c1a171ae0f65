/*
 * Lists booked events from the local database in a vertical RecyclerView. onAttach saves the
 * context, and onCreateView uses it to build a DatabaseHelper, clears the list field and hands the
 * result of getAllEventsData to BookedEventsAdapter. getAllEventsData copies the name, date,
 * start_time and end_time of each cursor row into a BookedEventDataList. It appends each one to
 * the eventBooksList field and returns that same list object.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.BookedEventsAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.BookedEventDataList;

import java.util.ArrayList;

public final class EventsBookedListFragment extends Fragment {

    private View layout;
    private DatabaseHelper dbHelper;
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * getAllEventsData appends to this list and never clears it. Whoever calls it must clear the
     * list first, or a second call duplicates every row.
     */
    private ArrayList<BookedEventDataList> eventBooksList = new ArrayList<>();

    public final ArrayList<BookedEventDataList> getAllEventsData() {

        // dbHelper must be set before this call, which onCreateView does.
        Cursor eventsDataCursor = dbHelper.getBookedEvents();
        // With zero rows nothing is added, and the list is returned unchanged.
        if (eventsDataCursor.getCount() > 0)
            if (eventsDataCursor.moveToFirst()) {
                do {
                    eventBooksList.add(
                            new BookedEventDataList(
                                    eventsDataCursor.getString(eventsDataCursor.getColumnIndex("name")),
                                    eventsDataCursor.getString(eventsDataCursor.getColumnIndex("date")),
                                    eventsDataCursor.getString(eventsDataCursor.getColumnIndex("start_time")),
                                    eventsDataCursor.getString(eventsDataCursor.getColumnIndex("end_time"))
                            )
                    );
                } while (eventsDataCursor.moveToNext());

            }
        // The cursor can be closed here because every value has already been copied into strings.
        eventsDataCursor.close();

        return eventBooksList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragment_event_booked_list, container, false);
        // mContext comes from onAttach, which runs before onCreateView.
        dbHelper = new DatabaseHelper(mContext);
        RecyclerView bookedEventsView = (RecyclerView) layout.findViewById(R.id.fragment_event_book_recyclerView);
        bookedEventsView.setLayoutManager(
                new LinearLayoutManager(mContext));
        // Clearing first keeps rows from piling up when the view is created again for the same
        // fragment instance.
        eventBooksList.clear();
        // The adapter is given the eventBooksList field itself, not a new list.
        bookedEventsView.setAdapter(new BookedEventsAdapter(getAllEventsData(), mContext));
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final ArrayList<BookedEventDataList> getEventBooksList() {
        return eventBooksList;
    }

    public final View getLayout$app_release() {
        return layout;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final void setEventBooksList(ArrayList<BookedEventDataList> eventBooksList) {
        this.eventBooksList = eventBooksList;
    }

    public final void setLayout$app_release(View layout) {
        this.layout = layout;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
