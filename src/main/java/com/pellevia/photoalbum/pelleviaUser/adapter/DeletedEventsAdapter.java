/*
 * Shows deleted events as rows of a name and a check box, and reports each check or uncheck to a
 * RestoreEventsListener by event id. The adapter renders rows by position from the list it holds.
 * updateList and replaceList swap in a new list and redraw every row. Each bind sets the box from
 * the item's isCheckedCheckBox flag and installs a fresh click handler, so a recycled row acts for
 * the item it currently shows.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.ArrayList;

/**
 * This is adapter to view deleted Events.
 * @see AlbumsList
 */
public final class DeletedEventsAdapter extends RecyclerView.Adapter<DeletedEventsAdapter.DeletedEventViewHolder> {


    /**
     * Held by reference, not copied, so changes the caller makes appear after a refresh.
     * getItemCount and onBindViewHolder read it directly, so it must not be null.
     */
    private ArrayList<AlbumsList> deletedEventsList;
    private RestoreEventsListener restoreListener;

    public DeletedEventsAdapter(ArrayList<AlbumsList> deletedEventsList, RestoreEventsListener restoreListener) {
        super();
        this.deletedEventsList = deletedEventsList;
        this.restoreListener = restoreListener;
    }

    public final void updateList(ArrayList<AlbumsList> albums) {
        deletedEventsList = albums;
        notifyDataSetChanged();
    }

    /**
     * Same effect as updateList: the new list replaces the old one and every row is redrawn.
     */
    public final void replaceList(ArrayList<AlbumsList> newData) {
        deletedEventsList = newData;
        refreshList();
    }

    public final void refreshList() {
        notifyDataSetChanged();
    }

    public final class DeletedEventViewHolder extends RecyclerView.ViewHolder {
        /**
         * Ids added on each check are recorded per holder. The list lives as long as the holder
         * rather than the item, and it is kept when the holder is recycled.
         */
        private ArrayList<Integer> checkedEventIds = new ArrayList<>();

        public DeletedEventViewHolder(View itemView) {
            super(itemView);
        }

        public final ArrayList<Integer> getCheckedEventIds() {
            return checkedEventIds;
        }

        public final void bind(final AlbumsList restoreObject, final RestoreEventsListener listener) {

            TextView nameView = (TextView) itemView.findViewById(R.id.album_list_item_languageNames_textView);
            nameView.setText(restoreObject.getName());
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
            // The box state comes from the model, and clicking does not write back to
            // restoreObject, so after a rebind the box shows whatever isCheckedCheckBox returns.
            checkBox.setChecked(restoreObject.isCheckedCheckBox());

            ((CheckBox) itemView.findViewById(R.id.album_list_item_imageCheck_checkBox))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CheckBox clickedBox = (CheckBox) DeletedEventViewHolder.this.itemView
                            .findViewById(R.id.album_list_item_imageCheck_checkBox);
                    // isChecked already holds the new state here, because a CheckBox toggles
                    // itself before it calls its click listener.
                    if (clickedBox.isChecked()) {
                        AppUtils.Companion.logMessage("DeletedEventId", String.valueOf(restoreObject.getEventId()));
                        DeletedEventViewHolder.this.getCheckedEventIds().add(Integer.valueOf(restoreObject.getEventId()));
                        AppUtils.Companion.logMessage("eventIdList", String.valueOf(DeletedEventViewHolder.this.getCheckedEventIds()));
                        listener.addedToCheckedListForRestoreEvents(restoreObject.getEventId());
                    } else {
                        listener.removeUnCheckedRestoreDeletedEvents(restoreObject.getEventId());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(DeletedEventViewHolder p0, int p1) {
        p0.bind(deletedEventsList.get(p1), restoreListener);
    }

    @Override
    public DeletedEventViewHolder onCreateViewHolder(ViewGroup p0, int p1) {
        View view = LayoutInflater.from(p0.getContext()).inflate(R.layout.album_list_item, p0, false);
        return new DeletedEventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return deletedEventsList.size();
    }
}
