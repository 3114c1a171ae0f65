/*
 * An immutable holder that pairs a Drawable with a name. Both are set once in the constructor and
 * only read through the getters.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter;

import android.graphics.drawable.Drawable;

public final class SettingsList {

    private final Drawable images;
    private final String name;

    public SettingsList(Drawable images, String name) {
        this.images = images;
        this.name = name;
    }

    public Drawable getImages() {
        return images;
    }

    public String getName() {
        return name;
    }
}
