/*
 * Shows a slider of rows that each hold up to two images, taken from a map keyed by 1-based row
 * numbers as strings. onBindViewHolder looks up a row's list and hands it to the holder. The
 * holder shows or hides each of the two image slots, asks the AlbumImageListener for the bitmaps,
 * and wires both images to report clicks. A click stores the row as selectedPosition, which each
 * bind reads to give that row a bordered background and other rows a black one.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ImageViewSliderAdapter extends RecyclerView.Adapter<ImageViewSliderAdapter.ImageViewHolder> {

    /**
     * Null until a row is clicked, then compared with each bound position to choose the highlight.
     * Setting it does not notify the adapter, so other rows change colour only when they are next
     * bound.
     */
    private Integer selectedPosition;

    /**
     * Variable for accessing listener functions.
     */
    private AlbumImageListener albumListener;

    private Context context;
    /**
     * Each value needs at least two entries: index 0 for the first slot and index 1 for the
     * second, with an empty string meaning the slot is unused. Keys run from "1" to the map size,
     * and a missing key hands bindImages a null list.
     */
    private LinkedHashMap<String, ArrayList<String>> imageViewSliderActivityModel;

    public ImageViewSliderAdapter(Context context, LinkedHashMap<String, ArrayList<String>> mActivityModel) {
        super();
        this.context = context;
        imageViewSliderActivityModel = mActivityModel;
        new DatabaseHelper(this.context);
    }

    public final void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final AlbumImageListener getAlbumListener() {
        return albumListener;
    }

    public final Context getContext() {
        return context;
    }

    public final Integer getSelectedPosition() {
        return selectedPosition;
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(View item) {
            super(item);
        }

        public final void bindImages(final ArrayList<String> imageList, final int position) {
            Bitmap secondBitmap = null;

            // Both slots filled, e.g. ["a", "b"], hides the spacer view; ["a", ""] leaves the
            // spacer as it is.
            if (!"".equals(imageList.get(0)) && !"".equals(imageList.get(1))) {
                View spaceView = itemView.findViewById(R.id.space_view);
                spaceView.setVisibility(View.GONE);
            }
            // A non-empty entry gets its bitmap through the listener and its slot is shown.
            // Without a listener the image is set to null, which clears any bitmap left from a
            // recycled row.
            if (!"".equals(imageList.get(0))) {
                ImageView firstImageView = (ImageView) itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView1);
                AlbumImageListener listener = ImageViewSliderAdapter.this.getAlbumListener();
                Bitmap firstBitmap;
                if (listener != null) {
                    firstBitmap = listener.getBitmapListener(imageList.get(0));
                } else {
                    firstBitmap = null;
                }
                firstImageView.setImageBitmap(firstBitmap);
                itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout1).setVisibility(View.VISIBLE);
            } else {
                ViewGroup firstLayout = (ConstraintLayout) itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout1);
                firstLayout.setVisibility(View.GONE);
            }
            // The second slot follows the same rule; secondBitmap stays null unless a listener
            // supplies one.
            if (!"".equals(imageList.get(1))) {
                ImageView secondImageView = (ImageView) itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView2);
                AlbumImageListener listener = ImageViewSliderAdapter.this.getAlbumListener();
                if (listener != null) {
                    secondBitmap = listener.getBitmapListener(imageList.get(1));
                }
                secondImageView.setImageBitmap(secondBitmap);
                itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout2).setVisibility(View.VISIBLE);
            } else {
                ViewGroup secondLayout = (ConstraintLayout) itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout2);
                secondLayout.setVisibility(View.GONE);
            }

            ((ImageView) itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView1))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // position is the bind-time index captured by this handler. Whichever of the
                    // two images is tapped, the listener gets that index and the row's full image
                    // list.
                    ImageViewSliderAdapter.this.setSelectedPosition(Integer.valueOf(position));
                    AlbumImageListener listener = ImageViewSliderAdapter.this.getAlbumListener();
                    if (listener != null) {
                        listener.singleImageClickListener(position, imageList);
                    }
                }
            });

            ((ImageView) itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView2))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ImageViewSliderAdapter.this.setSelectedPosition(Integer.valueOf(position));
                    AlbumImageListener listener = ImageViewSliderAdapter.this.getAlbumListener();
                    if (listener != null) {
                        listener.singleImageClickListener(position, imageList);
                    }
                }
            });
            // Example: after a click on row 3, selectedPosition is 3, so row 3 binds with the
            // bordered background and rows 0–2 and 4 onward bind black.
            Integer selected = ImageViewSliderAdapter.this.getSelectedPosition();
            if (selected == null || selected.intValue() != position) {
                ((ConstraintLayout) itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout))
                        .setBackgroundColor(ContextCompat.getColor(ImageViewSliderAdapter.this.getContext(), R.color.black));
            } else {
                ViewGroup layout = (ConstraintLayout) itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout);
                layout.setBackground(ContextCompat.getDrawable(ImageViewSliderAdapter.this.getContext(), R.drawable.bg_button_with_border));
            }
        }
    }

    //set listener method
    public final void setAlbumListener(AlbumImageListener albumThumbnailDownloadCompletedListener) {
        // Bitmap loading and clicks read the listener each time, so it may be set after rows exist
        // and later binds and clicks use the new one.
        this.albumListener = albumThumbnailDownloadCompletedListener;
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageview_slider_recyclerview_resource, parent, false);
        return new ImageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Logs the map size on every call, and RecyclerView calls this often during layout.
        AppUtils.Companion.logMessage(
                "imageViewSliderActivityModel",
                String.valueOf(imageViewSliderActivityModel.size())
        );
        return imageViewSliderActivityModel.size();
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Row positions are 0-based and map keys 1-based: position 0 reads key "1", and position 4
        // reads key "5".
        holder.bindImages(imageViewSliderActivityModel.get(String.valueOf(position + 1)), position);
    }

}
