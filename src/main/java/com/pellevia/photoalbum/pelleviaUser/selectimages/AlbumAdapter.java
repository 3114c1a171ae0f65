/*
 * Binds a paged list of PreDesignedAlbumImages rows into one of two row layouts, and layoutMode
 * chooses which. For each row the bind first tries a decrypted copy stored under the app's
 * external files folder. Without one, it loads the original URL with Picasso when showMessages is
 * true, and otherwise shows a status text. The holder's selected flag records whether an image is
 * on screen, and each failed Picasso load asks the ImageUrlRefresher to refresh URLs. Each new
 * holder first stores its child views in the adapter's shared layout fields and then copies them
 * into its own fields.
 */
package com.pellevia.photoalbum.pelleviaUser.selectimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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

/**
 * PagedListAdapter diffs page updates with the item callback passed to the constructor, so rows
 * are matched by id rather than by position.
 */
public final class AlbumAdapter extends PagedListAdapter<PreDesignedAlbumImages, AlbumAdapter.AlbumViewHolder> {

    private Context context;

    /**
     * Receives refreshImageUrl each time a Picasso load fails during a bind.
     */
    private ImageUrlRefresher listener;

    /**
     * This field and the three layout fields below are overwritten by every AlbumViewHolder
     * constructor. They hold the views of the most recently created holder, not of any particular
     * bound row.
     */
    private ImageView imageView;

    private ConstraintLayout selectBackgroundLayout;

    private ConstraintLayout foregroundLayout;

    private ConstraintLayout waitBackgroundLayout;

    /**
     * Read at bind time. When it is false, rows without a local file show try_to_connect instead
     * of loading their URL, and a change affects only rows bound afterwards.
     */
    private boolean showMessages;


    /**
     * A value of 0 inflates adapter_predesigned_reject_images and any other value inflates the
     * after_edit layout. Only exactly 1 also caps the row height, so 2 gets the after_edit layout
     * without a cap.
     */
    private int layoutMode;

    /**
     * Row height cap in dp, converted to pixels with the display density at the end of
     * onBindViewHolder.
     */
    private float maxHeightDp;

