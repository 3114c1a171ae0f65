/*
 * Collects a title, a description and a tap listener through chained setters. show() then builds a
 * BubbleShowCase from them and displays it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase

import android.app.Activity

/**
 * Builds a single bubble with a title and a description in the middle of the screen.
 */
class BubbleShowCaseBuilder(private val activity: Activity) {

    private var title: String? = null
    private var description: String? = null
    private var listener: BubbleShowCaseListener? = null

    fun title(title: String): BubbleShowCaseBuilder {
        this.title = title
        return this
    }

    fun description(description: String): BubbleShowCaseBuilder {
        this.description = description
        return this
    }

    fun listener(listener: BubbleShowCaseListener): BubbleShowCaseBuilder {
        this.listener = listener
        return this
    }

    fun show(): BubbleShowCase {
        // With no target, icon or side, the bubble is centred and the whole screen is dimmed; a
        // null listener falls back to the default tour behaviour.
        val bubbleShowCase = BubbleShowCase(activity, title, description, listener = listener)
        bubbleShowCase.show()
        return bubbleShowCase
    }
}
