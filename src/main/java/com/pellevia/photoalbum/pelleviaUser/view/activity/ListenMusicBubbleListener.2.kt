package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

class ListenMusicBubbleListener : BubbleShowCaseListener {
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
    }

    /**
     * A tap on the bubble finishes the showcase; target and close-icon taps are ignored.
     */
    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.finish()
    }

    /**
     * Tapping the dimmed background dismisses rather than finishes, unlike a tap on the bubble
     * itself.
     */
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

}
