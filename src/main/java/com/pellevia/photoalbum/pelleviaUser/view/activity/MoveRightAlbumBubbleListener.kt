/*
 * Handles taps on a BubbleShowCase tutorial bubble. Only taps on the bubble itself or on the
 * dimmed background do anything. Taps on the target and on the close icon are ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

class MoveRightAlbumBubbleListener : BubbleShowCaseListener {


    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
    }

    /**
     * A tap on the bubble calls finish, while a tap on the dimmed background below calls dismiss.
     */
    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.finish()
    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }


}
