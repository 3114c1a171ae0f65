/*
 * Animates one progress value from 0 (closed) to 1 (open) and derives from it the content's scale
 * and offset, the menu's visibility and the toggle icon's arrow. The builder sets menuView and
 * contentView, and both must be set before any open or close call. While the menu is open and the
 * content is not clickable, touches on the content are intercepted and consumed, and an up event
 * closes the menu.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.rootNav

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

/**
 * Root of a screen with a sliding menu: the menu view lies underneath and the screen's content
 * slides right and shrinks to uncover it. Built by SlidingRootNavBuilder.inject().
 */
@SuppressLint("ViewConstructor")
class SlidingRootNav internal constructor(context: Context, private val contentClickableWhenMenuOpened: Boolean) :
    FrameLayout(context) {

    internal lateinit var menuView: View
    internal lateinit var contentView: View
    internal var toggleIcon: DrawerArrowDrawable? = null
    private var progress = 0f
    private var animator: ValueAnimator? = null

    private var isOpening = false

    fun openMenu() = animateTo(1f)

    fun closeMenu() = animateTo(0f)

    internal fun toggleMenu() = if (isOpening) closeMenu() else openMenu()

    private fun animateTo(target: Float) {
        animator?.cancel()
        // isOpening is set before the animation starts, so toggling mid-animation reverses it, and
        // the new animator continues from the current progress.
        isOpening = target == 1f
        // Before the first layout, the end state is applied at once, without animation.
        if (!isLaidOut) {
            applyProgress(target)
            return
        }
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = ANIMATION_DURATION_MS
            addUpdateListener { applyProgress(it.animatedValue as Float) }
            start()
        }
    }

    private fun applyProgress(value: Float) {
        progress = value
        // At progress 1 the scale is 0.7 and the offset is 0.6 of the root's width, for example
        // 648 px on a root 1080 px wide.
        val scale = 1f - (1f - CONTENT_SCALE) * value
        // Keeping the pivot at the middle of the left edge keeps the content's left edge at left +
        // translationX, which isOnContent relies on.
        contentView.pivotX = 0f
        contentView.pivotY = contentView.height / 2f
        contentView.scaleX = scale
        contentView.scaleY = scale
        contentView.translationX = width * MAX_DRAG_FRACTION * value
        menuView.visibility = if (value > 0f) View.VISIBLE else View.INVISIBLE
        toggleIcon?.progress = value
    }

    private fun isOnContent(event: MotionEvent): Boolean =
        event.x >= contentView.left + contentView.translationX

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // While the menu is open, touches on the content close the menu instead of reaching it.
        return progress > 0f && !contentClickableWhenMenuOpened && isOnContent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (progress > 0f && !contentClickableWhenMenuOpened) {
            if (event.actionMasked == MotionEvent.ACTION_UP && isOnContent(event)) closeMenu()
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 250L
        private const val CONTENT_SCALE = 0.7f
        private const val MAX_DRAG_FRACTION = 0.6f
    }
}
