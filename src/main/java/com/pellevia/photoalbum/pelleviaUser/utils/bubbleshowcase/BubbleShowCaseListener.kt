package com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase

/**
 * Told where a shown bubble was tapped: its target, its close image, the dimmed background or the
 * bubble itself.
 */
interface BubbleShowCaseListener {
    fun onTargetClick(bubbleShowCase: BubbleShowCase)
    fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase)
    fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase)
    fun onBubbleClick(bubbleShowCase: BubbleShowCase)
}
