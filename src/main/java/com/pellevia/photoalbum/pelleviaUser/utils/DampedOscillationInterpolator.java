/*
 * Animation interpolator whose output starts at 0 and swings around 1 with shrinking amplitude,
 * giving a spring-like settle.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.view.animation.Interpolator;

public final class DampedOscillationInterpolator implements Interpolator {
    private double decay = 1.0d;
    private double frequency = 10.0d;

    public DampedOscillationInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    // 1 - e^(-t / decay) * cos(frequency * t)
    @Override
    public float getInterpolation(float input) {
        // Example with decay 1 and frequency 10: input 0 gives -1*cos(0) + 1 = 0. Input 1 gives
        // -e^-1*cos(10) + 1 ≈ -0.368*-0.839 + 1 ≈ 1.31, an overshoot past 1.
        double d = Math.pow(2.718281828459045d, ((double) (-input)) / this.decay) * -1.0d;
        double d2 = this.frequency * ((double) input);
        Double.isNaN(d2);
        double cos = d * Math.cos(d2);
        double d3 = (double) 1;
        Double.isNaN(d3);
        return (float) (cos + d3);
    }
}
