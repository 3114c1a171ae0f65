package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

class ListenMusicLandscapeBubbleListener : BubbleShowCaseListener {
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
    }

    /**
     * Same handling as the portrait listener: bubble tap finishes, dimmed background tap
     * dismisses, others ignored.
     */
    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.finish()
    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }
}
