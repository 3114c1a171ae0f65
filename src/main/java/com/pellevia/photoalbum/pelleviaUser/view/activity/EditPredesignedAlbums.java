/*
 * Shows one of three image lists for a predesigned album: waited, selected or rejected, picked by
 * the "name" extra. onCreate copies the album id, name, moved status and download flags from the
 * intent into fields, sets the title and swaps in the matching fragment. replaceFragment passes
 * those same fields to the fragment as arguments under the same keys. A help icon runs displayTuto
 * with swipe hints that depend on the list shown. getModelList builds a separate list of image
 * models from the local database.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.EmptyRecyclerAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.showcase.ShowcaseBuilder;
import com.pellevia.photoalbum.pelleviaUser.utils.showcase.ShowcaseBuilder.ShowcaseOptions;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RejectedAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SelectedAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.WaitedAlbumFragment;

import java.util.ArrayList;

public final class EditPredesignedAlbums extends AppCompatActivity {

    /**
     * These five values are filled only in onCreate from intent extras. replaceFragment requires
     * all five to be non-null, so onCreate must set them before it chooses a fragment.
     */
    private Integer albumId;
    private String albumName;
    private Integer album_moved_status;
    private ArrayList<ViewSingleAlbumActivityModel> viewSingleAlbumActivityModelList;
    private ImageView helpImageView;
    private TextView countTextView;
    private RecyclerView.ViewHolder currentViewHolder;
    private Boolean isAbleToDownload;
    private Boolean isPartiallyDownload;
    private EmptyRecyclerAdapter predesignedAdapter;

    /**
     * Copies the album fields into a Bundle as the fragment's arguments, then replaces the frame
     * content with the fragment. The nested checks throw NullPointerException as soon as one field
     * is null, and no transaction is started in that case. For example, a null albumName stops
     * here after albumId has already been put into the bundle.
     */
    private final void replaceFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        Integer num = this.albumId;
        if (num != null) {
            bundle.putInt("albumId", num.intValue());
            String str = this.albumName;
            if (str != null) {
                bundle.putString("albumName", str);
                Integer num2 = this.album_moved_status;
                if (num2 != null) {
                    bundle.putInt("album_moved_status", num2.intValue());
                    Boolean bool = this.isAbleToDownload;
                    if (bool != null) {
                        bundle.putBoolean("isAbleToDownload", bool.booleanValue());
                        Boolean bool2 = this.isPartiallyDownload;
                        if (bool2 != null) {
                            bundle.putBoolean("isPartiallyDownload", bool2.booleanValue());
                            fragment.setArguments(bundle);
                            // commit() throws if the activity's state has already been saved. This
                            // is safe from onCreate, but calling this method later in the
                            // lifecycle could hit that case.
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.activity_edit_predesigned_album_framelayout, fragment);
                            transaction.commit();
                            return;
                        }
                        throw new NullPointerException();
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    /**
     * Chains the tutorial steps on a ShowcaseBuilder. Each done() returns the builder so the next
     * target can be added, and the order of the calls sets the order of the steps. The two guide
     * texts go into the content layout, and the builder can be cancelled.
     */
    public final void displayTuto(String guideText1, String guideText2) {
        ShowcaseBuilder builder = ShowcaseBuilder.factory.create(this);
        builder.setContent(R.layout.tuto_showcase_tuto_sample, guideText1, guideText2);
        builder.setCancelable(true);
        // First step: a swipe-left hint on the swipable view after a delay of 1000, which the user
        // may skip.
        ShowcaseOptions optionsDefault = builder.target(R.id.swipable).swipeLeft();
        optionsDefault.setDelay(1000);
        optionsDefault.setSkippable(true);
        ShowcaseBuilder displayBuilder = optionsDefault.done();
        displayBuilder.setDisplay(R.id.display);
        ShowcaseBuilder overlayBuilder = displayBuilder.target(R.id.swipable).next();
        overlayBuilder.setDisplay(R.id.drawer_layout, null);
        // After the next() step, a swipe-right hint on the same view, with the same delay and also
        // skippable.
        ShowcaseOptions displayOptions = overlayBuilder.target(R.id.swipable).swipeRight();
        displayOptions.setDelay(1000);
        displayOptions.setSkippable(true);
        // Highlights the swipable1 view. This step is not skippable, and the chain then targets
        // the undo action view.
        ShowcaseOptions lastOptions = displayOptions.done().target(R.id.swipable1).highlight();
        lastOptions.setSkippable(false);
        lastOptions.done().target(R.id.recycler_action_undo);
    }

    public final Integer getAlbumId() {
        return this.albumId;
    }

    public final String getAlbumName() {
        return this.albumName;
    }

    public final Integer getAlbum_moved_status() {
        return this.album_moved_status;
    }

    public final TextView getCountTextView() {
        return this.countTextView;
    }

    public final RecyclerView.ViewHolder getCurrentViewHolder() {
        return this.currentViewHolder;
    }

    public final ImageView getHelpImageView() {
        return this.helpImageView;
    }

    /**
     * Each call makes a new DatabaseHelper and replaces viewSingleAlbumActivityModelList with a
     * fresh list. It then walks every row of the album-image cursor from the first row on. An
     * empty cursor gives an empty list, because moveToFirst returns false.
     */
    public final ArrayList<ViewSingleAlbumActivityModel> getModelList() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        this.viewSingleAlbumActivityModelList = new ArrayList<>();
        Cursor albumImageIdsAndImages = databaseHelper.getAlbumImageIdsAndImages();
        if (albumImageIdsAndImages.moveToFirst()) {
            do {
                ArrayList<ViewSingleAlbumActivityModel> arrayList = this.viewSingleAlbumActivityModelList;
                if (arrayList != null) {
                    String string = albumImageIdsAndImages.getString(albumImageIdsAndImages.getColumnIndex("image"));
                    // The extension is fetched with one extra database lookup per row, keyed by
                    // that row's p_image_id. Each model gets the fixed label "Sample", the image
                    // string, that extension and image_id.
                    String pImageExtension = databaseHelper.getPImageExtension(albumImageIdsAndImages.getInt(albumImageIdsAndImages.getColumnIndex("p_image_id")));
                    int i = albumImageIdsAndImages.getInt(albumImageIdsAndImages.getColumnIndex("image_id"));
                    arrayList.add(new ViewSingleAlbumActivityModel("Sample", string, pImageExtension, i));
                }
            } while (albumImageIdsAndImages.moveToNext());
        }
        return this.viewSingleAlbumActivityModelList;
    }


    public final EmptyRecyclerAdapter getPredesignedAdapter() {
        return this.predesignedAdapter;
    }

    public final ArrayList<ViewSingleAlbumActivityModel> getViewSingleAlbumActivityModelList() {
        return this.viewSingleAlbumActivityModelList;
    }

    public final Boolean isAbleToDownload() {
        return this.isAbleToDownload;
    }

    public final Boolean isPartiallyDownload() {
        return this.isPartiallyDownload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_edit_predesigned_albums);

        getWindow().setFlags(1024, 1024);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_edit_pre_designed_album_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        }
        this.helpImageView = (ImageView) findViewById(R.id.activity_edit_predesigned_album_help_imageView);
        this.countTextView = (TextView) findViewById(R.id.activity_edit_predesigned_album_total_count_textview);
        // Reads each extra through a fresh getExtras() call and throws NullPointerException if the
        // bundle is missing. Absent int keys give 0 and absent boolean keys give false. An absent
        // string key gives null, which later makes replaceFragment throw.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            this.albumId = Integer.valueOf(extras.getInt("albumId"));
            Intent intent2 = getIntent();
            Bundle extras2 = intent2.getExtras();
            if (extras2 != null) {
                this.albumName = extras2.getString("albumName");
                Intent intent3 = getIntent();
                Bundle extras3 = intent3.getExtras();
                if (extras3 != null) {
                    this.album_moved_status = Integer.valueOf(extras3.getInt("album_moved_status"));
                    Intent intent4 = getIntent();
                    Bundle extras4 = intent4.getExtras();
                    if (extras4 != null) {
                        this.isAbleToDownload = Boolean.valueOf(extras4.getBoolean("isAbleToDownload"));
                        Intent intent5 = getIntent();
                        Bundle extras5 = intent5.getExtras();
                        if (extras5 != null) {
                            this.isPartiallyDownload = Boolean.valueOf(extras5.getBoolean("isPartiallyDownload"));
                            AppUtils.INSTANCE.logMessage("EditPredesignedAlbum:", "id: " + this.albumId + ", name: " + this.albumName);
                            Intent intent6 = getIntent();
                            Bundle extras6 = intent6.getExtras();
                            if (extras6 != null) {
                                String fragmentName = extras6.getString("name");
                                // The help icon's visibility depends only on whether
                                // album_moved_status is 0. The status is never null at this point,
                                // since it was just taken from the extras.
                                Integer num = this.album_moved_status;
                                if (num != null && num.intValue() == 0) {
                                    ImageView imageView = (ImageView) findViewById(R.id.activity_edit_predesigned_album_help_imageView);
                                    imageView.setVisibility(0);
                                } else {
                                    ImageView imageView2 = (ImageView) findViewById(R.id.activity_edit_predesigned_album_help_imageView);
                                    imageView2.setVisibility(8);
                                }
                                // A switch on a String: each case label is the String.hashCode of
                                // the literal compared inside it, and the equals check excludes
                                // other strings with the same hash. A null or unrecognised name
                                // leaves the title as it is and shows no fragment.
                                if (fragmentName != null) {
                                    switch (fragmentName.hashCode()) {
                                        case -795274028:
                                            if (fragmentName.equals("waited")) {
                                                TextView textView = (TextView) findViewById(R.id.activity_edit_predesigned_title_textView);
                                                textView.setText(getString(R.string.waiting_list_images));
                                                replaceFragment(new WaitedAlbumFragment());
                                                break;
                                            }
                                            break;
                                        case -608496514:
                                            if (fragmentName.equals("rejected")) {
                                                TextView textView2 = (TextView) findViewById(R.id.activity_edit_predesigned_title_textView);
                                                textView2.setText(getString(R.string.rejected_images));
                                                replaceFragment(new RejectedAlbumFragment());
                                                break;
                                            }
                                            break;
                                        case 1191572123:
                                            if (fragmentName.equals("selected")) {
                                                TextView textView3 = (TextView) findViewById(R.id.activity_edit_predesigned_title_textView);
                                                textView3.setText(getString(R.string.selected_images));
                                                replaceFragment(new SelectedAlbumFragment());
                                                break;
                                            }
                                            break;
                                    }
                                }
                                // The click listener is attached only after the fragment has been
                                // chosen, so a missing help view throws NullPointerException after
                                // the fragment swap was already committed.
                                ImageView imageView3 = this.helpImageView;
                                if (imageView3 != null) {
                                    imageView3.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public final void onClick(View view) {
                                            // The waited and selected lists show the same hints:
                                            // swipe left to reject, swipe right to select. The
                                            // rejected list shows swipe left to select and swipe
                                            // right to move back to waiting. An unknown or null
                                            // name does nothing.
                                            String str = fragmentName;
                                            if (str != null) {
                                                switch (str.hashCode()) {
                                                    case -795274028:
                                                        if (str.equals("waited")) {
                                                            String string = EditPredesignedAlbums.this.getString(R.string.swipe_left_reject);
                                                            String string2 = EditPredesignedAlbums.this.getString(R.string.swipe_right_select);
                                                            EditPredesignedAlbums.this.displayTuto(string, string2);
                                                            break;
                                                        }
                                                        break;
                                                    case -608496514:
                                                        if (str.equals("rejected")) {
                                                            String string3 = EditPredesignedAlbums.this.getString(R.string.swipe_left_select_image);
                                                            String string4 = EditPredesignedAlbums.this.getString(R.string.swipe_right_wait_image);
                                                            EditPredesignedAlbums.this.displayTuto(string3, string4);
                                                            break;
                                                        }
                                                        break;
                                                    case 1191572123:
                                                        if (str.equals("selected")) {
                                                            String string5 = EditPredesignedAlbums.this.getString(R.string.swipe_left_reject);
                                                            String string6 = EditPredesignedAlbums.this.getString(R.string.swipe_right_select);
                                                            EditPredesignedAlbums.this.displayTuto(string5, string6);
                                                            break;
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                    return;
                                }
                                throw new NullPointerException();
                            }
                            throw new NullPointerException();
                        }
                        throw new NullPointerException();
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    /**
     * Finishes only for the one item id checked here and returns true for every item, so nothing
     * reaches the default menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Integer valueOf = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        if (valueOf == null || valueOf.intValue() != 16908332) {
            return true;
        }
        finish();
        return true;
    }

    public final void setAbleToDownload(Boolean bool) {
        this.isAbleToDownload = bool;
    }

    public final void setAlbumId(Integer num) {
        this.albumId = num;
    }

    public final void setAlbumName(String str) {
        this.albumName = str;
    }

    public final void setAlbum_moved_status(Integer num) {
        this.album_moved_status = num;
    }

    public final void setCountTextView(TextView textView) {
        this.countTextView = textView;
    }

    public final void setCurrentViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.currentViewHolder = viewHolder;
    }

    public final void setHelpImageView(ImageView imageView) {
        this.helpImageView = imageView;
    }

    public final void setPartiallyDownload(Boolean bool) {
        this.isPartiallyDownload = bool;
    }

    public final void setPredesignedAdapter(EmptyRecyclerAdapter emptyRecyclerAdapter) {
        this.predesignedAdapter = emptyRecyclerAdapter;
    }

    private final void setSwipe() {
    }


    public final void setViewSingleAlbumActivityModelList(ArrayList<ViewSingleAlbumActivityModel> arrayList) {
        this.viewSingleAlbumActivityModelList = arrayList;
    }
}
