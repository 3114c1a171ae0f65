/*
 * Binds a list of pre-designed album images into RecyclerView rows, preferring a locally stored
 * encrypted copy and falling back to a remote URL loaded through Picasso. The constructor fixes
 * the diff rules, the layout mode and the row height cap. onCreateViewHolder inflates one of two
 * layouts and builds an AlbumItemViewHolder, which writes its row's views into the adapter's
 * shared view fields before copying three of them into its own. onBindViewHolder then decides for
 * each row whether to show a decrypted bitmap, a network image or a status message, and reports
 * failed network loads through ImageUrlRefresher.
 */
package com.pellevia.photoalbum.pelleviaUser.selectimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.ImageUrlRefresher;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import kotlin.math.MathKt;

public final class AlbumAdapter2 extends PagedListAdapter<PreDesignedAlbumImages, AlbumAdapter2.AlbumItemViewHolder> {

    private Context context;
    /**
     * When false, rows without a local file show the try_to_connect message instead of loading
     * over the network; setUseRemoteImages changes it, and the change applies from the next bind.
     */
    private boolean useRemoteImages;
    private ConstraintLayout foregroundLayout;
    /**
     * Shared by all rows: every new AlbumItemViewHolder overwrites this and the three layout
     * fields with its own views, so they hold the views of the most recently created row.
     */
    private ImageView albumImageView;
    private ConstraintLayout rejectBackground;
    private ConstraintLayout waitBackground;
    private ImageUrlRefresher listener;
    /**
     * 0 selects the plain row layout; any other value selects the after-edit layout, and only the
     * value 1 also applies the height cap.
     */
    private int layoutMode;
    /**
     * Rounded to the nearest int at bind time, so 240.6 becomes a cap of 241.
     */
    private float maxHeight;


    public final ConstraintLayout getForegroundLayout() {
        return foregroundLayout;
    }

    public final void setForegroundLayout(ConstraintLayout foregroundLayout) {
        this.foregroundLayout = foregroundLayout;
    }

    public final void setAlbumImageView(ImageView albumImageView) {
        this.albumImageView = albumImageView;
    }

    public final ConstraintLayout getRejectBackground() {
        return rejectBackground;
    }

    public final void setRejectBackground(ConstraintLayout rejectBackground) {
        this.rejectBackground = rejectBackground;
    }

    public final ConstraintLayout getWaitBackground() {
        return waitBackground;
    }

    public final void setWaitBackground(ConstraintLayout waitBackground) {
        this.waitBackground = waitBackground;
    }

    public final Context getContext() {
        return context;
    }

    public final void setUseRemoteImages(boolean useRemoteImages) {
        this.useRemoteImages = useRemoteImages;
    }

    /**
     * Network state from the fragment: remote images are loaded only while connected.
     */
    public final void setConnected(boolean connected) {
        setUseRemoteImages(connected);
    }

    public final ImageView getAlbumImageView() {
        return albumImageView;
    }

    public final ImageUrlRefresher getListener() {
        return listener;
    }

