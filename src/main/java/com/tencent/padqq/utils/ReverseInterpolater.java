/*
 * Interpolator that mirrors progress, so input 0.25 gives 0.75 and an animation plays from end to
 * start.
 */
package com.tencent.padqq.utils;

import android.view.animation.Interpolator;

/**
 * Runs an animation backwards: 0 maps to the end, 1 to the start.
 */
public class ReverseInterpolater implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1.0f - input;
    }
}
