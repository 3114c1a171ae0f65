/*
 * Shows a user's albums as cards with name, date, event type, optional studio name and district,
 * and a cover image loaded from app storage with Picasso. onBindViewHolder picks the cover file
 * from the original or thumbnail folder, as decided by the DatabaseHelper, and tells the helper
 * when that file is absent. Each holder looks up its views and sets its click handlers once. At
 * click time the handlers read the current adapter position and the listener, then send either the
 * album's details or its share data to the AlbumClickListener.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewAlbumsFragmentModel;
import de.hdodenhof.circleimageview.CircleImageView;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/**
 *
 * @see ViewAlbumsStudioAdapter
 *
 * Adapter To display albums On the User Account.
 */
public final class ViewAlbumsStudioAdapter extends RecyclerView.Adapter<ViewAlbumsStudioAdapter.ViewAlbumsStudioViewHolder> {
    /**
     * Used for resources, preferences, animations, assets and the external files directory.
     */
    private Context context;

    /**
     * Kept by reference. Binds and clicks both index into it, so its positions must match the rows
     * shown.
     */
    private List<ViewAlbumsFragmentModel> viewAlbumsFragmentModel;

    /**
     * Null until setViewAlbumsClickListener is called; until then clicks only play the animation.
     */
    private AlbumClickListener viewAlbumsClickListener;

    /**
     * Decides for each cover whether the original or the thumbnail is used, and is told when the
     * chosen file is not on disk.
     */
    private DatabaseHelper coverImageCache;
    /**
     * Rewritten on every bind with the current cover's directory, so it holds only the last one
     * used.
     */
    private String photoDirectoryPath;
    /**
     * @param context context used for resources and files
     * @param viewAlbumsFragmentModel list of data required.
     */
    public ViewAlbumsStudioAdapter( Context context,  List<ViewAlbumsFragmentModel> viewAlbumsFragmentModel) {
        super();

        this.context = context;
        this.viewAlbumsFragmentModel = viewAlbumsFragmentModel;
        this.coverImageCache = new DatabaseHelper(context);
        context.getResources().getIntArray(R.array.cardViewColor);
    }


    @Override
    public void onBindViewHolder( ViewAlbumsStudioViewHolder holder, int position) {

        ViewAlbumsFragmentModel albumModel = viewAlbumsFragmentModel.get(position);

        holder.getAlbumNameView().setText(albumModel.getAlbumName());
        holder.getEventDateView().setText(albumModel.getAlbumDate());
        holder.getEventTypeView().setText(albumModel.getEventType());
        // The studio name and district views are null-checked because findViewById returns null
        // when the inflated layout has no such view.
        TextView optionalView = holder.getStudioNameView();
        if (optionalView != null) {
            optionalView.setText(albumModel.getStudioName());
        }

        optionalView = holder.getStudioDistrictView();
        if (optionalView != null) {
            optionalView.setText(albumModel.getStudioDistrict());
        }
        File imageFile;

        // The cover file name is the cover image plus its extension. For example, "abc" + ".jpg"
        // gives ".../.pellevia/abc.jpg" for an original and ".../.pellevia/thumb/abc.jpg" for a
        // thumbnail.
        if (this.coverImageCache.isOriginalImage(albumModel.getCoverImage())) {
            // Original covers sit directly under .pellevia in the app's external files directory.
            File externalFilesDir = this.context.getExternalFilesDir((String)null);
            this.photoDirectoryPath = ((externalFilesDir != null ? externalFilesDir.toString() : null)) + "/.pellevia/";
            imageFile = new File(this.photoDirectoryPath, albumModel.getCoverImage() + albumModel.getCoverImageExtension());
            // A missing original is reported by calling markOriginal with 0 for this cover; the
            // same File is still used for the load below.
            if (!imageFile.exists()) {
                DatabaseHelper cache = this.coverImageCache;
                if (cache != null) {
                    cache.markOriginal(0, albumModel.getCoverImage());
                }
            }
        } else {
            // Otherwise the thumbnail copy under .pellevia/thumb is used.
            File externalFilesDir = this.context.getExternalFilesDir((String)null);
            this.photoDirectoryPath = ((externalFilesDir != null ? externalFilesDir.toString() : null)) + "/.pellevia/thumb/";
            imageFile = new File(this.photoDirectoryPath, albumModel.getCoverImage() + albumModel.getCoverImageExtension());
            // A missing thumbnail is reported through updateThumbFlagByUrl with 0 for this cover.
            if (!imageFile.exists()) {
                DatabaseHelper cache = this.coverImageCache;
                if (cache != null) {
                    cache.updateThumbFlagByUrl(0, albumModel.getCoverImage());
                }
            }
        }

        // The literal cover name "default" means no stored cover, so the app logo is shown centred
        // instead of a file. The file checks above still run for it.
        if ("default".equals(albumModel.getCoverImage())) {
            Picasso.get().load(R.drawable.logo).into(holder.getCoverImageView());
            holder.getCoverImageView().setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // For a real cover the logo serves as placeholder while Picasso loads the file off the
            // main thread.
            RequestCreator request = Picasso.get().load(imageFile);
            request.placeholder(R.drawable.logo);
            request.into(holder.getCoverImageView());
        }
    }
    @Override
    public int getItemCount() {
        return viewAlbumsFragmentModel.size();
    }


