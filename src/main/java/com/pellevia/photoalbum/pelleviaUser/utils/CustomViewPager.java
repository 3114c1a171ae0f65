/*
 * ViewPager that catches any exception thrown while deciding whether to intercept a touch. It
 * prints the exception and reports the event as not intercepted, so the event goes on to the child
 * views instead of ending the gesture with a crash.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
