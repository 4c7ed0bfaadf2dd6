/*
 * Back-easing interpolator whose curve overshoots past its ends; the type picks an ease-in,
 * ease-out or symmetric curve. A tension of 0 selects the default overshoot of 1.70158. Example
 * for ease-in at 0.5: 0.25 * (2.70158 * 0.5 - 1.70158) ≈ -0.088, so the output dips below zero
 * before rising to 1.
 */
package com.tencent.padqq.frame.home;

import android.view.animation.Interpolator;

public class BackInterpolator implements Interpolator {

	private EasingType.Type type;
	private float tension;

	public BackInterpolator(final EasingType.Type type, final float tension) {
		this.type = type;
		this.tension = tension;
	}

	private float easeIn(final float linear, final float tension) {
		float over = tension == 0.0f ? 1.70158f : tension;
		return linear * linear * ((over + 1.0f) * linear - over);
	}

	private float easeOut(final float linear, final float tension) {
		float over = tension == 0.0f ? 1.70158f : tension;
		return (linear - 1) * (linear - 1) * ((over + 1.0f) * (linear - 1.0f) + over) + 1.0f;
	}

	private float easeInOut(float linear, final float tension) {
		float over = tension == 0.0f ? 1.70158f : tension;
		if ((linear *= 2.0f) < 1.0f) {
			// The overshoot is scaled by 1.525 for the in-out curve, which turns 1.70158 into
			// about 2.595.
			return 0.5f * linear * linear * ((1 + (over *= 1.525)) * linear - over);
		}
		// Subtracting 2 shifts the second half onto -1..0, so the result ends at 0.5 * 2 = 1.
		return 0.5f * ((linear -= 2.0f) * linear * ((1 + (over *= 1.525)) * linear + over) + 2.0f);
	}

	@Override
	public float getInterpolation(float linear) {
		if (type == EasingType.Type.IN) {
			return easeIn(linear, tension);
		} else if (type == EasingType.Type.OUT) {
			return easeOut(linear, tension);
		} else if (type == EasingType.Type.INOUT) {
			return easeInOut(linear, tension);
		}
		// A null type matches no branch, so the interpolator then holds at 0.
		return 0.0f;
	}
}
