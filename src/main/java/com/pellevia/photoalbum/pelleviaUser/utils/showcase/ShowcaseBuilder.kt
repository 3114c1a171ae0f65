package com.pellevia.photoalbum.pelleviaUser.utils.showcase

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Overlay tutorial over the activity: a content layout (with the two hint texts) on a dimmed
 * screen in which the target views of the current stage are cut out, with a moving dot on the
 * targets that are to be swiped. Steps are added with target(id) and swipeLeft(), swipeRight() or
 * highlight(); next() starts a new stage. A tap on a target (or anywhere on a skippable stage)
 * goes to the next stage, and the tutorial closes after the last one. It starts by itself once the
 * calling code has finished building it.
 *
 * ShowcaseBuilder.create(activity).setContent(layout, text1, text2).setCancelable(true)
 *     .target(id).swipeLeft().setDelay(1000).setSkippable(true).done()
 *     .next().target(id).swipeRight().done()
 */
class ShowcaseBuilder private constructor(private val activity: Activity) {

    companion object factory {
        @JvmStatic
        fun create(activity: Activity): ShowcaseBuilder = ShowcaseBuilder(activity)

        private const val SWIPE_LEFT = 1
        private const val SWIPE_RIGHT = 2
        private const val HIGHLIGHT = 3
    }

    /**
     * Options of one step: the delay before its stage shows, whether the stage can be passed
     * without tapping the target, and whether it fades in.
     */
    inner class ShowcaseOptions internal constructor(@IdRes internal val targetId: Int, internal val kind: Int) {
        internal var delay = 0
        internal var skippable = false
        internal var animated = false

        fun setDelay(delayMs: Int): ShowcaseOptions {
            delay = delayMs
            return this
        }

        fun setSkippable(skippable: Boolean): ShowcaseOptions {
            this.skippable = skippable
            return this
        }

        fun setAnimated(animated: Boolean): ShowcaseOptions {
            this.animated = animated
            return this
        }

        fun done(): ShowcaseBuilder = this@ShowcaseBuilder
    }

    private val stages = mutableListOf(mutableListOf<ShowcaseOptions>())
    private val closeViews = mutableListOf<Pair<Int, View.OnClickListener?>>()
    @LayoutRes
    private var contentLayout = 0
    private var texts = emptyList<String>()
    private var cancelable = false
    @IdRes
    private var targetId = View.NO_ID
    private var stage = -1
    private var overlay: Overlay? = null
    private val handler = Handler(Looper.getMainLooper())

    init {
        // Starts after the calling code has added all steps.
        handler.post { showStage(0) }
    }

    fun setContent(@LayoutRes layout: Int, text1: String, text2: String): ShowcaseBuilder {
        contentLayout = layout
        texts = listOf(text1, text2)
        return this
    }

    /**
     * Whether a tap outside the targets closes the tutorial on a stage that cannot be skipped.
     */
    fun setCancelable(cancelable: Boolean): ShowcaseBuilder {
        this.cancelable = cancelable
        return this
    }

    fun target(@IdRes id: Int): ShowcaseBuilder {
        targetId = id
        return this
    }

    fun swipeLeft(): ShowcaseOptions = addStep(SWIPE_LEFT)

    fun swipeRight(): ShowcaseOptions = addStep(SWIPE_RIGHT)

    fun highlight(): ShowcaseOptions = addStep(HIGHLIGHT)

    private fun addStep(kind: Int): ShowcaseOptions {
        val options = ShowcaseOptions(targetId, kind)
        stages.last().add(options)
        return options
    }

    /**
     * Steps added after this show in a new stage, once the current one has been passed.
     */
    fun next(): ShowcaseBuilder {
        if (stages.last().isNotEmpty()) stages.add(mutableListOf())
        return this
    }

    /**
     * A view of the content layout that closes the tutorial when tapped, then calls the listener.
     */
    @JvmOverloads
    fun setDisplay(@IdRes id: Int, listener: View.OnClickListener? = null): ShowcaseBuilder {
        closeViews.add(id to listener)
        return this
    }

