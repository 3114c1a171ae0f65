/*
 * Shows a fixed list of booked events, one row each with name, date, start time and end time. Rows
 * are inflated from the parent's context, and each bind reads the item at its position and fills
 * all four text views.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.BookedEventDataList;

import java.util.ArrayList;

public final class BookedEventsAdapter extends RecyclerView.Adapter<BookedEventsAdapter.BookedEventViewHolder> {
    /**
     * Held by reference and never replaced; changes to the list show only after the owner notifies
     * the adapter.
     */
    private final ArrayList<BookedEventDataList> eventList;


    @Override
    public BookedEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context; attachToRoot false lets RecyclerView attach the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_booked_list, parent, false);
        return new BookedEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookedEventViewHolder holder, int position) {
        BookedEventDataList bookedEvent = this.eventList.get(position);
        holder.bind(bookedEvent);
    }

    @Override
    public int getItemCount() {
        return this.eventList.size();
    }

    public BookedEventsAdapter(ArrayList<BookedEventDataList> eventList, Context mContext) {
        this.eventList = eventList;
    }

    public final class BookedEventViewHolder extends RecyclerView.ViewHolder {

        /**
         * All four fields are set on every bind, so a recycled row never keeps text from the event
         * it showed before.
         */
        public final void bind(BookedEventDataList bookedListObject) {
            TextView textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_eventName);
            textView.setText(bookedListObject.getName());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_date);
            textView.setText(bookedListObject.getDate());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_startTime);
            textView.setText(bookedListObject.getStartTime());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_endTime);
            textView.setText(bookedListObject.getEndTime());
        }

        public BookedEventViewHolder(View itemView) {
            super(itemView);
        }
    }
}
