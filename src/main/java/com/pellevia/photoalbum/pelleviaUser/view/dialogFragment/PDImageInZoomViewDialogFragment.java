/*
 * Shows one pre-designed album image full screen in a zoomable view with a close icon. The caller
 * sets the image record and a loaded flag, through setImageInBitmap or the setters, before the
 * view is created. onCreateView first looks for the image as a local file under the app's external
 * files folder and decodes it. If the file is absent and the flag is true, it loads the original
 * URL with Picasso instead. onStart, onResume and onConfigurationChanged keep the window sized to
 * the screen.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.photoView.TouchImageView;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public final class PDImageInZoomViewDialogFragment extends DialogFragment {

    private View view1;
    /**
     * Must be set before onCreateView, which throws NullPointerException when it is null. It
     * supplies the local file name, the extension and the original URL.
     */
    private PreDesignedAlbumImages preDesignedAlbumImages;
    /**
     * Boxed, so an unset value stays null. It is read only when the local file is missing: null
     * throws NullPointerException, false shows no image, and true allows a network load.
     */
    private Boolean isLoaded;

    public final PreDesignedAlbumImages getPreDesignedAlbumImages() {
        return this.preDesignedAlbumImages;
    }

    public final View getView1() {
        return this.view1;
    }

    public final Boolean isLoaded() {
        return this.isLoaded;
    }

    public final void setLoaded(Boolean bool) {
        this.isLoaded = bool;
    }

    public final void setPreDesignedAlbumImages(PreDesignedAlbumImages preDesignedAlbumImages2) {
        this.preDesignedAlbumImages = preDesignedAlbumImages2;
    }

    public final void setView1(View view) {
        this.view1 = view;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        setView();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Context context = getContext();
        if (context != null) {
            Dialog dialog = new Dialog(context);
            // Feature 1 removes the title and must be requested before setContentView below;
            // unlike onCreateView, this method throws NullPointerException when there is no
            // context.
            dialog.requestWindowFeature(1);
            dialog.setContentView(relativeLayout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -1);
                    return dialog;
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_SECURE: keeps the image out of screenshots
                window.setFlags(8192, 8192);
                this.view1 = layoutInflater.inflate(R.layout.fragment_image_in_zoom_view, viewGroup, false);
                Context baseContext = getContext();
                // Without a context the parent is null, and the File below then resolves the
                // folder path against the working directory instead.
                File externalFilesDir = baseContext != null ? baseContext.getExternalFilesDir(null) : null;
                String folderName = getString(R.string.main_folder_name);
                PreDesignedAlbumImages preDesignedAlbumImages = this.preDesignedAlbumImages;
                if (preDesignedAlbumImages == null) {
                    throw new NullPointerException();
                }
                // The path is folder name, then "/", then the image name and its extension joined
                // with no separator, e.g. "Main" + "/" + "a" + ".jpeg" gives "Main/a.jpeg".
                File file = new File(externalFilesDir, folderName + "/" + preDesignedAlbumImages.getPdAlbumImagesImage() + preDesignedAlbumImages.getPdAlbumImagesExtension());
                if (file.exists()) {
                    View view2 = this.view1;
                    if (view2 == null) {
                        throw new NullPointerException();
                    }
                    TouchImageView zoomableImageView = (TouchImageView) view2.findViewById(R.id.zoomableImageView);
                    EncryptAndDecryptFiles instance = EncryptAndDecryptFiles.instance;
                    Context context = getContext();
                    if (context != null) {
                        // The bitmap comes from EncryptAndDecryptFiles.decodeEncryptedFile rather
                        // than from reading the file as a plain image.
                        zoomableImageView.setImageBitmap(instance.decodeEncryptedFile(file, context));
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    // Reached only when no local copy exists; see the isLoaded field for what each
                    // value does.
                    Boolean bool = this.isLoaded;
                    if (bool == null) {
                        throw new NullPointerException();
                    } else if (bool.booleanValue()) {
                        ConnectivityChecker instance2 = ConnectivityChecker.INSTANCE;
                        Context context2 = getContext();
                        if (context2 != null) {
                            // Loads only when the device is online and the original URL is
                            // non-empty; otherwise the view is left without an image and no
                            // message is shown.
                            if (instance2.isNetworkAvailable(context2) && !TextUtils.isEmpty(preDesignedAlbumImages.getPdAlbumImagesOriginalUrl())) {
                                RequestCreator placeholder = Picasso.get().load(preDesignedAlbumImages.getPdAlbumImagesOriginalUrl());
                                // The logo drawable shows until Picasso finishes. Both callbacks
                                // are empty, so a failed load leaves the logo in place.
                                placeholder.placeholder(R.drawable.logo);
                                View view = this.view1;
                                if (view == null) {
                                    throw new NullPointerException();
                                }
                                TouchImageView zoomableImageView2 = (TouchImageView) view.findViewById(R.id.zoomableImageView);
                                placeholder.into(zoomableImageView2, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                            }
                        } else {
                            throw new NullPointerException();
                        }
                    }
                }
                View view3 = this.view1;
                if (view3 != null) {
                    ((ImageView) view3.findViewById(R.id.fragment_image_in_zoom_view_close_icon)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PDImageInZoomViewDialogFragment.this.dismiss();
                        }
                    });
                    return this.view1;
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public void onResume() {
        setView();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before onResume, whose setView then sets the width to the display width. Unlike
        // setView, this tolerates a missing dialog and throws only when a dialog has no window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(-1, -1);
            } else {
                throw new NullPointerException();
            }
        }
    }

    /**
     * Sets both inputs onCreateView reads, in one call; it must run before the view is created,
     * since they are read only there.
     */
    public final void setImageInBitmap(PreDesignedAlbumImages preDesignedAlbumImages2, boolean z) {
        this.preDesignedAlbumImages = preDesignedAlbumImages2;
        this.isLoaded = Boolean.valueOf(z);
    }

    public final void setView() {
        // Throws NullPointerException without a dialog and window. Width is the display width in
        // pixels, height -1 is match-parent, and gravity 17 centres the window, so a display 1080
        // pixels wide gives a window 1080 pixels wide and full height.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point point = new Point();
            if (window != null) {
                WindowManager windowManager = window.getWindowManager();
                windowManager.getDefaultDisplay().getSize(point);
                window.setLayout(1 * point.x, -1);
                window.setGravity(17);
                return;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }
}
