/*
 * Binds a paged list of PreDesignedAlbumImages to RecyclerView rows. Each row shows its image from
 * an encrypted local file under the app's external files folder if one exists, or else loads its
 * original URL through Picasso while URL loading is on, or else shows a text message. Binding sets
 * two flags on each holder: selected, which canSwipe and isSwipeEnabled report, and original,
 * which tells whether the local file exists. layoutType picks the row layout when rows are created
 * and, when it is 1, caps the row height at bind time. Each holder, when built, writes its row's
 * views into the adapter's fields and then reads them back, so those adapter fields always hold
 * the views of the most recently created row.
 */
package com.pellevia.photoalbum.pelleviaUser.selectimages;

import android.content.Context;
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
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Objects;

import kotlin.math.MathKt;

/**
 * getItem returns null for a position whose page is not loaded yet, so every per-item step in
 * onBindViewHolder is guarded by a null check.
 */
public final class AlbumAdapter3 extends PagedListAdapter<PreDesignedAlbumImages, AlbumAdapter3.AlbumViewHolder> {
    /**
     * Height cap in dp for layoutType 1, converted to pixels with the screen density at bind time.
     */
    private float maxHeight;
    /**
     * Chooses the network path for rows that have no local file; it is read on every bind, so a
     * change affects only rows bound afterwards.
     */
    private boolean loadFromUrl;
    /**
     * Along with selectBackground, foregroundLayout and albumImageView, this is overwritten by
     * every AlbumViewHolder constructor and holds the last created row's view.
     */
    private ConstraintLayout rejectBackground;
    private ConstraintLayout selectBackground;
    private ConstraintLayout foregroundLayout;
    /**
     * 0 inflates adapter_predesigned_wait_images and any other value inflates the after_edit
     * layout; only 1 also applies the height cap, so a value such as 2 gets the after_edit layout
     * with no cap.
     */
    private int layoutType;
    private ImageView albumImageView;
    /**
     * Called from the Picasso error callback so that a row whose URL failed can get a new one.
     */
    private ImageUrlRefresher listener;
    private Context context;

