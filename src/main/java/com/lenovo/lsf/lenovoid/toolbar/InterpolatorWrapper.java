/*
 * Passes each animation step's input straight to the wrapped interpolator and returns its value
 * unchanged.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.animation.Interpolator;

/**
 * Hands each animation step to the wrapped interpolator.
 */
class InterpolatorWrapper implements Interpolator {
    private final Interpolator interpolator;

    InterpolatorWrapper(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public float getInterpolation(float input) {
        return interpolator.getInterpolation(input);
    }
}
