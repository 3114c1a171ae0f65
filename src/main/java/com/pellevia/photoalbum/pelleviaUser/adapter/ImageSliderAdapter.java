/*
 * Shows a list of already-decoded bitmaps as image pages, one per row. onCreateViewHolder inflates
 * the row, and the holder finds its ImageView once. onBindViewHolder then only sets the bitmap at
 * the given position. The adapter keeps the list reference it is given, so the caller's changes to
 * that list appear only after the caller notifies the adapter.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.List;

public final class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageSliderViewHolder> {
    private List<Bitmap> images;
    /**
     * Bitmap bound most recently; it is overwritten on each bind, so it reflects the last row
     * drawn rather than the page on screen.
     */
    private Bitmap currentBitmap;
    private Context context;


    public ImageSliderAdapter(Context context, List<Bitmap> imageViewSliderActivityModel) {
        this.context = context;
        this.images = imageViewSliderActivityModel;

        DatabaseHelper databaseHelper = new DatabaseHelper(this.context);

    }

    public void onBindViewHolder(ImageSliderViewHolder holder, int position) {
        currentBitmap = images.get(position);
        holder.getImageView().setImageBitmap(currentBitmap);
    }

    public int getItemCount() {

            // Logs the list size on each call, and RecyclerView calls this method often.
            AppUtils.INSTANCE.logMessage("imageViewSliderActivityModel", String.valueOf(images.size()));
        return images.size();
    }

    @Override
    public ImageSliderViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.imageview_slider_recyclerview_resource, parent, false);
        return new ImageSliderViewHolder(view);
    }
    public final void setAlbumImageListener(AlbumImageListener albumThumbnailDownloadCompletedListener) {
    }
    public final class ImageSliderViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageSliderViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not repeat findViewById.
            ImageView imageView1 = (ImageView) itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView1);
            this.imageView = imageView1;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

    }
}