    public AlbumAdapter(Context context, ImageUrlRefresher listener, boolean showLongTemplateName, boolean showLongAdminTemplateName, boolean showMessages, int layoutType, float maxHeightDp) {
        // Items match by getId; their contents match only when the two items are equal.
        super(new androidx.recyclerview.widget.DiffUtil.ItemCallback<PreDesignedAlbumImages>() {
            @Override
            public boolean areItemsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                // Identity compares the int ids with ==, so a reloaded row with the same id counts
                // as the same item and is rebound only when equals reports a change.
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId();
            }

            @Override
            public boolean areContentsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                return oldItem.equals(newItem);
            }
        });

        this.context = context;
        this.listener = listener;
        this.showMessages = showMessages;
        layoutMode = layoutType;
        this.maxHeightDp = maxHeightDp;

        new DatabaseHelper(this.context);
        PelleviaDB.Companion.getInstance(this.context).photoDao();

    }

    /**
     * Picks what a row shows in this order: the local encrypted file, then try_to_connect when
     * offline, then a loading text when the URL is missing, then a Picasso load of the URL.
     * Exceptions from these steps are swallowed, but the height cap after the try block still
     * runs.
     */
    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        try {
            // A null item is a paging placeholder for a row not loaded yet, and the holder keeps
            // whatever an earlier bind put into it.
            if (getItem(position) == null) {

            } else {
                holder.setItem(getItem(position));
                // Cleared before each bind so a recycled holder does not stay swipeable from an
                // earlier row. Only the local-file path and Picasso's onSuccess set it back to
                // true.
                holder.setSelected(false);
                // Cancels any Picasso load still pending for this recycled image view, so an
                // earlier row's image or callback cannot land on the new row.
                Picasso.get().cancelRequest((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView));

                PreDesignedAlbumImages image = getItem(position);

                StringBuilder sb_main_folder = new StringBuilder();
                // getExternalFilesDir may return null. The ternary then passes a null String,
                // which StringBuilder appends as the text "null", giving a path such as
                // null/<main_folder_name>/.
                File externalFilesDir = context.getExternalFilesDir(null);
                sb_main_folder.append(externalFilesDir != null ? externalFilesDir.toString() : null)
                        .append("/").append(context.getString(R.string.main_folder_name)).append("/");
                String mainFolderPath = sb_main_folder.toString();

                StringBuilder sb_filename = new StringBuilder();
                // Name and extension are joined with no separator, so "img_12" and ".jpg" give
                // "img_12.jpg".
                String originalFileNme = sb_filename.append(image.getPdAlbumImagesImage()).append(image.getPdAlbumImagesExtension()).toString();
                File file = new File(mainFolderPath, originalFileNme);
                // Recorded before branching, so isDownloaded reflects the file check even when a
                // later step throws.
                holder.setDownloaded(file.exists());

                AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", String.valueOf(image));

                if (file.exists()) {
                    // Decrypt the locally stored image and show it
                    ((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView)).setImageBitmap(EncryptAndDecryptFiles.instance.decodeEncryptedFile(file, context));

                    holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.VISIBLE);

                    holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.GONE);

                    // A locally stored image counts as shown, so the row becomes swipeable at
                    // once.
                    holder.setSelected(true);

                } else {

                    // With showMessages false the URL is never tried: the image view is hidden and
                    // try_to_connect is shown.
                    if (!showMessages) {
                        holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.GONE);

                        holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);

                        ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(context.getString(R.string.try_to_connect));
                    } else {

                        // A null or empty URL cannot be loaded, so the row shows the loading text
                        // and stays unselected.
                        if (image.getPdAlbumImagesOriginalUrl() == null || image.getPdAlbumImagesOriginalUrl().isEmpty()) {

                            holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.GONE);

                            holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);

                            ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(context.getString(R.string.loading));
                        } else {
                            holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.GONE);

                            holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.VISIBLE);

                            // The load is asynchronous, and selected turns true only in onSuccess,
                            // so the row is not swipeable until the image arrives.
                            Picasso.get().load(image.getPdAlbumImagesOriginalUrl()).into((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView), new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.setSelected(true);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure the loading text is shown while the image view
                                    // stays visible. refreshImageUrl is called once per failed
                                    // load, so a row that keeps failing calls it again on each
                                    // rebind.
                                    holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);

                                    ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(getContext().getString(R.string.loading));

                                    AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "onBindViewHolder() Picasso : " + e.getMessage() + ": " + e);

                                    getListener().refreshImageUrl();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed bind leaves the holder as it is
        }
        // Runs after the try block, so it also applies to null items and failed binds. Example:
        // maxHeightDp 200 at density 2.75 gives roundToInt(550.0) = 550 px.
        if (layoutMode == 1) {
            ((ConstraintLayout) holder.itemView.findViewById(R.id.main_layout)).setMaxHeight(kotlin.math.MathKt.roundToInt(maxHeightDp * context.getResources().getDisplayMetrics().density));
        }
    }

    /**
     * viewType is ignored and only layoutMode picks the layout, so all rows of one adapter share
     * one layout.
     */
    @Override
    public AlbumViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        if (layoutMode == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_predesigned_reject_images, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_predesigned_reject_images_after_edit, parent, false);
        }
        return new AlbumViewHolder(view);
    }

    public final ConstraintLayout getForegroundLayout() {
        return foregroundLayout;
    }

    public final void setForegroundLayout(ConstraintLayout foregroundLayout) {
        this.foregroundLayout = foregroundLayout;
    }

    public final ConstraintLayout getWaitBackgroundLayout() {
        return waitBackgroundLayout;
    }

    public final void setShowMessages(boolean showMessages) {
        this.showMessages = showMessages;
    }

    /**
     * Network state from the fragment: offline rows without a local file show try_to_connect.
     */
    public final void setConnected(boolean connected) {
        // Only stores the flag and requests no rebind, so rows already on screen keep their state
        // until they are bound again.
        setShowMessages(connected);
    }

    public final void setWaitBackgroundLayout(ConstraintLayout waitBackgroundLayout) {
        this.waitBackgroundLayout = waitBackgroundLayout;
    }

    public final ImageUrlRefresher getListener() {
        return listener;
    }


    public final ImageView getImageView() {
        return imageView;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public final Context getContext() {
        return context;
    }

    public final void setSelectBackgroundLayout(ConstraintLayout selectBackgroundLayout) {
        this.selectBackgroundLayout = selectBackgroundLayout;
    }

    public final ConstraintLayout getSelectBackgroundLayout() {
        return selectBackgroundLayout;
    }


    /**
     * item is the bound row, selected means an image is on screen, and downloaded means the local
     * file existed at the last bind.
     */
    public final class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private PreDesignedAlbumImages item;

        private boolean selected;

        private ConstraintLayout foreground;

        private ConstraintLayout selectBackground;

        private ConstraintLayout waitBackground;

        private boolean downloaded;

        /**
         * Stores this holder's views in the adapter's shared fields and reads them straight back,
         * so each read must follow its matching set. foreground ends up with the view
         * r_select_background_constraint and selectBackground with reject_foreground_constraint.
         */
        public AlbumViewHolder(View itemView) {
            super(itemView);
            AlbumAdapter.this.setImageView(itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView));

            AlbumAdapter.this.setForegroundLayout(itemView.findViewById(R.id.r_select_background_constraint));

            AlbumAdapter.this.setWaitBackgroundLayout(itemView.findViewById(R.id.r_wait_background_constraint));

            AlbumAdapter.this.setSelectBackgroundLayout(itemView.findViewById(R.id.reject_foreground_constraint));

            selectBackground = AlbumAdapter.this.getSelectBackgroundLayout();

            AlbumAdapter.this.getImageView();

            foreground = AlbumAdapter.this.getForegroundLayout();

            waitBackground = AlbumAdapter.this.getWaitBackgroundLayout();
        }


        public final ConstraintLayout getSelectBackground() {
            return selectBackground;
        }


        public final PreDesignedAlbumImages getItem() {
            return item;
        }

        public final void setItem(PreDesignedAlbumImages item) {
            this.item = item;
        }


        public final ConstraintLayout getForeground() {
            return foreground;
        }

        public final ConstraintLayout getWaitBackground() {
            return waitBackground;
        }

        public final boolean isSelected() {
            return selected;
        }

        /**
         * True when the row's image is stored on the device, not only reachable by URL.
         */
        public final boolean isDownloaded() {
            return downloaded;
        }

        public final void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        /**
         * Only rows that show their image can be swiped.
         */
        public final boolean isSwipeable() {
            return selected;
        }

        /**
         * Both this and getPdAlbumImages return the same bound item as getItem.
         */
        public final PreDesignedAlbumImages getPdAlbumImage() {
            return item;
        }

        public final PreDesignedAlbumImages getPdAlbumImages() {
            return item;
        }

        /**
         * Returns the same view as getForeground.
         */
        public final ConstraintLayout getFrontLayout() {
            return foreground;
        }

        /**
         * Returns the same view as getSelectBackground.
         */
        public final ConstraintLayout getBackLayout() {
            return selectBackground;
        }

        /**
         * The bind code resets this to false at the start of each bind.
         */
        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Returning true marks a long press as handled, so no click follows it when this holder is
         * registered as the view's long-click listener.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

}