    private fun showStage(index: Int) {
        stage = index
        val steps = stages.getOrNull(index)
        if (steps == null || activity.isFinishing) {
            close()
            return
        }
        if (steps.isEmpty()) {
            showStage(index + 1)
            return
        }
        // The overlay hides while the next stage waits for its delay.
        overlay?.visibility = View.INVISIBLE
        handler.postDelayed({
            if (stage != index) return@postDelayed
            val view = overlay ?: Overlay(activity).also {
                overlay = it
                (activity.window.decorView as ViewGroup).addView(it,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            view.show(steps)
        }, steps.maxOf { it.delay }.toLong())
    }

    private fun close() {
        stage = stages.size
        handler.removeCallbacksAndMessages(null)
        overlay?.let {
            it.stopAnimation()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        overlay = null
    }

    @SuppressLint("ViewConstructor")
    private inner class Overlay(context: Context) : FrameLayout(context) {

        private val density = resources.displayMetrics.density
        private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(190, 0, 0, 0) }
        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(220, 255, 255, 255) }
        private val path = Path()
        private val targets = mutableListOf<Pair<RectF, Int>>()
        private var steps: List<ShowcaseOptions> = emptyList()
        private var swipeProgress = 0f
        private var animator: ValueAnimator? = null

        init {
            setWillNotDraw(false)
            isClickable = true
            if (contentLayout != 0) {
                val content = LayoutInflater.from(context).inflate(contentLayout, this, false)
                fillTexts(content, texts.toMutableList())
                addView(content)
                for ((id, listener) in closeViews) {
                    content.findViewById<View>(id)?.setOnClickListener {
                        close()
                        listener?.onClick(it)
                    }
                }
            }
        }

        private fun fillTexts(view: View, remaining: MutableList<String>) {
            if (remaining.isEmpty()) return
            if (view is TextView) {
                view.text = remaining.removeAt(0)
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) fillTexts(view.getChildAt(i), remaining)
            }
        }

        fun show(stageSteps: List<ShowcaseOptions>) {
            steps = stageSteps
            visibility = View.VISIBLE
            if (stageSteps.any { it.animated }) {
                alpha = 0f
                animate().alpha(1f).setDuration(300).start()
            }
            stopAnimation()
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1200
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    swipeProgress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
            requestLayout()
            invalidate()
        }

        fun stopAnimation() {
            animator?.cancel()
            animator = null
        }

        // Ends the infinite animator once the activity's window is gone.
        override fun onDetachedFromWindow() {
            stopAnimation()
            super.onDetachedFromWindow()
        }

        private fun findTargets() {
            targets.clear()
            val own = IntArray(2)
            val location = IntArray(2)
            getLocationInWindow(own)
            for (step in steps) {
                val target = activity.findViewById<View>(step.targetId) ?: continue
                if (!target.isShown) continue
                target.getLocationInWindow(location)
                val left = (location[0] - own[0]).toFloat()
                val top = (location[1] - own[1]).toFloat()
                targets.add(RectF(left, top, left + target.width, top + target.height) to step.kind)
            }
        }

        override fun onDraw(canvas: Canvas) {
            findTargets()
            path.reset()
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            val corner = 8 * density
            for ((rect, _) in targets) path.addRoundRect(rect, corner, corner, Path.Direction.CW)
            canvas.drawPath(path, dimPaint)
            val radius = 14 * density
            for ((rect, kind) in targets) {
                val y = rect.centerY()
                when (kind) {
                    SWIPE_LEFT -> canvas.drawCircle(rect.right - radius - (rect.width() - 2 * radius) * swipeProgress, y, radius, dotPaint)
                    SWIPE_RIGHT -> canvas.drawCircle(rect.left + radius + (rect.width() - 2 * radius) * swipeProgress, y, radius, dotPaint)
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                val onTarget = targets.any { it.first.contains(event.x, event.y) }
                when {
                    onTarget || steps.any { it.skippable } -> showStage(stage + 1)
                    cancelable -> close()
                }
            }
            return true
        }
    }
}
