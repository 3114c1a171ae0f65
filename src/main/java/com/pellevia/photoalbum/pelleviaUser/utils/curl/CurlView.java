package com.pellevia.photoalbum.pelleviaUser.utils.curl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Album book view. The page provider fills the sheets around the current index; the view draws
 * them (one sheet, or two facing sides in two-page mode) scaled into the page area and turns a
 * sheet when it is dragged or flung across it. Index i is sheet i: in two-page mode the left side
 * shows the back of sheet i - 1 and the right side the front of sheet i.
 */
public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    private static final int CURL_NONE = 0;
    private static final int CURL_LEFT = 1;
    private static final int CURL_RIGHT = 2;
    private static final long TURN_DURATION_MS = 300;

    /**
     * Supplies the sheets. getCurlState is told "1" while a sheet is turned back to the left and
     * "0" otherwise, just before the pages are filled.
     */
    public interface CurlPageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);

        default void getCurlState(String state) {
        }

        default Bitmap onImageProcess(String imageName) {
            return BitmapFactory.decodeFile(imageName);
        }
    }

    /**
     * Told the view size whenever it changes, so the caller can pick the view mode and margins.
     */
    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    public interface SizeChangeListener extends SizeChangedObserver {
    }

    private CurlPageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int currentIndex = 0;
    private int viewMode = SHOW_ONE_PAGE;
    private final RectF margins = new RectF();
    private final RectF pageRect = new RectF();

    private final CurlPage pageLeft = new CurlPage();
    private final CurlPage pageRight = new CurlPage();
    private final CurlPage pageCurl = new CurlPage();
    private boolean hasLeft, hasRight, hasCurl;

    private int curlState = CURL_NONE;
    private float curlProgress = 0f;
    private float downX;
    private boolean dragging;
    private boolean moved;
    private ValueAnimator turnAnimator;
    private final int touchSlop;
    private final int minFlingVelocity;
    private android.view.VelocityTracker velocityTracker;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint fillPaint = new Paint();
    private final Paint edgePaint = new Paint();
    private final RectF drawRect = new RectF();

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        edgePaint.setColor(Color.argb(90, 0, 0, 0));
        edgePaint.setStrokeWidth(2f);
    }

    public CurlPageProvider getPageProvider() {
        return pageProvider;
    }

    public void setPageProvider(CurlPageProvider pageProvider) {
        this.pageProvider = pageProvider;
        setCurrentIndex(currentIndex);
    }

    public SizeChangedObserver getSizeChangedObserver() {
        return sizeChangedObserver;
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        this.sizeChangedObserver = observer;
        if (observer != null && getWidth() > 0 && getHeight() > 0) {
            observer.onSizeChanged(getWidth(), getHeight());
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        cancelTurn();
        if (index < 0) {
            currentIndex = 0;
        } else if (pageProvider != null && pageProvider.getPageCount() > 0) {
            currentIndex = Math.min(index, maxIndex());
        } else {
            currentIndex = index;
        }
        updatePages();
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        if (viewMode == SHOW_ONE_PAGE || viewMode == SHOW_TWO_PAGES) {
            this.viewMode = viewMode;
            cancelTurn();
            if (pageProvider != null && pageProvider.getPageCount() > 0) {
                currentIndex = Math.min(currentIndex, maxIndex());
            }
            updatePages();
        }
    }

    /**
     * Margins as fractions of the view width (left, right) and height (top, bottom).
     */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        updatePageRect(getWidth(), getHeight());
        updatePages();
    }

    /**
     * Stops a running turn and lets the page bitmaps go while the screen is paused.
     */
    public void onPause() {
        cancelTurn();
        pageLeft.reset();
        pageRight.reset();
        pageCurl.reset();
        hasLeft = hasRight = hasCurl = false;
    }

    /**
     * Fills the pages again after onPause.
     */
    public void onResume() {
        updatePages();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
        updatePageRect(w, h);
        updatePages();
    }

    private void updatePageRect(int w, int h) {
        pageRect.set(w * margins.left, h * margins.top, w - w * margins.right, h - h * margins.bottom);
    }

    private int maxIndex() {
        int count = pageProvider.getPageCount();
        return viewMode == SHOW_TWO_PAGES ? count : count - 1;
    }

    private int pageWidth() {
        float width = viewMode == SHOW_TWO_PAGES ? pageRect.width() / 2f : pageRect.width();
        return Math.max(1, Math.round(width));
    }

    private int pageHeight() {
        return Math.max(1, Math.round(pageRect.height()));
    }

    /**
     * Asks the provider for the sheets around the current index in the order right, left, then
     * the sheet being turned, after telling it the curl state.
     */
    private void updatePages() {
        hasLeft = hasRight = hasCurl = false;
        if (pageProvider == null || pageRect.width() <= 0 || pageRect.height() <= 0) {
            invalidate();
            return;
        }
        int count = pageProvider.getPageCount();
        int leftIdx = currentIndex - 1;
        int rightIdx = currentIndex;
        int curlIdx = -1;
        if (curlState == CURL_LEFT) {
            curlIdx = leftIdx;
            leftIdx--;
        } else if (curlState == CURL_RIGHT) {
            curlIdx = rightIdx;
            rightIdx++;
        }
        pageProvider.getCurlState(curlState == CURL_LEFT ? "1" : "0");
        int width = pageWidth();
        int height = pageHeight();
        if (rightIdx >= 0 && rightIdx < count) {
            fillPage(pageRight, width, height, rightIdx);
            hasRight = true;
        }
        if (leftIdx >= 0 && leftIdx < count) {
            fillPage(pageLeft, width, height, leftIdx);
            hasLeft = true;
        }
        if (curlIdx >= 0 && curlIdx < count) {
            fillPage(pageCurl, width, height, curlIdx);
            hasCurl = true;
        }
        invalidate();
    }

    private void fillPage(CurlPage page, int width, int height, int index) {
        page.reset();
        pageProvider.updatePage(page, width, height, index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelTurn();
                downX = event.getX();
                dragging = false;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    moved = true;
                    dragging = startCurl(downX < pageRect.centerX() ? CURL_LEFT : CURL_RIGHT);
                }
                if (dragging) {
                    curlProgress = progressFor(event.getX());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                releaseVelocityTracker();
                if (!dragging && !moved && Math.abs(event.getX() - downX) > touchSlop) {
                    // A drag reported only by its down and up events.
                    dragging = startCurl(downX < pageRect.centerX() ? CURL_LEFT : CURL_RIGHT);
                }
                if (dragging) {
                    dragging = false;
                    curlProgress = progressFor(event.getX());
                    boolean fling = curlState == CURL_RIGHT ? velocity < -minFlingVelocity : velocity > minFlingVelocity;
                    animateTurn(curlProgress > 0.5f || fling);
                } else if (!moved) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                if (dragging) {
                    dragging = false;
                    animateTurn(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Starts turning the right sheet forward or the left sheet back, if there is one.
     */
    private boolean startCurl(int state) {
        int count = pageProvider.getPageCount();
        if (state == CURL_RIGHT && currentIndex >= (viewMode == SHOW_TWO_PAGES ? count : count - 1)) {
            return false;
        }
        if (state == CURL_LEFT && currentIndex <= 0) {
            return false;
        }
        curlState = state;
        curlProgress = 0f;
        updatePages();
        return true;
    }

    /**
     * How far the sheet is turned, from 0 (flat where it started) to 1 (fully turned), measured
     * from where the finger went down across the width of the page area.
     */
    private float progressFor(float x) {
        float distance = curlState == CURL_RIGHT ? downX - x : x - downX;
        float span = Math.max(1f, pageRect.width() * 0.8f);
        return Math.max(0f, Math.min(1f, distance / span));
    }

    private void animateTurn(final boolean complete) {
        turnAnimator = ValueAnimator.ofFloat(curlProgress, complete ? 1f : 0f);
        turnAnimator.setDuration(TURN_DURATION_MS);
        turnAnimator.addUpdateListener(animation -> {
            curlProgress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        turnAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                turnAnimator = null;
                finishTurn(complete || cancelled && curlProgress > 0.5f);
            }
        });
        turnAnimator.start();
    }

    private void cancelTurn() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
        } else if (curlState != CURL_NONE) {
            finishTurn(false);
        }
    }

    private void finishTurn(boolean complete) {
        if (curlState == CURL_NONE) {
            return;
        }
        if (complete) {
            currentIndex += curlState == CURL_RIGHT ? 1 : -1;
        }
        curlState = CURL_NONE;
        curlProgress = 0f;
        updatePages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageRect.width() <= 0 || pageRect.height() <= 0) {
            return;
        }
        if (viewMode == SHOW_TWO_PAGES) {
            drawTwoPages(canvas);
        } else {
            drawOnePage(canvas);
        }
    }

    private void drawTwoPages(Canvas canvas) {
        float spine = pageRect.centerX();
        float half = pageRect.width() / 2f;
        if (hasLeft) {
            drawRect.set(pageRect.left, pageRect.top, spine, pageRect.bottom);
            drawSide(canvas, pageLeft, CurlPage.SIDE_BACK, drawRect);
        }
        if (hasRight) {
            drawRect.set(spine, pageRect.top, pageRect.right, pageRect.bottom);
            drawSide(canvas, pageRight, CurlPage.SIDE_FRONT, drawRect);
        }
        if (!hasCurl || curlState == CURL_NONE) {
            return;
        }
        // The turning sheet folds at the spine: it narrows on the side it leaves, then widens
        // with its other side on the side it lands on.
        float p = curlState == CURL_RIGHT ? curlProgress : 1f - curlProgress;
        if (p < 0.5f) {
            drawRect.set(spine, pageRect.top, spine + half * (1f - 2f * p), pageRect.bottom);
            drawSide(canvas, pageCurl, CurlPage.SIDE_FRONT, drawRect);
            canvas.drawLine(drawRect.right, drawRect.top, drawRect.right, drawRect.bottom, edgePaint);
        } else {
            drawRect.set(spine - half * (2f * p - 1f), pageRect.top, spine, pageRect.bottom);
            drawSide(canvas, pageCurl, CurlPage.SIDE_BACK, drawRect);
            canvas.drawLine(drawRect.left, drawRect.top, drawRect.left, drawRect.bottom, edgePaint);
        }
    }

    private void drawOnePage(Canvas canvas) {
        if (curlState == CURL_NONE || !hasCurl) {
            if (hasRight) {
                drawSide(canvas, pageRight, CurlPage.SIDE_FRONT, pageRect);
            }
            return;
        }
        // Forward: the current sheet slides off to the left over the next one. Back: the
        // previous sheet slides in from the left over the current one.
        if (hasRight) {
            drawSide(canvas, pageRight, CurlPage.SIDE_FRONT, pageRect);
        }
        float visible = curlState == CURL_RIGHT ? 1f - curlProgress : curlProgress;
        drawRect.set(pageRect.left, pageRect.top, pageRect.left + pageRect.width() * visible, pageRect.bottom);
        if (drawRect.width() > 0) {
            drawSide(canvas, pageCurl, CurlPage.SIDE_FRONT, drawRect);
            canvas.drawLine(drawRect.right, drawRect.top, drawRect.right, drawRect.bottom, edgePaint);
        }
    }

    /**
     * Fills the rectangle with the side's colour and draws its bitmap scaled into it. Back sides
     * are mirrored, as the providers hand them over mirrored (the way they are seen through the
     * sheet).
     */
    private void drawSide(Canvas canvas, CurlPage page, int side, RectF rect) {
        fillPaint.setColor(page.getColor(side));
        canvas.drawRect(rect, fillPaint);
        Bitmap bitmap = page.getTexture(side);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.clipRect(rect);
        if (side == CurlPage.SIDE_BACK) {
            canvas.scale(-1f, 1f, rect.centerX(), rect.centerY());
        }
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        canvas.restore();
    }
}
