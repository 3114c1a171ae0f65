/*
 * Gesture listener that logs double taps, touch-downs and single-tap releases through AppUtils and
 * passes every callback on to SimpleOnGestureListener. Because the base class returns false from
 * its boolean callbacks, no gesture is reported as consumed.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class LoggingGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onContextClick(MotionEvent e) {
        return super.onContextClick(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Logged once the second tap is detected, before the base class returns false.
        AppUtils.INSTANCE.logMessage("onDoubleTap", "onDoubleTap");
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Down and single-tap-up both log under the SingleTab tag, so one quick tap writes two
        // identical lines.
        AppUtils.INSTANCE.logMessage("SingleTab", "SingleTab");
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        AppUtils.INSTANCE.logMessage("SingleTab", "SingleTab");
        return super.onSingleTapUp(e);
    }
}
