/*
 * Bubble showcase listener: a tap on the dimmed background calls dismiss, and a tap on the bubble
 * calls next on that showcase.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

class ZoomImageBubbleListener : BubbleShowCaseListener{
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    /**
     * The close-image and target callbacks do nothing here.
     */
    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.next()
    }
}