    @Override
    public ViewAlbumsStudioViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_albums_fragment_studio, parent,false);
        return new ViewAlbumsStudioViewHolder(view);
    }

    /*----Inner Class Starts From Here----*/

    public final class ViewAlbumsStudioViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder looks its views up once in the constructor so binds do not search the layout
         * again.
         */
        private TextView albumNameView;

        private ImageView coverImageView;
        private TextView studioNameView;
        private TextView studioDistrictView;
        private TextView eventDateView;
        private TextView eventTypeView;
        private TextView eventDateTypefaceView;
        private TextView eventTypeTypefaceView;

        public final TextView getEventDateView() {
            return this.eventDateView;
        }

        public final TextView getEventTypeView() {
            return this.eventTypeView;
        }

        public final TextView getAlbumNameView() {
            return this.albumNameView;
        }

        public final ImageView getCoverImageView() {
            return this.coverImageView;
        }

        public final TextView getStudioDistrictView() {
            return this.studioDistrictView;
        }

        public final TextView getStudioNameView() {
            return this.studioNameView;
        }

        /**
         * Handlers are attached once here rather than in onBindViewHolder, which is why they look
         * up the position and model at click time instead of capturing them.
         */
        public ViewAlbumsStudioViewHolder( View itemView) {
            super(itemView);
            PrefsHelper.Companion.getBoolean(ViewAlbumsStudioAdapter.this.getContext(), "isUserLogin", Boolean.valueOf(false));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Animation animation = AnimationUtils.loadAnimation(ViewAlbumsStudioAdapter.this.getContext(), R.anim.button_click_animation);
                    it.startAnimation(animation);
                    // getAdapterPosition can return -1 while the list is being changed. The click
                    // is then ignored.
                    int position = ViewAlbumsStudioViewHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The model is read fresh from the adapter list, so it matches the row's
                    // current position rather than the one it had when bound.
                    ViewAlbumsFragmentModel albumModel = (ViewAlbumsFragmentModel)ViewAlbumsStudioAdapter.this.getAlbumModels().get(position);
                    AlbumClickListener clickListener = ViewAlbumsStudioAdapter.this.getViewAlbumsClickListener();
                    if (clickListener != null) {
                        // Sends nine album fields in the order the AlbumClickListener method
                        // declares them.
                        clickListener.albumClickListener(albumModel.getAlbumId(), albumModel.getAlbumName(), albumModel.getAlbumType(), albumModel.getUpdatedAt(), albumModel.getMusic(), albumModel.getOrientation(), albumModel.getSize(), albumModel.getAlbumUrl(), albumModel.getPasscode());
                    }

                }
            });
            this.coverImageView = (ImageView) itemView.findViewById(R.id.adapter_view_albums_fragment_cover_imageView1);
            this.albumNameView = (TextView) itemView.findViewById(R.id.adapter_view_albums_fragment_album_name_textView);
            this.studioNameView = (TextView)itemView.findViewById(R.id.adapter_view_albums_fragment_studio_name_textView);
            this.eventDateTypefaceView = (TextView) itemView.findViewById(R.id.adapter_view_albums_fragment_event_date_textView_typeface);
            this.eventDateView = (TextView) itemView.findViewById(R.id.adapter_view_albums_fragment_event_date_textView);
            this.eventTypeTypefaceView = (TextView) itemView.findViewById(R.id.adapter_view_albums_fragment_event_type_textView_typeface);
            this.eventTypeView = (TextView) itemView.findViewById(R.id.adapter_view_albums_fragment_event_type_textView);
            this.studioDistrictView = (TextView)itemView.findViewById(R.id.adapter_view_albums_fragment_studio_district_textView);
            CircleImageView studioLogoView = (CircleImageView) itemView.findViewById(R.id.adapter_view_albums_fragment_studio_logo_imageView);
            // The font is loaded from assets once per holder and applied to both the date and the
            // type typeface views.
            Typeface fontAwesomeTypeface = Typeface.createFromAsset(ViewAlbumsStudioAdapter.this.getContext().getAssets(), "fonts/fontawesome.ttf");
            TextView typefaceView = this.eventTypeTypefaceView;
            typefaceView.setTypeface(fontAwesomeTypeface);
            typefaceView = this.eventDateTypefaceView;
            typefaceView.setTypeface(fontAwesomeTypeface);

            ImageView shareIcon = (ImageView) itemView.findViewById(R.id.adapter_view_albums_fragment_share_icon);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Same stale-position guard as the row click; the share icon sends only the
                    // album URL and passcode.
                    int position = ViewAlbumsStudioViewHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ViewAlbumsFragmentModel albumModel = (ViewAlbumsFragmentModel)ViewAlbumsStudioAdapter.this.getAlbumModels().get(position);
                    AlbumClickListener clickListener = ViewAlbumsStudioAdapter.this.getViewAlbumsClickListener();
                    if (clickListener != null) {
                        clickListener.shareAlbum(albumModel.getAlbumUrl(), albumModel.getPasscode());
                    }

                }
            });
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final AlbumClickListener getViewAlbumsClickListener() {
        return this.viewAlbumsClickListener;
    }

    public final List<ViewAlbumsFragmentModel> getAlbumModels() {
        return this.viewAlbumsFragmentModel;
    }

    /**
     * Can be set at any time. Handlers read it on each click, so no rebind is needed.
     */
    public final void setViewAlbumsClickListener( AlbumClickListener viewAlbumsClickListener) {
        this.viewAlbumsClickListener = viewAlbumsClickListener;
    }
}
