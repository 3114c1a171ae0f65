package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

/**
 * bubble listener for image view slider
 * */
class ShowImageViewSliderBubbleListener : BubbleShowCaseListener {

    /**
     * Tapping the target is ignored on purpose.
     */
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        // Tapping the bubble advances to the next showcase step.
        bubbleShowCase.next()
    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        // Tapping the dimmed background dismisses the showcase.
        bubbleShowCase.dismiss()
    }
}
