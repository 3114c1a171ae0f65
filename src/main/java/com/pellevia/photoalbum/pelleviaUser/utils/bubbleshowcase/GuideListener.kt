package com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase

/**
 * A BubbleShowCaseListener with the usual tour behaviour: a tap on the bubble or its target goes
 * to the next step, a tap on the background closes this bubble, the close image ends the tour.
 */
interface GuideListener : BubbleShowCaseListener {
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.next()
    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.finishSequence()
    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.next()
    }
}
