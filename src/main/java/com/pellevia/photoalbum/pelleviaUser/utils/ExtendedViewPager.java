/*
 * ViewPager that lets zoomable image views keep horizontal drags for panning, and that ignores
 * argument errors raised while intercepting touches.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pellevia.photoalbum.pelleviaUser.utils.photoView.TouchImageView;

public final class ExtendedViewPager extends ViewPager {
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For a TouchImageView the answer comes only from canPanHorizontally with the delta
        // negated; checkV, x and y are not used for it. A true result keeps the pager from turning
        // the page while the image can still move. Other views fall back to the normal child
        // search.
        return v instanceof TouchImageView ? ((TouchImageView) v).canPanHorizontally(-dx) : super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
