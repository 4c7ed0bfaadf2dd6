/*
 * A layout that spins its iconview child around its own centre without end, one full turn every
 * DURATION milliseconds at constant speed. The children are looked up in onFinishInflate, so
 * startSpin and stopSpin need the view to have been inflated from a layout that contains iconview.
 * The ringview child is found but never animated.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.padqq.R;

public class LoadingImage extends RelativeLayout {

	/**
	 * Milliseconds for one full 360-degree turn.
	 */
	public static final int DURATION = 1200;
	private ImageView iconView;
	private ImageView ringView;
	private RotateAnimation rotateAnimation;
	private boolean running;

	public LoadingImage(Context context) {
		super(context);
		initAnimation();
	}

	public LoadingImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation();
	}

	public LoadingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	private void initAnimation() {
		// All three constructors call this, and the null check builds the animation only once for
		// each instance.
		if (rotateAnimation == null) {
			// Pivots of 0.5 RELATIVE_TO_SELF put the rotation centre at the middle of the view
			// that runs it, here iconView.
			rotateAnimation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setDuration(DURATION);
			rotateAnimation.setInterpolator(new LinearInterpolator());
		}
	}


	public void startSpin() {
		// Clearing first means a call while the icon is already spinning restarts the turn from 0
		// degrees instead of stacking animations.
		iconView.clearAnimation();
		iconView.startAnimation(rotateAnimation);
	}

	public void stopSpin() {
		running = false;
		iconView.clearAnimation();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) findViewById(R.id.iconview);
		ringView = (ImageView) findViewById(R.id.ringview);
	}
}
