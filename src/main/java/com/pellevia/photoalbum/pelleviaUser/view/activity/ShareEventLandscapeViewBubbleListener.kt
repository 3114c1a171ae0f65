/*
 * Steps through a BubbleShowCase tour, acting only on taps on the bubble and on the dimmed
 * background.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

/**
 * bubble listener for share event in landscape view mode
 * */
class ShareEventLandscapeViewBubbleListener : BubbleShowCaseListener {

    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {

    }

    /**
     * A bubble tap moves the showcase on by calling next().
     */
    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.next()
    }

    /**
     * A background tap ends the showcase instead of advancing it.
     */
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }
}