    /**
     * The listener is kept for the Picasso error path in onBindViewHolder, where it is asked to
     * refresh image URLs.
     */
    public AlbumAdapter2(Context context, ImageUrlRefresher listener, boolean multiSelect, boolean isEmploye, boolean useRemoteImages, int layoutMode, float maxHeight) {
        super(new DiffUtil.ItemCallback<PreDesignedAlbumImages>() {
            @Override
            public boolean areItemsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                // Items are matched by pdAlbumImagesId alone.
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId();
            }

            @Override
            public boolean areContentsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                // Contents compare the id and the original URL, so an item whose URL was
                // refreshed counts as changed and its row is rebound by the diff.
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId()
                        && TextUtils.equals(oldItem.getPdAlbumImagesOriginalUrl(), newItem.getPdAlbumImagesOriginalUrl());
            }
        });
        this.context = context;
        this.listener = listener;
        this.useRemoteImages = useRemoteImages;
        this.layoutMode = layoutMode;
        this.maxHeight = maxHeight;
        new DatabaseHelper(this.context);
        PelleviaDB.Companion.getInstance(this.context).preDesignedAlbumImagesDao();
    }


    @Override
    public AlbumItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Layout choice depends only on layoutMode, not on viewType.
        if (layoutMode == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_predesigned_select_images, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_predesigned_select_images_after_edit, parent, false);
        }
        return new AlbumItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AlbumItemViewHolder holder, final int position) {
        try {
            // If getItem(position) yields null, no item is bound, but the height cap below still applies
            // in layout mode 1.
            if (getItem(position) != null) {
                holder.setItem(getItem(position));
                holder.setSelected(false);
                Picasso.get().cancelRequest((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView));
                final PreDesignedAlbumImages album = getItem(position);
                // The folder is the app's external files dir plus main_folder_name; if
                // getExternalFilesDir returns null, StringBuilder appends the text "null", so the
                // path starts with "null/" and the file will not be found.
                final StringBuilder path1 = new StringBuilder();
                File externalFilesDir = context.getExternalFilesDir(null);
                path1.append(externalFilesDir != null ? externalFilesDir.toString() : null);
                path1.append("/");
                path1.append(context.getString(R.string.main_folder_name));
                path1.append("/");
                // File name is image name followed by extension, e.g. "abc" and ".jpg" give
                // "abc.jpg".
                final StringBuilder predesignedImagesFileName = new StringBuilder();
                predesignedImagesFileName.append(album.getPdAlbumImagesImage());
                predesignedImagesFileName.append(album.getPdAlbumImagesExtension());

                File file = new File(path1.toString(), predesignedImagesFileName.toString());
                holder.setDownloaded(file.exists());
                AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", String.valueOf(album));
                // A local file takes priority over the remote URL and over useRemoteImages.
                if (file.exists()) {
                    // The stored file is encrypted, so it must go through decodeEncryptedFile
                    // rather than be loaded directly.
                    Bitmap bitmap = EncryptAndDecryptFiles.instance.decodeEncryptedFile(file, context);
                    ((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView)).setImageBitmap(bitmap);
                    holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView).setVisibility(View.GONE);
                    // selected is set to true only once the row actually shows an image: here for
                    // a local file, or in Picasso's onSuccess.
                    holder.setSelected(true);
                } else {
                    if (useRemoteImages) {
                        // An empty URL makes no request and shows the loading message, e.g. while
                        // new URLs are still being fetched.
                        if (album.getPdAlbumImagesOriginalUrl().length() != 0) {
                            holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView).setVisibility(View.VISIBLE);
                            // Picasso loads asynchronously; the image view is made visible before
                            // the result arrives, and the callbacks run later on the holder
                            // captured here.
                            Picasso.get().load(album.getPdAlbumImagesOriginalUrl()).into((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView), new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.setSelected(true);
                                }

                                @Override
                                public void onError(Exception error) {
                                    // On failure the row keeps the loading text rather than an
                                    // error, because a URL refresh is requested next.
                                    holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView).setVisibility(View.VISIBLE);
                                    ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView)).setText(context.getString(R.string.loading));
                                    AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "onBindViewHolder() Picasso : " + error.getMessage() + ": " + error);
                                    // Asks the caller for fresh image URLs; each failed row
                                    // triggers its own call.
                                    listener.refreshImageUrl();
                                }

                            });
                        } else {
                            holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView).setVisibility(View.VISIBLE);
                            ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView)).setText(context.getString(R.string.loading));
                        }
                    } else {
                        // With remote images off and no local file, the row shows try_to_connect
                        // and no image.
                        holder.itemView.findViewById(R.id.adapter_predesigned_select_album_imageView).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView).setVisibility(View.VISIBLE);
                        ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_select_images_message_textView)).setText(context.getString(R.string.try_to_connect));
                    }
                }
            }
        } catch (Exception ex) {
            // a row that fails to bind is left as it is
        }
        // Runs outside the try block, so the cap still applies after a bind that threw.
        if (layoutMode == 1) {
            ((ConstraintLayout) holder.itemView.findViewById(R.id.main_layout)).setMaxHeight(MathKt.roundToInt(maxHeight * context.getResources().getDisplayMetrics().density));
        }

    }

    /**
     * The AlbumItemViewHolder used by {@link AlbumAdapter2}.
     */
    /**
     * The row holder as the selected-images fragment refers to it.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public abstract PreDesignedAlbumImages getPreDesignedImage();

        public abstract boolean isDownloaded();
    }

    public final class AlbumItemViewHolder extends ViewHolder implements View.OnLongClickListener {
        /**
         * Replaced on every bind when the row has an item.
         */
        private PreDesignedAlbumImages item;
        /**
         * Set to true by onBindViewHolder when an image is shown.
         */
        private boolean selected;
        private ConstraintLayout foregroundLayout;
        private ConstraintLayout rejectBackground;
        private ConstraintLayout waitBackground;

        public AlbumItemViewHolder(View view) {
            super(view);
            // Each holder stores its views into the adapter first and then reads them back, so the
            // holder's own fields equal the adapter's values at creation time.
            AlbumAdapter2.this.setAlbumImageView((ImageView) view.findViewById(R.id.adapter_predesigned_select_album_imageView));
            AlbumAdapter2.this.setRejectBackground((ConstraintLayout) view.findViewById(R.id.s_reject_background_constraint));
            AlbumAdapter2.this.setWaitBackground((ConstraintLayout) view.findViewById(R.id.s_wait_background_constraint));
            AlbumAdapter2.this.setForegroundLayout((ConstraintLayout) view.findViewById(R.id.s_foreground_constraint));
            foregroundLayout = AlbumAdapter2.this.getForegroundLayout();
            AlbumAdapter2.this.getAlbumImageView();
            rejectBackground = AlbumAdapter2.this.getRejectBackground();
            waitBackground = AlbumAdapter2.this.getWaitBackground();
        }

        public final ConstraintLayout getForegroundLayout() {
            return foregroundLayout;
        }

        public final PreDesignedAlbumImages getItem() {
            return item;
        }

        public final ConstraintLayout getRejectBackground() {
            return rejectBackground;
        }

        public final ConstraintLayout getWaitBackground() {
            return waitBackground;
        }

        private boolean downloaded;

        /**
         * True when the row's image is stored on the device, not only reachable by URL.
         */
        @Override
        public final boolean isDownloaded() {
            return downloaded;
        }

        public final void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        @Override
        public final PreDesignedAlbumImages getPreDesignedImage() {
            return item;
        }

        public final PreDesignedAlbumImages getAlbumImage() {
            return item;
        }

        public final PreDesignedAlbumImages item() {
            return item;
        }

        /**
         * Only rows that show their image can be swiped.
         */
        public final boolean isSwipeable() {
            return selected;
        }

        public final ConstraintLayout getFrontLayout() {
            return foregroundLayout;
        }

        /** Layout revealed by the swipe to the rejected list. */
        public final ConstraintLayout getBackLayout() {
            return rejectBackground;
        }

        public final ConstraintLayout leftLayout() {
            return foregroundLayout;
        }

        /** Layout revealed by the swipe to the wait list. */
        public final ConstraintLayout rightLayout() {
            return waitBackground;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final void setItem(PreDesignedAlbumImages item) {
            this.item = item;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Returning true consumes the long press so no further click handling runs.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