    public AlbumAdapter3(Context context, ImageUrlRefresher listener, boolean deliverSelected, boolean rejectSelected, boolean loadFromUrl, int layoutType, float maxHeight) {
        // Items are matched by id for identity. Contents also compare the URL and name, so an item
        // whose URL or name changes under the same id is rebound by the diff.
        super(new DiffUtil.ItemCallback<PreDesignedAlbumImages>() {
            @Override
            public boolean areItemsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                // Identity uses the id alone, so an item whose URL or name changes keeps its row
                // and is rebound in place rather than removed and re-added.
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId();
            }

            @Override
            public boolean areContentsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId()
                        && Objects.equals(oldItem.getPdAlbumImagesOriginalUrl(), newItem.getPdAlbumImagesOriginalUrl())
                        && Objects.equals(oldItem.getPdAlbumImagesImage(), newItem.getPdAlbumImagesImage());
            }
        });
        this.context = context;
        this.listener = listener;
        this.loadFromUrl = loadFromUrl;
        this.layoutType = layoutType;
        this.maxHeight = maxHeight;
        new DatabaseHelper(this.context);
        PelleviaDB.Companion.setAppContext(this.context).photoDao();
    }

    public final void setAlbumImageView(ImageView imageView) {
        this.albumImageView = imageView;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ConstraintLayout getForegroundLayout() {
        return this.foregroundLayout;
    }

    public final ImageView getAlbumImageView() {
        return this.albumImageView;
    }

    public final ImageUrlRefresher getListener() {
        return this.listener;
    }

    public final ConstraintLayout getRejectBackground() {
        return this.rejectBackground;
    }

    public final void setSelectBackground(ConstraintLayout constraintLayout) {
        this.selectBackground = constraintLayout;
    }

    public final ConstraintLayout getSelectBackground() {
        return this.selectBackground;
    }

    public final void setForegroundLayout(ConstraintLayout constraintLayout) {
        this.foregroundLayout = constraintLayout;
    }

    @Override
    public void onBindViewHolder(AlbumAdapter3.AlbumViewHolder holder, int position) {
        // A failure while binding an item is logged and the row is cleared and made unswipeable
        try {
            // For a not-yet-loaded position the whole body is skipped, so a recycled holder keeps
            // the item and flags from its previous bind.
            if (this.getItem(position) != null) {

                holder.setItem(this.getItem(position));

                PreDesignedAlbumImages albumImage = this.getItem(position);
                // Cancels any Picasso load still pending into this recycled image view, so a late
                // result for the row's previous item cannot overwrite the new one or fire its
                // callback.
                Picasso.get().cancelRequest((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView));

                String sdPath = this.context.getExternalFilesDir((String) null) + "/" + this.context.getString(R.string.main_folder_name) + "/";
                // No dot is inserted between name and extension, so for name "abc" the extension
                // must be ".jpg" to give "abc.jpg".
                File file = new File(sdPath, albumImage.getPdAlbumImagesImage() + albumImage.getPdAlbumImagesExtension());
                // Set before any branch runs, so isOriginal reflects the file check even if
                // decoding below throws.
                holder.setOriginal(file.exists());

                AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", String.valueOf(albumImage));
                // The local file is decrypted and shown synchronously, so the row becomes
                // swipeable at once without waiting for a network callback.
                if (file.exists()) {

                    AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "image exists: true");

                    ((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView)).setImageBitmap(EncryptAndDecryptFiles.Companion.decodeEncryptedFile(file, this.context));
                    holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView).setVisibility(View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView)).setVisibility(View.GONE);
                    holder.setSelected(true);

                } else {
                    AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "image exists: false");


                    // With URL loading off, a row without a local file shows try_to_connect rather
                    // than loading.
                    if (this.loadFromUrl) {
                        // A null URL is handled like an empty one and shows the loading message.
                        if (albumImage.getPdAlbumImagesOriginalUrl() != null) {
                            // A non-empty URL shows the image view and hides the message before
                            // the load starts, so any bitmap already in the view stays visible
                            // until Picasso replaces it.
                            if (albumImage.getPdAlbumImagesOriginalUrl() != null && !albumImage.getPdAlbumImagesOriginalUrl().isEmpty()) {
                                holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView).setVisibility(View.GONE);
                                holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView).setVisibility(View.VISIBLE);

                                Callback callback = new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        // On failure the row becomes unswipeable and shows the
                                        // loading message; the image view itself is not hidden
                                        // here.
                                        holder.setSelected(false);
                                        holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView).setVisibility(View.VISIBLE);
                                        ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView)).setText(AlbumAdapter3.this.getContext().getString(R.string.loading));
                                        AppUtils logger = AppUtils.INSTANCE;
                                        logger.logMessage("PDWaitImagesAdapter: ", "onError() onBindViewHolder() Picasso : " + e.getMessage() + ": " + e);
                                        // If the listener then supplies the item with a new URL,
                                        // areContentsTheSame reports a change and this row is
                                        // bound again with the new URL.
                                        AlbumAdapter3.this.getListener().refreshImageUrl();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "onSuccess() onBindViewHolder() Picasso :");
                                        // Swipe is enabled only from the successful load onward,
                                        // so a row still loading has not had selected set to true
                                        // by this bind.
                                        holder.setSelected(true);
                                    }
                                };
                                RequestCreator request = Picasso.get().load(albumImage.getPdAlbumImagesOriginalUrl());
                                request.into((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView), callback);
                            } else {
                                // An empty URL is handled like a missing one: the image is hidden
                                // and the loading message is shown, in the hope that a URL arrives
                                // later.
                                holder.setSelected(false);
                                holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView).setVisibility(View.GONE);
                                holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView).setVisibility(View.VISIBLE);
                                ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView)).setText(this.context.getString(R.string.loading));
                            }
                        } else {
                            holder.setSelected(false);
                            holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView).setVisibility(View.VISIBLE);
                            ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView)).setText(this.context.getString(R.string.loading));
                        }

                    } else {
                        // Not swipeable, image hidden, and the try_to_connect text is shown in
                        // place of the loading text.
                        holder.setSelected(false);
                        holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView).setVisibility(View.VISIBLE);
                        ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_wait_images_message_textView)).setText(this.context.getString(R.string.try_to_connect));
                    }
                }

            }

        } catch (Exception e) {
            // Only the image view is cleared; which views are visible and what the message says
            // stay as they were when the exception occurred.
            AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "onBindViewHolder() : " + e);
            holder.setSelected(false);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView);
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }

        // Runs outside the try block, and so also for null items; for example, maxHeight 200 on a
        // screen with density 2.75 gives roundToInt(550.0) = 550 px.
        if (layoutType == 1) {
            ((ConstraintLayout) holder.itemView.findViewById(R.id.main_layout)).setMaxHeight(MathKt.roundToInt(maxHeight * context.getResources().getDisplayMetrics().density));
        }

    }


    public final void setRejectBackground(ConstraintLayout constraintLayout) {
        this.rejectBackground = constraintLayout;
    }

    @Override
    public AlbumAdapter3.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The row layout is chosen per adapter, not per item, so viewType is not used.
        if (layoutType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_predesigned_wait_images, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_predesigned_wait_images_after_edit, parent, false);
        }
        return new AlbumAdapter3.AlbumViewHolder(view);
    }

    public final void setLoadFromUrl(boolean loadFromUrl) {
        this.loadFromUrl = loadFromUrl;
    }

    /**
     * Network state from the fragment: images are loaded from their URL only while connected.
     */
    public final void setConnected(boolean connected) {
        // Stores the flag only; rows already on screen keep their state until they are bound
        // again.
        setLoadFromUrl(connected);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registration is passed to the paged adapter first, then logged.
        super.registerAdapterDataObserver(observer);
        AppUtils.INSTANCE.logMessage("PDWaitImagesAdapter: ", "registerAdapterDataObserver()");
    }

    /**
     * The row holder as the waited-images fragment refers to it.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public abstract PreDesignedAlbumImages getItem();

        public abstract boolean isOriginal();
    }

    /**
     * Holds the bound item, its swipe flag, and the three swipe layouts of its own row.
     */
    public final class AlbumViewHolder extends ViewHolder implements View.OnLongClickListener {
        private boolean selected;
        private ConstraintLayout foregroundLayout;
        private ConstraintLayout rejectBackground;
        private ConstraintLayout selectBackground;
        private PreDesignedAlbumImages item;

        /**
         * Each layout is stored on the adapter and then read straight back into this holder, so
         * the holder ends up with its own row's views even though the adapter fields are shared.
         */
        public AlbumViewHolder(View itemView) {
            super(itemView);
            AlbumAdapter3.this.setAlbumImageView((ImageView) itemView.findViewById(R.id.adapter_predesigned_album_wait_imageView));
            AlbumAdapter3.this.setRejectBackground((ConstraintLayout) itemView.findViewById(R.id.w_reject_background_constraint));
            AlbumAdapter3.this.setSelectBackground((ConstraintLayout) itemView.findViewById(R.id.w_select_background_constraint));
            AlbumAdapter3.this.setForegroundLayout((ConstraintLayout) itemView.findViewById(R.id.wait_foreground_constraint));
            this.foregroundLayout = AlbumAdapter3.this.getForegroundLayout();
            AlbumAdapter3.this.getAlbumImageView();
            this.rejectBackground = AlbumAdapter3.this.getRejectBackground();
            this.selectBackground = AlbumAdapter3.this.getSelectBackground();
        }

        public final ConstraintLayout getForegroundLayout() {
            return this.foregroundLayout;
        }

        public final ConstraintLayout getRejectBackground() {
            return this.rejectBackground;
        }

        public final ConstraintLayout getSelectBackground() {
            return this.selectBackground;
        }

        @Override
        public final PreDesignedAlbumImages getItem() {
            return this.item;
        }

        /**
         * Written by onBindViewHolder from the local-file check on each bind of a loaded item.
         */
        private boolean original;

        /**
         * True when the original image file is stored on the device.
         */
        @Override
        public final boolean isOriginal() {
            return this.original;
        }

        public final void setOriginal(boolean original) {
            this.original = original;
        }

        /**
         * albumImage and pdImage are aliases of getItem and return the same bound item.
         */
        public final PreDesignedAlbumImages albumImage() {
            return this.item;
        }

        public final PreDesignedAlbumImages pdImage() {
            return this.item;
        }

        /**
         * Only rows that show their image can be swiped.
         */
        public final boolean canSwipe() {
            return this.selected;
        }

        /**
         * Same value as canSwipe and isSelected.
         */
        public final boolean isSwipeEnabled() {
            return this.selected;
        }

        /**
         * frontLayout and leftLayout both return the foreground layout that is moved during a
         * swipe.
         */
        public final ConstraintLayout frontLayout() {
            return this.foregroundLayout;
        }

        /** Layout revealed by the swipe to the rejected list. */
        public final ConstraintLayout backLayout() {
            return this.rejectBackground;
        }

        public final ConstraintLayout leftLayout() {
            return this.foregroundLayout;
        }

        /** Layout revealed by the swipe to the selected list. */
        public final ConstraintLayout rightLayout() {
            return this.selectBackground;
        }

        public final void setItem(PreDesignedAlbumImages item) {
            this.item = item;
        }

        public final boolean isSelected() {
            return this.selected;
        }

        /**
         * Written by the bind paths and by the Picasso callbacks, which may run after the bind has
         * returned.
         */
        public final void setSelected(boolean select) {
            this.selected = select;
        }

        // Long clicks are always consumed
        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }
}
