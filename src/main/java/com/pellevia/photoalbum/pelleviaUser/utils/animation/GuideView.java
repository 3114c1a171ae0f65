package com.pellevia.photoalbum.pelleviaUser.utils.animation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase;
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener;

/**
 * One step of a tutorial: title, description, colours, icons, the view it points at, the side of
 * that view it opens on (BubbleShowCase.GuideDismissListener.LEFT or RIGHT) and its listeners.
 * show() shows it on its own; GuideSequence shows a list of steps one after another.
 */
public class GuideView {

    private final Activity activity;
    private String title;
    private String description;
    private BubbleShowCase.GuideDismissListener direction;
    private BubbleShowCase.GuideDismissListener dismissListener;
    private int backgroundColor = Color.rgb(12, 120, 190);
    private int textColor = Color.WHITE;
    private Drawable icon;
    private Drawable failureIcon;
    private View targetView;
    private BubbleShowCaseListener listener;

    public GuideView(Activity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContentText(String description) { setDescription(description); }

    public BubbleShowCase.GuideDismissListener getDirection() {
        return direction;
    }

    /**
     * LEFT or RIGHT: the side of the target the bubble opens on.
     */
    public void setDirection(BubbleShowCase.GuideDismissListener direction) {
        this.direction = direction;
    }

    public void setPosition(BubbleShowCase.GuideDismissListener direction) { setDirection(direction); }

    public BubbleShowCase.GuideDismissListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Told when the bubble closes. LEFT and RIGHT also set the side the bubble opens on.
     */
    public void setDismissListener(BubbleShowCase.GuideDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        if (dismissListener == BubbleShowCase.GuideDismissListener.LEFT
                || dismissListener == BubbleShowCase.GuideDismissListener.RIGHT) {
            direction = dismissListener;
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setHighlightColor(int color) { setBackgroundColor(color); }

    public int getCircleColor() { return getBackgroundColor(); }

    public void setCircleColor(int color) { setBackgroundColor(color); }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getFailureIcon() {
        return failureIcon;
    }

    /**
     * The image on the bubble that closes the tutorial when tapped.
     */
    public void setFailureIcon(Drawable failureIcon) {
        this.failureIcon = failureIcon;
    }

    public void setFallbackIcon(Drawable icon) { setFailureIcon(icon); }

    public void setCloseIcon(Drawable icon) { setFailureIcon(icon); }

    public Drawable getSecondaryIcon() { return getFailureIcon(); }

    public void setSecondaryIcon(Drawable icon) { setFailureIcon(icon); }

    public Drawable getIconBackground() { return getFailureIcon(); }

    public void setIconBackground(Drawable icon) { setFailureIcon(icon); }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setTarget(View targetView) { setTargetView(targetView); }

    public BubbleShowCaseListener getListener() {
        return listener;
    }

    /**
     * Told where the bubble is tapped; a GuideListener (or BubbleShowCase.GuideListener block)
     * brings the usual tour behaviour. Without a listener GuideListener's behaviour applies.
     */
    public void setListener(BubbleShowCaseListener listener) {
        this.listener = listener;
    }

    public BubbleShowCaseListener getShowCaseListener() { return getListener(); }

    public void setShowCaseListener(BubbleShowCaseListener listener) { setListener(listener); }

    /**
     * Shows this step on its own.
     */
    public BubbleShowCase show() {
        BubbleShowCase bubbleShowCase = build(null, null);
        bubbleShowCase.show();
        return bubbleShowCase;
    }

    BubbleShowCase build(Runnable onNext, Runnable onFinish) {
        return new BubbleShowCase(activity, title, description, icon, failureIcon, backgroundColor, textColor,
                targetView, direction, listener, dismissListener, onNext, onFinish);
    }
}
