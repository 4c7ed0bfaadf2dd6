/*
 * Squares the elapsed fraction, so at 0.5 of the duration the fade stands at 0.25.
 */
package com.tencent.padqq.widget;

import android.view.animation.Interpolator;

/**
 * Fade-in curve of the splash logo: slow at first, then quicker.
 */
class SplashInterpolator implements Interpolator {

	SplashInterpolator(SplashView splash) {
	}

	@Override
	public float getInterpolation(float input) {
		return input * input;
	}
}
