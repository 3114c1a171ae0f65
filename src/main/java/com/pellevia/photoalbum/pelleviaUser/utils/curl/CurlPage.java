package com.pellevia.photoalbum.pelleviaUser.utils.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One sheet of the album book: a front side (shown on the right) and a back side (shown on the
 * left once the sheet is turned). Each side holds a bitmap, a plain colour, or both, in which
 * case the bitmap is drawn over the colour.
 */
public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap textureFront;
    private Bitmap textureBack;
    private int colorFront = Color.WHITE;
    private int colorBack = Color.WHITE;

    /**
     * Sets the bitmap of SIDE_FRONT, SIDE_BACK or SIDE_BOTH (also given as 1, 2 or 3).
     */
    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            textureFront = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            textureBack = texture;
        }
    }

    public void setBitmap(Bitmap bitmap, int side) {
        setTexture(bitmap, side);
    }

    /**
     * Sets the colour a side is filled with; a side without bitmap shows only this colour.
     */
    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            colorFront = color;
        }
        if ((side & SIDE_BACK) != 0) {
            colorBack = color;
        }
    }

    Bitmap getTexture(int side) {
        return side == SIDE_BACK ? textureBack : textureFront;
    }

    int getColor(int side) {
        return side == SIDE_BACK ? colorBack : colorFront;
    }

    /**
     * Clears both sides before the page provider fills the page again.
     */
    void reset() {
        textureFront = null;
        textureBack = null;
        colorFront = Color.WHITE;
        colorBack = Color.WHITE;
    }
}
