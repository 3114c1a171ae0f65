/*
 * Redraws every animation frame while shown, and the time since attachment drives the phase of
 * each wave in WAVES. onDraw builds each wave as a closed path that runs from the bottom edge
 * along a sampled sine curve and back. The waves are drawn in table order, so the opaque third
 * wave lies on top.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Header background of several translucent sine waves drifting sideways at different speeds.
 * It animates while it is attached and visible.
 */
public class MultiWaveHeader extends View {

    private static final int WAVE_COLOR = Color.rgb(26, 115, 232);
    // Per wave: alpha, height as a fraction of the view height, wave count across the width,
    // speed in widths per second.
    private static final float[][] WAVES = {
            {90f, 0.10f, 1.0f, 0.10f},
            {130f, 0.08f, 1.5f, -0.15f},
            {255f, 0.06f, 2.0f, 0.20f},
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private long startTime = SystemClock.uptimeMillis();

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarting the clock on attach makes the waves begin from phase zero each time the view
        // is attached.
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float seconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
        for (float[] wave : WAVES) {
            // setColor also sets the alpha to 255, so the wave's alpha has to be applied after it.
            paint.setColor(WAVE_COLOR);
            paint.setAlpha((int) wave[0]);
            float amplitude = height * wave[1];
            // The baseline sits two amplitudes above the bottom, so the curve stays between one
            // and three amplitudes above it; a height of 200 with fraction 0.10 gives y from 140
            // to 180.
            float baseline = height - amplitude * 2f;
            // A speed of 0.10 turns the phase once every 10 seconds, and the sign sets the
            // direction of the drift.
            double phase = 2 * Math.PI * wave[3] * seconds;
            path.reset();
            path.moveTo(0, height);
            // The curve is sampled every 8 px. The last sample can fall short of the right edge,
            // and the lineTo below closes that gap.
            for (int x = 0; x <= width; x += 8) {
                double angle = 2 * Math.PI * wave[2] * x / width + phase;
                path.lineTo(x, baseline + (float) (amplitude * Math.sin(angle)));
            }
            path.lineTo(width, height);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
