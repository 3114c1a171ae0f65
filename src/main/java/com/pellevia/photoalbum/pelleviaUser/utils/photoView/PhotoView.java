package com.pellevia.photoalbum.pelleviaUser.utils.photoView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The invitation pager's zoomable image: a TouchImageView under the name its layout uses.
 */
public class PhotoView extends TouchImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
