package com.pellevia.photoalbum.pelleviaUser.utils.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tutorial steps one after another: each step's bubble, when closed with next() or
 * dismiss(), shows the following step; finish() or finishSequence() ends the sequence.
 */
public class GuideSequence {

    private final List<GuideView> guides = new ArrayList<>();
    private int position = -1;

    public void setGuides(List<GuideView> guides) {
        this.guides.clear();
        this.guides.addAll(guides);
    }

    public void setGuideViews(List<GuideView> guides) { setGuides(guides); }

    public void start() {
        position = -1;
        showNext();
    }

    private void showNext() {
        position++;
        if (position < guides.size()) {
            guides.get(position).build(this::showNext, this::finish).show();
        }
    }

    private void finish() {
        position = guides.size();
    }
}
