/*
 * Lists albums as rows with a name and a checkbox, and mirrors each tick into the database:
 * checking a row stores its event id and name through DatabaseHelper, and unchecking deletes by
 * event id. The checked flag is also written back into the AlbumsList item, so a row that is
 * scrolled away and rebound shows the state the user left. setAlbums swaps the whole list and
 * redraws every row.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.List;

public final class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {
    /**
     * Held by reference, not copied; getItemCount reads its size, so a null list throws.
     */
    private List<AlbumsList> albums;
    private final Context context;

    public final DatabaseHelper getSelectionHandler() {
        return this.selectionHandler;
    }

    /**
     * Built once in the constructor from the adapter's context and shared by every row's click
     * listener.
     */
    private DatabaseHelper selectionHandler;


    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false: RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.album_list_item, viewGroup, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder viewHolder, int i) {
        viewHolder.bind(this.albums.get(i), i);
    }

    @Override
    public int getItemCount() {
        this.albums.size();
        return this.albums.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the ticks come from the new items' own
     * flags.
     */
    public final void setAlbums(List<AlbumsList> albums) {
        this.albums = albums;
        this.notifyDataSetChanged();
    }

    public AlbumListAdapter(Context mContext, List<AlbumsList> albums) {
        this.context = mContext;
        this.albums = albums;
        this.selectionHandler = new DatabaseHelper(this.context);
    }

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {


        public final void bind(AlbumsList event, int position) {
            TextView nameView = (TextView) this.itemView.findViewById(R.id.album_list_item_languageNames_textView);
            nameView.setText(event.getName());
            CheckBox checkBox = (CheckBox) this.itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
            // Recycled rows keep the previous item's tick, so it is reset from the model on every
            // bind; setChecked does not fire the click listener.
            checkBox.setChecked(event.isCheckedCheckBox());
            checkBox = (CheckBox) this.itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
            // A new listener replaces the old one on each bind, so a recycled row acts on its
            // current item.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    View view = AlbumViewHolder.this.itemView;
                    CheckBox box = (CheckBox) view.findViewById(R.id.album_list_item_imageCheck_checkBox);
                    // By the time onClick runs the box has already toggled, so isChecked gives the
                    // new state.
                    event.setCheckedCheckBox(box.isChecked());
                    if (box.isChecked()) {
                        DatabaseHelper handler = AlbumListAdapter.this.getSelectionHandler();
                        if (handler != null) {
                            handler.insertDownloadableImage(event.getEventId(), event.getName());
                        }

                        AppUtils.INSTANCE.logMessage("ExistingAlbumListSelectionFragment :", "if " + event);
                    } else {
                        DatabaseHelper handler = AlbumListAdapter.this.getSelectionHandler();
                        if (handler != null) {
                            handler.deleteDownloadableImages(event.getEventId());
                        }

                        AppUtils.INSTANCE.logMessage("ExistingAlbumListSelectionFragment :", "else " + event);
                    }

                }
            });
        }

        public AlbumViewHolder(View inflate) {
            super(inflate);
        }
    }
}
