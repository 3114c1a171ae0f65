/*
 * Draws one tutorial step as a full-window overlay added to the activity's decor view. show()
 * attaches an Overlay that dims the screen, cuts a ringed circular hole around the target and
 * places the bubble beside it. Touches on the overlay go to the listener, while taps on the bubble
 * and the close image go through their own click handlers. Every closing call runs through
 * close(), which detaches the overlay, tells dismissListener and then runs onNext or onFinish, so
 * a GuideSequence can move on to its next step or stop. The overlay field must be null before
 * show() does anything and non-null before close() does anything.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tutorial bubble: dims the screen, rings its target view and shows a bubble with icon, title,
 * description and an optional close image next to the target (on the side given by LEFT or RIGHT,
 * otherwise above or below it). Taps are reported to the listener; next() and dismiss() close the
 * bubble and let its sequence go on, finish() and finishSequence() close it and end the sequence.
 */
class BubbleShowCase(
    private val activity: Activity,
    private val title: String?,
    private val description: String?,
    private val icon: Drawable? = null,
    private val closeIcon: Drawable? = null,
    private val bubbleColor: Int = DEFAULT_BUBBLE_COLOR,
    private val textColor: Int = Color.WHITE,
    private val targetView: View? = null,
    private val side: GuideDismissListener? = null,
    listener: BubbleShowCaseListener? = null,
    private val dismissListener: GuideDismissListener? = null,
    private val onNext: Runnable? = null,
    private val onFinish: Runnable? = null
) {

    /**
     * Told when a bubble is closed. LEFT and RIGHT also name the side of the target the bubble
     * opens on.
     */
    fun interface GuideDismissListener {
        fun onDismiss()

        companion object {
            // onLayout compares side to LEFT and RIGHT by identity, so only these two exact
            // objects select a side. Their onDismiss does nothing, so passing them as
            // dismissListener is harmless.
            @JvmField
            val LEFT: GuideDismissListener = object : GuideDismissListener {
                override fun onDismiss() = Unit
            }

            @JvmField
            val RIGHT: GuideDismissListener = object : GuideDismissListener {
                override fun onDismiss() = Unit
            }
        }
    }

    /**
     * A tour listener given as one block that runs when the target is tapped; the other taps
     * behave as in GuideListener.
     */
    fun interface GuideListener : com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.GuideListener {
        /**
         * Lets a lambda supply the target-tap action while the other three taps keep the defaults
         * inherited from GuideListener.
         */
        override fun onTargetClick(bubbleShowCase: BubbleShowCase)
    }

    /**
     * Without a listener, taps get the default tour behaviour: bubble and target go to next(), the
     * background goes to dismiss() and the close image goes to finishSequence().
     */
    private val listener: BubbleShowCaseListener = listener ?: object : com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.GuideListener {}
    /**
     * Non-null exactly while the overlay is attached, which makes repeated show() and close()
     * calls do nothing.
     */
    private var overlay: Overlay? = null

    fun show() {
        // Showing an already shown bubble, or showing it on a finishing activity, does nothing.
        if (overlay != null || activity.isFinishing) return
        val root = activity.window.decorView as ViewGroup
        val view = Overlay(activity)
        overlay = view
        root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun next() {
        close(true)
    }

    fun dismiss() {
        close(true)
    }

    fun finish() {
        close(false)
    }

    fun finishSequence() {
        close(false)
    }

    /**
     * Clears overlay before running the callbacks, so a second close (for example one started from
     * a callback) returns early and onNext or onFinish runs at most once per show.
     */
    private fun close(goOn: Boolean) {
        val view = overlay ?: return
        overlay = null
        (view.parent as? ViewGroup)?.removeView(view)
        // Runs before the sequence callback, so the listener sees this bubble closed before the
        // next step appears.
        dismissListener?.onDismiss()
        if (goOn) onNext?.run() else onFinish?.run()
    }

    @SuppressLint("ViewConstructor")
    private inner class Overlay(context: Context) : FrameLayout(context) {

        /**
         * Pixels per dp; used to scale the 12dp margin, ring width, padding, icon sizes and hole
         * size.
         */
        private val density = resources.displayMetrics.density
        private val margin = (12 * density).toInt()
        private val targetRect = Rect()
        /**
         * Translucent black with alpha 170 of 255.
         */
        private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(170, 0, 0, 0) }
        private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 3 * density
            color = bubbleColor
        }
        private val dimPath = Path()
        private val bubble: LinearLayout

        init {
            // A FrameLayout skips onDraw by default; drawing must be turned on for the dim layer
            // to appear.
            setWillNotDraw(false)
            // Together with onTouchEvent returning true, this keeps touches from reaching the
            // views underneath the overlay.
            isClickable = true
            bubble = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val padding = (12 * density).toInt()
                setPadding(padding, padding, padding, padding)
                background = GradientDrawable().apply {
                    cornerRadius = 8 * density
                    setColor(bubbleColor)
                }
                setOnClickListener { listener.onBubbleClick(this@BubbleShowCase) }
            }
            if (icon != null) {
                val size = (36 * density).toInt()
                bubble.addView(ImageView(context).apply { setImageDrawable(icon) },
                    LinearLayout.LayoutParams(size, size).apply { marginEnd = margin })
            }
            val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            // Caps the title and description at 60% of the screen width, which keeps the bubble
            // narrower than the screen in most cases.
            val maxTextWidth = (resources.displayMetrics.widthPixels * 0.6f).toInt()
            if (!title.isNullOrEmpty()) {
                texts.addView(TextView(context).apply {
                    text = title
                    textSize = 16f
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(textColor)
                    maxWidth = maxTextWidth
                })
            }
            if (!description.isNullOrEmpty()) {
                texts.addView(TextView(context).apply {
                    text = description
                    textSize = 14f
                    setTextColor(textColor)
                    maxWidth = maxTextWidth
                })
            }
            bubble.addView(texts, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            if (closeIcon != null) {
                val size = (20 * density).toInt()
                bubble.addView(ImageView(context).apply {
                    setImageDrawable(closeIcon)
                    // Gives the close image the platform's cancel label for accessibility
                    // services.
                    contentDescription = activity.getString(android.R.string.cancel)
                    setOnClickListener { listener.onCloseActionImageClick(this@BubbleShowCase) }
                }, LinearLayout.LayoutParams(size, size).apply {
                    marginStart = margin
                    gravity = Gravity.TOP
                })
            }
            addView(bubble, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        /**
         * Positions only the bubble, using the size the FrameLayout already measured. Example at
         * density 3 (margin 36) on a 1080x1920 overlay, with a 400x150 bubble, no side set and a
         * target at (100,200)-(300,260): x = 200 - 200 = 0, which is clamped to 36. The target's
         * centre 230 is above 960, so y = 260 + 36 = 296, below the target.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            val width = right - left
            val height = bottom - top
            // The target is located on every layout pass; onDraw and onTouchEvent use the
            // rectangle from the most recent pass.
            findTarget()
            val bw = bubble.measuredWidth
            val bh = bubble.measuredHeight
            var x: Int
            var y: Int
            if (targetRect.isEmpty) {
                x = (width - bw) / 2
                y = (height - bh) / 2
            } else if (side === GuideDismissListener.LEFT) {
                x = targetRect.left - margin - bw
                y = targetRect.centerY() - bh / 2
            } else if (side === GuideDismissListener.RIGHT) {
                x = targetRect.right + margin
                y = targetRect.centerY() - bh / 2
            } else {
                x = targetRect.centerX() - bw / 2
                y = if (targetRect.centerY() < height / 2) targetRect.bottom + margin else targetRect.top - margin - bh
            }
            // maxOf keeps the range valid when the bubble is wider than the space between the
            // margins; in that case it is pinned at the left margin.
            x = x.coerceIn(margin, maxOf(margin, width - bw - margin))
            y = y.coerceIn(margin, maxOf(margin, height - bh - margin))
            bubble.layout(x, y, x + bw, y + bh)
        }

        private fun findTarget() {
            val target = targetView
            // A missing or hidden target leaves an empty rectangle. The bubble is then centred,
            // the whole screen is dimmed and every tap counts as a background tap.
            if (target == null || !target.isShown) {
                targetRect.setEmpty()
                return
            }
            val targetLocation = IntArray(2)
            val ownLocation = IntArray(2)
            target.getLocationInWindow(targetLocation)
            getLocationInWindow(ownLocation)
            // Subtracting the overlay's own window position converts the target's position into
            // overlay coordinates.
            val x = targetLocation[0] - ownLocation[0]
            val y = targetLocation[1] - ownLocation[1]
            targetRect.set(x, y, x + target.width, y + target.height)
        }

        override fun onDraw(canvas: Canvas) {
            dimPath.reset()
            // With EVEN_ODD, the circle added inside the full rectangle becomes a hole, so the
            // target shows through undimmed.
            dimPath.fillType = Path.FillType.EVEN_ODD
            dimPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            if (!targetRect.isEmpty) {
                // Half of the target's longer side plus 6dp. Example: a 200x60 target at density 3
                // gets 100 + 18 = 118.
                val radius = maxOf(targetRect.width(), targetRect.height()) / 2f + 6 * density
                dimPath.addCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, Path.Direction.CW)
                canvas.drawPath(dimPath, dimPaint)
                canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, ringPaint)
            } else {
                canvas.drawPath(dimPath, dimPaint)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Only the lifting of a finger is reported; the earlier events are still consumed by
            // returning true.
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                // The hit test uses the target's rectangle, not the drawn circle. An empty
                // rectangle contains no point, so the tap goes to the background.
                if (targetRect.contains(event.x.toInt(), event.y.toInt())) {
                    listener.onTargetClick(this@BubbleShowCase)
                } else {
                    listener.onBackgroundDimClick(this@BubbleShowCase)
                }
            }
            return true
        }
    }

    companion object {
        private val DEFAULT_BUBBLE_COLOR = Color.rgb(12, 120, 190)
    }
}
